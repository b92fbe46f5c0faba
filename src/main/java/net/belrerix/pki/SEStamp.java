/*
 * Wraps one native seal object, identified by the handle in hStamp, so that Java code can build,
 * sign, decode and verify it. A seal is either created empty in a chosen format or decoded from
 * bytes. Setters turn strings into UTF-8 bytes and dates into UTC time bytes before the native
 * call, and getters reverse that. Three instance-level native reads (getCertDigest, getExtension,
 * getPicture) return nothing directly; they fill private fields that the Java getters then read,
 * so calls on one instance share that state. After free() sets the handle to zero, the object must
 * not be used again.
 */
package net.belrerix.pki;

import java.io.UnsupportedEncodingException;
import java.util.Date;

/**安时印
 * <pre>
 * 注意：
 * 1.本类操作不是线程安全的，不能将同一实例返回的本类对象供不同的线程操作
 * </pre>
 */
public final class SEStamp implements Freeable{
	/**
	 * A value of 0 means no native object. Both handle-producing constructors throw when the
	 * native call returns 0, and free() resets the handle to 0, so a second free() or a later
	 * finalize() releases nothing.
	 */
	public long hStamp = 0;
	/**安时印标准格式：GM/T 0031
	 */
	public final static int GMT_0031 = 1;
	
	/**安时印标准格式：GB/T 38540
	 */
	public final static int GBT_38540 = 2;
	
	/**
	 * Picture cache. The Java code never assigns these fields after their initializers and reads
	 * them only after getPicture(hStamp), so their values come from that instance native call. A
	 * null pictureType marks the cache as not yet loaded, and -1 is the width and height before
	 * loading.
	 */
	private byte[] pictureType = null;
	private byte[] pictureData = null;
	private int pictureWidth = -1;
	private int pictureHeigth = -1;

	/**安时印头证书列表内容为证书
	 */
	public final static int CERTLIST_TYPE_CERT = 1;
	
	/**安时印头证书列表内容为证书摘要
	 */
	public final static int CERTLIST_TYPE_CERTDIGEST = 2;
	
	/**
	 * Scratch results for a single extension index. Each getExtension(hStamp, index) call
	 * overwrites them, so they always describe the index most recently requested, whichever public
	 * getter asked for it.
	 */
	private byte[] extOid = null;
	private int extCritical = 0;
	private byte[] extValue = null;
	
	/**
	 * Scratch results for a single certificate-digest index. getCertDigest overwrites them on each
	 * call, in the same way as the extension fields above.
	 */
	private byte[] certDigestType = null;
	private byte[] certDigestValue = null;

	private final Logger logger = LoggerFactory.getLogger(SEStamp.class);

	/**创建安时印对象
	 * <pre><b>创建安时印后建议主动调用{@link #free()}，或通过try方式使安时印释放资源</b></pre>
	 * @param format 安时印标准格式
	 * @exception net.belrerix.pki.PkiException
	 */
	public SEStamp(int format) throws PkiException{
		// Creates an empty native seal in the given format, normally GMT_0031 or GBT_38540. A zero
		// handle is turned into PkiException, so an object built here never holds 0 until free()
		// is called.
		logger.debug("Enter SEStamp(int format),format={}", new Integer(format));
		hStamp = newStamp(format);
		if (hStamp == 0){
			logger.debug("Leave SEStamp(int format),newStamp return null");
			throw new PkiException("New SEStamp Fail");
		}
		logger.debug("Leave SEStamp(int format),hStamp={}", new Long(hStamp));
	}

	/**
	 * Adopts an existing handle without any check, and 0 is accepted. From then on free() and
	 * finalize() on this object release that handle.
	 */
	public SEStamp(long hStamp){
		this.hStamp = hStamp;
	}

	/**解码安时印对象
	 * 本方法将调用{@link #SEStamp(byte[], int, int)} SEStamp(data, 0, data.length)
	 * @param data 安时印数据
	 * @exception net.belrerix.pki.PkiException
	 */
	public SEStamp(byte[] data) throws PkiException{
		// data.length is evaluated before delegation, so a null array raises NullPointerException
		// rather than PkiException.
		this(data, 0, data.length);
	}

	/**解码安时印对象
	 * <pre>不需校验文档时，建议主动调用{@link #free()}，或通过try方式使安时印释放资源</pre>
	 * @param data 安时印数据
	 * @param offset 偏移量
	 * @param length 长度
	 * @exception net.belrerix.pki.PkiException
	 */
	public SEStamp(byte[] data, int offset, int length) throws PkiException{
		logger.debug("Enter SEStamp(byte[] data,int offset,int length),offset={},length={}", new Integer(offset), new Integer(length));
		// The native decoder may throw PkiException itself for bad input. A zero return is also
		// mapped to PkiException, so a constructed object always holds a live handle.
		hStamp = decodeStamp(data, offset, length);
		if (hStamp == 0){
			logger.debug("Leave SEStamp(byte[] data,int offset,int length),decodeStamp return null");
			throw new PkiException("New SEStamp Fail");
		}
		logger.debug("Leave SEStamp(byte[] data,int offset,int length),hStamp={}", new Long(hStamp));
	}

