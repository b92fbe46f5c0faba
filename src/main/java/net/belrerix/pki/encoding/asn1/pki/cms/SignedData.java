package net.belrerix.pki.encoding.asn1.pki.cms;

import java.util.ArrayList;
import java.util.Iterator;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Data;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.InstanceOfType;
import net.belrerix.pki.encoding.asn1.ObjectIdentifier;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceType;
import net.belrerix.pki.encoding.asn1.SetOf;
import net.belrerix.pki.encoding.asn1.TaggedValue;
import net.belrerix.pki.encoding.asn1.pki.Hashable;
import net.belrerix.pki.encoding.asn1.pki.Verifible;
import net.belrerix.pki.encoding.asn1.pki.X509Certificate;

/**
 * Cryptographic Message Syntax (CMS) SignedData 类。
 * <p>ContentInfo层的内容类型可以是标准SignedData或国密SignedData。</p>
 */
public final class SignedData {

	/** SignedData的对象标识符。 */
	public static final String OID = "1.2.840.113549.1.7.2";

	/** 国密SignedData的对象标识符。 */
	private static final String SM2_OID = "1.2.156.10197.6.1.4.2.2";

	/** SignedData的ASN.1类型。  */
	private static final SequenceType type;
	/** ContentInfo的ASN.1类型。 */
	private static final InstanceOfType contentInfoType;

	static {
		// These casts require the type manager to have "SignedData" and "ContentInfo" registered
		// under these kinds, or class initialization fails.
		type = (SequenceType)ASN1TypeManager.getInstance().get("SignedData");
		contentInfoType = (InstanceOfType)ASN1TypeManager.getInstance().get("ContentInfo");
	}

	/** SignerInfo实例的集合。 */
	private ArrayList<SignerInfo> signerInfos;
	/** SignedData编码是否包括其ContentInfo层。 */
	private boolean isContentInfo;
	/** ASN.1 SignedData实例。 */
	private ASN1Data sign;
	/**
	 * This flag only decides which OID getContentInfo writes. It is set from the decoded OID or
	 * from the constructor argument.
	 */
	private boolean isQ7 = false;

	/**
	 * 用指定数据构造SignedData实例。
	 *
	 * @param version SignedData版本号
	 * @param digestAlgorithms 数字摘要算法
	 * @param encapContentInfo 封装的内容信息
	 * @param certificates 证书和证书链
	 * @param crls 证书吊销列表
	 * @param signerInfos 签名信息
	 *
	 * @throws PkiException
	 */
	public SignedData(
		int version,
		AlgorithmIdentifiers digestAlgorithms,
		EncapsulatedContentInfo encapContentInfo,
		CertificateSet certificates,
		RevocationInfoChoices crls,
		SignerInfos signerInfos
	) throws PkiException {
		this( version, digestAlgorithms, encapContentInfo, certificates, crls, signerInfos, false );
	}

