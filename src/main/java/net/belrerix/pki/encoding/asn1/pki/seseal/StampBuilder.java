package net.belrerix.pki.encoding.asn1.pki.seseal;

import java.util.ArrayList;
import java.util.Date;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.GeneralizedTime;
import net.belrerix.pki.encoding.asn1.IA5String;
import net.belrerix.pki.encoding.asn1.UTCTime;
import net.belrerix.pki.encoding.asn1.pki.AlgorithmIdentifier;
import net.belrerix.pki.encoding.asn1.pki.Hashable;
import net.belrerix.pki.encoding.asn1.pki.Signable;
import net.belrerix.pki.encoding.asn1.pki.X509Certificate;

/**
 * 电子印章构造类.提供设置印章属性信息，签名印章生成功能.
 */
public final class StampBuilder {
	private final int stampType;
	private String vid;
	private String id;
	private int version;
	private int type;
	private String name;
	private Date createDate;
	private Date validStart;
	private Date validEnd;
	private ArrayList<X509Certificate> certs;
	private CertDigestList certDigestList;
	private ArrayList<ExtData> exts;
	private ESPictureInfo picture;
	private int certListType;

	/**
	 * A value of -1 marks version, type and certListType as unset until they are assigned. GB/T
	 * stamps get version 4 preset, so setVersion is optional for them.
	 */
	public StampBuilder(int stampType) throws PkiException {
		if (stampType != Stamp.GBT_38540 && stampType != Stamp.GMT_0031) {
			throw new PkiException("bad stampType");
		}
		this.stampType = stampType;
		this.exts = new ArrayList<ExtData>();
		this.certs = new ArrayList<X509Certificate>();
		this.certDigestList = new CertDigestList();
		this.version = -1;
		this.type = -1;
		this.certListType = -1;
		if (stampType == Stamp.GBT_38540) {
			this.version = 4;
		}
	}

	/**
	 * Every required field must be set before signing. The extensions list may stay empty, but the
	 * certificate list type must have been chosen by adding a certificate or a digest.
	 */
	private void check() throws PkiException {
		if (version < 0) {
			throw new PkiException("bad version");
		}
		if (certListType == -1) {
			throw new PkiException("no cert list");
		}
		if (vid == null) {
			throw new PkiException("no vid");
		}
		if (id == null) {
			throw new PkiException("no id");
		}
		if (type < 0) {
			throw new PkiException("bad type");
		}
		if (name == null) {
			throw new PkiException("no name");
		}
		if (createDate == null) {
			throw new PkiException("no createDate");
		}
		if (validStart == null) {
			throw new PkiException("no validStart");
		}
		if (validEnd == null) {
			throw new PkiException("no validEnd");
		}
		if (picture == null) {
			throw new PkiException("no picture");
		}
	}

	/**
	 * The validity here is checked against the current time, unlike Stamp.verify, which uses the
	 * time it is given.
	 */
	private void checkCert(X509Certificate cert) throws PkiException {
		if (!cert.isInValidity()) {
			throw new PkiException("sign cert is not in validty");
		}

		Stamp.checkKeyUsage(cert);
	}

	/**
	 * 创建 StampBuilder 实例
	 *
	 * @param stampType 实例类型 Stamp.GBT_38540(遵循国标) Stamp.GMT_0031(遵循行标)
	 * @return 印章构造实例
	 * @throws PkiException 创建失败异常
	 */
	public static StampBuilder getInstance(int stampType) throws PkiException {
		return new StampBuilder(stampType);
	}