	/**添加证书
	 * 用户添加安时印数字签名中的证书链
	 * @param cert 要添加证书
	 * @exception net.belrerix.pki.PkiException
	 */
	public void addCert(Certificate cert) throws PkiException{
		logger.debug("Enter addCert(Certificate cert),hStamp={}", new Long(hStamp));
		if (cert != null)
			cert.log(logger);
		// Only the certificate's native handle crosses to native code. This class keeps the Java
		// Certificate object in none of its fields.
		addCert(hStamp, cert.hCert);
		logger.debug("Leave addCert(Certificate cert)");
	}

	/**添加证书摘要
	 * @param hashAlgo 用于计算证书摘要的杂凑算法
	 * @param cert 证书对象
	 * @exception net.belrerix.pki.PkiException
	 */
	public void addCertDigest(int hashAlgo, Certificate cert) throws PkiException{
		logger.debug("Enter addCertDigest(int hashAlgo,Certificate cert),hStamp={},hashAlgo={}", new Long(hStamp), new Integer(hashAlgo));
		if (cert != null)
			cert.log(logger);
		// hashAlgo selects the digest algorithm applied to the certificate. As with addCert, only
		// cert.hCert is passed.
		addCertDigest(hStamp, hashAlgo, cert.hCert);
		logger.debug("Leave addCertDigest(int hashAlgo,Certificate cert)");
	}

	/**添加扩展
	 * @param oid 扩展OID
	 * @param critical 是否关键
	 * @param extData 扩展内容
	 * @exception net.belrerix.pki.PkiException
	 */
	public void addExtension(String oid, boolean critical, byte[] extData) throws PkiException{
		// Delegates with offset 0 and the full array length. For example, a 16-byte extData
		// becomes offset 0 and length 16.
		addExtension(oid, critical, extData, 0, extData.length);
	}

	/**添加扩展
	 * @param oid 扩展OID
	 * @param critical 是否关键
	 * @param extData 扩展内容
	 * @param offset 偏移量
	 * @param length 长度
	 * @exception net.belrerix.pki.PkiException
	 */
	public void addExtension(String oid, boolean critical, byte[] extData, int offset, int length) throws PkiException{
		logger.debug("Enter addExtension(String oid,boolean critical,byte[] value,int offset,int length),hStamp={},oid={},critical={},offset={},length={}", new Object[]{new Long(hStamp), oid, new Boolean(critical), new Integer(offset), new Integer(length)});
		byte[] OID = null;
		try{
			// The OID text is sent to native code as UTF-8 bytes. getBytes(String) declares a
			// checked UnsupportedEncodingException, which is wrapped in PkiException.
			OID = oid.getBytes("UTF-8");
		}
		catch(UnsupportedEncodingException e){
			logger.error("addExtension(String oid,boolean critical,byte[] value,int offset,int length) throw exception", e);
			logger.debug("Leave addExtension(String oid,boolean critical,byte[] value,int offset,int length)");
			throw new PkiException(e);
		}
		// critical goes to native code as a boolean. isExtensionCritical later reads it back
		// through the int field extCritical.
		addExtension(hStamp, OID, critical, extData, offset, length);
		logger.debug("Leave addExtension(String oid,boolean critical,byte[] value,int offset,int length)");
	}

	@Override
	public void finalize() throws Throwable{
		try{
			synchronized(this) {
				free();
			}
		}
		finally{
			super.finalize();
		}
	}

	/**释放资源
	 * <pre>调用本方法释放C++资源后，不可再访问本对象方法</pre>
	 */
	public void free(){
		logger.debug("Enter free()");
		// This guard makes free() idempotent: only the first call with a nonzero handle reaches
		// freeStamp.
		if (hStamp != 0){
			logger.debug("hStamp={}", new Long(hStamp));
			freeStamp(hStamp);
			// Reset after release so that the guard above skips any repeated call. Later native
			// calls receive 0.
			hStamp = 0;
		}
		logger.debug("Leave free()");
	}

