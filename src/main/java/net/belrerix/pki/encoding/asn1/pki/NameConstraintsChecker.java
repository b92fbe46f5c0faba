package net.belrerix.pki.encoding.asn1.pki;

import net.belrerix.pki.PkiException;

/**
 * 名称限制检查接口<br>
 */
public interface NameConstraintsChecker {
	/**
	 * 检查证书的一段名称限制<br>
	 * @param critical 扩展是否关键
	 * @param subtrees 名称限制条目
	 * @param altNames 证书的备用名称
	 * @param subject 证书主题
	 * @return true 成功
	 */
	boolean check(boolean critical, GeneralSubtree[] subtrees,
			GeneralNames altNames, X500Name subject) throws PkiException;

	/**
	 * 判断是否与指定的名称限制条目匹配<br>
	 * @param subtree 名称限制条目
	 * @return true 匹配
	 */
	boolean match(GeneralSubtree subtree);
}