	/**
	 * 获取印章属性信息
	 *
	 * @return 印章属性信息
	 * @throws PkiException 获取失败异常
	 */
	private StampInfo getStampInfo() throws PkiException {
		Header header = new Header(version, vid);
		ESPropertyInfo pInfo;

		if (certListType == -1) {
			throw new PkiException("no cert list");
		} else if (certListType == 1) {
			// The first argument selects the GB/T encoding of the certificate list.
			pInfo = new ESPropertyInfo(stampType == Stamp.GBT_38540, type, name, certs.toArray(new X509Certificate[0]), createDate, validStart, validEnd);
		} else {
			pInfo = new ESPropertyInfo(type, name, certDigestList, createDate, validStart, validEnd);
		}

		ExtensionDatas datas = null;
		// With no extensions, null is passed, so the seal info gets no extension field and ends
		// with four elements.
		if (exts.size() > 0) {
			datas = new ExtensionDatas();
			for (int i = 0; i < exts.size(); i++) {
				datas.add(exts.get(i));
			}
		}
		return new StampInfo(header, id, pInfo, picture, datas);
	}

	/**
	 * 添加证书
	 *
	 * @param cert 待添加的用户证书
	 * @return 印章构造实例
	 * @throws PkiException 添加失败异常
	 */
	public StampBuilder addCert(X509Certificate cert) throws PkiException {
		// The first certificate or digest added fixes the list type for this builder. Adding the
		// other kind afterwards throws.
		if (certListType == -1) {
			certListType = 1;
		}
		if (certListType == 1) {
			certs.add(cert);
		} else {
			throw new PkiException("cert list type not cert");
		}
		return this;
	}

	/**
	 * 添加用户证书摘要
	 *
	 * @param hashAlg   摘要算法标识
	 * @param hash      摘要实现类
	 * @param signCerts 待添加的用户证书
	 * @return 印章构造实例
	 * @throws PkiException 添加失败异常
	 */
	public StampBuilder addCertDigest(AlgorithmIdentifier hashAlg, Hashable hash, X509Certificate signCerts) throws PkiException {
		return addCertDigest(CertDigestObj.createCertDigest(hashAlg, hash, signCerts));
	}

	/**
	 * 添加用户证书摘要
	 *
	 * @param certDigest 待添加的用户证书摘要
	 * @return 印章构造实例
	 * @throws PkiException 添加失败异常
	 */
	public StampBuilder addCertDigest(CertDigestObj certDigest) throws PkiException {
		// Digest lists are accepted only for GB/T 38540. A GM/T builder can only use full
		// certificates.
		if (stampType != Stamp.GBT_38540) {
			throw new PkiException("not GB/T 38540 Stamp,unsupport certdigest list");
		}
		if (certListType == -1) {
			certListType = 2;
		}
		if (certListType == 2) {
			certDigestList.add(certDigest);
		} else {
			throw new PkiException("cert list type not cert digest");
		}
		return this;
	}

	/**
	 * 添加扩展属性
	 *
	 * @param ext 待添加的扩展属性
	 * @return 印章构造实例
	 * @throws PkiException 添加失败异常
	 */
	public StampBuilder addExtension(ExtData ext) throws PkiException {
		exts.add(ext);
		return this;
	}

	/**
	 * 设置印章创建日期
	 * (!*)必填
	 *
	 * @param date 印章创建日期
	 * @return 印章构造实例
	 * @throws PkiException 设置失败异常
	 */
	public StampBuilder setCreateDate(Date date) throws PkiException {
		// The time object is created only so that a date the chosen time type cannot hold fails
		// here instead of at signing. GB/T uses GeneralizedTime and GM/T uses UTCTime.
		if (stampType == Stamp.GBT_38540) {
			new GeneralizedTime(date);
		} else {
			new UTCTime(date);
		}
		this.createDate = date;
		return this;
	}

	/**
	 * 设置印章ID
	 * (!*)必填
	 *
	 * @param id 印章ID
	 * @return 印章构造实例
	 * @throws PkiException 设置失败异常
	 */
	public StampBuilder setId(String id) throws PkiException {
		// Constructing the IA5String only validates the input, so an ID it cannot hold fails here
		// instead of at signing.
		new IA5String(id);//ID必须可编码为IA5String
		this.id = id;
		return this;
	}