	/**
	 * 用指定数据构造SignedData实例。
	 *
	 * @param version SignedData版本号
	 * @param digestAlgorithms 数字摘要算法
	 * @param encapContentInfo 封装的内容信息
	 * @param certificates 证书和证书链
	 * @param crls 证书吊销列表
	 * @param signerInfos 签名信息
	 * @param isQ7
	 *            是否为q7数据
	 *
	 * @throws PkiException
	 */
	public SignedData(
			int version,
			AlgorithmIdentifiers digestAlgorithms,
			EncapsulatedContentInfo encapContentInfo,
			CertificateSet certificates,
			RevocationInfoChoices crls,
			SignerInfos signerInfos,
			boolean isQ7) throws PkiException {

		if ( digestAlgorithms == null )
			throw new PkiException( "no digestAlgorithms" );
		if ( encapContentInfo == null )
			throw new PkiException( "no encapContentInfo" );
		if ( signerInfos == null )
			throw new PkiException( "no signerInfos" );

		// Elements are added in CMS order: version, digestAlgorithms, encapContentInfo, optional
		// [0] certificates, optional [1] crls, signerInfos. The setters rely on this order by
		// index.
		Sequence seq = new Sequence( type );

		seq.add( new net.belrerix.pki.encoding.asn1.Integer( version ) );
		seq.add( digestAlgorithms.getASN1Object() );
		seq.add( encapContentInfo.getASN1Object() );
		// 128: 上下文相关标签类
		if ( certificates != null )
			seq.add( new TaggedValue( 128, 0, true,
					certificates.getASN1Object() ) );
		// Either optional field may be null. It is then left out rather than encoded as empty.
		if ( crls != null )
			seq.add( new TaggedValue( 128, 1, true,
					crls.getASN1Object() ) );

		seq.add( signerInfos.getASN1Object() );
		isContentInfo = false;
		this.isQ7 = isQ7;
		sign = new ASN1Data( "SignedData", seq );

		// The signerInfos list is always rebuilt from the encoded value, so it reflects what was
		// actually put into the sequence.
		initSignerInfos();
	}

	/**
	 * 用指定的ASN.1对象构造SignedData实例。
	 *
	 * @param der ASN.1对象，只能是SignedData或ContentInfo
	 *
	 * @throws PkiException
	 */
	public SignedData( Sequence der ) throws PkiException {

		// ContentInfo is checked before SignedData, and the same OID rules apply as in init.
		if ( contentInfoType.match(der) ) {

			String oid = ((ObjectIdentifier)der.get(0)).getString();
			if (oid.equals(OID)) {
				isQ7 = false;
			} else if (oid.equals(SM2_OID)) {
				isQ7 = true;
			} else {
				throw new PkiException( "not SignedData" );
			}

			der = (Sequence)der.get("value");

			isContentInfo = true;
		} else if ( type.match(der) ) {
			isContentInfo = false;
		} else {
			throw new PkiException( "bad SignedData" );
		}

		sign = new ASN1Data( "SignedData", der );

		initSignerInfos();
	}

	/**
	 * 解码指定的字节数组中的SignedData或ContentInfo数据，
	 * 并用得到的数据构造SignedData实例。
	 *
	 * @param encode 待解码的数据
	 *
	 * @throws PkiException
	 */
	public SignedData( byte[] encode ) throws PkiException {
		init( encode, 0, encode.length );
	}

	/**
	 * 解码指定的字节数组中的SignedData或ContentInfo数据，
	 * 并用得到的数据构造SignedData实例。
	 *
	 * @param encode 待解码的数据
	 * @param offset encode开始的位置
	 * @param len 待解码数据的长度
	 *
	 * @throws PkiException
	 */
	public SignedData( byte[] encode, int offset, int len )
			throws PkiException {
		init( encode, offset, len );
	}

	/**
	 * 解码指定的字节数组中的SignedData或ContentInfo数据，
	 * 并用得到的数据构造SignedData实例。
	 *
	 * @param encode 待解码的数据
	 * @return SignedData实例
	 * @throws PkiException
	 */
	public static SignedData decode( byte[] encode ) throws PkiException {
		return new SignedData( encode );
	}

	private Sequence decodeContentInfo( byte[] encode, int offset, int len ) {

		ASN1Object obj;
		try {
			// Any decode failure is taken to mean "not a ContentInfo" and yields null. The caller
			// then retries the same bytes as a bare SignedData.
			obj = ASN1Object.decode( encode, offset, len, contentInfoType );
		} catch ( PkiException e ) {
			obj = null;
		}

		return (Sequence)obj;
	}

	/**
	 * 获取SignedData的ASN.1类型。
	 *
	 * @return SignedData的ASN.1类型。
	 */
	public static SequenceType getASN1Type() {
		return type;
	}