	/**获取安时印数字签名中存储的证书
	 * @param index 证书索引
	 * @return 证书
	 */
	public Certificate getCert(int index){
		logger.debug("Enter getCert(int index),hStamp={},index={}", new Long(hStamp), new Integer(index));
		// A zero certificate handle, or any exception while wrapping a nonzero one, ends in a null
		// return. Unlike the count getters, this method never throws.
		long hCert = getCert(hStamp, index);
		if (hCert != 0){
			try{
				Certificate cert = new Certificate(hCert);
				logger.debug("Leave getCert(int index),hCert={}", new Long(hCert));
				return cert;
			}
			catch(Exception e){
				logger.debug("getCert(int index) catch exception", e);
			}
		}
		logger.debug("Leave getCert(int index),return null");
		return null;
	}

	/**获取安时印数字签名中存储证书个数
	 * @return 证书个数
	 * @exception net.belrerix.pki.PkiException
	 */
	public int getCertCount() throws PkiException{
		logger.debug("Enter getCertCount(),hStamp={}", new Long(hStamp));
		int i = getCertCount(hStamp);
		logger.debug("Leave getCertCount(),return {}", new Integer(i));
		return i;
	}

	/**获取安时印数字签名中存储证书摘要个数
	 * @return 证书摘要个数
	 * @exception net.belrerix.pki.PkiException
	 */
	public int getCertDigestCount() throws PkiException{
		logger.debug("Enter getCertDigestCount(),hStamp={}", new Long(hStamp));
		int i = getCertDigestCount(hStamp);
		logger.debug("Leave getCertDigestCount(),return {}", new Integer(i));
		return i;
	}

	/**获取证书摘要算法OID
	 * @param index 索引
	 * @return 证书摘要算法OID
	 * @exception net.belrerix.pki.PkiException
	 */
	public String getCertDigestType(int index) throws PkiException{
		logger.debug("Enter getCertDigestValue(int index),hStamp={},index={}", new Long(hStamp), new Integer(index));
		// Fills certDigestType and certDigestValue for this index. getCertDigestType(i) and
		// getCertDigestValue(i) each make their own native call, so calling them in either order
		// gives a consistent pair.
		getCertDigest(hStamp, index);
		logger.debug("Leave getCertDigestValue(int index)");
		try{
			// Converts the digest algorithm bytes written by getCertDigest into a string, using
			// UTF-8.
			String digestOid = new String(certDigestType, "UTF-8");
			logger.debug("Leave getCertDigestValue(int index),return {}", digestOid);
			return digestOid;
		}
		catch(UnsupportedEncodingException e){
			logger.error("getCertDigestValue(int index) throw exception", e);
			logger.debug("Leave getCertDigestValue(int index)");
			throw new PkiException(e);
		}
	}

	/**获取证书摘要
	 * @param index 索引
	 * @return 证书摘要
	 * @exception net.belrerix.pki.PkiException
	 */
	public byte[] getCertDigestValue(int index) throws PkiException{
		logger.debug("Enter getCertDigestValue(int index),hStamp={},index={}", new Long(hStamp), new Integer(index));
		getCertDigest(hStamp, index);
		logger.debug("Leave getCertDigestValue(int index)");
		// Returns the array that the field references right now. A later digest lookup for another
		// index replaces the field, not this returned array reference.
		return certDigestValue;
	}

	/**获取安时印证书列表内容类型
	 * @return 证书列表内容<br>
	 *         {@link #CERTLIST_TYPE_CERT},
	             {@link #CERTLIST_TYPE_CERTDIGEST}
	 * @exception net.belrerix.pki.PkiException
	 */
	public int getCertListType() throws PkiException{
		logger.debug("Enter getCertListType(),hStamp={}", new Long(hStamp));
		int i = getCertListType(hStamp);
		logger.debug("Leave getCertListType(),return {}", new Integer(i));
		return i;
	}

	/**获取安时印创建时间
	 * @return 创建时间
	 * @exception net.belrerix.pki.PkiException
	 */
	public Date getCreateDate() throws PkiException{
		logger.debug("Enter getCreateDate(),hStamp={}", new Long(hStamp));
		// The native code returns time bytes. These are decoded with Util.UTCTimeDecode, the
		// counterpart of the Util.EncodeUTCTime used in setCreateDate.
		byte[] time = getCreateDate(hStamp);
		Date date = Util.UTCTimeDecode(time);
		logger.debug("Leave getCreateDate(),return {}", date);
		return date;
	}

	/**获取安时印扩展个数
	 * @return 扩展个数
	 * @exception net.belrerix.pki.PkiException
	 */
	public int getExtensionCount() throws PkiException{
		logger.debug("Enter getExtensionCount(),hStamp={}", new Long(hStamp));
		int i = getExtensionCount(hStamp);
		logger.debug("Leave getExtensionCount(),return {}", new Integer(i));
		return i;
	}

