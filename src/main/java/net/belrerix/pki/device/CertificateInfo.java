/*
 * Turns a Certificate into fields for display: subject common name and organization, PEM text, a
 * key-usage category, and validity dates with a formatted end time and an expired flag. The
 * constructor runs parse, which ends with parseKeyUsage and then parseValidity, so a PkiException
 * earlier in parse leaves those fields unset. isExpired recomputes the flag on each call.
 */
package net.belrerix.pki.device;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.belrerix.pki.Certificate;
import net.belrerix.pki.PkiException;
import net.belrerix.pki.Util;

public class CertificateInfo{

	public static enum CertType{
		Signature,
		Encrypt,
		Both,
		Unknown;
	}

	private String commonName;
	private String organization;
	private CertType certType;
	private String certTypeDesc;
	private String validityEndText;
	private String pemCert;//存储时为pem形式的证书
	private Date validityEnd;
	private Date validityStart;
	private boolean expired = false;

	public String getCommonName() {
		return commonName;
	}

	public String getOrganization() {
		return organization;
	}


	public CertificateInfo(Certificate cert){
		parse(cert);
	}


	public CertType getCertType() {
		return certType;
	}

	public String getCertTypeDesc() {
		return certTypeDesc;
	}

	public String getValidityEndText() {
		return validityEndText;
	}

	public String getPemCert() {
		return pemCert;
	}

	public void parse(Certificate cert){
		// A null certificate leaves every field at its default.
		if(cert==null) return;

		try{
			commonName = cert.getSubjectCN();
			if(TextUtils.isEmpty(commonName)) {
				commonName = cert.getAttribute(16);
			}
			
			pemCert = cert.pemEncode();

			cert.getSerialNumber();
			// Organization is optional: any failure stores an empty string and parsing goes on.
			try{
				this.organization = cert.getSubjectO();
			}catch (Exception ex){
				this.organization = "";
			}

			// Each subject and issuer read below has its own try, so one failure keeps that
			// local's empty default and the next read still runs.
			String issuerCN = "";
			try{
				issuerCN = cert.getIssuerCN(); // 发证机构 IssuerCN
			}catch (Exception ex){
				ex.printStackTrace();
			}
			
			String countryName = "";
			try{
				countryName = cert.getSubjectC(); // 国家 Country Name
			}catch (Exception ex){
				ex.printStackTrace();
			}
			
			String state = "";
			try{
				state = cert.getSubjectST(); // 省份 Province Name
			}catch (Exception ex){
				ex.printStackTrace();
			}

			String L = "";
			try{
				L = cert.getSubjectL(); // 城市 City Name
			}catch (Exception ex){
				ex.printStackTrace();
			}

			String emailAddress = "";
			try{
				emailAddress = cert.getSubjectEmail(); // 电子邮箱地址 Email Name
			}catch (Exception ex){}

			int bits = cert.getPublicKeyBits(); // 公钥对应的算法名称及密钥长度
			int alg = cert.getPublicKeyAlgorithm();
			switch (alg) {
				case 1:
					String.format("%s(%d)", "RSA", bits);
					break;
				case 2:
					String.format("%s(%d)", "DSA", bits);
					break;
				case 3:
					String.format("%s(%d)", "DH", bits);
					break;
				case 4:
					String.format("%s(%d)", "ECC", bits);
					break;
				default:
					String.format("%s(%d)", "Unknown", bits);
					break;
			}

			byte[] digest = cert.computeThumbprint(8192);
			String fingerPrint = Util.HexEncode(false, digest);
			
			parseKeyUsage(cert);
			parseValidity(cert);
		}catch (PkiException ex){
			ex.printStackTrace();
		}
	}


	private void parseKeyUsage(Certificate cert){
		int n = cert.getKeyUsage();
		if(n==-1){
			this.certType = CertType.Unknown;
			this.certTypeDesc = "UnKnown Cert type";
		}

		// Encrypt needs at least one bit from its mask and none outside it, and Signature
		// likewise; e.g. n = 12 (4|8) gives Encrypt, n = 3 (1|2) gives Signature, and n = 5 (1|4)
		// and n = 0 both give Both.
		int Encrypt = 4 | 8 | 16 | 128 | 256;
		int Signature = 1 | 2 | 32 | 64;
		if ((n & Encrypt) != 0 && (n & ~Encrypt) == 0) {
			this.certTypeDesc = "Encrypt Cert";
			this.certType = CertType.Encrypt;//Encipherment
		} else if ((n & Signature) != 0 && (n & ~Signature) == 0) {
			this.certTypeDesc = "Signature Cert";
			this.certType = CertType.Signature;//Signature
		}else{
			this.certTypeDesc = "Cert";
			this.certType = CertType.Both;
		}
	}

	
	private void parseValidity(Certificate cert){
		try{
			Date end = cert.getValidityEnd();
			Date start = cert.getValidityStart();
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			this.validityEndText = format.format(end);
			String startText = format.format(start);
			this.validityEnd = end;
			this.validityStart = start;

			Date now = new Date();
			long delta = end.getTime()-now.getTime();
			// Integer division truncates toward zero, so an end time less than one full minute
			// ahead, or already past, counts as expired; e.g. 90 s ahead gives 1 and is valid, 30
			// s ahead gives 0 and is expired.
			long minute = delta/(60*1000);
			this.expired = false;
			if(minute<=0){
				this.expired = true;
			}
		}catch (PkiException ex){
			ex.printStackTrace();
		}
	}


	/**
	 * Applies the same minute rule against the current clock, so the answer can change while this
	 * object lives; needs validityEnd set by parseValidity.
	 */
	public boolean isExpired() {
		Date now = new Date();
		long delta = validityEnd.getTime()-now.getTime();
		long minute = delta/(60*1000);
		this.expired = minute<=0;
		return expired;
	}
}
