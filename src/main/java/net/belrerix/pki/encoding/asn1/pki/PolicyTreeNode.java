/*
 * Holds one node of the policy tree: its policy identifier, the policies its children may carry,
 * its qualifiers, its criticality and the children linked below it. The no-argument constructor
 * builds the anyPolicy root, which expects anyPolicy. The other two seed the expected set with the
 * node's own policy; one shares a given qualifier list and the other copies qualifiers out of a
 * PolicyQualifiers. The tree uses the linear lookups when attaching children, and
 * toPolicyInformation turns a node back into a PolicyInformation.
 */
package net.belrerix.pki.encoding.asn1.pki;

import java.util.ArrayList;

import net.belrerix.pki.PkiException;

public class PolicyTreeNode
{
	public String valid_policy;
	public ArrayList<String> expected_policy_set;
	public ArrayList<PolicyQualifierInfo> qualifier_set;
	public ArrayList<PolicyTreeNode> childList;
	public boolean isCritical;

	public PolicyTreeNode()
	{
		this.valid_policy = "2.5.29.32.0";
		this.expected_policy_set = new ArrayList<String>();
		this.expected_policy_set.add("2.5.29.32.0");
		this.qualifier_set = new ArrayList<PolicyQualifierInfo>();
		this.childList = new ArrayList<PolicyTreeNode>();
		this.isCritical = false;
	}

	public PolicyTreeNode(boolean isCritical, String policy,
			ArrayList<PolicyQualifierInfo> qualifier_set)
	{
		this.isCritical = isCritical;
		this.valid_policy = policy;
		this.expected_policy_set = new ArrayList<String>();
		this.expected_policy_set.add(policy);
		// The list is stored by reference, so nodes built from the same list share it.
		this.qualifier_set = qualifier_set;
		this.childList = new ArrayList<PolicyTreeNode>();
	}

	public PolicyTreeNode(boolean isCritical, String policy,
			PolicyQualifiers qualifier_set) throws PkiException
	{
		this.isCritical = isCritical;
		this.valid_policy = policy;
		this.expected_policy_set = new ArrayList<String>();
		this.expected_policy_set.add(policy);
		this.qualifier_set = new ArrayList<PolicyQualifierInfo>();
		// A null argument leaves the qualifier list empty.
		if (qualifier_set != null)
		{
			int total = qualifier_set.size();
			for (int k = 0; k < total; ++k)
			{
				this.qualifier_set.add(qualifier_set.get(k));
			}
		}
		this.childList = new ArrayList<PolicyTreeNode>();
	}

	public void addChild(PolicyTreeNode child)
	{
		this.childList.add(child);
	}

	public boolean isExpectedPolicy(String policy)
	{
		int expected_policy_set_len = this.expected_policy_set.size();
		for (int k = 0; k < expected_policy_set_len; ++k)
		{
			if (policy.equals(this.expected_policy_set.get(k)))
			{
				return true;
			}
		}

		return false;
	}

	public boolean isInChild(String policy)
	{
		int childCount = this.childList.size();
		for (int i = 0; i < childCount; ++i)
		{
			if (policy.equals(this.childList.get(i).valid_policy))
			{
				return true;
			}
		}

		return false;
	}

	public PolicyInformation toPolicyInformation() throws PkiException
	{
		String policy = this.valid_policy;
		PolicyQualifiers qualifiers = null;
		int qualifier_total = this.qualifier_set.size();

		// An empty list maps to null qualifiers rather than to an empty PolicyQualifiers, whose
		// getASN1Object throws when it has zero elements.
		if (qualifier_total != 0)
		{
			qualifiers = new PolicyQualifiers();

			for (int i = 0; i < qualifier_total; ++i)
			{
				qualifiers.add(this.qualifier_set.get(i));
			}

		}

		return new PolicyInformation(policy, qualifiers);
	}

	public void update(String newPolicyName, ArrayList<String> newPolicyList)
	{
		// 更新当前节点的策略信息
		this.valid_policy = newPolicyName;
		// The caller's list itself is kept, so later changes to that list show through here.
		this.expected_policy_set = newPolicyList;
		// 策略的限制不变
	}

}