	/**获取安时印扩展OID
	 * @param index 索引
	 * @return 扩展OID
	 * @exception net.belrerix.pki.PkiException
	 */
	public String getExtensionOid(int index) throws PkiException{
		logger.debug("Enter getExtensionOid(int index),hStamp={},index={}", new Long(hStamp), new Integer(index));
		// Fills extOid, extCritical and extValue for this index. Only extOid is used here.
		getExtension(hStamp, index);
		try{
			// The OID bytes are decoded as UTF-8, the same encoding addExtension uses to send
			// them.
			String oid = new String(extOid, "UTF-8");
			logger.debug("Leave getExtensionOid(int index),return {}", oid);
			return oid;
		}
		catch(UnsupportedEncodingException e){
			logger.error("getExtensionOid(int index) throw exception", e);
			logger.debug("Leave getExtensionOid(int index)");
			throw new PkiException(e);
		}
	}

	/**获取安时印扩展数据
	 * @param index 索引
	 * @return 扩展数据
	 * @exception net.belrerix.pki.PkiException
	 */
	public byte[] getExtensionValue(int index) throws PkiException{
		logger.debug("Enter getExtensionValue(int index),hStamp={},index={}", new Long(hStamp), new Integer(index));
		// The same per-index fetch as getExtensionOid, but this method returns the value field.
		getExtension(hStamp, index);
		logger.debug("Leave getExtensionValue(int index)");
		return extValue;
	}

	/**返回安时印标准格式
	 * @return 安时印标准格式<br>
	             {@link #GMT_0031},
	             {@link #GBT_38540}
	 * @exception net.belrerix.pki.PkiException
	 */
	public int getFormat() throws PkiException{
		logger.debug("Enter getFormat(),hStamp={}", new Long(hStamp));
		int i = getFormat(hStamp);
		logger.debug("Leave getFormat(),return {}", new Integer(i));
		return i;
	}

	/**获取安时印唯一编号
	 * @return 安时印唯一编号
	 * @exception net.belrerix.pki.PkiException
	 */
	public String getId() throws PkiException{
		logger.debug("Enter getId(),hStamp={}", new Long(hStamp));
		// The identifier comes back as raw bytes and is decoded as UTF-8, matching setId.
		byte[] id = getId(hStamp);
		try{
			String stampId = new String(id, "UTF-8");
			logger.debug("Leave getId(),return {}", stampId);
			return stampId;
		}
		catch(UnsupportedEncodingException e){
			logger.error("getId() throw exception", e);
			logger.debug("Leave getId()");
			throw new PkiException(e);
		}
	}

	/**获取安时印名称
	 * @return 名称
	 * @exception net.belrerix.pki.PkiException
	 */
	public String getName() throws PkiException{
		logger.debug("Enter getName(),hStamp={}", new Long(hStamp));
		// The name bytes are decoded as UTF-8, matching the encoding in setName.
		byte[] name = getName(hStamp);
		try{
			String stampName = new String(name, "UTF-8");
			logger.debug("Leave getName(),return {}", stampName);
			return stampName;
		}
		catch(UnsupportedEncodingException e){
			logger.error("getName() throw exception", e);
			logger.debug("Leave getName()");
			throw new PkiException(e);
		}
	}

	/**获取图片数据<br><br>
	 * @return 图片数据
	 * @exception net.belrerix.pki.PkiException
	 */
	public byte[] getPictureData() throws PkiException{
		logger.debug("Enter getPictureData(),hStamp={}", new Long(hStamp));
		// Lazy load: the native picture read happens only while pictureType is still null. After a
		// load that sets pictureType, all four picture getters answer from the cached fields
		// without a native call.
		if (pictureType == null){
			getPicture(hStamp);
		}
		logger.debug("Leave getPictureData()");
		return pictureData;
	}

	/**获取图片高度<br><br>
	 * @return 图片高度
	 * @exception net.belrerix.pki.PkiException
	 */
	public int getPictureHeigth() throws PkiException{
		logger.debug("Enter getPictureHeigth(),hStamp={}", new Long(hStamp));
		// Cached path: the height was already loaded by an earlier picture getter.
		if (pictureType != null)
			logger.debug("Leave getPictureHeigth(),return {}", new Integer(pictureHeigth));
		else{
			// First access: getPicture fills all four picture fields, so later width, type and
			// data calls skip the native read.
			getPicture(hStamp);
			logger.debug("Leave getPictureHeigth(),return {}", new Integer(pictureHeigth));
		}
		return pictureHeigth;
	}

