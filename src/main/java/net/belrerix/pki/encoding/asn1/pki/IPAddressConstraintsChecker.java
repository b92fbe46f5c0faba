/*
 * Applies iPAddress name constraints. Each iPAddress entry among the names is masked with every
 * subtree's mask and compared with that subtree's address. A constraint must be 8 bytes (an IPv4
 * address plus its mask) or 32 bytes (an IPv6 address plus its mask), and a base that is not an
 * iPAddress throws UnsupportedNameConstraintsException. match(GeneralSubtree) tells callers
 * whether this checker handles a given subtree.
 */
package net.belrerix.pki.encoding.asn1.pki;

import net.belrerix.pki.PkiException;

public class IPAddressConstraintsChecker implements NameConstraintsChecker {

	private IPAddressConstraintsChecker(){}

	/**
	 * Returns true when the outcome fits the kind of list: a match passes a permitted subtree, and
	 * a non-match passes an excluded one.
	 */
	private boolean check(boolean permitted,byte[] constraint,byte[] ipaddress) throws PkiException{
		boolean matched=match(constraint,ipaddress);

		if(matched){
			if(permitted)
				return true;
			else
				return false;
		}
		else if(!permitted)
			return true;
		else
			return false;
	}

	public static IPAddressConstraintsChecker getInstance(){
		return new IPAddressConstraintsChecker();
	}

	// constraint holds the address followed by the subnet mask
	private boolean match(byte[] constraint,byte[] ipaddress){
		// The constraint length must be twice the address length. So a 4-byte address can only
		// meet an 8-byte constraint, and a 16-byte address only a 32-byte one.
		if((ipaddress.length<<1)!=constraint.length)
			return false;

		for(int i=0;i<ipaddress.length;i++){
			int tmp=ipaddress[i]&constraint[ipaddress.length+i];
			if(tmp>127)
				tmp-=256;
			if((byte)tmp!=constraint[i])
				return false;
		}
		return true;
	}

	/**
	 * Null names pass. For a permitted list, an iPAddress name must match at least one subtree.
	 * For an excluded list, any match returns false at once. If the subtrees array is empty, every
	 * iPAddress name fails. Names of other types are not checked here.
	 */
	public boolean check(boolean permitted,GeneralSubtree[] subtrees,GeneralNames gns,X500Name issuer) throws PkiException{
		if(gns==null)
			return true;

		int size=gns.size();
		for(int i=0;i<size;i++){
			GeneralName gn=gns.get(i);
			// 7: iPAddress
			if(gn.getType()==7){
				byte[] ipaddress=gn.getIPAddress();
				boolean matched=false;

				for(GeneralSubtree subtree:subtrees){
					GeneralName base=subtree.getBase();
					if(base.getType()!=7)
						throw new UnsupportedNameConstraintsException("subtree not ipaddress");

					byte[] constraint=base.getIPAddress();
					if((constraint.length!=8)&&(constraint.length!=32))
						throw new UnsupportedNameConstraintsException("not ipv4 or ipv6 constraint");

					if(check(permitted,constraint,ipaddress))
						matched=true;
					else if(!permitted)
						return false;
				}
				if(!matched)
					return false;
			}
		}

		return true;
	}

	/**
	 * An exception thrown while reading the base is swallowed and reported as false.
	 */
	public boolean match(GeneralSubtree subtree){
		try{
			if(subtree.getBase().getType()==7)
				return true;
		}catch(PkiException e){}
		return false;
	}
}
