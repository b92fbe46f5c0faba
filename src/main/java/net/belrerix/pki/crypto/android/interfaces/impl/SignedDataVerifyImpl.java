/*
 * Verifies CMS SignedData, either in one call through signedDataVerify or signedDataVerify2, or
 * streamed for attached or detached signatures. Each starting call (signedDataVerify2,
 * detachedVerifyInit, verifyInit) frees the previous SignedData and builds a new one configured
 * with the stored verify level and validity flag. Update and final calls, getSignCerts and
 * addTimeStamp work on that current object and throw when none exists. setVerifyLevel affects only
 * verifications started afterwards, and free drops the current object.
 */
package net.belrerix.pki.crypto.android.interfaces.impl;

import android.util.Base64;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import net.belrerix.pki.Certificate;
import net.belrerix.pki.PkiException;
import net.belrerix.pki.SignedData;
import net.belrerix.pki.Util;
import net.belrerix.pki.http.OkHttpManager;
import net.belrerix.pki.device.util.FreeUtils;
import net.belrerix.pki.device.util.PkiLog;
import net.belrerix.pki.crypto.android.interfaces.SignedDataVerifyInterface;
import net.belrerix.pki.encoding.asn1.pki.AlgorithmIdentifier;
import net.belrerix.pki.encoding.asn1.pki.tsp.HttpGetTimeStamp;

/**
 * 实现签名数据验证。
 */
public class SignedDataVerifyImpl implements SignedDataVerifyInterface {
	/**
	 * Null until a verification starts and again after free.
	 */
	private SignedData signedData; 	//签名数据对象
	/**
	 * Copied into each new SignedData; changing it has no effect on one already started.
	 */
	private int verifyLevel;

	private boolean verifyValidity;
	
	public SignedDataVerifyImpl(){
		signedData = null;
		// The default pairs level 1 with validity checking on, as setVerifyLevel(1) does.
		verifyLevel = 1;
		verifyValidity = true;
	}

	// ###################################################
	// ###########以下为java接口实现################
	// ###################################################
	@Override
	public byte[] addTimeStamp(String TimeStampServerURL) throws PkiException {
		PkiLog.logInfo("SignedDataVerifyImpl", "enter addTimeStamp...");
		PkiLog.logInfo("SignedDataVerifyImpl", "tsaServer: "+TimeStampServerURL);

		if(signedData==null)
			throw new PkiException("call init first");
		int totalSigners = signedData.getSignerCount();
		int signerNo = totalSigners -1;
		
		// Attribute 22 of the last signer is read as hex and decoded to the bytes sent to the
		// time-stamp server.
		String d = signedData.getStringAttribute(22, signerNo);
		
		HttpGetTimeStamp http = new HttpGetTimeStamp();
		http.setHttpImplement(new OkHttpManager());
		// The timestamp goes to the last signer of the most recently verified data, using a
		// SHA-256 message imprint.
		http.setHashAlgorithm(AlgorithmIdentifier.CreateAlgorithmIdentifier("2.16.840.1.101.3.4.2.1"));
		http.setData(Util.HexDecode(d));
		http.getTimeStamp(TimeStampServerURL);	
		byte[] uSignedData = http.getTimeStampToken();
		
		// The token becomes that signer's unsigned timeStampToken attribute and the re-encoded
		// structure is returned.
		signedData.addUnsignedAttribute(signerNo, "1.2.840.113549.1.9.16.2.14", Util.encodeSetOf(uSignedData));
		
		return signedData.encode();
	}

	@Override
	public boolean detachedVerifyFinal() throws PkiException {
		PkiLog.logInfo("SignedDataVerifyImpl", "enter detachedVerifyFinal...");

		if(signedData==null)
			throw new PkiException("call detachedVerifyInit first");
		else
			signedData.detachedVerifyFinal();
		
		// Returns true whenever the underlying final call does not throw.
		return true;
	}