	private int getVersion( RevocationInfoChoices crls ) throws PkiException {

		// Any revocation entry whose getType() is 2 forces version 5, ahead of every other rule.
		if ( crls != null ) {
			int size = crls.size();
			for ( int i = 0; i < size; i ++ ) {
				if ( crls.get(i).getType() == 2 )
					return 5;
			}
		}

		// Otherwise, any SignerInfo of version 3 forces version 3.
		Iterator<SignerInfo> it = signerInfos.iterator();
		while ( it.hasNext() ) {
			if ( it.next().getVersion() == 3 )
				return 3;
		}

		// Otherwise, encapsulated content of the id-data type gives version 1.
		if ( getEncapContentInfo().getContentType().equals(
				"1.2.840.113549.1.7.1") ) {
			return 1;
		}

		// For any other content type, a current version of 1 is kept and every other value becomes
		// 3.
		return (getVersion() == 1) ? 1 : 3;
	}

	/**
	 * 解码指定的字节数组中的SignedData或ContentInfo数据，
	 * 并用得到的数据构造SignedData实例。
	 *
	 * @param encode 待解码的数据
	 * @param offset encode开始的位置
	 * @param len 待解码数据的长度
	 *
	 * @throws PkiException
	 */
	private void init( byte[] encode, int offset, int len )
			throws PkiException {

		// Empty input (len 0) and negative offsets are rejected before any decoding.
		if ( encode == null
				|| offset < 0 || len <= 0 ) {
			throw new PkiException( "bad input param" );
		}

		if ( offset + len > encode.length ) {
			throw new PkiException( "bad input param" );
		}

		Sequence seq;
		// ContentInfo is tried first. If that fails, the bytes are decoded as SignedData, and an
		// error is thrown only when both attempts fail.
		seq = decodeContentInfo( encode, offset, len );

		if ( seq != null ) {

			// Only the standard or the SM2 SignedData content type is accepted. The choice sets
			// isQ7, which later selects the OID written by getContentInfo.
			String oid = ((ObjectIdentifier)seq.get(0)).getString();
			if (oid.equals(OID)) {
				isQ7 = false;
			} else if (oid.equals(SM2_OID)) {
				isQ7 = true;
			} else {
				throw new PkiException("not SignedData");
			}

			// Only the inner SignedData is kept. The ContentInfo wrapper is rebuilt on demand by
			// getContentInfo.
			sign = new ASN1Data( "SignedData",
					(Sequence)seq.get( "value" ) );
			isContentInfo = true;

		} else {

			ASN1Object obj = ASN1Object.decode( encode, offset, len, type );
			if ( obj == null ) {
				throw new PkiException( "bad  SignedData encode" );
			}
			seq = (Sequence)obj;

			sign = new ASN1Data( "SignedData", (Sequence)seq );
			isContentInfo = false;
		}

		initSignerInfos();
	}

	/**
	 * Each constructor calls this last, after sign is set. A missing signerInfos field is an
	 * error, while an empty set gives an empty list.
	 */
	private void initSignerInfos() throws PkiException {
		ASN1Object obj = sign.getValue( "signerInfos" );
		if ( obj == null )
			throw new PkiException( "get signerInfos fail" );
		SignerInfos infos = new SignerInfos( (SetOf)obj );

		signerInfos = new ArrayList<SignerInfo>();
		int count = infos.size();
		for ( int i = 0; i < count; i ++ )
			signerInfos.add( infos.get(i) );
	}

	/**
	 * 对象编码。
	 *
	 * @param flag false编码为SignedData，true编码为ContentInfo
	 *
	 * @return 编码
	 *
	 * @throws PkiException
	 */
	public byte[] encode( boolean flag ) throws PkiException {

		// With true the output is always wrapped in a ContentInfo, whatever isContentInfo says.
		if ( !flag ) {
			return sign.encode();
		} else {
			return getContentInfo().encode();
		}
	}

	/**
	 * 获取ASN.1对象。
	 *
	 * @return SignedData对象
	 *
	 * @throws PkiException
	 */
	public ASN1Object getASN1Object() throws PkiException {

		return sign.getValue();
	}

