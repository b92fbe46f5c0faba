/*
 * Decides whether URI subject names satisfy URI name constraints. The public check sends each
 * URI-type name to the private check once per subtree, and the private check parses the name with
 * java.net.URI and compares its host with one constraint. A constraint without a leading dot must
 * equal the host, ignoring case, and a constraint with a leading dot must end the host.
 */
package net.belrerix.pki.encoding.asn1.pki;

import java.net.URISyntaxException;

import net.belrerix.pki.PkiException;

public class UniformResourceIdentifierConstraintsChecker implements NameConstraintsChecker {
	/**
	 * Result is true for a fit in permitted mode or a non-fit in excluded mode, so false means a
	 * permitted miss or an excluded hit.
	 */
	private boolean check(boolean perimit,String constraint, String value) throws PkiException{

		if(constraint.length()==0) throw new NameConstraintsException("bad uri constraint");
		
		java.net.URI uri = null;
		try{
			uri=new java.net.URI(value);
		}catch(URISyntaxException use){
			throw new PkiException("bad uri,error msg:"+use.getMessage());
		}
		
		String host = uri.getHost();
		// A URI with no host, or whose host is a bracketed literal or a four-group dotted number,
		// returns false in either mode.
		if(host == null) return false;
		else {
			if(hostIsIp(host)) return false;
		}
		
		if(constraint.charAt(0) != '.'){
			if(constraint.equalsIgnoreCase(host)){
				if (perimit) 
					return true;
				else 
					return false;
			} else
				return !perimit;
		}else{
			//有前导点
			int pos = host.toLowerCase().lastIndexOf(constraint.toLowerCase());
			
			if (pos == 0) 
				throw new PkiException("bad uri host name part,begin with .");
			
			// 主机名必须以约束结尾才算匹配
			if (pos == -1 || pos + constraint.length() != host.length())
				return !perimit;
			else{
				if(perimit)
					return true;
				else
					return false;
			}
		}
	}
	private UniformResourceIdentifierConstraintsChecker(){
		
	}
	
	public static UniformResourceIdentifierConstraintsChecker getInstance(){
		return new UniformResourceIdentifierConstraintsChecker();
	}
	
	private boolean hostIsIp(String host) {
		
		// IPv6地址以方括号包围
		if(host.length() > 2 && host.charAt(0) == '[' && host.charAt(host.length()-1) == ']')
			return true;
		
		return host.matches("^\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}$");
	}

	@Override
	public boolean check(boolean perimit, GeneralSubtree[] subtrees, GeneralNames subjectNames, X500Name subjectDN) throws PkiException {
		
		if(subjectNames==null) return true;
		
		int sz = subjectNames.size();
		
		for(int i=0;i<sz;i++){
			GeneralName name = subjectNames.get(i);
			// 6: uniformResourceIdentifier
			if(name.getType()==6){
				String uri=name.getURI();
				boolean checkok=false;
				for(GeneralSubtree subtree:subtrees){
					GeneralName subname = subtree.getBase();
					if(subname.getType()==6){
						// In excluded mode a false result ends the whole check with false; in
						// permitted mode one accepting subtree is enough.
						if(check(perimit,subname.getURI(),uri)){
							checkok=true;
						}else if(!perimit){
							return false;
						}
					}else{
						throw new UnsupportedNameConstraintsException("subtree not uri");
					}
				}
				// No subtree accepted this name, which includes an empty subtrees array.
				if(!checkok)  return false;
			}
		}
		
		return true;
	}

	@Override
	public boolean match(GeneralSubtree subtree) {
		try{
			if(subtree.getBase().getType()==6) return true;
		}catch(PkiException e){
			return false;
		}
		return false;
	}
	

}
