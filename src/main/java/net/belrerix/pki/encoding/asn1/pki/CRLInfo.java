/*
 * Forms a singly linked chain of CRL pairs, each a base CRL with an optional delta CRL. Every
 * method walks from this node along next. getReasonsMask ORs the base CRLs' reason masks, and
 * getRevokeInfoSource turns every base and delta CRL into a DER-encoded RevokeInfoSource, in an
 * array sized by getRevokeSourceCount.
 */
package net.belrerix.pki.encoding.asn1.pki;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.RevokeInfoSource;

public class CRLInfo{
	private X509CRL baseCrl;
	private X509CRL deltaCrl;
	private CRLInfo next;
	
	public CRLInfo(X509CRL baseCrl, X509CRL deltaCrl) {
		this.baseCrl = baseCrl;
		this.deltaCrl = deltaCrl;
		this.next=null;
	}
	
	public void add(CRLInfo crlInfo) {
		// This replaces the link instead of appending at the tail, so any chain already after this
		// node is cut off.
		this.next=crlInfo;
	}
	
	public X509CRL getBaseCRL() {
		return baseCrl;
	}
	public X509CRL getDeltaCRL() {
		return deltaCrl;
	}
	
	public CRLInfo getNext(){
		return next;
	}
	
	public RevokeInfoSource getOneRevokeInfoSource(X509CRL crl) throws PkiException {
		RevokeInfoSource revData = new RevokeInfoSource(1,crl.derEncode());
		return revData;
	}
	
	public int getReasonsMask(){
		CRLInfo crlInfo = this;
		int reasonsMask = 0;
		
		while(crlInfo!=null){
			try{
				reasonsMask |= crlInfo.baseCrl.getReasonsMask();
			}catch(PkiException e){
				// a base CRL without a reasons mask adds nothing
			}
			crlInfo = crlInfo.next;
		}
		
		return reasonsMask;
	}
	
	public RevokeInfoSource[] getRevokeInfoSource() throws PkiException {
		// The length counts two for each node with a delta CRL and one for each without. For
		// example, nodes (base+delta, base) give 3 slots, filled in chain order with the base
		// before its delta.
		RevokeInfoSource[] revDatas = new RevokeInfoSource[this.getRevokeSourceCount()];
		int i = 0;
		CRLInfo nCRLInfo = this;
		
		while(nCRLInfo!=null){
			revDatas[i++] = this.getOneRevokeInfoSource(nCRLInfo.baseCrl);
			
			if(nCRLInfo.deltaCrl!=null){
				revDatas[i++] = this.getOneRevokeInfoSource(nCRLInfo.deltaCrl);
			}
			nCRLInfo= nCRLInfo.next;

		}
		
		return revDatas;
	}
	
	public int getRevokeSourceCount(){
		CRLInfo crlInfo = this;
		int n = 0;
		
		while(crlInfo!=null){
			if(crlInfo.deltaCrl!=null){
				n+=2;
			}else{
				n++;
			}
			crlInfo = crlInfo.next;
		}
		
		return n;
	}
	
	public void setDeltaCrl(X509CRL deltaCrl) {
		this.deltaCrl = deltaCrl;
	}
	
	
}