	/**
	 * 获取SignedData中的证书信息。
	 *
	 * @return 证书，证书链
	 * @throws PkiException
	 */
	public CertificateSet getCertificates() throws PkiException {

		// The path reads inside the [0] tag. The result is null when the certificates are absent.
		ASN1Object obj = sign.getValue( "certificates.value" );
		if ( obj == null )
			return null;

		return new CertificateSet( (SetOf)obj );
	}

	/**
	 * 获取SignedData的ContentInfo结构。
	 *
	 * @return ContentInfo结构
	 * @throws PkiException
	 */
	public Sequence getContentInfo() throws PkiException {
		
		Sequence seq = new Sequence( contentInfoType );
		// The wrapper OID follows isQ7, not the form the data was decoded from.
		seq.add( isQ7 ? new ObjectIdentifier(SM2_OID) : new ObjectIdentifier(OID) );
		// A new wrapper is built on every call. Unlike the certificates and crls tags, the third
		// argument here is false.
		seq.add( new TaggedValue( 128, 0, false,
				sign.getValue() ) );

		return seq;
	}

	/**
	 * 获取SignedData中的吊销信息。
	 *
	 * @return 吊销信息
	 *
	 * @throws PkiException
	 */
	public RevocationInfoChoices getCrls() throws PkiException {

		// The path reads inside the [1] tag. The result is null when no crls are present.
		ASN1Object obj = sign.getValue( "crls.value" );
		if ( obj == null )
			return null;

		return new RevocationInfoChoices( (SetOf)obj );
	}

	/**
	 * 获取SignedData中的数字摘要算法标识。
	 *
	 * @return 数字摘要算法标识
	 *
	 * @throws PkiException
	 */
	public AlgorithmIdentifiers getDigestAlgorithms() throws PkiException {

		ASN1Object obj = sign.getValue( "digestAlgorithms" );
		if ( obj == null )
			throw new PkiException( "get digestAlgorithms fail" );

		return new AlgorithmIdentifiers( (SetOf)obj );
	}

	/**
	 * 获取EncapsulatedContentInfo。
	 *
	 * @return EncapsulatedContentInfo
	 *
	 * @throws PkiException
	 */
	public EncapsulatedContentInfo getEncapContentInfo()
			throws PkiException {

		ASN1Object obj = sign.getValue( "encapContentInfo" );
		if ( obj == null )
			throw new PkiException( "get encapContentInfo fail" );

		return new EncapsulatedContentInfo( (Sequence)obj );
	}

	/**
	 * 获取指定签名信息的签名证书。
	 *
	 * @param index 待获取数据的索引
	 * @return 证书，索引无效时为null
	 */
	public X509Certificate getSignCert( int index ) {
		
		// An out-of-range index returns null here, while the verify, verifyHash and attribute
		// methods throw.
		if ( index < 0 || index >= signerInfos.size() )
			return null;

		return signerInfos.get( index ).getSignCert();
	}

	/**
	 * 获取SignerInfo实例的个数。
	 *
	 * @return SignerInfo实例的个数
	 *
	 * @throws PkiException
	 */
	public int getSignerInfoCount() throws PkiException {
		
		return signerInfos.size();
	}

	/**
	 * <p>获取SignerInfo实例的集合。</p>
	 * <p>如果需要验证签名信息，请不要修改其中的SignerInfo对象。</p>
	 *
	 * @return SignerInfo实例的集合
	 *
	 * @throws PkiException
	 */
	public ArrayList<SignerInfo> getSignerInfos()
			throws PkiException {

		// This is the live list used by verify and getSignCert, not a copy. Changes to it affect
		// later verification.
		return signerInfos;
	}