	/**
	 * 设置印章名称
	 * (!*)必填
	 *
	 * @param name 印章名称
	 * @return 印章构造实例
	 */
	public StampBuilder setName(String name) throws PkiException {
		// The name is not validated here, so only null is caught, and that happens later in
		// check().
		this.name = name;
		return this;
	}

	/**
	 * 设置印章图片
	 * (!*)必填
	 *
	 * @param imgType 图片格式
	 * @param PicData 图片数据
	 * @param offset  图片数据偏移
	 * @param length  图片数据长度
	 * @return 印章构造实例
	 * @throws PkiException 设置失败异常
	 */
	public StampBuilder setPicture(String imgType, byte[] PicData, int offset, int length) throws PkiException {
		picture = new ESPictureInfo(imgType, PicData, offset, length);
		return this;
	}

	/**
	 * 设置印章类型
	 * (!*)必填
	 *
	 * @param type 印章类型
	 * @return 印章构造实例
	 * @throws PkiException 设置失败异常
	 */
	public StampBuilder setType(int type) throws PkiException {
		// No range check is done here. A negative value is only rejected by check() when signing.
		this.type = type;
		return this;
	}

	/**
	 * 设置印章有效期截止时间
	 * (!*)必填
	 *
	 * @param date 有效期截止时间
	 * @return 印章构造实例
	 * @throws PkiException 设置失败异常
	 */
	public StampBuilder setValidEnd(Date date) throws PkiException {
		if (stampType == Stamp.GBT_38540) {
			new GeneralizedTime(date);
		} else {
			new UTCTime(date);
		}
		this.validEnd = date;
		return this;
	}

	/**
	 * 设置印章有效期起始时间
	 * (!*)必填
	 *
	 * @param date 有效期起始时间
	 * @return 印章构造实例
	 * @throws PkiException 设置失败异常
	 */
	public StampBuilder setValidStart(Date date) throws PkiException {
		if (stampType == Stamp.GBT_38540) {
			new GeneralizedTime(date);
		} else {
			new UTCTime(date);
		}
		this.validStart = date;
		return this;
	}

	/**
	 * 设置印章版本
	 * (!*)必填
	 *
	 * @param version 版本号,国标印章须为4
	 * @return 印章构造实例
	 * @throws PkiException 设置失败异常
	 */
	public StampBuilder setVersion(int version) throws PkiException {
		// For GB/T the version stays at 4, and any other value throws.
		if (stampType == Stamp.GBT_38540 && version != 4) {
			throw new PkiException("bad version,not 4");
		}
		this.version = version;
		return this;
	}

	/**
	 * 设置厂商ID
	 * (!*)必填
	 *
	 * @param vid 厂商ID
	 * @return 印章构造实例
	 * @throws PkiException 设置失败异常
	 */
	public StampBuilder setVid(String vid) throws PkiException {
		new IA5String(vid);//ID必须可编码为IA5String
		this.vid = vid;
		return this;
	}

	/**
	 * 签名印章
	 *
	 * @param cert      印章签名者用户证书
	 * @param signable  签名接口
	 * @param signature 签名算法
	 * @return 签名后的印章
	 * @throws PkiException 签名失败异常
	 */
	public Stamp sign(X509Certificate cert, Signable signable, String signature) throws PkiException {
		// Fields and certificate are validated before any signing call, so an incomplete or
		// unusable stamp is never signed.
		check();
		checkCert(cert);
		StampInfo eSealInfo = getStampInfo();
		byte[] data = Stamp.getTbs(stampType, eSealInfo, cert, signature);
		byte[] sigValue = signable.sign(AlgorithmIdentifier.CreateAlgorithmIdentifierNullParam(signature), data, 0, data.length);
		// The same eSealInfo that produced the signed bytes is stored, so verifySignature rebuilds
		// identical data.
		return new Stamp(eSealInfo, cert, signature, sigValue);
	}
}