	@Override
	public boolean detachedVerifyInit(byte[] signData, int offset, int len) throws PkiException {
		PkiLog.logInfo("SignedDataVerifyImpl", "enter detachedVerifyInit...");

		if (signData != null && signData.length > 0){
			PkiLog.logInfo("SignedDataVerifyImpl", "signedData[Base64_NOWRAP]: " + Base64.encodeToString(signData, Base64.NO_WRAP));
		}
		PkiLog.logInfo("SignedDataVerifyImpl", String.format(Locale.getDefault(), "offset: %d, length: %d", offset, len));

		// Invalid input is rejected before free, so the existing SignedData survives a bad call.
		if(signData==null||signData.length==0)
			throw new PkiException("Invalid params");
		
		// Starting a detached verification discards any earlier verification state.
		free();
		
		signedData = new SignedData(false);
		signedData.keepTbs(true);
		signedData.setVerifyLevel(verifyLevel);
		signedData.setVerifyValidity(verifyValidity);
		signedData.detachedVerifyInit(signData, offset, len);
		
		return true;
	}

	@Override
	public boolean detachedVerifyUpdate(byte[] data, int offset, int len) throws PkiException {
		PkiLog.logInfo("SignedDataVerifyImpl", "enter detachedVerifyUpdate...");

		if (data != null && data.length > 0){
			PkiLog.logInfo("SignedDataVerifyImpl", "data[Base64_NOWRAP]: " + Base64.encodeToString(data, Base64.NO_WRAP));
		}
		PkiLog.logInfo("SignedDataVerifyImpl", String.format(Locale.getDefault(), "offset: %d, length: %d", offset, len));

		if(signedData==null)
			throw new PkiException("call detachedVerifyInit first");
		// Empty data is rejected, but a zero len is passed through here, unlike verifyUpdate.
		if(data==null||data.length==0)
			throw new PkiException("Invalid params");
				
		signedData.detachedVerifyUpdate(data, offset, len);
		return true;
	}

	//释放
	@Override
	public void free() {
		PkiLog.logInfo("SignedDataVerifyImpl", "enter free...");

		FreeUtils.free(signedData);
		// Nulling the field makes later update or final calls throw "call ... first" instead of
		// using a released object.
		signedData = null;
    }

	@Override
	public List<Certificate> getSignCerts() throws PkiException {
		PkiLog.logInfo("SignedDataVerifyImpl", "enter getSignCerts...");

		if(signedData==null)
			throw new PkiException("call init first");
		
		List<Certificate> signers = new ArrayList<Certificate>();
		int totalSigners = signedData.getSignerCount();
		// One certificate per signer, in signer index order.
		for (int i = 0; i < totalSigners; i++) {
			signers.add(signedData.getSignCertificate(i));
		}
		return signers;
    }

	@Override
	public boolean isDetachedSignedData(byte[] signData) throws PkiException {
		PkiLog.logInfo("SignedDataVerifyImpl", "enter isDetachedSignedData...");

		if (signData != null && signData.length > 0){
			PkiLog.logInfo("SignedDataVerifyImpl", "sign[Base64_NOWRAP]: " + Base64.encodeToString(signData, Base64.NO_WRAP));
		}

    	// A static check that neither reads nor changes the current verification.
    	return SignedData.isDetachedSign(signData);
    }

	@Override
	public boolean isSignedData(byte[] signData) throws PkiException {
		PkiLog.logInfo("SignedDataVerifyImpl", "enter isSignedData...");

		if (signData != null && signData.length > 0){
			PkiLog.logInfo("SignedDataVerifyImpl", "sign[Base64_NOWRAP]: " + Base64.encodeToString(signData, Base64.NO_WRAP));
		}

    	return SignedData.isSign(signData);
    }

	@Override
	public void setVerifyLevel(int level) throws PkiException {
		PkiLog.logInfo("SignedDataVerifyImpl", "enter setVerifyLevel...");
		PkiLog.logInfo("SignedDataVerifyImpl", "level: "+level);

		verifyLevel = level;
		// Validity checking is on for every level except 0: level 0 turns it off, level 2 turns it
		// on.
		verifyValidity = level != 0;
		
    }