	/**
	 * 获取SignedData的版本。
	 *
	 * @return SignedData的版本
	 *
	 * @throws PkiException
	 */
	public int getVersion() throws PkiException {

		ASN1Object obj = sign.getValue( "version" );

		if ( obj == null )
			throw new PkiException( "get version fail" );
		return ((net.belrerix.pki.encoding.asn1.Integer)obj).getIntegerValue();
	}

	/**
	 * 检查指定的SignerInfo中是否包含指定的签名证书属性。
	 *
	 * @param index 索引值
	 * @return 是否包含指定的签名证书属性
	 *
	 * @throws PkiException
	 */
	public boolean hasSigningCertificateAttribute( int index )
			throws PkiException {

		if ( index < 0 || index >= signerInfos.size() ) {
			throw new PkiException( "no such SignerInfo" );
		}
		return signerInfos.get( index ).hasSigningCertificateAttribute();
	}

	/**
	 * 检查指定的SignerInfo中是否包含指定的签名证书第二版属性。
	 *
	 * @param index 索引值
	 * @return 是否包含指定的签名证书第二版属性
	 *
	 * @throws PkiException
	 */
	public boolean hasSigningCertificateV2Attribute( int index )
			throws PkiException {

		if ( index < 0 || index >= signerInfos.size() ) {
			throw new PkiException( "no such SignerInfo" );
		}
		return signerInfos.get( index ).hasSigningCertificateV2Attribute();
	}

	/**
	 * SignedData编码是否包括其ContentInfo层。
	 *
	 * @return SignedData编码是否包括其ContentInfo层
	 */
	public boolean isContentInfo() {

		return isContentInfo;
	}

	/**
	 * 是否为不包含原文的签名。
	 * @return 是否为不包含原文的签名
	 */
	public boolean isDetached() {
		boolean flag = false;
		try {
			// Any failure to read encapContentInfo is swallowed, and the data is then reported as
			// not detached.
			if ( !getEncapContentInfo().hasContent() ) flag = true;
		} catch ( PkiException e ) {}

		return flag;
	}

	/** q7标识符  */
	public boolean isQ7() {
		return isQ7;
	}

	/**
	 * 设置SignedData中的签名证书信息。
	 *
	 * @param certificates 证书
	 * @throws PkiException
	 */
	public void setCertificates( CertificateSet certificates )
			throws PkiException {

		Sequence old = (Sequence)sign.getValue();
		int len = old.size();

		Sequence seq = new Sequence( type );

		int i = 0;
		// Version, digestAlgorithms and encapContentInfo are always the first three elements. The
		// new certificates go right after them.
		for ( ; i < 3; i ++ )
			seq.add( old.get(i) );
		ASN1Object obj = old.get( 3 );

		if ( certificates != null )
			seq.add( new TaggedValue( 128, 0, true,
					certificates.getASN1Object() ) );

		// 跳过原有的证书
		if (
			obj instanceof TaggedValue &&
			((TaggedValue)obj).getTagNumber() == 0
		) i ++;
		for ( ; i < len; i ++ )
			seq.add( old.get(i) );

		// signerInfos is copied unchanged, so the cached signerInfos list stays valid without
		// calling initSignerInfos again.
		sign = new ASN1Data( "SignedData", seq );
	}

