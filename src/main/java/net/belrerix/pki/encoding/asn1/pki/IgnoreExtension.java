/*
 * Marks extensions, by OID, as handled so they pass without any action. canProcess answers by an
 * exact string match against the list, and process does nothing.
 */
package net.belrerix.pki.encoding.asn1.pki;

import java.util.ArrayList;

/**
 * 忽略对该类证书扩展的处理
 */
public class IgnoreExtension implements IProcessExtension{

	/**
	 * A public, mutable list of OID strings. Duplicates do no harm, because canProcess stops at
	 * the first equal entry.
	 */
	public ArrayList<String> list;
	
	public IgnoreExtension(){
		list=new ArrayList<String>();
	}
	
	public IgnoreExtension(String oid){
		list=new ArrayList<String>();
		list.add(oid);
	}
	
	public void add(String oid){
		list.add(oid);
	}
	
	public boolean canProcess(String oid){
		for(int i=0,size=list.size();i<size;i++){
			if(list.get(i).equals(oid))
				return true;
		}
		return false;
	}
	
	public void process(Extension ext,X509Certificate[] chain,int index){
		
	}
}