	@Override
	public boolean signedDataVerify(byte[] InData, byte[] signData) throws PkiException {
		PkiLog.logInfo("SignedDataVerifyImpl", "enter signedDataVerify...");

		if (InData != null && InData.length > 0){
			PkiLog.logInfo("SignedDataVerifyImpl", "data[Base64_NOWRAP]: " + Base64.encodeToString(InData, Base64.NO_WRAP));
		}

		if (signData != null && signData.length > 0){
			PkiLog.logInfo("SignedDataVerifyImpl", "sign[Base64_NOWRAP]: " + Base64.encodeToString(signData, Base64.NO_WRAP));
		}

		// 原文为null时交由signedDataVerify2报告参数错误
		return signedDataVerify2(InData, 0, InData == null ? 0 : InData.length, signData);
    }

	@Override
	public boolean signedDataVerify2(byte[] InData, int offset, int len, byte[] signData) throws PkiException {
		PkiLog.logInfo("SignedDataVerifyImpl", "enter signedDataVerify2...");

		if (InData != null && InData.length > 0){
			PkiLog.logInfo("SignedDataVerifyImpl", "data[Base64_NOWRAP]: " + Base64.encodeToString(InData, Base64.NO_WRAP));
		}

		if (signData != null && signData.length > 0){
			PkiLog.logInfo("SignedDataVerifyImpl", "sign[Base64_NOWRAP]: " + Base64.encodeToString(signData, Base64.NO_WRAP));
		}

		PkiLog.logInfo("SignedDataVerifyImpl", String.format(Locale.getDefault(), "offset: %d, length: %d", offset, len));

		// Offset and len are not range-checked here; past the end of InData, detachedVerify or
		// System.arraycopy decides what happens.
		if(InData==null||InData.length==0||signData==null||signData.length==0||len==0)
			throw new PkiException("Invalid params");

		free();
		
		signedData = new SignedData(false);
		signedData.keepTbs(true);
		signedData.setVerifyLevel(verifyLevel);
		signedData.setVerifyValidity(verifyValidity);
		
		// A detached signature is checked directly against the slice; for an attached one the
		// embedded content is extracted and compared byte for byte with InData[offset,
		// offset+len).
		if (SignedData.isDetachedSign(signData)) {
			return signedData.detachedVerify(InData, offset, len, signData);
		} else {
			byte[] data = signedData.verify(signData);
			if (data == null)
				return false;
			// For example, InData "abcdef" with offset 2 and len 3 compares "cde" with the
			// embedded content; any difference in length or bytes returns false.
			byte[] newData = new byte[len];
			System.arraycopy(InData, offset, newData, 0, len);
			return Arrays.equals(newData, data);
		}
	}

	@Override
	public boolean verifyFinal() throws PkiException {
		PkiLog.logInfo("SignedDataVerifyImpl", "enter verifyFinal...");

		if(signedData==null)
			throw new PkiException("call verifyInit first");
		else
			signedData.verifyFinal();
		
		// Returns true whenever the underlying final call does not throw.
		return true;
	}

	@Override
	public boolean verifyInit() throws PkiException {
		PkiLog.logInfo("SignedDataVerifyImpl", "enter verifyInit...");

		// No input is taken here; the signed data is fed through verifyUpdate afterwards.
		free();
		
		signedData = new SignedData(false);
		signedData.keepTbs(true);
		signedData.setVerifyLevel(verifyLevel);
		signedData.setVerifyValidity(verifyValidity);
		signedData.verifyInit();
		return true;
	}

	@Override
	public byte[] verifyUpdate(byte[] data, int offset, int len)
			throws PkiException {
		PkiLog.logInfo("SignedDataVerifyImpl", "enter verifyUpdate...");

		if (data != null && data.length > 0){
			PkiLog.logInfo("SignedDataVerifyImpl", "signature[Base64_NOWRAP]: " + Base64.encodeToString(data, Base64.NO_WRAP));
		}

		PkiLog.logInfo("SignedDataVerifyImpl", String.format(Locale.getDefault(), "offset: %d, length: %d", offset, len));

		if(signedData==null)
			throw new PkiException("call verifyInit first");
		if(data==null||data.length==0||len==0)
			throw new PkiException("Invalid params");
				
		// Returns whatever the underlying update yields for this chunk.
		return signedData.verifyUpdate(data, offset, len);
	}
}