	/**
	 * 设置SignedData中的吊销信息。
	 *
	 * @param crls 吊销信息
	 *
	 * @throws PkiException
	 */
	public void setCrls( RevocationInfoChoices crls )
			throws PkiException {

		Sequence old = (Sequence)sign.getValue();
		int len = old.size();

		Sequence seq = new Sequence( type );
		// The version is recomputed from the new crls before sign is replaced, because
		// getVersion(crls) reads the current signerInfos, encapContentInfo and version. The result
		// must be in place before the sequence is rebuilt.
		int version = getVersion(crls);
		seq.add( new net.belrerix.pki.encoding.asn1.Integer( version ) );

		// Elements 1 and 2 (digestAlgorithms, encapContentInfo) are copied as they are. Element 0
		// was replaced by the recomputed version above.
		int i = 1;
		for ( ; i < 3; i ++ )
			seq.add( old.get(i) );

		// Index 3 holds the certificates only when it is a [0] tag. Keeping it ahead of the new
		// [1] crls preserves the CMS field order.
		ASN1Object obj = old.get( 3 );
		if (
			obj instanceof TaggedValue &&
			((TaggedValue)obj).getTagNumber() == 0
		) {
			i ++;
			seq.add( obj );
		}

		if ( crls != null )
			seq.add( new TaggedValue( 128, 1, true,
					crls.getASN1Object() ) );

		// After the optional certificates, index i holds either the old [1] crls, which are
		// skipped so they are not written twice, or signerInfos, which is copied on.
		obj = old.get( i );
		if (
			obj instanceof TaggedValue &&
			((TaggedValue)obj).getTagNumber() == 1
		) i ++;
		for ( ; i < len; i ++ )
			seq.add( old.get(i) );

		sign = new ASN1Data( "SignedData", seq );
	}

	/**
	 * 设置SignedData中的数字摘要算法标识。
	 *
	 * @param digestAlgorithms 数字摘要算法标识
	 *
	 * @throws PkiException
	 */
	public void setDigestAlgorithms(
			AlgorithmIdentifiers digestAlgorithms )
			throws PkiException {

		Sequence old = (Sequence)sign.getValue();
		int len = old.size();

		Sequence seq = new Sequence( type );
		seq.add( old.get( 0 ) );

		// Only element 1 is replaced. The version and every other field are kept as they are.
		seq.add( digestAlgorithms.getASN1Object() );

		for ( int i = 2; i < len; i ++ )
			seq.add( old.get(i) );

		sign = new ASN1Data( "SignedData", seq );
	}

	/**
	 * 设置SignedData的版本。
	 *
	 * @param version SignedData的版本
	 *
	 * @throws PkiException
	 */
	public void setVersion( int version )
			throws PkiException {

		// Zero is accepted and only negative values are rejected. No other consistency with the
		// contents is checked.
		if ( version < 0 ) {
			throw new PkiException( "bad version " + version );
		}

		Sequence old = (Sequence)sign.getValue();
		int len = old.size();

		Sequence seq = new Sequence( type );
		seq.add( new net.belrerix.pki.encoding.asn1.Integer( version ) );

		for ( int i = 1; i < len; i ++ )
			seq.add( old.get(i) );

		sign = new ASN1Data( "SignedData", seq );
	}

	/**
	 * 验证指定签名信息的签名，
	 * 签名者证书将从自身的签名证书或证书链中获取。
	 *
	 * @param index SignerInfo的索引值
	 * @param appVerifier 验证引擎
	 * @param appHasher 摘要引擎
	 *
	 * @return 是否验证通过
	 *
	 * @throws PkiException
	 */
	public boolean verify(
			int index,
			Verifible appVerifier,
			Hashable appHasher
	) throws PkiException {

		return verify( index, appVerifier, appHasher, (X509Certificate) null );
	}

	/**
	 * 验证指定签名信息在此SignedData中的签名。
	 *
	 * @param index SignerInfo的索引值
	 * @param appVerifier 验证引擎
	 * @param appHasher 摘要引擎
	 * @param certs 签名者证书链
	 *
	 * @return 是否验证通过
	 *
	 * @throws PkiException
	 */
	public boolean verify(
			int index,
			Verifible appVerifier,
			Hashable appHasher,
			Iterator<X509Certificate> certs
	) throws PkiException {

		byte[] tbs = getEncapContentInfo().getTbs();

		// Detached data has no embedded content to verify. Use an overload that takes the source
		// bytes instead.
		if ( tbs == null ) {
			throw new PkiException( "Detached SignedData" );
		}

		return verify( index, tbs, appVerifier, appHasher, certs );
	}

