/*
 * Builds and prunes a certificate-policy tree level by level, with one node list per depth,
 * starting from a single root at depth 0 whose policy is the anyPolicy identifier 2.5.29.32.0.
 * procCertificatePolicies adds a new deepest level for each certificate, linking each new node
 * into the childList of a matching node one level up. procPolicyMappings and
 * procLastPolicyMappings then rewrite or delete nodes on that deepest level by issuer-domain
 * policy. A node sits both in its depth list and in its parent's childList, so removals here take
 * it out of both. intersection then keeps only nodes that match the caller's policies and reach
 * the deepest level, and getPolicySet reads the result.
 */
package net.belrerix.pki.encoding.asn1.pki;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import net.belrerix.pki.PkiException;

/**
 * 策略树
 */
public class PolicyTree
{
	/**
	 * The list index is the depth: index 0 holds the root, and the last index is the level of the
	 * most recently processed certificate, which most methods read as tree.size() - 1.
	 */
	public ArrayList<ArrayList<PolicyTreeNode>> tree;
	/**
	 * Stays null until intersection(String[]) runs; getRemPolicy and updateAnyPolicy read and
	 * extend it, so they depend on that call having happened first.
	 */
	public ArrayList<PolicyTreeNode> valid_policy_node_set;

	/**
	 * 构造策略树
	 */
	public PolicyTree()
	{
		tree = new ArrayList<ArrayList<PolicyTreeNode>>();
		PolicyTreeNode anyNode = new PolicyTreeNode();
		ArrayList<PolicyTreeNode> depthList = new ArrayList<PolicyTreeNode>();
		depthList.add(anyNode);
		tree.add(depthList);
	}

	/**
	 * Removes a node from its depth list and from every parent childList one level up, after first
	 * doing the same recursively for each descendant. Children are visited backwards because each
	 * recursive call removes the child from currentNode.childList during the loop. depth must be
	 * at least 1, since level depth - 1 is read.
	 */
	private void deleteNode(int depth, PolicyTreeNode currentNode)
	{
		// Nodes on the deepest level are treated as leaves, so no deeper list is ever read.
		if (depth != (tree.size() - 1))
		{
			for (int i = currentNode.childList.size() - 1; i >= 0; --i)
			{
				deleteNode(depth + 1, currentNode.childList.get(i));
			}
		}

		ArrayList<PolicyTreeNode> parentList = tree.get(depth - 1);
		for (int i = parentList.size() - 1; i >= 0; --i)
		{
			PolicyTreeNode parent = parentList.get(i);
			deleteNode(parent.childList, currentNode);
		}

		ArrayList<PolicyTreeNode> currentList = tree.get(depth);
		deleteNode(currentList, currentNode);
	}

	/**
	 * Matches by identity, not equals, and removes every occurrence; scanning backwards keeps the
	 * remaining indices valid after each remove.
	 */
	private void deleteNode(ArrayList<PolicyTreeNode> parent,
			PolicyTreeNode current)
	{
		for (int i = parent.size() - 1; i >= 0; --i)
		{
			PolicyTreeNode pd = parent.get(i);

			if (current == pd)
			{
				parent.remove(i);
			}
		}
	}

	// 获得any节点
	private PolicyTreeNode getAnyPolicyNode(ArrayList<PolicyTreeNode> currentList)
	{
		// Scans in list order, so if several anyPolicy nodes share a level the first one is
		// returned; null means there is none.
		int len = currentList.size();
		for (int i = 0; i < len; ++i)
		{
			PolicyTreeNode c = currentList.get(i);

			if (c.valid_policy.equals("2.5.29.32.0"))
			{
				return c;
			}
		}

		return null;
	}