	/**获取图片类型<br><br>
	 * @return 图片类型
	 * @exception net.belrerix.pki.PkiException
	 */
	public String getPictureType() throws PkiException{
		logger.debug("Enter getPictureType(),hStamp={}", new Long(hStamp));
		// Cached path: decode the stored type bytes as UTF-8 without calling into native code.
		if (pictureType != null){
			try{
				String type = new String(pictureType, "UTF-8");
				logger.debug("Leave getPictureType(),return {}", type);
				return type;
			}
			catch(UnsupportedEncodingException e){
				logger.error("getPictureType() throw exception", e);
				logger.debug("Leave getPictureType()");
				throw new PkiException(e);
			}
		}
		else{
			// Uncached path: load the picture fields first, then decode the type just as the
			// cached branch does.
			getPicture(hStamp);
			try{
				String type = new String(pictureType, "UTF-8");
				logger.debug("Leave getPictureType(),return {}", type);
				return type;
			}
			catch(UnsupportedEncodingException e){
				logger.error("getPictureType() throw exception", e);
				logger.debug("Leave getPictureType()");
				throw new PkiException(e);
			}
		}
	}

	/**获取图片宽度<br><br>
	 * @return 图片宽度
	 * @exception net.belrerix.pki.PkiException
	 */
	public int getPictureWidth() throws PkiException{
		logger.debug("Enter getPictureWidth(),hStamp={}", new Long(hStamp));
		// The same lazy-load rule applies here. The value returned is the width from the first
		// load.
		if (pictureType != null)
			logger.debug("Leave getPictureWidth(),return {}", new Integer(pictureWidth));
		else{
			getPicture(hStamp);
			logger.debug("Leave getPictureWidth(),return {}", new Integer(pictureWidth));
		}
		return pictureWidth;
	}

	/**获取安时印签名算法
	 * @return 签名算法
	 * @exception net.belrerix.pki.PkiException
	 */
	public int getSignAlgorithm() throws PkiException{
		logger.debug("Enter getSignAlgorithm(),hStamp={}", new Long(hStamp));
		int i = getSignAlgorithm(hStamp);
		logger.debug("Leave getSignAlgorithm(),return {}", new Integer(i));
		return i;
	}

	/**获取签名证书
	 * @return 签名证书
	 */
	public Certificate getSignCert(){
		logger.debug("Enter getSignCert(),hStamp={}", new Long(hStamp));
		// The signing certificate is handled like getCert: a zero handle or a failure while
		// wrapping it gives null, not an exception.
		long hCert = getSignCert(hStamp);
		if (hCert != 0){
			try{
				Certificate cert = new Certificate(hCert);
				logger.debug("Leave getSignCert(),hCert={}", new Long(hCert));
				return cert;
			}
			catch(Exception e){
				logger.debug("getSignCert() catch exception", e);
			}
		}
		logger.debug("Leave getSignCert(),return null");
		return null;
	}

	/**获取安时印类型
	 * @return 安时印类型
	 * @exception net.belrerix.pki.PkiException
	 */
	public int getType() throws PkiException{
		logger.debug("Enter getType(),hStamp={}", new Long(hStamp));
		int i = getType(hStamp);
		logger.debug("Leave getType(),return {}", new Integer(i));
		return i;
	}

	/**获取安时印有效截止时间<br><br>
	 * @return 有效截止时间
	 * @exception net.belrerix.pki.PkiException
	 */
	public Date getValidEnd() throws PkiException{
		logger.debug("Enter getValidEnd(),hStamp={}", new Long(hStamp));
		// Returns the end of the validity period, decoded from UTC time bytes.
		byte[] time = getValidEnd(hStamp);
		Date date = Util.UTCTimeDecode(time);
		logger.debug("Leave getValidEnd(),return {}", date);
		return date;
	}

	/**获取安时印有效开始时间<br><br>
	 * @return 有效开始时间
	 * @exception net.belrerix.pki.PkiException
	 */
	public Date getValidStart() throws PkiException{
		logger.debug("Enter getValidStart(),hStamp={}", new Long(hStamp));
		// Returns the start of the validity period, decoded the same way as getValidEnd.
		byte[] time = getValidStart(hStamp);
		Date date = Util.UTCTimeDecode(time);
		logger.debug("Leave getValidStart(),return {}", date);
		return date;
	}

	/**获取安时印版本<br><br>
	 * @return 安时印版本
	 * @exception net.belrerix.pki.PkiException
	 */
	public int getVersion() throws PkiException{
		
		logger.debug("Enter getVersion(),hStamp={}", new Long(hStamp));
		int i = getVersion(hStamp);
		logger.debug("Leave getVersion(),return {}", new Integer(i));
		return i;
	}