	/**
	 * 验证指定签名信息在此SignedData中的签名。
	 *
	 * @param index SignerInfo的索引值
	 * @param appVerifier 验证引擎
	 * @param appHasher 摘要引擎
	 * @param signCert 签名者证书
	 *
	 * @return 是否验证通过
	 *
	 * @throws PkiException
	 */
	public boolean verify(
			int index,
			Verifible appVerifier,
			Hashable appHasher,
			X509Certificate signCert
	) throws PkiException {

		byte[] tbs = getEncapContentInfo().getTbs();

		if ( tbs == null ) {
			throw new PkiException( "Detached SignedData" );
		}

		return verify( index, tbs, appVerifier, appHasher, signCert );
	}

	/**
	 * 验证指定签名信息的签名，
	 * 签名者证书将从自身的签名证书或证书链中获取。
	 *
	 * @param index SignerInfo的索引值
	 * @param sources 原文
	 * @param appVerifier 验证引擎
	 * @param appHasher 摘要引擎
	 *
	 * @return 是否验证通过
	 *
	 * @throws PkiException
	 */
	public boolean verify(
			int index,
			byte[] sources,
			Verifible appVerifier,
			Hashable appHasher
	) throws PkiException {

		return verify( index, sources, appVerifier, appHasher,
				(X509Certificate) null );
	}

	/**
	 * 验证指定签名信息在此SignedData中的签名。
	 *
	 * @param index SignerInfo的索引值
	 * @param sources 原文
	 * @param appVerifier 验证引擎
	 * @param appHasher 摘要引擎
	 * @param certs 签名者证书链
	 *
	 * @return 是否验证通过
	 *
	 * @throws PkiException
	 */
	public boolean verify(
			int index,
			byte[] sources,
			Verifible appVerifier,
			Hashable appHasher,
			Iterator<X509Certificate> certs
	) throws PkiException {

		return verify( index, sources, 0, sources.length,
				appVerifier, appHasher, certs );
	}

	/**
	 * 验证指定签名信息在此SignedData中的签名。
	 *
	 * @param index SignerInfo的索引值
	 * @param sources 原文
	 * @param appVerifier 验证引擎
	 * @param appHasher 摘要引擎
	 * @param signCert 签名者证书
	 *
	 * @return 是否验证通过
	 *
	 * @throws PkiException
	 */
	public boolean verify(
			int index,
			byte[] sources,
			Verifible appVerifier,
			Hashable appHasher,
			X509Certificate signCert
	) throws PkiException {

		return verify( index, sources, 0, sources.length,
				appVerifier, appHasher, signCert );
	}

	/**
	 * 验证指定签名信息在此SignedData中的签名。
	 *
	 * @param index SignerInfo的索引值
	 * @param sources 原文
	 * @param offset sources开始的位置
	 * @param len sources的长度
	 * @param appVerifier 验证引擎
	 * @param appHasher 摘要引擎
	 *
	 * @return 是否验证通过
	 *
	 * @throws PkiException
	 */
	public boolean verify(
			int index,
			byte[] sources,
			int offset,
			int len,
			Verifible appVerifier,
			Hashable appHasher
	) throws PkiException {

		return verify( index, sources, offset, len,
				appVerifier, appHasher, (X509Certificate) null );
	}

	/**
	 * 验证指定签名信息在此SignedData中的签名。
	 *
	 * @param index SignerInfo的索引值
	 * @param sources 原文
	 * @param offset sources开始的位置
	 * @param len sources的长度
	 * @param appVerifier 验证引擎
	 * @param appHasher 摘要引擎
	 * @param certs 签名者证书链
	 *
	 * @return 是否验证通过
	 *
	 * @throws PkiException
	 */
	public boolean verify(
			int index,
			byte[] sources,
			int offset,
			int len,
			Verifible appVerifier,
			Hashable appHasher,
			Iterator<X509Certificate> certs
	) throws PkiException {

		if ( index < 0 || index >= signerInfos.size() ) {
			throw new PkiException( "no such SignerInfo" );
		}
		// The embedded certificates, possibly null, are passed together with the caller's chain,
		// so the signer certificate can come from either source.
		return signerInfos.get( index ).verify(
				getEncapContentInfo().getContentType(), sources,
				offset, len, appVerifier, appHasher,
				getCertificates(), certs );
	}