	/**
	 * 得到生成树中记录的所有的策略
	 * 
	 * @param depth
	 *            树的深度
	 * @return
	 * @throws PkiException
	 */
	private ArrayList<PolicyInformation> getPolicySet(int depth)
			throws PkiException
	{
		// A depth beyond the tree gives null, the same answer as an empty result.
		if (tree.size() < depth + 1)
		{
			return null;
		}

		// An anyPolicy node on the requested level stands for the whole set by itself, so the scan
		// below is skipped.
		PolicyTreeNode anyNode = getAnyPolicyNode(tree.get(depth));

		ArrayList<PolicyInformation> result = new ArrayList<PolicyInformation>();
		if (anyNode != null)
		{
			result.add(anyNode.toPolicyInformation());
		}
		else
		{
			// Otherwise the result collects the non-any children of anyPolicy nodes on every
			// shallower level, keeping each only when isValidNode finds a path from it to the
			// deepest level. Example: with levels 0 to 2, a level-1 child P of the root that has a
			// level-2 child is returned, while a childless level-1 sibling is dropped.
			for (int i = 0; i < depth; ++i)
			{
				ArrayList<PolicyTreeNode> parent = tree.get(i);
				int parentLen = parent.size();

				for (int j = 0; j < parentLen; ++j)
				{
					PolicyTreeNode p = parent.get(j);
					if (p.valid_policy.equals("2.5.29.32.0"))
					{
						ArrayList<PolicyTreeNode> c = p.childList;
						if (c == null)
						{
							continue;
						}

						int childLen = c.size();

						for (int k = 0; k < childLen; ++k)
						{
							PolicyTreeNode current = p.childList.get(k);
							if (!current.valid_policy.equals("2.5.29.32.0"))
							{
								if (isValidNode(current, i + 1)) // 判断是否能到达叶子层
								{
									result.add(current.toPolicyInformation());
								}
							}
						}
					}
				}
			}
		}

		// Callers get null rather than an empty list when nothing qualifies.
		if (result.size() == 0)
		{
			return null;
		}
		else
		{
			return result;
		}
	}

	/**
	 * Returns, in input order, each requested policy that no node in valid_policy_node_set
	 * carries; duplicates in the input are kept. Example: a request of {A, B} with a valid node
	 * for A gives [B].
	 */
	private ArrayList<String> getRemPolicy(String[] user_initial_policy_set)
	{
		ArrayList<String> remPolicy = new ArrayList<String>();
		int len = valid_policy_node_set.size();
		for (int i = 0; i < user_initial_policy_set.length; ++i)
		{
			boolean isInUserInitialPolicySet = false;
			for (int j = 0; j < len; ++j)
			{
				PolicyTreeNode vpnodes = valid_policy_node_set.get(j);
				if (vpnodes.valid_policy.equals(user_initial_policy_set[i]))
				{
					isInUserInitialPolicySet = true;
					break;
				}
			}

			if (!isInUserInitialPolicySet)
			{
				remPolicy.add(user_initial_policy_set[i]);
			}
		}

		return remPolicy;
	}