	/**获取安时印Vid
	 * @return Vid
	 * @exception net.belrerix.pki.PkiException
	 */
	public String getVid() throws PkiException{
		logger.debug("Enter getVid(),hStamp={}", new Long(hStamp));
		// The vid bytes are decoded as UTF-8, matching setVid.
		byte[] vid = getVid(hStamp);
		try{
			String stampVid = new String(vid, "UTF-8");
			logger.debug("Leave getVid(),return {}", stampVid);
			return stampVid;
		}
		catch(UnsupportedEncodingException e){
			logger.error("getVid() throw exception", e);
			logger.debug("Leave getVid()");
			throw new PkiException(e);
		}
	}

	/**判断扩展是否关键
	 * @param index 索引
	 * @return 是否是关键扩展
	 * @exception net.belrerix.pki.PkiException
	 */
	public boolean isExtensionCritical(int index) throws PkiException{
		logger.debug("Enter isExtensionCritical(int index),hStamp={},index={}", new Long(hStamp), new Integer(index));
		getExtension(hStamp, index);
		boolean b;
		// Maps the native int flag to a boolean: any nonzero value, not only 1, means critical.
		if (extCritical != 0)
			b = true;
		else
			b = false;
		logger.debug("Leave isExtensionCritical(int index),return {}", new Boolean(b));
		return b;
	}

	/**设置安时印创建时间
	 * @param time 安时印创建时间
	 * @exception net.belrerix.pki.PkiException
	 */
	public void setCreateDate(Date time) throws PkiException{
		logger.debug("Enter setCreateDate(Date time),hStamp={},time={}", new Long(hStamp), time);
		// The Date is encoded to UTC time bytes by Util.EncodeUTCTime before it is stored.
		// getCreateDate reverses this with Util.UTCTimeDecode.
		byte[] timeEnd = Util.EncodeUTCTime(time);
		setCreateDate(hStamp, timeEnd);
		logger.debug("Leave setCreateDate(Date time)");
	}

	/**设置安时印唯一编号
	 * @param id 唯一编号
	 * @exception net.belrerix.pki.PkiException
	 */
	public void setId(String id) throws PkiException{
		logger.debug("Enter setId(String id),hStamp={},id={}", new Long(hStamp), id);
		byte[] id1 = null;
		try{
			// The identifier is stored as UTF-8 bytes. getId decodes it with the same charset.
			id1 = id.getBytes("UTF-8");
		}
		catch(UnsupportedEncodingException e){
			logger.error("setId(String id) throw exception", e);
			logger.debug("Leave setId(String id)");
			throw new PkiException(e);
		}
		setId(hStamp, id1);
		logger.debug("Leave setId(String id)");
	}

	/**设置安时印名称
	 * @param name 名称
	 * @exception net.belrerix.pki.PkiException
	 */
	public void setName(String name) throws PkiException{
		logger.debug("Enter setName(String name),hStamp={},name={}", new Long(hStamp), name);
		byte[] name1 = null;
		try{
			// The name is stored as UTF-8 bytes, as with setId.
			name1 = name.getBytes("UTF-8");
		}
		catch(UnsupportedEncodingException e){
			logger.error("setName(String name) throw exception", e);
			logger.debug("Leave setName(String name)");
			throw new PkiException(e);
		}
		setName(hStamp, name1);
		logger.debug("Leave setName(String name)");
	}

	/**设置安时印图片
	 * @param pictureType 图片类型
	 * @param picture 图片数据
	 * @param pictureWidth 图片宽度
	 * @param pictureHeight 图片高度
	 * @exception net.belrerix.pki.PkiException
	 */
	public void setPicture(String pictureType, byte[] picture, int pictureWidth, int pictureHeight) throws PkiException{
		// Delegates with offset 0 and the full array length. A null picture raises
		// NullPointerException here.
		setPicture(pictureType, picture, 0, picture.length, pictureWidth, pictureHeight);
	}

	/**设置安时印图片
	 * @param pictureType 图片类型
	 * @param picture 图片数据
	 * @param offset 偏移量
	 * @param length 长度
	 * @param pictureWidth 图片宽度
	 * @param pictureHeight 图片高度
	 * @exception net.belrerix.pki.PkiException
	 */
	public void setPicture(String pictureType, byte[] picture, int offset, int length, int pictureWidth, int pictureHeight) throws PkiException{
		logger.debug("Enter setPicture(String type,byte[] data,int offset,int length,int width,int heigth),hStamp={},offset={},length={},width={},heigth={}", new Object[]{new Long(hStamp), new Integer(offset), new Integer(length), new Integer(pictureWidth), new Integer(pictureHeight)});
		byte[] type = null;
		try{
			// Only the picture type string needs conversion. The picture bytes, offset, length and
			// dimensions are passed to native code unchanged.
			type = pictureType.getBytes("UTF-8");
		}
		catch(UnsupportedEncodingException e){
			logger.error("setPicture(String type,byte[] data,int offset,int length,int width,int heigth) throw exception", e);
			logger.debug("Leave setPicture(String type,byte[] data,int offset,int length,int width,int heigth)");
			throw new PkiException(e);
		}
		// Writes the picture into the native seal. This method does not touch the Java picture
		// cache fields.
		setPicture(hStamp, type, picture, offset, length, pictureWidth, pictureHeight);
		logger.debug("Leave setPicture(String type,byte[] data,int offset,int length,int width,int heigth)");
	}