	/**
	 * 验证指定签名信息在此SignedData中的签名。
	 *
	 * @param index SignerInfo的索引值
	 * @param sources 原文
	 * @param offset sources开始的位置
	 * @param len sources的长度
	 * @param appVerifier 验证引擎
	 * @param appHasher 摘要引擎
	 * @param signCert 签名者证书
	 *
	 * @return 是否验证通过
	 *
	 * @throws PkiException
	 */
	public boolean verify(
			int index,
			byte[] sources,
			int offset,
			int len,
			Verifible appVerifier,
			Hashable appHasher,
			X509Certificate signCert
	) throws PkiException {

		if ( index < 0 || index >= signerInfos.size() ) {
			throw new PkiException( "no such SignerInfo" );
		}
		// The embedded certificates, possibly null, are passed together with the caller's
		// certificate, so the signer certificate can come from either source.
		return signerInfos.get( index ).verify(
				getEncapContentInfo().getContentType(), sources,
				offset, len, appVerifier, appHasher,
				getCertificates(), signCert );
	}

	/**
	 * 验证指定签名信息在此SignedData中的签名。
	 *
	 * @param index SignerInfo的索引值
	 * @param hashedAttr 原文的摘要值
	 * @param appVerifier 验证引擎
	 * @param appHasher 摘要引擎
	 *
	 * @return 是否验证通过
	 *
	 * @throws PkiException
	 */
	public boolean verifyHash(
			int index,
			byte[] hashedAttr,
			Verifible appVerifier,
			Hashable appHasher
	) throws PkiException {

		return verifyHash( index, hashedAttr, appVerifier, appHasher,
				(X509Certificate) null );
	}

	/**
	 * 验证指定签名信息在此SignedData中的签名。
	 *
	 * @param index SignerInfo的索引值
	 * @param hashedAttr 原文的摘要值
	 * @param appVerifier 验证引擎
	 * @param appHasher 摘要引擎
	 * @param certs 签名者证书链
	 *
	 * @return 是否验证通过
	 *
	 * @throws PkiException
	 */
	public boolean verifyHash(
			int index,
			byte[] hashedAttr,
			Verifible appVerifier,
			Hashable appHasher,
			Iterator<X509Certificate> certs
	) throws PkiException {

		if ( index < 0 || index >= signerInfos.size() ) {
			throw new PkiException( "no such SignerInfo" );
		}
		// hashedAttr is a digest of the source, not the source itself. The content type is still
		// taken from encapContentInfo.
		return signerInfos.get( index ).verifyHash(
				getEncapContentInfo().getContentType(), hashedAttr,
				appVerifier, appHasher,
				getCertificates(), certs );
	}

	/**
	 * 验证指定签名信息在此SignedData中的签名。
	 *
	 * @param index SignerInfo的索引值
	 * @param hashedAttr 原文的摘要值
	 * @param appVerifier 验证引擎
	 * @param appHasher 摘要引擎
	 * @param signCert 签名者证书
	 *
	 * @return 是否验证通过
	 *
	 * @throws PkiException
	 */
	public boolean verifyHash(
			int index,
			byte[] hashedAttr,
			Verifible appVerifier,
			Hashable appHasher,
			X509Certificate signCert
	) throws PkiException {

		if ( index < 0 || index >= signerInfos.size() ) {
			throw new PkiException( "no such SignerInfo" );
		}
		return signerInfos.get( index ).verifyHash(
				getEncapContentInfo().getContentType(), hashedAttr,
				appVerifier, appHasher,
				getCertificates(), signCert );
	}
}
