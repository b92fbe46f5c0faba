/*
 * Wraps a native SM9 key-exchange routine in which each instance plays one role, sender or
 * receiver, fixed at construction together with that side's user key. The sender calls
 * SenderPrepare with the peer's id to get Ra, and both values are kept in fields. It then calls
 * senderKeyexchange with the peer's reply. The receiver needs only receiveKeyexchange, given the
 * sender's id and Ra. Every role-specific method returns null when called on the wrong role, and
 * all of them pass the current hashAlgo to native code.
 */
package net.belrerix.pki;


public final class SM9Keyexchange {
	private static final Logger logger;
	static {
		Util.loadJNI();
		logger = LoggerFactory.getLogger(SM9Keyexchange.class);
	}
	private native byte[] SenderPrepare(long hUserKey, byte[] id, int hashAlgo) ;
	private native byte[] receiveKeyExchange(long hUserKey, int isConfirm, byte[] idA, byte[]Ra, int keyLen, int hashAlgo); 
	private native byte[] senderKeyExchange(long hUserKey, int isConfirm, byte[] ra, byte[] idb, byte[]Ra, byte[] Rb, int keyLen, int hashAlgo);
	/**
	 * Read at each native call, so SetHashAlgorithm must run before SenderPrepare for both
	 * exchange steps to use the same algorithm.
	 */
	private int hashAlgo=28672;
	private byte[] Rb = null;
	private byte[] Ra = null;
	private byte[] idb;
	private byte[] Sa = null;
	private byte[] Sb = null;
	private byte[] ra = null;
	private boolean isSender = true;
	private SM9UserKey userKeya = null;
	private SM9UserKey userKeyb;
	/**
	 * Only the key field for the chosen role is set and the other stays null, so each role method
	 * reads just its own key.
	 */
	public SM9Keyexchange(boolean isSender,SM9UserKey userKey) throws PkiException
	{
		this.isSender = isSender;
		if (isSender) {
			this.userKeya = userKey;
		} else {
			this.userKeyb = userKey;
		}
	}
	public byte[] SenderPrepare(byte[] idb)
	{
		logger.debug("Enter SenderPrepare(byte[] idb)");
		if (!isSender) return null;
		// Kept because senderKeyexchange passes the same peer id to native code a second time.
		this.idb = idb;
		// Ra is stored as well as returned, because senderKeyexchange refuses to run while it is
		// null.
		this.Ra = SenderPrepare(userKeya.hSM9UserKey, idb, hashAlgo);
		return Ra;
	}
	public void SetHashAlgorithm(int algo)
	{
		this.hashAlgo  = algo;
	}
	public byte[] getRb() {
		logger.debug("Enter getRb");
        logger.debug("Leave getRb()");
		return Rb;
	}
	
	public byte[] getSa() {
		logger.debug("Enter getSa");
        logger.debug("Leave getSa()");
		return Sa;
	}	
	public byte[] getSb() {
		logger.debug("Enter getSb");
        logger.debug("Leave getSb()");
		return Sb;
	}
	public byte[] receiveKeyexchange(boolean isConfirm,byte[] idA, byte[] Ra,int keyLen){
		logger.debug("Enter receiveKeyexchange(boolean isConfirm,byte[] ida, byte[] Ra, int keyLen)");
		if (isSender) return null;
		// The boolean is passed to native code as 1 or 0.
		return receiveKeyExchange(userKeyb.hSM9UserKey, isConfirm ? 1 : 0,idA,Ra,keyLen,this.hashAlgo);
	}
	public byte[] senderKeyexchange(byte [] rB, int keyLen)
	{
		logger.debug("Enter receiveKeyexchange(boolean isConfirm,byte[] ida, byte[] Ra, int keyLen)");
		// Passing null data means the exchange runs with no confirmation requested.
		return senderKeyexchange(rB,null, keyLen);
	}
	public byte[] senderKeyexchange(byte [] rB, byte [] data, int keyLen)
	{
		logger.debug("Enter receiveKeyexchange(boolean isConfirm,byte[] ida, byte[] Ra, int keyLen)");
		if (isSender == false) return null;
		// A null Ra means SenderPrepare has not produced a value yet, so this enforces the call
		// order.
		if (Ra == null) return null;
		// confirmation is requested when data is supplied
		int isConfirm = 0;
		if (data != null) {
			isConfirm = 1;
		}
		return senderKeyExchange(userKeya.hSM9UserKey, isConfirm, ra, this.idb, Ra, rB, keyLen, hashAlgo);
	}
}