	/**设置安时印类型
	 * @param type 类型
	 * @exception net.belrerix.pki.PkiException
	 */
	public void setType(int type) throws PkiException{
		logger.debug("Enter setType(int type),hStamp={},type={}", new Long(hStamp), new Integer(type));
		setType(hStamp, type);
		logger.debug("Leave setType(int type)");
	}

	/**设置安时印有效截止时间
	 * @param time 有效截止时间
	 * @exception net.belrerix.pki.PkiException
	 */
	public void setValidEnd(Date time) throws PkiException{
		logger.debug("Enter setValidEnd(Date time),hStamp={},time={}", new Long(hStamp), time);
		// The end time is encoded the same way as the creation date.
		byte[] timeEnd = Util.EncodeUTCTime(time);
		setValidEnd(hStamp, timeEnd);
		logger.debug("Leave setValidEnd(Date time)");
	}

	/**设置安时印有效开始时间
	 * @param time 有效开始时间
	 * @exception net.belrerix.pki.PkiException
	 */
	public void setValidStart(Date time) throws PkiException{
		logger.debug("Enter setValidStart(Date time),hStamp={},time={}", new Long(hStamp), time);
		// The start time is encoded the same way as the creation date.
		byte[] timeStart = Util.EncodeUTCTime(time);
		setValidStart(hStamp, timeStart);
		logger.debug("Leave setValidStart(Date time)");
	}

	/**设置安时印版本<br><br>
	 * @param version 安时印版本
	 * @exception net.belrerix.pki.PkiException
	 */
	public void setVersion(int version) throws PkiException{
		
		logger.debug("Enter setVersion(int version),hStamp={},version={}", new Long(hStamp), new Integer(version));
		// The version number is passed to native code unchanged, and getVersion reads it back.
		setVersion(hStamp, version);
		logger.debug("Leave setVersion(int version)");
	}


	/**设置安时印Vid
	 * @param vid Vid
	 * @exception net.belrerix.pki.PkiException
	 */
	public void setVid(String vid) throws PkiException{
		logger.debug("Enter setVid(String vid),hStamp={},vid={}", new Long(hStamp), vid);
		byte[] vid1 = null;
		try{
			// The vid is stored as UTF-8 bytes, matching getVid.
			vid1 = vid.getBytes("UTF-8");
		}
		catch(UnsupportedEncodingException e){
			logger.error("setVid(String vid) throw exception", e);
			logger.debug("Leave setVid(String vid)");
			throw new PkiException(e);
		}
		setVid(hStamp, vid1);
		logger.debug("Leave setVid(String vid)");
	}

	/**对安时印签名
	 * @param cert 签名证书
	 * @param hashAlgo hash算法
	 * @return 返回安时印签名数据
	 * @exception net.belrerix.pki.PkiException
	 */
	public byte[] sign(int hashAlgo, Certificate cert) throws PkiException{
		logger.debug("Enter sign(int algo,Certificate cert),hStamp={},algo={}", new Long(hStamp), new Integer(hashAlgo));
		if (cert != null)
			cert.log(logger);
		// The signed seal bytes come straight from native code. Nothing is cached in this object.
		byte[] data = sign(hStamp, hashAlgo, cert.hCert);
		logger.debug("Leave sign(int algo,Certificate cert)");
		return data;
	}

	/**使用安时印扩展对象签名
	 * <pre><b>使用的扩展对象必须实现{@link ISign}接口</b></pre>
	 * @param signObj 签名扩展对象
	 * @param hashAlgo hash算法
	 * @param cert 签名证书
	 * @return 返回安时印签名数据
	 * @exception net.belrerix.pki.PkiException
	 */
	public byte[] sign(ISign signObj, int hashAlgo, Certificate cert) throws PkiException{
		logger.debug("Enter sign(ISign signObj,int algo,Certificate cert),hStamp={},algo={}", new Long(hStamp), new Integer(hashAlgo));
		if (cert != null)
			cert.log(logger);
		byte[] data = null;
		try{
			// signObj is handed to native code together with the certificate handle, so the
			// signing is performed through the ISign object rather than inside the native library
			// alone.
			data = signWithCallback(hStamp, signObj, hashAlgo, cert.hCert);
		}
		catch(PkiException e){
			logger.error("sign(ISign signObj,int algo,Certificate cert) throw exception", e);
			logger.debug("Leave sign(ISign signObj,int algo,Certificate cert)");
			// A failure is remapped only when the library's last error code equals -167 and the
			// signing object also implements IGetErrorMessage. In that case the exception carries
			// the signing object's own message.
			if (Util.getLastError() == -167){
				if (signObj instanceof IGetErrorMessage){
					IGetErrorMessage msg = (IGetErrorMessage)signObj;
					throw new PkiException(msg.getErrorMessage());
				}
			}
			// In every other case the original PkiException is rethrown unchanged.
			throw e;
		}
		logger.debug("Leave sign(ISign signObj,int algo,Certificate cert)");
		return data;
	}

