/*
 * Verifies a time-stamp token against given content. The token is verified as an attached
 * SignedData, must have exactly one signer whose certificate carries the time-stamping extended
 * key usage, and must hold a message imprint equal to a fresh hash of the content. The parsed
 * TSTInfo and signer certificate are stored only after every check passes. The time, policy,
 * serial and accuracy getters read that stored state and throw if no verification has succeeded.
 */
package net.belrerix.pki.impl.jce;

import java.util.Arrays;
import java.util.Date;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.Hex;
import net.belrerix.pki.encoding.asn1.pki.tsp.Accuracy;
import net.belrerix.pki.encoding.asn1.pki.tsp.MessageImprint;
import net.belrerix.pki.encoding.asn1.pki.tsp.TSTInfo;
import net.belrerix.pki.global.IHash;
import net.belrerix.pki.global.IVerifyTimeStamp;
import net.belrerix.pki.global.X509Certificate;

public class JCEVerifyTimeStamp implements IVerifyTimeStamp {

	private JCEPki pki;
	private TSTInfo tstInfo;
	private X509Certificate signCert;

	public JCEVerifyTimeStamp(JCEPki pki) {
		this.pki = pki;
	}
	
	/**
	 * The certificate must have an extended key usage extension, and it must list the
	 * time-stamping purpose.
	 */
	public void checkTimeStampCert(X509Certificate timeStampCert) throws PkiException {
		String[] keyusages = timeStampCert.getExtKeyUsage();
		if (keyusages == null)
			throw new PkiException("timestamp cert not extkeyusage extension"); //时间戳证书没有扩展密钥用法
		boolean isTimeStampCert = false;
		for (int i = 0; i < keyusages.length; ++i) {
			if (keyusages[i].equals("1.3.6.1.5.5.7.3.8"))
				isTimeStampCert = true;
		}
		if (!isTimeStampCert)
			throw new PkiException("timestamp cert not timstamping extkeyusage"); //时间戳证书没有时间戳扩展密钥用法
	}

	@Override
	public int getAccuracyMicros() throws PkiException {
		if (tstInfo == null)
			throw new PkiException("not call verifyTimeToken"); // 没有调用verifyTimeToken，或者校验失败
		// -1 means the token has no accuracy field; the same holds for the millisecond and second
		// getters.
		Accuracy accuracy = tstInfo.getAccuracy();
		if (accuracy == null)
			return -1;
		return accuracy.getMicros();
	}

	@Override
	public int getAccuracyMillis() throws PkiException {
		if (tstInfo == null)
			throw new PkiException("not call verifyTimeToken"); // 没有调用verifyTimeToken，或者校验失败
		Accuracy accuracy = tstInfo.getAccuracy();
		if (accuracy == null)
			return -1;
		return accuracy.getMillis();
	}

	@Override
	public int getAccuracySeconds() throws PkiException {
		if (tstInfo == null)
			throw new PkiException("not call verifyTimeToken"); // 没有调用verifyTimeToken，或者校验失败
		Accuracy accuracy = tstInfo.getAccuracy();
		if (accuracy == null)
			return -1;
		return accuracy.getSeconds();
	}

	@Override
	public String getPolicy() throws PkiException {
		if (tstInfo == null)
			throw new PkiException("not call verifyTimeToken"); // 没有调用verifyTimeToken，或者校验失败
		return tstInfo.getPolicy();
	}

	@Override
	public String getSerialNumber() throws PkiException {
		if (tstInfo == null)
			throw new PkiException("not call verifyTimeToken"); // 没有调用verifyTimeToken，或者校验失败
		return Hex.encode(true, tstInfo.getSerialNumber());
	}

	@Override
	public Date getTime() throws PkiException {
		if (tstInfo == null)
			throw new PkiException("not call verifyTimeToken"); // 没有调用verifyTimeToken，或者校验失败
		return tstInfo.getTime();
	}

	@Override
	public X509Certificate getTsaCert() throws PkiException {
		// Unlike the other getters this never throws; before a successful verification it returns
		// null.
		return signCert;
	}

	@Override
	public void verifyTimeToken(byte[] content, int offset, int length, byte[] timeToken, int offset2, int length2) throws PkiException {
		SignedDataVerifyInfo info = new SignedDataVerifyInfo(null, Boolean.TRUE, Boolean.TRUE, null, 1);
		JCESignedDataVerify v = new JCESignedDataVerify(pki, info);
		// The returned bytes are the encapsulated TSTInfo encoding.
		byte[] tstInfo = v.verify(timeToken, offset2, length2);
		
		// A time-stamp token must have a single signer.
		if (v.getSignerCount() != 1)
			throw new PkiException("too much signerinfo");//签名信息个数过多，应该只有一个签名信息
		
		// check cert
		X509Certificate signCert = v.getSignCert();
		checkTimeStampCert(signCert);
		
		TSTInfo info2 = new TSTInfo(tstInfo);
		MessageImprint imprint = info2.getMessageImprint();
		// The hash algorithm is taken from the token itself, and an OID the pki cannot hash with
		// is an error.
		IHash hashObj = pki.getHashObject(imprint.getHashAlgorithm().getOid());
		if (hashObj == null)
			throw new PkiException("create hash object fail"); //创建摘要操作对象失败
		hashObj.update(content, offset, length);
		// A mismatch means the token was issued for other content.
		if (!Arrays.equals(hashObj.doFinal(), imprint.getHashedMessage()))
			throw new PkiException("hash value mismatch"); //摘要错误，表明时间戳所校验的原文数据不是所给定的原文数据
		
		// Set only on full success, so a failed call leaves earlier results in place.
		this.tstInfo = info2;
		this.signCert = signCert;
	}

}