	private boolean isInUserInitialPolicySet(String[] user_initial_policy_set,
			String policy)
	{
		for (int k = 0; k < user_initial_policy_set.length; ++k)
		{
			if (policy.equals(user_initial_policy_set[k]))
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * index is the node's own depth and rises by one per step down. The node counts as valid if it
	 * is on the deepest level, or if some chain of its descendants reaches that level; a childless
	 * node above the deepest level gives false.
	 */
	private boolean isValidNode(PolicyTreeNode node, int index)
	{
		if (index == tree.size() - 1)
		{
			return true;
		}

		if (node.childList == null)
		{
			return false;
		}

		for (int i = 0; i < node.childList.size(); ++i)
		{
			PolicyTreeNode n = node.childList.get(i);
			if (isValidNode(n, index + 1))
			{
				return true;
			}
		}

		return false;
	}

	// 更新any节点, 从现有的树中删除any，同时加入其子节点
	private void updateAnyPolicy(String[] user_initial_policy_set, int index,
			PolicyTreeNode anyPolicyNode)
	{
		// 获得剩余的users_initial_policy_set
		ArrayList<String> remPolicy = getRemPolicy(user_initial_policy_set);

		// After the loop, parent still holds the node whose childList contained anyPolicyNode, and
		// the replacement nodes below are attached to it.
		PolicyTreeNode parent = null;
		boolean isdel = false;
		{
			// 从父节点中删除any节点的引用
			ArrayList<PolicyTreeNode> parentList = tree.get(index - 1); // 获得上一级节点列表
			for (int i = parentList.size() - 1; i >= 0; i--)
			{
				parent = parentList.get(i);
				for (int j = parent.childList.size() - 1; j >= 0; --j)
				{
					if (anyPolicyNode == parent.childList.get(j))
					{
						// When no requested policy is left over, deleteNode also drops the any
						// node from its level list. Otherwise only the parent link is cut here,
						// because replacements will take the any node's place.
						if (remPolicy.size() == 0) // 原anyPolicy节点不再保留
						{
							deleteNode(index, anyPolicyNode); // 从树中删除anyPolicyNode
						}
						else
						{
							parent.childList.remove(j);
						}
						isdel = true;
						break;
					}
				}

				if (isdel)
				{
					break;
				}
			}
		}
		// 从当前节点列表中删除anyPolicy节点----（anyPolicy节点从树中删除，同时加入剩余的策略节点）
		ArrayList<PolicyTreeNode> currentParents = tree.get(index);
		// Runs in both cases; after deleteNode it simply finds no match.
		deleteNode(currentParents, anyPolicyNode);

		// Replacements are made only when a parent of the any node was found, since that parent is
		// what they join.
		if (isdel)
		{
			// 从现有树中删除anyPolicy节点, 加入剩余的策略所在的节点
			int len = remPolicy.size();
			for (int k = 0; k < len; ++k)
			{
				String rem = remPolicy.get(k);
				// Each leftover policy becomes a node that copies the any node's criticality and
				// shares its qualifier list and childList object. It is added to the parent, to
				// the current level and to the valid set. Example: a request of {A, B, C} with A
				// already valid yields nodes B and C.
				PolicyTreeNode newPolicy = new PolicyTreeNode(
						anyPolicyNode.isCritical, rem,
						anyPolicyNode.qualifier_set);
				newPolicy.childList = anyPolicyNode.childList;

				parent.childList.add(newPolicy); // 把这些节点加入到父节点的子节点中
				currentParents.add(newPolicy); // 加入当前树的格子中
				valid_policy_node_set.add(newPolicy);
			}
		}
	}

	public ArrayList<PolicyInformation> getPolicySet() throws PkiException
	{
		// Uses the deepest level, so the answer reflects the last processed certificate and any
		// intersection done since.
		return getPolicySet(tree.size() - 1);
	}
	
	/**
	 * 生成树中保存着多张证书的策略，这些策略保存于父节点和子节点的关系中
	 * 通过交集获得当前的生效的策略,保存在valid_policy_node_set中
	 * 
	 * @param user_initial_policy_set
	 * @throws PkiException
	 */
	public void intersection(String[] user_initial_policy_set)
			throws PkiException
	{
		// Resets the valid set on every call and starts at depth 1, because depth 0 holds only the
		// root. The level is walked backwards because the recursive call can delete nodes from it.
		// At least one level must have been added by procCertificatePolicies; otherwise
		// tree.get(1) throws IndexOutOfBoundsException.
		valid_policy_node_set = new ArrayList<PolicyTreeNode>();
		ArrayList<PolicyTreeNode> strategyList = tree.get(1);
		for (int i = strategyList.size() - 1; i >= 0; --i)
		{
			PolicyTreeNode childNode = strategyList.get(i);
			intersection(user_initial_policy_set, 1, childNode);
		}
	}

	/**
	 * 得到生成树中有效的节点
	 * 
	 * @param user_initial_policy_set
	 *            要求有效的策略
	 * @param depth
	 *            树的深度
	 * @param current
	 *            当前的策略节点
	 * @throws PkiException
	 */
	public void intersection(String[] user_initial_policy_set, int depth,
			PolicyTreeNode current) throws PkiException
	{
		// A node whose policy was requested and which reaches the deepest level is kept as it is,
		// and its subtree is not visited further.
		if (isInUserInitialPolicySet(user_initial_policy_set,
				current.valid_policy)
				&& isValidNode(current, depth))
		{
			valid_policy_node_set.add(current);
			return;
		}

		// An any node on the deepest level is replaced by the leftover requested policies. Above
		// that level, the walk descends into its children, backwards because they may be removed.
		if (current.valid_policy.equals("2.5.29.32.0"))
		{
			if (depth == tree.size() - 1)
			{
				updateAnyPolicy(user_initial_policy_set, depth, current);
			}
			else
			{
				for (int j = current.childList.size() - 1; j >= 0; --j)
				{
					intersection(user_initial_policy_set, depth + 1,
							current.childList.get(j));
				}
			}
		}
		else
		{
			// Any other node, whether its policy was not requested or its path dead-ends, is
			// pruned together with its subtree.
			deleteNode(depth, current);
		}
	}

	/**
	 * If permitted holds an anyPolicy node, adds a sibling for subjectPolicy that copies that
	 * node's criticality and qualifiers and takes expected_policy_set as its expected set. With no
	 * anyPolicy node, nothing changes.
	 */
	public void procAnyPolicyMapping(ArrayList<PolicyTreeNode> permitted,
			String subjectPolicy, ArrayList<String> expected_policy_set)
			throws PkiException
	{
		// step1.在permitted_subtrees中是否有any Policy, 没有的话跳过
		boolean nodeExists = false;
		PolicyTreeNode anyPolicyNode = null;

		for (int i = 0, permittedcount = permitted.size(); i < permittedcount; ++i)
		{
			anyPolicyNode = permitted.get(i);
			if (anyPolicyNode.valid_policy.equals("2.5.29.32.0")) // step1
			{
				nodeExists = true;
				break;
			}
		}

		// anyPolicyNode is only meaningful when nodeExists is true, because a failed search leaves
		// it on the last element.
		if (nodeExists)
		{ // step2 当前树深度level为n-1
			PolicyTreeNode pNode = new PolicyTreeNode(
					anyPolicyNode.isCritical, subjectPolicy,
					anyPolicyNode.qualifier_set);
			// The caller's list is stored by reference, not copied.
			pNode.expected_policy_set = expected_policy_set;

			// step3
			int level = tree.size();
			// level - 2 is the level above the deepest one, so the tree needs at least two levels
			// here. Only the first parent that links the any node receives the sibling.
			ArrayList<PolicyTreeNode> parentList = tree.get(level - 2); // 上一层
			// any节点的parent节点
			int parentListLen = parentList.size();
			boolean isInsert = false;

			for (int i = 0; i < parentListLen; ++i)
			{
				int childListLen = parentList.get(i).childList.size();
				for (int j = 0; j < childListLen; ++j)
				{
					if (parentList.get(i).childList.get(j) == anyPolicyNode)
					{
						// 把pNode加入parentList的下级节点
						parentList.get(i).childList.add(pNode);
						isInsert = true;
						break;
					}
				}

				if (isInsert)
				{
					break;
				}
			}

			// 把pNode加入当前树中
			if (isInsert)
			{
				// The node joins the deepest level only if it was linked under a parent, which
				// keeps the two views consistent.
				level = tree.size(); // 当前树的深度
				ArrayList<PolicyTreeNode> currentList = tree.get(level - 1); // 得到当前树中的节点列表
				currentList.add(pNode); // 把pNode加入当前树中
			}
		}
	}

	/**
	 * Offers each of the certificate's policies to the current deepest level, gathering every new
	 * node in newChilds. The new level is appended only if some policy was linked; otherwise the
	 * depth stays the same and false is returned. Example: the root expects {any}, so a named
	 * policy A is linked under it through the anyPolicy fallback, unless inhibit_anyPolicy is set,
	 * in which case nothing is added.
	 */
	public boolean procCertificatePolicies(boolean isCritical,
			CertificatePolicies policies, boolean inhibit_anyPolicy)
			throws PkiException
	{
		boolean isPolicy = false;

		int policyCount = policies.size();
		int treeDepth = tree.size() - 1;
		ArrayList<PolicyTreeNode> parent = tree.get(treeDepth);
		ArrayList<PolicyTreeNode> newChilds = new ArrayList<PolicyTreeNode>();
		for (int i = 0; i < policyCount; ++i)
		{
			PolicyInformation pi = policies.get(i);
			if (procPolicyInformation(isCritical, parent, newChilds, pi,
					inhibit_anyPolicy))
			{
				isPolicy = true;
			}
		}

		if (isPolicy)
		{
			tree.add(newChilds);
		}

		return isPolicy;
	}

	/**
	 * Deletes from parent, which callers pass as the deepest level, every node named issuerPolicy.
	 * Each deleted node is also unlinked from the childList of every node one level up, which
	 * needs at least two levels.
	 */
	public void procLastPolicyMapping(ArrayList<PolicyTreeNode> parent,
			String issuerPolicy, String subjectPolicy) throws PkiException
	{
		// Step 1
		for (int i = parent.size() - 1; i >= 0; --i)
		{
			// 如果有一个节点的valid_policy是issuerDomainPolicy，则删除该节点
			PolicyTreeNode pd = parent.get(i);
			if (pd.valid_policy.equals(issuerPolicy))
			{
				parent.remove(i);
				for (PolicyTreeNode p : tree.get(tree.size() - 2))
				{
					deleteNode(p.childList, pd);
				}
			}
		}
	}

	/**
	 * Applies the deletion for each mapping in turn and reports whether the deepest level still
	 * holds any node. Example: level {A, B} with a mapping from A gives {B} and true.
	 */
	public boolean procLastPolicyMappings(PolicyMappingsExtension ext)
			throws PkiException
	{
		int treeDepth = tree.size() - 1;
		ArrayList<PolicyTreeNode> parent = tree.get(treeDepth);

		int total = ext.size();
		for (int i = 0; i < total; ++i)
		{
			PolicyMapping pm = ext.get(i);
			procLastPolicyMapping(parent, pm.getIssuerDomainPolicy(),
					pm.getSubjectDomainPolicy());
		}

		if (parent.size() == 0)
		{
			return false;
		}

		return true;
	}

	/**
	 * For anyPolicy, unless it is inhibited (which returns false at once), every parent gets a new
	 * child for each expected policy that is not already a child name. Example: a parent expecting
	 * {A, B} that already has child A gains B. For a named policy, one node is linked under every
	 * parent that expects it. Only if none does, and anyPolicy is not inhibited, is it linked
	 * under each anyPolicy parent instead. New nodes also go into child for the caller's next
	 * level.
	 */
	public boolean procPolicyInformation(boolean isCritical,
			ArrayList<PolicyTreeNode> parent, ArrayList<PolicyTreeNode> child,
			PolicyInformation strategy, boolean inhibit_anyPolicy)
			throws PkiException
	{
		boolean isPociy = false;
		// 查看策略ID
		String strategyName = strategy.getPolicyIdentifier(); // 获取策略名称
		if (strategyName.equals("2.5.29.32.0"))
		{ // 策略是any
			// step1查看是否要求废除any，如果是的话，就返回
			if (inhibit_anyPolicy)
			{
				return false;
			}

			// 从上一级的有效节点中提取子节点中没有的策略
			int count = parent.size();
			for (int i = 0; i < count; ++i)
			{
				PolicyTreeNode currentNode = parent.get(i);
				int child_expected_count = currentNode.expected_policy_set
						.size();
				for (int j = 0; j < child_expected_count; ++j)
				{
					String anyPolicy = currentNode.expected_policy_set.get(j); // 获取父节点any策略下的子策略
					// 查看子树中是否有anyPolicy(a)的子策略，如果没有则保存子节点中，等待匹配
					if (!currentNode.isInChild(anyPolicy))
					{
						PolicyTreeNode n = new PolicyTreeNode(isCritical,
								anyPolicy, strategy.getPolicyQualifiers());
						currentNode.addChild(n);
						// 记录新增加的子节点,在循环结束后依据new_childs加入树的当前深度
						child.add(n);
						isPociy = true;
					}
				}
			}
		}
		else
		{ // 非any策略
			PolicyTreeNode currentNode = new PolicyTreeNode(isCritical,
					strategyName, strategy.getPolicyQualifiers());
			// 循环上一级策略中是否有需要添加的条目
			int count = parent.size();
			for (int i = 0; i < count; ++i)
			{
				// 查看当前策略是否在子策略中
				PolicyTreeNode parentNode = parent.get(i);
				if (parentNode.isExpectedPolicy(strategyName))
				{
					isPociy = true;
					parentNode.addChild(currentNode);
					child.add(currentNode);
				}
			}

			if (!isPociy && !inhibit_anyPolicy)
			{
				// 加入在子树上没有处理的策略
				// 在有效生效策略的上一级策略中查找是否有any策略,如有的话把当前策略加入父树的子节点中
				for (int i = 0; i < count; ++i)
				{
					PolicyTreeNode parentNode = parent.get(i);
					if (parentNode.valid_policy.equals("2.5.29.32.0"))
					{
						parentNode.addChild(currentNode);
						child.add(currentNode);
						isPociy = true;
					}
				}
			}
		}

		return isPociy;
	}

	/**
	 * Every node named issuerPolicy keeps that name and takes subjectDomains as its expected set.
	 * All such nodes share that one list, and the method returns true if any node matched.
	 */
	public boolean procPolicyMapping(ArrayList<PolicyTreeNode> parent,
			String issuerPolicy, ArrayList<String> subjectDomains)
			throws PkiException
	{
		boolean isPolicy = false;
		int parentcount = parent.size();
		for (int i = 0; i < parentcount; ++i)
		{
			// 如果父节点中有issuerDomains中的策略，替换
			PolicyTreeNode pt = parent.get(i);
			if (pt.valid_policy.equals(issuerPolicy))
			{
				pt.update(issuerPolicy, subjectDomains);
				isPolicy = true;
			}
		}
		
		return isPolicy;
	}

	public void procPolicyMappings(PolicyMappingsExtension ext)
			throws PkiException
	{
		int treeDepth = tree.size() - 1;
		ArrayList<PolicyTreeNode> parent = tree.get(treeDepth);
		// Mappings are grouped by issuer-domain policy. HashMap iteration order is unspecified, so
		// the issuer domains below are handled in no fixed order.
		HashMap<String, ArrayList<String>> pi = this.toPolicyMappingInfo(ext);
		Set<String> issuerDomains = pi.keySet();

		boolean isPolicyMapping = false;

		// 1.当前树的是从上证书开始的第一张证书，有可能没有上级policy, 当前树是个空树
		// 2.循环处理所有的policy maping
		for (String issuerPolicy : issuerDomains)
		{
			if (procPolicyMapping(parent, issuerPolicy,
					pi.get(issuerPolicy)))
			{
				isPolicyMapping = true;
			}
			else
			{
				// anyPolicy mapping is tried for each issuer domain that no leaf node matched.
				procAnyPolicyMapping(parent, issuerPolicy,
						pi.get(issuerPolicy));
			}
		}

	}

	/**
	 * Keeps the subject policies for each issuer in extension order, duplicates included. Example:
	 * mappings A to X, A to Y and B to Z give {A: [X, Y], B: [Z]}.
	 */
	public HashMap<String, ArrayList<String>> toPolicyMappingInfo(
			PolicyMappingsExtension ext) throws PkiException
	{
		HashMap<String, ArrayList<String>> result = new HashMap<String, ArrayList<String>>();

		int total = ext.size();
		for (int i = 0; i < total; ++i)
		{
			PolicyMapping pm = ext.get(i);
			String issure = pm.getIssuerDomainPolicy();
			String subject = pm.getSubjectDomainPolicy();

			ArrayList<String> tmpList = result.get(issure);
			if (tmpList == null)
			{
				tmpList = new ArrayList<String>();
				tmpList.add(subject);
				result.put(issure, tmpList);
			}
			else
			{
				tmpList.add(subject);
			}
		}

		return result;
	}

}