	/**验证安时印签名
	 * <pre>本方法将以当前时间验证签名</pre>
	 * @return 验证是否成功
	 * @exception net.belrerix.pki.PkiException
	 */
	public boolean verify() throws PkiException{
		return verify(null);
	}

	/**验证安时印签名
	 * @param verifyTime 验证时间
	 * @return 验证是否成功
	 * @exception net.belrerix.pki.PkiException
	 */
	public boolean verify(Date verifyTime) throws PkiException{
		logger.debug("Enter verify(Date time),hStamp={},time={}", new Long(hStamp), verifyTime);
		// A null time means the current time, which is why verify() simply passes null. The time
		// is then encoded as UTC time bytes for the native check.
		if (verifyTime == null)
			verifyTime = new Date();
		byte[] timeVerify = Util.EncodeUTCTime(verifyTime);
		boolean b = verify(hStamp, timeVerify);
		logger.debug("Leave verify(Date time),return {}", new Boolean(b));
		return b;

	}

	static{
		// Runs when the class is initialized, which happens before any constructor or native
		// method of this class can be reached.
		Util.loadJNI();
	}

	/**
	 * Each static native method acts only on the handle passed to it. The three non-static ones
	 * (getCertDigest, getExtension, getPicture) return void and put their results into this
	 * instance's private fields.
	 */
	private native static long newStamp(int format);
	private native static long decodeStamp(byte[] data, int offset, int length) throws PkiException;
	private native static void freeStamp(long hStamp);
	private native static void addCert(long hStamp, long hCert);
	private native static void addCertDigest(long hStamp, int hashAlgo, long hCert);
	private native static void addExtension(long hStamp, byte[] oid, boolean critical, byte[] value, int offset, int length);
	private native static long getCert(long hStamp, int index);
	private native static int getCertCount(long hStamp);
	/**
	 * Writes certDigestType and certDigestValue for the given index, or throws PkiException.
	 */
	private native void getCertDigest(long hStamp, int index) throws PkiException;
	private native static int getCertDigestCount(long hStamp);
	private native static int getCertListType(long hStamp);
	private native static byte[] getCreateDate(long hStamp);
	private native static int getExtensionCount(long hStamp);
	/**
	 * Writes extOid, extCritical and extValue for the given index, or throws PkiException.
	 */
	private native void getExtension(long hStamp, int index) throws PkiException;
	private native static int getFormat(long hStamp);
	private native static byte[] getId(long hStamp);
	private native static byte[] getName(long hStamp);
	/**
	 * Writes pictureType, pictureData, pictureWidth and pictureHeigth. The Java getters use
	 * pictureType being non-null as the sign that the cache is loaded.
	 */
	private native void getPicture(long hStamp) throws PkiException;
	private native static int getSignAlgorithm(long hStamp);
	private native static long getSignCert(long hStamp);
	private native static int getType(long hStamp);
	private native static byte[] getValidEnd(long hStamp);
	private native static byte[] getValidStart(long hStamp);
	private native static int getVersion(long hStamp);
	private native static byte[] getVid(long hStamp);
	private native static void setCreateDate(long hStamp, byte[] createDate);
	private native static void setId(long hStamp, byte[] id);
	private native static void setName(long hStamp, byte[] name);
	private native static void setPicture(long hStamp, byte[] type, byte[] pic, int offset, int length,
			int width, int heigth);
	private native static void setType(long hStamp, int type);
	private native static void setValidEnd(long hStamp, byte[] validEnd);
	private native static void setValidStart(long hStamp, byte[] validStart);
	private native static void setVersion(long hStamp, int version);
	private native static void setVid(long hStamp, byte[] vid);
	private native static byte[] sign(long hStamp, int hashAlgo, long hCert);
	/**
	 * This is the only signing entry that also takes a Java object; it can throw PkiException,
	 * which the caller may remap as shown above.
	 */
	private native static byte[] signWithCallback(long hStamp, ISign signObj, int hashAlgo, long hCert) throws PkiException;
	private native static boolean verify(long hStamp, byte[] time);
}
