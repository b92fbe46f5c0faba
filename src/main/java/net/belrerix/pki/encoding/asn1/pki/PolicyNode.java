/*
 * Presents a node of a PolicyTree through the standard java.security.cert.PolicyNode interface.
 * Only the tree and the raw node are stored. Depth and parent are found by scanning the tree's
 * levels for the node by reference, while children, expected policies and qualifiers are converted
 * to the interface types on each call. Calls that return nodes create new wrappers, so two
 * wrappers of the same node are distinct objects.
 */
package net.belrerix.pki.encoding.asn1.pki;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import net.belrerix.pki.PkiException;

public final class PolicyNode implements java.security.cert.PolicyNode {
	private PolicyTree tree;
	private PolicyTreeNode treeNode;

	public PolicyNode(PolicyTree tree, PolicyTreeNode treeNode) {
		this.tree = tree;
		this.treeNode = treeNode;
	}

	/**
	 * A node with no child list gives an empty iterator rather than null.
	 */
	public Iterator<? extends java.security.cert.PolicyNode> getChildren() {
		ArrayList<PolicyTreeNode> children = treeNode.childList;
		List<java.security.cert.PolicyNode> target = null;
		if (children != null) {
			int size = children.size();
			PolicyNode[] child = new PolicyNode[size];
			for (int i = 0; i < size; i++) {
				child[i] = new PolicyNode(tree, children.get(i));
			}
			target = Arrays.asList(child);
		} else {
			target = Arrays.asList(new java.security.cert.PolicyNode[] {});
		}
		return target.iterator();
	}

	/**
	 * Depth is the index of the level in tree.tree that holds this exact node object, or -1 if no
	 * level holds it.
	 */
	public int getDepth() {
		int depth = -1;
		int size = tree.tree.size();
		for (int i = 0; i < size; i++) {
			ArrayList<PolicyTreeNode> nodes = tree.tree.get(i);
			int len = nodes.size();
			for (int j = 0; j < len; j++) {
				if (nodes.get(j) == treeNode) {
					depth = i;
					break;
				}

			}
			if (depth != -1)
				break;
		}
		return depth;
	}

	/**
	 * Copies into a new HashSet, so repeated policies collapse to one entry; null is returned when
	 * the node has no expected-policy list.
	 */
	public Set<String> getExpectedPolicies() {
		ArrayList<String> expected_policy_set = treeNode.expected_policy_set;
		if (expected_policy_set == null)
			return null;
		else {
			Set<String> target = new HashSet<String>();
			int size = expected_policy_set.size();
			for (int i = 0; i < size; i++) {
				target.add(expected_policy_set.get(i));
			}
			return target;
		}
	}

	/**
	 * Searches every node's child list for this node by reference and wraps the first match; a
	 * node that is no node's child gets null.
	 */
	public java.security.cert.PolicyNode getParent() {
		java.security.cert.PolicyNode ret = null;
		int size = tree.tree.size();
		for (int i = 0; i < size; i++) {
			ArrayList<PolicyTreeNode> nodes = tree.tree.get(i);
			int nodesNum = nodes.size();
			for (int j = 0; j < nodesNum; j++) {
				PolicyTreeNode node = nodes.get(j);
				ArrayList<PolicyTreeNode> children = node.childList;
				if (children == null)
					continue;
				int len = children.size();
				for (int k = 0; k < len; k++) {
					if (children.get(k) == treeNode) {
						ret = new PolicyNode(tree, node);
						break;
					}
				}
				if (ret != null)
					break;
			}
			if (ret != null)
				break;
		}
		return ret;
	}

	/**
	 * Each qualifier is re-encoded to DER and parsed into the JDK PolicyQualifierInfo; a qualifier
	 * that throws during either step is left out of the set.
	 */
	public Set<? extends java.security.cert.PolicyQualifierInfo> getPolicyQualifiers() {
		ArrayList<PolicyQualifierInfo> qualifier_set = treeNode.qualifier_set;
		if (qualifier_set == null)
			return null;
		else {
			int size = qualifier_set.size();
			Set<java.security.cert.PolicyQualifierInfo> target = new HashSet<java.security.cert.PolicyQualifierInfo>();
			for (int i = 0; i < size; i++) {
				try {
					target.add(new java.security.cert.PolicyQualifierInfo(
							qualifier_set.get(i).getASN1Object().encode()));
				} catch (IOException e) {
				} catch (PkiException e) {
				}

			}
			return target;
		}

	}

	public String getValidPolicy() {
		return treeNode.valid_policy;
	}

	public boolean isCritical() {
		return treeNode.isCritical;
	}

}
