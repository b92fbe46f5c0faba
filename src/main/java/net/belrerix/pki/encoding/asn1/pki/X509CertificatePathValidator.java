/*
 * Validates an X.509 certificate chain ordered from the root at index 0 to the end-entity
 * certificate at the last index. init seeds the working issuer name, public key, policy counters
 * and name constraints from the root. Each intermediate then passes through basicProcessing
 * (issuer, signature, validity window, name constraints, policies) and preparationNexCert
 * (mappings, counters, CA checks, constraint accumulation, key hand-off), and the last certificate
 * through basicProcessing and wrapUp. Only after the whole path passes does verifyRevoke check
 * revocation against the CRLs and OCSP responses added by callers or fetched online. It records
 * per-certificate evidence and the first failing index. Setters must run before verify, and the
 * CRL and OCSP lists keep growing across verify calls.
 */
package net.belrerix.pki.encoding.asn1.pki;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.RevokeInfo;
import net.belrerix.pki.RevokeInfoSource;
import net.belrerix.pki.encoding.asn1.ASN1Exception;
import net.belrerix.pki.encoding.asn1.pki.ocsp.BasicOCSPResponse;
import net.belrerix.pki.encoding.asn1.pki.ocsp.CertStatus;
import net.belrerix.pki.encoding.asn1.pki.ocsp.HttpGetOCSP;
import net.belrerix.pki.encoding.asn1.pki.ocsp.OCSPResponse;
import net.belrerix.pki.encoding.asn1.pki.ocsp.RevokedInfo;
import net.belrerix.pki.encoding.asn1.pki.ocsp.SingleResponse;

/**
 * 证书路径验证类
 * 使用时先调用以set开头的方法进行设置，再调用verify方法
 * verify正常返回，证书路径合法
 */
public class X509CertificatePathValidator {
	/**
	 * Values stored in revoked_status; verifyRevoke combines the OCSP result and the CRL result by
	 * comparing them with these codes.
	 */
	private static final int UNREVOKED = 0;
	private static final int REVOKED = 1;
	private static final int UNDETERMINED = 2;
	private static final int NO_REVOKE_INFO=3;

	/**
	 * The only values setVerifyLevel accepts: 0 skips revocation, 1 checks only the last
	 * certificate, 2 checks every certificate except the root.
	 */
	public static final int VERIFY_LEVEL_NO_REVOKE = 0;
	public static final int VERIFY_LEVEL_VERIFY_EECERT_REVOKE = 1;
	public static final int VERIFY_LEVEL_VERIFY_CERTPATH_REVOKE = 2;

	/**
	 * 搜索证书撤销信息时,在线获取CRL
	 * 获取除根外所有证书的CRL分发点中的CRL
	 */
	public static final int VERIFY_OPTION_ONLINE_GETCRL = 1;
	/**
	 * 搜索证书撤销信息时,在线获取OCSP
	 */
	public static final int VERIFY_OPTION_ONLINE_GETOCSP = 2;

	/**
	 * 忽略验证时间,不检查checkTime及证书,CRL,OCSP时间
 	 */
	public static final int VERIFY_OPTION_NOT_VERIFY_TIME = 1 << 7;

	/**
	 * max_path_length is the working counter that init resets from initial_max_path_length, and a
	 * negative initial value makes init use the chain length minus one.
	 */
	private int max_path_length = -1;
	private int initial_max_path_length = -1;
	/**
	 * When one of these flags is true, init starts the matching counter at 0 instead of at the
	 * chain length.
	 */
	private boolean initial_policy_mapping_inhibit=false;
	private boolean initial_explicit_policy = false;
	private boolean initial_any_policy_inhibit = false;
	/**
	 * 校验签名对象
	 */
	private Verifible verifier = new JCEVerifier();
	/**
	 * 扩展解析处理对象
	 */
	private ArrayList<IProcessExtension> processorList = new ArrayList<IProcessExtension>();
	/**
	 * 证明有效性的CRL,验证路径时收集到的所有CRL及手动添加的CRL
	 */
	private ArrayList<CRLInfo> crls = new ArrayList<CRLInfo>();
	/**
	 * 证明有效性的OCSP相应,验证路径时收集到的所有OCSP和手动添加的OCSP
	 */
	private ArrayList<BasicOCSPResponse> ocsps = new ArrayList<BasicOCSPResponse>();
	/**
	 * hasher and verifier are passed to OCSP requests and response checks; http is used both for
	 * CRL downloads and for OCSP requests.
	 */
	private Hashable hasher = new JCEHasher();
	private IHttp http = new SimpleHttp();
	/**
	 * The checker also screens caller-supplied initial subtrees, so setNameConstraintsChecker
	 * should be called before the setInitial*Subtrees methods.
	 */
	private NameConstraintsChecker nameConstraintsChecker = NameConstraintListChecker.BaseChecker();    

	/**
	 * 除根外所有acceptable permitted subtree
	 */
	private ArrayList<ArrayList<GeneralSubtree>> permitted_subtrees = new ArrayList<ArrayList<GeneralSubtree>>();
	/**
	 * 除根外所有excluded subtree
	 */
	private ArrayList<ArrayList<GeneralSubtree>> excluded_subtrees = new ArrayList<ArrayList<GeneralSubtree>>();
	/**
	 * Caller subtrees grouped by name type; init copies only the outer lists, so each verify
	 * starts again from these groups plus whatever the chain adds.
	 */
	private ArrayList<ArrayList<GeneralSubtree>> initial_permitted_subtrees = new ArrayList<ArrayList<GeneralSubtree>>();
	private ArrayList<ArrayList<GeneralSubtree>> initial_excluded_subtrees = new ArrayList<ArrayList<GeneralSubtree>>();
	
	/**
	 * Slot i receives the key of certificate i as it becomes the working key; verifyRevokeByCRL
	 * reads slot index-1 to check CRLs issued by certificate index's issuer.
	 */
	private PublicKey[] public_keys;//公钥数组,数组到n-1和user certficate相对应
	/**
	 * BasicOCSPResponse array,与证书一一对应
	 */
	public BasicOCSPResponse[] ocsp_items=null;
	/**
	 * CRLInfo array,与证书一一对应
	 */
	public CRLInfo[] crl_items=null;
	/**
	 * When set, this overrides the digest that getOCSPHashAlgorithm would derive from the
	 * certificate's signature algorithm.
	 */
	private AlgorithmIdentifier ocspHashAlgorithm;
	/**
	 * 验证时间
	 */
	private Date checkTime;
	
	private PublicKey working_public_key;//工作公钥
	private SubjectPublicKeyInfo spki;//工作证书的公钥
	private X500Name working_issuer_name;//工作签发者名称
	private PolicyTree valid_policy_tree;//有效策略树
	/**
	 * explicit_policy, inhibit_anyPolicy and policy_mapping start at the chain length (or 0) and
	 * drop by one per non-self-issued intermediate; at 0 the policy tree becomes mandatory,
	 * anyPolicy stops being accepted, or mappings are processed as the last mapping step.
	 */
	private int explicit_policy;//需要显式策略前允许的证书数
	private int inhibit_anyPolicy;
	private int policy_mapping;
	/**
	 * 首次验证吊销的证书的索引,相对证书数组,冲底层到高层
	 */
	private int revoke_index = -1;
	/** 
	 * 首次验证不确定的证书的索引,相对证书数组,冲底层到高层
	 */
	private int undetermined_index = -1;
	 /**
     *首次无吊销信息证书的索引,相对证书数组,冲底层到高层
     */
	private int norevokeinfo_index = -1;
	/**
	 * Applied on both sides of checkTime: with 600 seconds and a check time of 12:00:00, a
	 * certificate that expired at 11:51:00 still passes, and one starting at 12:09:00 is already
	 * accepted.
	 */
	private long timeTolerance = 60*10;//时间容错值 单位秒
	/**
	 * 授权约束策略集合 规范翻译 每个授权机构自动选择他所授权的用户组用户的最大策略集合
	 */
	private ArrayList<PolicyInformation> authorities_constrained_policy_set;
	/**
	 * 用户约束的策略集合 规范翻译 验证应用程序为当前的验证所接受的应用认可的用户的最大策略集合
	 */
	private ArrayList<PolicyInformation> user_constrained_policy_set;
	/**
	 * 验证层次
	 */
	private int verify_level=VERIFY_LEVEL_NO_REVOKE;
	/**
	 * 选项
	 */
	private int option=0;
	/**
	 * 证书撤销状态
	 */
	private int revoked_status=NO_REVOKE_INFO;
	/*
	 * 撤销信息
	 */
	private RevokeInfo revoke_info=null;
	/*
	 * 用户初始策略集合
	 */
	private String[] user_initial_policy_set={"2.5.29.32.0"};//anyPolicy

	/**
	 * 添加一个subtree数规则
	 * @param list
	 * @param gst
	 * @throws PkiException
	 */
	private void addGeneralSubtree(ArrayList<ArrayList<GeneralSubtree>> list,GeneralSubtree gst)throws PkiException
	{
		// Groups subtrees by name type, and for otherName also by its type identifier, so each
		// inner list holds one kind of name; adding dns1, email1, dns2 gives [[dns1, dns2],
		// [email1]].
		GeneralName gn=gst.getBase();
		int type=gn.getType();
		String otherNameType=null;
		if(type==0)//otherName
		{
			otherNameType=gn.getOtherName().getType();
		}
		for (ArrayList<GeneralSubtree> lst:list)
		{
			ArrayList<GeneralSubtree> lst2=lst;
			// Inner lists are always created holding one element, so the first entry represents
			// the whole group.
			GeneralSubtree gst2=lst2.get(0);
			GeneralName gn2=gst2.getBase();
			if(matchGeneralNameType(gn2,type,otherNameType))
			{ 
				lst2.add(gst);
				return;
			}
		}
		ArrayList<GeneralSubtree> lst=new ArrayList<GeneralSubtree>();
		lst.add(gst);
		list.add(lst);
		
	}

	/**
	 * Order matters: the issuer name and working_public_key come from the previous certificate (or
	 * the root), so the signature check here binds this certificate to that one before any of its
	 * own fields are trusted.
	 */
	private void basicProcessing(X509Certificate cert,//证书
			boolean is_anyPolicy_allow,//是否允许此证书接受任意策略
			boolean need_ncc//是否检查名称限制
			)throws PkiException
	{	
		//1)第一步,确保签发证书正确
		if(!cert.getIssuer().equals(working_issuer_name ))
		{
			throw new PkiException("cert issuer name mismatch");
		}
		//2)
		byte[] tbs = cert.getTbs();
		if(!verifier.verify(
				working_public_key, 
				cert.getOutterSignatureAlgorithmIdentifier(),
				tbs, 0, tbs.length, 
				cert.getSignature() 
				) )
		{
			throw new PkiException("verify signature fail");
		}
		//3)
		if((option&VERIFY_OPTION_NOT_VERIFY_TIME)==0)
		{
			// The tolerance widens the window in both directions; the time checks are skipped
			// entirely when VERIFY_OPTION_NOT_VERIFY_TIME is set.
			Date minDate = new Date(this.checkTime.getTime()-this.timeTolerance*1000);
			Date maxDate = new Date(this.checkTime.getTime()+this.timeTolerance*1000);
			if(cert.getNotBefore().after(maxDate))
			{
				throw new PkiException("cert not yet valid");
			}
			if(cert.getNotAfter().before(minDate))
			{
				throw new PkiException("cert expire");
			}
		}
	    //4)
		if(need_ncc)
		{
			// need_ncc is false for self-issued intermediates, so only non-self-issued
			// intermediates and the last certificate are tested against the accumulated
			// constraints.
			nameConstraintsCheck(cert);
		}
		//5)
		if(valid_policy_tree!=null)
		{
			// In each of three cases (no extensions, no certificatePolicies, or tree processing
			// fails) the tree is dropped, and dropping it is fatal only once explicit_policy has
			// reached 0.
			Extensions exts = cert.getExtensions();
			if(exts==null)
			{
				valid_policy_tree = null;
				if(explicit_policy<=0)
				{
					throw new CertificatePolicyException("explicit policy require");
				}
				return;
			}
			Extension ext=exts.get("2.5.29.32");//certificatePolicies
			
			// No return here: the ext!=null test below is then false, so control falls out of the
			// method.
			if(ext==null)
			{
				valid_policy_tree=null;
				if(explicit_policy<=0)
				{
					throw new CertificatePolicyException("explicit policy require");
				}
			}
			if(ext!=null)
			{
				CertificatePoliciesExtension cpe = (CertificatePoliciesExtension)ext.getExtensionObject();
				CertificatePolicies cp = cpe.getCertificatePolicies();
				boolean ret = valid_policy_tree.procCertificatePolicies(
						ext.isCritical(),
						cp,
						is_anyPolicy_allow);
				if(!ret)
				{
					valid_policy_tree=null;
					if(explicit_policy<=0)
					{
						throw new CertificatePolicyException("explicit policy require");
					}
				}
			}
		}
		else
		{
			// Once the tree is gone it never returns for this run, so every later certificate
			// fails here as soon as explicit_policy reaches 0.
			if(explicit_policy<=0)
			{
				throw new CertificatePolicyException("explicit policy require");
			}
		}
	}
	
	/**
     * 是否可签发吊销列表
     * @param c
     * @return
     */
    private boolean canSignCRL(X509Certificate c)
    {
        try
        {
            Extensions exts=c.getExtensions();
            if(exts==null)
                return true;
            // Certificates without extensions or without keyUsage are treated as able to sign
            // CRLs; bit 6 is cRLSign, and a decoding failure counts as unable to sign.
            Extension ext=exts.get("2.5.29.15");//keyUsage
            if (ext != null)
            {
                NamedBitStringExtension nbse = (NamedBitStringExtension) ext.getExtensionObject();
                return nbse.isSet(6);//cRLSign
            }
        }
        catch (PkiException e)
        {
        	return false;
        }
        return true;
    }
    
	/**
	 * 检查OCSP中的证书有效性
	 * @param bor:OCSP回应
	 * @param cert:签发者证书
	 * @return
	 */
	private boolean checkOCSPCert(BasicOCSPResponse bor,X509Certificate cert)
	{
		try  
		{
			// A response that does not carry its signer certificate cannot be checked against the
			// issuer and is ignored; rejection by BasicOCSPResponse.checkOCSPCert arrives as an
			// exception and becomes false.
			X509Certificate scert=bor.getSignatureCert();
			if(scert==null)
				return false;
			BasicOCSPResponse.checkOCSPCert(scert, cert, null, verifier);
			return true;
		}
		catch(PkiException e)
		{
			return false;
		}
	}
	
	private void checkOCSPResponse(BasicOCSPResponse bor)throws PkiException
	{
		// A null value here means the OCSPResponse did not hold a basic response; the signature is
		// checked before any time checks.
		if(bor==null)
			throw new PkiException("not BasicOCSPResponse");
		if(!bor.verifySignature(verifier, null, hasher))
		{
			throw new PkiException("verify BasicOCSPResponse fail");
		}
        if((option & VERIFY_OPTION_NOT_VERIFY_TIME)!=0)
            return;
        X509Certificate scert=bor.getSignatureCert();
        Date minDate = new Date(this.checkTime.getTime()-this.timeTolerance*1000);
        Date maxDate = new Date(this.checkTime.getTime()+this.timeTolerance*1000);
        
        if(scert.getNotBefore().after(maxDate))
        {
            throw new PkiException("ocsp cert not yet valid");
        }
        if(scert.getNotAfter().before(minDate))
        {
           throw new PkiException("ocsp cert expire");
        }
        // A response produced later than checkTime plus tolerance is rejected, so a response from
        // after the check time cannot vouch for that earlier moment.
        if(maxDate.before(bor.getProducedAt()))
           throw new PkiException("producedAt too late");
	}
	
	/**
	 * 检查撤销时间是否符合条件
	 * @param time
	 * @return
	 */
	private boolean checkRevokeTime(Date time)
	{
		if((option & VERIFY_OPTION_NOT_VERIFY_TIME)!=0)
            return true;
		// Revocations dated up to checkTime plus tolerance count: with a 12:00:00 check time and
		// 600 seconds, a revocation at 12:05:00 counts and one at 12:11:00 is ignored.
		Date maxDate = new Date(this.checkTime.getTime()+this.timeTolerance*1000);
        if(time.after(maxDate))
        {
            return false;
        }
        return true;
	}

	/**
     * 收集证书指定的全部CRL
     * @param cert
     */
    private void getAllCRL(X509Certificate cert)
    {
        String[] urls;
        try
        {
            // A certificate whose distribution points cannot be read simply contributes no CRLs.
            urls=cert.getCRLUrl();
        }
        catch (PkiException e)
        {
            return;
        }
        int c = urls.length;
        if ( c==0 )                  
            return;
        for (int i = 0; i < c; i++)
            getCRLByURL(urls[i]);
    }
    
    /**
     * 收集证书数组中全部CRL
     * @param certs
     */
    private void getAllCRL(X509Certificate[] certs)
    {
        int c = certs.length;
        // Starts at 1, so the root's distribution points are never fetched.
        for (int i = 1; i < c; i++)                   
                getAllCRL(certs[i]);
    }
    
    private void getAllOCSP(X509Certificate[] certs)
    {
    	int c = certs.length;
    	// Pairs each certificate with the one before it as issuer; the root itself is never
    	// queried.
    	for (int i=1;i< c;i++)
    		getOCSP(certs[i-1], certs[i]); 
    }
    /**
     * 获取所有撤销证书信息源
     * @param certs
     */
    private void getAllRevokeInfoSource(X509Certificate[] certs)
    {
		if((option & VERIFY_OPTION_ONLINE_GETCRL)!=0 )
            getAllCRL(certs);
		if((option & VERIFY_OPTION_ONLINE_GETOCSP)!=0)
            getAllOCSP(certs);
    }

	/**
	 * 下载CRL并添加
	 * @param url
	 */
	private void getCRLByURL(String url) {
		// HTTP yields one CRL and LDAP may yield several; any download or parse failure, or a
		// delta CRL with no matching base (addCRL throws), is skipped silently.
		if(SimpleHttp.isHttp(url))
		{
			byte[] buff = null;
			try
			{
				buff=http.getData(url);
				this.addCRL(new X509CRL(buff));
				
			}
			catch(Exception e)
			{
				return;
			}
		}
		else if(X509CertificatePathBuilder.isLdap(url))
		{
			ArrayList<byte[]> data = X509CertificatePathBuilder.getDataFromLDAP(url);
			if(data==null)
				return;
			for(byte[] buff:data)
			{
				try
				{
					this.addCRL(new X509CRL(buff));
				}
				catch(PkiException e)
				{
				}
			}
			
		}
	}
	
	private void getOCSP(X509Certificate iss_cert,X509Certificate cur_cert)
	{
		try
		{
			// Reads the OCSP URL from the certificate being checked; the verify-time or tolerance
			// setting is passed through so the request applies the same time rules as this
			// validator.
			String url=cur_cert.getOcspUrl();
			HttpGetOCSP get = new HttpGetOCSP();
			AlgorithmIdentifier alg =this.getOCSPHashAlgorithm(cur_cert); 
			get.setHashAlgorithm(alg);
			get.setIssuerCert(iss_cert);
			get.setCert(cur_cert);
			get.setHttpImplement(this.http);
			get.setHashImplement(this.hasher);
			get.setVerifyImplement(this.verifier);
			if((this.option & VERIFY_OPTION_NOT_VERIFY_TIME)!=0 )
			{
				get.setVerifyTime(false);
			}
			else
			{
				get.setTimeTolerance(this.timeTolerance);
			}
			int status = get.getCertStatus(url);
			// Status 2 is discarded; other answers are kept in ocsps so verifyRevokeByOCSP
			// re-evaluates them with this validator's own checks.
			if(status==2)//不确定
				return;
			OCSPResponse or = get.getOCSPResponse();
			if(this.ocsps==null)
				this.ocsps = new ArrayList<BasicOCSPResponse>();
			this.ocsps.add( or.getBasicOCSPResponse() );
		}
		catch(PkiException e)
		{
			return;
		}
		
	}

	private AlgorithmIdentifier getOCSPHashAlgorithm(X509Certificate cert) throws PkiException {
		// An explicit setting always wins; otherwise the digest matches the one inside the
		// certificate's signature algorithm, and unlisted algorithms fall back to SHA-1.
		if(this.ocspHashAlgorithm!=null)
			return this.ocspHashAlgorithm;
		AlgorithmIdentifier sigalg = cert.getSignatureAlgorithmIdentifier();
		String oid = sigalg.getOid();
        if(oid.equals("1.2.840.113549.1.1.5")||//sha1WithRSAEncryption
           oid.equals("1.2.840.10040.4.3")||//id-dsa-with-sha1
           oid.equals("1.2.840.10045.4.1"))//ecdsa-with-SHA1
            return AlgorithmIdentifier.CreateAlgorithmIdentifier("1.3.14.3.2.26");//SHA1
        if(oid.equals("1.2.840.113549.1.1.14")||//sha224WithRSAEncryption
           oid.equals("2.16.840.1.101.3.4.3.1")||//id-dsa-with-sha224
           oid.equals("1.2.840.10045.4.3.1"))//ecdsa-with-SHA224 
            return AlgorithmIdentifier.CreateAlgorithmIdentifier("2.16.840.1.101.3.4.2.4"); //SHA224 
        if(oid.equals("1.2.840.113549.1.1.11")||//sha256WithRSAEncryption
           oid.equals("2.16.840.1.101.3.4.3.2")||//id-dsa-with-sha256
           oid.equals("1.2.840.10045.4.3.2"))//ecdsa-with-SHA256 
            return AlgorithmIdentifier.CreateAlgorithmIdentifier("2.16.840.1.101.3.4.2.1");//SHA256
        if(oid.equals("1.2.840.113549.1.1.12")||//sha384WithRSAEncryption
           oid.equals("1.2.840.10045.4.3.3"))//ecdsa-with-SHA384 
            return AlgorithmIdentifier.CreateAlgorithmIdentifier("2.16.840.1.101.3.4.2.2"); //SHA384
        if(oid.equals("1.2.840.113549.1.1.13")||//sha512WithRSAEncryption
           oid.equals("1.2.840.10045.4.3.4"))//ecdsa-with-SHA512 
            return AlgorithmIdentifier.CreateAlgorithmIdentifier("2.16.840.1.101.3.4.2.3");//SHA512
        if(oid.equals("1.2.156.10197.1.501")|| //SM2_SM3Alg
           oid.equals("1.2.156.10197.1.504"))   //RSASignatureWithSM3
        {
            return AlgorithmIdentifier.CreateAlgorithmIdentifierNullParam("1.2.156.10197.1.401");//SM3Digest
        }
        if( oid.equals("1.2.840.113549.1.1.15"))//sha512-224WithRSAEncryption
        {
            return AlgorithmIdentifier.CreateAlgorithmIdentifier("2.16.840.1.101.3.4.2.5");//SHA512/224
        }
        if( oid.equals("1.2.840.113549.1.1.16"))//sha512-256WithRSAEncryption
        {
            return AlgorithmIdentifier.CreateAlgorithmIdentifier("2.16.840.1.101.3.4.2.6");//SHA512/256
        }
        if( oid.equals("2.16.840.1.101.3.4.3.13")|| //RSA_SHA3-224
           oid.equals("2.16.840.1.101.3.4.3.9"))       //DSA_SHA3-224 
        {
            return AlgorithmIdentifier.CreateAlgorithmIdentifier("2.16.840.1.101.3.4.2.7");//SHA-3/224
        }
        if( oid.equals("2.16.840.1.101.3.4.3.14")|| //RSA_SHA3-256
           oid.equals("2.16.840.1.101.3.4.3.10"))       //DSA_SHA3-256 
        {
            return AlgorithmIdentifier.CreateAlgorithmIdentifier("2.16.840.1.101.3.4.2.8");//SHA-3/256
        }
        if( oid.equals("2.16.840.1.101.3.4.3.15")||//RSA_SHA3-384
           oid.equals("2.16.840.1.101.3.4.3.11"))//DSA_SHA3-384 
        {
            return AlgorithmIdentifier.CreateAlgorithmIdentifier("2.16.840.1.101.3.4.2.9");//SHA-3/384
        }
        if( oid.equals("2.16.840.1.101.3.4.3.16")||//RSA_SHA3-512
           oid.equals("2.16.840.1.101.3.4.3.12"))//DSA_SHA3-512 
        {
            return AlgorithmIdentifier.CreateAlgorithmIdentifier("2.16.840.1.101.3.4.2.9");//SHA-3/384
        }
        return AlgorithmIdentifier.CreateAlgorithmIdentifier("1.3.14.3.2.26");//默认用Sha1
	}

	private RevokeInfoSource getRevokeInfoSourceFromOCSP(BasicOCSPResponse bor)throws PkiException
	{
		// The basic response is wrapped back into a full OCSPResponse so callers receive a
		// complete encoded response.
		return new RevokeInfoSource(2,//OCSP
				OCSPResponse.NewBasicOCSPResponse(bor).derEncode());
	}

	private void init(//
			X509Certificate rootcert,//根证书
			int length)throws PkiException//长度
	{
		// public_keys must already be allocated, because slot 0 is written here with the root key.
		if(verifier==null)
			throw new PkiException("no verifier");
		this.working_issuer_name = rootcert.getSubject();		
		// A default check time set here stays in the field, so a later verify on the same object
		// reuses the first run's time unless setCheckTime is called again.
		if(this.checkTime==null)
		{
			this.checkTime = new Date();
		}
		this.spki=rootcert.getSubjectPublicKeyInfo();
		PublicKey pk = this.spki.getPublicKey();
		this.working_public_key=pk;
		if(pk instanceof UnknownPublicKey)
		{
			throw new PkiException("unknown root cert public key");
		}
		this.public_keys[0] = this.working_public_key;
		// length counts the root too: for a 3-certificate chain explicit_policy starts at 3, then
		// one non-self-issued intermediate and wrapUp each take one off, leaving 1.
		if(initial_explicit_policy)
			explicit_policy=0;
		else
			explicit_policy=length;
		if(initial_any_policy_inhibit)
			inhibit_anyPolicy=0;
		else
			inhibit_anyPolicy=length;
		if(this.initial_policy_mapping_inhibit)
			policy_mapping=0;
		else
			policy_mapping=length;
			
		// With no setMaxPathLength call, a 4-certificate chain gets max_path_length 3.
		max_path_length = initial_max_path_length;
		if(max_path_length<0)
			max_path_length = length-1;
		// Fresh outer lists so constraints added while walking this chain do not leak into the
		// initial sets.
		this.permitted_subtrees=new ArrayList<ArrayList<GeneralSubtree>>(initial_permitted_subtrees);
		this.excluded_subtrees=new ArrayList<ArrayList<GeneralSubtree>>(initial_excluded_subtrees);
		valid_policy_tree=new PolicyTree();
	}

	/**
	 * 用户初始策略集合是否包含anyPolicy
	 * @return
	 */
	private boolean isAnyPolicy() {
		// Linear scan for the anyPolicy identifier; wrapUp uses the result to decide whether to
		// intersect the policy tree with the user set.
		int c=user_initial_policy_set.length;
		for(int i=0;i<c;i++)
			if(user_initial_policy_set[i].equals("2.5.29.32.0"))
				return true;
		return false;
	}

	/**
	 * CRL是否在有效期内
	 * @param crl
	 * @param delta_crl
	 * @return
	 * @throws PkiException 
	 */
	private boolean isCRLInValidity(X509CRL crl,X509CRL delta_crl) throws PkiException {
		//1)不验证时间,直接返回有效
		if((option & VERIFY_OPTION_NOT_VERIFY_TIME)!=0)
			return true;
		//释义 2)校验CRL 日期有效性
		Date tu = crl.getThisUpdate();
		// A delta CRL extends the freshness window: its nextUpdate is used when the base has none
		// or when it is later, for example base next update at T+1h and delta at T+3h gives T+3h.
		Date nu = crl.getNextUpdate();
		if(delta_crl!=null)
		{
			Date dnu = delta_crl.getNextUpdate();
			if(nu==null ||(dnu!=null && dnu.after(nu)))
			{
				nu=dnu;
			}
		}
		Date minDate = new Date(this.checkTime.getTime()-this.timeTolerance*1000);
		Date maxDate = new Date(this.checkTime.getTime()+this.timeTolerance*1000);
		// A missing nextUpdate never makes the CRL stale; only thisUpdate after the window rejects
		// it.
		if(nu!=null && nu.before(minDate))
		{
			return false;
		}
				
	    if(tu.after(maxDate))
		{
			return false;
		}
				
		return true;
	}

	 private boolean isKnownCriticalExtension(String oid)
	    {
	        // Critical extensions not claimed by a registered processor are accepted only if
	        // listed here; any other critical extension aborts validation in procOtherExtension.
	        if(oid.equals("2.5.29.35"))//authorityKeyIdentifier
	            return true;
	        if(oid.equals("2.5.29.14"))//subjectKeyIdentifier
	            return true;
	        if(oid.equals("2.5.29.19"))//basicConstraints
	            return true;
	        if(oid.equals("2.5.29.15"))//keyUsage
	            return true;
	        if(oid.equals("2.5.29.32"))//certificatePolicies
	            return true;
	        if(oid.equals("2.5.29.36"))//policyConstraints
	            return true;
	        if(oid.equals("2.5.29.33"))//policyMappings
	            return true;
	        if(oid.equals("2.5.29.54"))//inhibitAnyPolicy
	            return true;
	        if(oid.equals("2.5.29.30"))//nameConstraints
	            return true;
	        if(oid.equals("2.5.29.17"))//subjectAltName
	            return true;
	        return false;
	    }

	private boolean isOCSPInValidity(SingleResponse sr) throws PkiException {
		if((option & VERIFY_OPTION_NOT_VERIFY_TIME)!=0)
			return true;
		// Same window rule as isCRLInValidity: stale only when nextUpdate is present and earlier
		// than checkTime minus tolerance.
		Date thisUpdate = sr.getThisUpdate();
		Date nextUpdate = sr.getNextUpdate();
		Date minDate = new Date(this.checkTime.getTime()-this.timeTolerance*1000);
		Date maxDate = new Date(this.checkTime.getTime()+this.timeTolerance*1000);
		if(nextUpdate!=null && nextUpdate.before(minDate))
		{
			return false;
		}
		if(thisUpdate.after(maxDate))
		{
			return false;
		}
		return true;
	}

	  /**
     * 是否是自签发证书
     * @param cert:待预处理的证书
     * @return
     * @throws ASN1Exception
     * @throws PkiException
     */
    private boolean isSelfIssuerCert(X509Certificate cert) throws ASN1Exception, PkiException
    {
            // Self-issued is decided from names alone; the signature is not consulted.
            X500Name issuer = cert.getIssuer();
            X500Name subject = cert.getSubject();
            if (!issuer.equals(subject))
                return false;
            return true;
    }
    
	/**
	 * 测试名称类型是否匹配,加了对othername test
	 * @param gname
	 * @param nametype
	 * @param onameType
	 * @return
	 */
	private boolean matchGeneralNameType(GeneralName gname, int nametype,
			String onameType) throws PkiException {
		// Types must be equal, and otherName entries must also share the same type identifier to
		// fall in one group.
		int i=gname.getType();
		if(i!=nametype)
			return false;
		if(i==0)//otherName
		{
			String type2=gname.getOtherName().getType();
			if(!type2.equals(onameType))
				return false;
		}
		
		return true;
	}

	private void nameConstraintsCheck(X509Certificate cert) throws PkiException 
	{
		// Names come from the subject and, when present, subjectAltName; gns stays null without
		// that extension, and the checker decides how to treat that.
		X500Name xn=cert.getSubject();
		Extensions exts=cert.getExtensions();
		GeneralNames gns=null;
		if(exts!=null)
		{
			Extension ext = exts.get("2.5.29.17");//subjectAltName
			if(ext!=null)
			{
				gns=((GeneralNamesExtension)ext.getExtensionObject()).getGeneralNames();
			}
		}
		// Every group must pass: a name has to avoid each excluded group and fall inside each
		// permitted group, so groups added by successive CAs narrow the allowed names.
		for(ArrayList<GeneralSubtree> lst:this.excluded_subtrees)
		{		
			GeneralSubtree [] gss =new GeneralSubtree[lst.size()];
			lst.toArray(gss);
			if(!nameConstraintsChecker.check(false, gss, gns, xn))
				throw new NameConstraintsException("check excluded subtrees fail");
		}
		for(ArrayList<GeneralSubtree> lst:this.permitted_subtrees)
		{
			GeneralSubtree [] gss =new GeneralSubtree[lst.size()];
			lst.toArray(gss);
			if(!nameConstraintsChecker.check(true, gss, gns, xn))
				throw new NameConstraintsException("check permitted subtrees fail");
		}
	}
	/**
	 * 准备下一张证书前的预处理
	 * @param i
	 * @param cert:待预处理的证书
	 * @param isSelfIssuerCert:待预处理的证书是否是自签发的
	 * @param certPath
	 * @param certIndex
	 * @throws PkiException
	 */
	private void preparationNexCert(int i, X509Certificate cert,boolean isSelfIssuerCert,
			X509Certificate []  certPath,int certIndex)throws PkiException
	{
		//3.b
		this.procPolicyMappings(cert);
		// Policy mappings are applied before the counters drop, so they use the values left by
		// earlier certificates; self-issued certificates do not consume counters or path length.
		if(!isSelfIssuerCert)//非自签发
		{
			//1)
			if(explicit_policy>0)
				explicit_policy--;
			//2)
			if(policy_mapping>0)
				policy_mapping--;
			//3)
			if(inhibit_anyPolicy>0)
				inhibit_anyPolicy--;
			//4)
			if(max_path_length<=0)
				throw new PkiException("break path constraint");
			max_path_length--;
		}
		//5)
		Extensions exts = cert.getExtensions();
		// A certificate without extensions lacks basicConstraints, so it can never act as an
		// issuer here.
		if(exts==null)
		{
			throw new PkiException("not ca cert");
		}
		Extension ext = exts.get("2.5.29.36");//policyConstraints
		if(ext!=null)
		{
			PolicyConstraintsExtension pce = (PolicyConstraintsExtension)ext.getExtensionObject();
			int n=pce.getRequireExplicitPolicy();
			// -1 means the field is absent; otherwise the smaller value wins, so a constraint can
			// only shorten the count.
			if(n!=-1 && n<explicit_policy)
				explicit_policy=n;
			n=pce.getInhibitPolicyMapping();
			if(n!=-1 && n<policy_mapping)
				policy_mapping=n;
		}
		//6)
		ext = exts.get("2.5.29.54");//inhibitAnyPolicy
		if(ext!=null)
		{
			IntegerExtension ie =(IntegerExtension)ext.getExtensionObject();
			int n=ie.getIntegerValue();
			// This takes the minimum without a -1 test, unlike the policyConstraints fields.
			if(n<inhibit_anyPolicy)
				inhibit_anyPolicy=n;
		}
		//7)确认是CA证书
		//7)a
		ext=exts.get("2.5.29.19");//basicConstraints
		if(ext==null)
		{
			throw new PkiException("not ca cert");
		}
		//7)b
		BasicConstraintsExtension bce = (BasicConstraintsExtension)ext.getExtensionObject();
		if(!bce.isCA())
		{
			throw new PkiException("not ca cert");
		}
		int n = bce.getPathLenConstraint();
		//7)c
		if(n!=-1 && n<max_path_length)
			max_path_length=n;
		//8)
		ext=exts.get("2.5.29.15");//keyUsage
		if (ext!=null)
		{
			 NamedBitStringExtension nbse=(NamedBitStringExtension)ext.getExtensionObject();
			 // Bit 5 is keyCertSign; a CA certificate without keyUsage is accepted.
			 if(!nbse.isSet(5))//keyCertSign
			 throw new PkiException("not ca cert,no keyCertSign bits");
		}
		//9)a
		ext=exts.get("2.5.29.30");//nameConstraints
		if(ext!=null)
		{
			NameConstraintsExtension nce = (NameConstraintsExtension)ext.getExtensionObject();
			// Subtrees from this certificate are grouped by type in a new list and appended,
			// leaving groups from earlier CAs in place.
			ArrayList<ArrayList<GeneralSubtree>>  list = new ArrayList<ArrayList<GeneralSubtree>>();
			//9)a-1
			GeneralSubtrees gs = nce.getPermittedSubtrees();
			if(gs!=null)
			{
				int c = gs.size();
				for(int p=0;p<c;p++)
				{
					GeneralSubtree gst=gs.get(p);
					addGeneralSubtree(list,gst);
				}
			}		
			//9)a-2
			for(ArrayList<GeneralSubtree> lst:list)
			{
				this.permitted_subtrees.add(lst);
			}
			//9)b
			gs=nce.getExcludedSubtrees();
			list = new ArrayList<ArrayList<GeneralSubtree>>();
			if(gs!=null)
			{
				int c = gs.size();
				for(int p=0;p<c;p++)
				{
					GeneralSubtree gst=gs.get(p);
					addGeneralSubtree(list,gst);
				}
			}		
			for(ArrayList<GeneralSubtree> lst:list)
			{
				this.excluded_subtrees.add(lst);
			}
			
		}
		//10) 
		this.procOtherExtension(exts,certPath,certIndex);
		
		//11)
		this.working_issuer_name = cert.getSubject();
		SubjectPublicKeyInfo spubki= cert.getSubjectPublicKeyInfo();
		
		PublicKey pubk = spubki.getPublicKey();
		
		
		// A key that decodes as UnknownPublicKey inherits parameters from the issuer's DSA key;
		// any other unknown key stops validation.
		if(pubk instanceof UnknownPublicKey)
		{
			if(this.working_public_key instanceof DSAPublicKey)
			{
				pubk = new DSAPublicKey(spubki,(DSAPublicKey)this.working_public_key);
			}
			else
			{
				throw new PkiException("unknown cert public key");
			}
		}
		this.spki=spubki;
		this.working_public_key=pubk;
		// Keys are stored by certificate index so revocation checks can find the issuer key later.
		this.public_keys[i] = working_public_key;
	}

	private void procOtherExtension(Extensions exts,//对象
			X509Certificate [] certPath,
			int certIndex//当前证书链中索引
			)throws PkiException
	{
		int c = exts.size();
		for (int i=0;i<c;i++)
		{
			// Each extension is offered to the processors first; only unclaimed ones are tested
			// for criticality.
			Extension ext = exts.get(i);
			if(!procOtherExtension(ext,certPath,certIndex))
			{
				if(ext.isCritical() && !this.isKnownCriticalExtension(ext.getOid()))
					throw new PkiException("has critical extension:"+ext.getOid());
			}
		}
	}
	
	

	/**
	 * 未知扩展 回调
	 * @param ext 
	 * @param certPath
	 * @param certIndex
	 */
	private boolean procOtherExtension(Extension ext, 
			X509Certificate[] certPath, int certIndex)throws PkiException {
		// Every processor that accepts the OID runs, not just the first; null entries are skipped,
		// and exceptions from a processor abort validation.
		String oid = ext.getOid();
		int c = this.processorList.size();
		boolean ret=false;
		for(int i=0;i<c;i++)
		{
			IProcessExtension pe = this.processorList.get(i);
			if(pe==null)
				continue;
			boolean flag=pe.canProcess(oid);
			if(flag)
			{
				pe.process(ext,certPath,certIndex);
				ret=true;
				continue;
			}
		}
		return ret;
	}
	
	
	private void procPolicyMappings(X509Certificate cert)throws PkiException
	{
		Extensions exts=cert.getExtensions();
		if(exts==null)
			return;
		Extension ext=exts.get("2.5.29.33");//policyMappings
		if(ext==null)
			return;
		PolicyMappingsExtension pme=(PolicyMappingsExtension)ext.getExtensionObject();
		int c = pme.size();
		for(int i=0;i<c;i++)
		{
			PolicyMapping pm=pme.get(i);
			String s =pm.getIssuerDomainPolicy();
			// A mapping that names anyPolicy on either side is rejected even when the tree is
			// already gone.
			if(s.equals("2.5.29.32.0"))
				throw new CertificatePolicyException("issuer domain include any policy");
			s=pm.getSubjectDomainPolicy();
			if(s.equals("2.5.29.32.0"))
				throw new CertificatePolicyException("subjcet domain include any policy");
		}
		if(valid_policy_tree==null)
			return;
		// While the counter is positive the tree maps policies; at 0 procLastPolicyMappings runs
		// and a false result drops the tree; a negative counter leaves the tree untouched.
		if(this.policy_mapping>0)
		{
			valid_policy_tree.procPolicyMappings(pme);
		}
		else if(policy_mapping==0)
		{
			if(!valid_policy_tree.procLastPolicyMappings(pme))
			{
				valid_policy_tree=null;
			}
		}
	}

	

	/**
	 * 校验证书路径中单个证书的吊销状态
	 * 当证书吊销返回时,验证抛异常
	 * @param index:证书链中待验证的证书索引,
	 * @param cert:待校验的证书
	 * @param iss_cert:签发者证书
	 * @throws PkiException 
	 */
	private void verifyRevoke(int index,X509Certificate cert,
			X509Certificate iss_cert) throws PkiException {
		// OCSP is tried first and a revoked OCSP answer stops everything; otherwise the CRL answer
		// decides, with OCSP used only when CRLs are missing or undetermined.
		int ocsp_status=NO_REVOKE_INFO;
		//1)OCSP验证
		if(verifyRevokeByOCSP(index, cert, iss_cert))
		{
			ocsp_status=this.revoked_status;
			if(ocsp_status==REVOKED)//撤销断链
			{
				this.revoke_index = index;
				throw new CertStatusRevokedException("cert "+index+" revoked");
			}
		}
		//2)CRL验证
		
		if(!verifyRevokeByCRL(index, cert, iss_cert) )
		{
			// No usable CRL: if OCSP gave an answer it stands alone, otherwise the certificate has
			// no revocation information at all.
			crl_items[index]=null;
			if(ocsp_status==NO_REVOKE_INFO)//无撤销信息
			{
				this.norevokeinfo_index =index;
				throw new NoRevokeInfoException("no revoke info for cert "+index);
			}
		}
		else
		{ 
			int crl_status=this.revoked_status;
			if(crl_status==REVOKED)//撤销断链
			{
				
				// A revoked CRL entry overrides a good OCSP answer, and only the CRL is then kept
				// as evidence.
				ocsp_items[index]=null;
				this.revoke_index = index;
				throw new CertStatusRevokedException("cert "+index+" revoked");
			}
			if(crl_status==UNREVOKED)
			{
				if(ocsp_status==UNREVOKED)
					return;
				// OCSP had no answer here, so the CRL alone is reported by getRevokeInfoSource.
				ocsp_items[index]=null;
			}
			else//CRL状态不确定
			{
				// Reaching here means OCSP gave no answer, since an OCSP revocation already
				// stopped the method.
				if(ocsp_status!=UNREVOKED)
				{
					//OCSP也不能确定状态
					ocsp_items[index]=null;
					this.undetermined_index =index;
					throw new CertStatusUndeterminedException("the status of cert "+index+" is undetermined");
				}
				// A good OCSP answer resolves an undetermined CRL result; both items stay
				// recorded.
				this.revoked_status=ocsp_status;
			}
		}
	}

	/**
	 * 校验证书路径中的证书的吊销状态
	 * 当证书吊销返回时,验证抛异常
	 * @param certs
	 * @throws PkiException
	 */
	private void verifyRevoke(X509Certificate[] certs) throws PkiException {
		// Runs only after the path is otherwise valid; online sources are fetched first, and fresh
		// arrays sized to the chain keep evidence indexed like the certificates.
		if(this.verify_level==VERIFY_LEVEL_NO_REVOKE)
			return;
		this.revoke_index=-1;
		this.undetermined_index=-1;
		this.norevokeinfo_index=-1;
		this.getAllRevokeInfoSource(certs);
		int c= certs.length;
		this.ocsp_items=new BasicOCSPResponse[c];
		this.crl_items=new CRLInfo[c];
		for(int i=1;i<c;i++)//从第二个开始，根始终不是吊销验证的对象
		{
			// At level 1 only the last certificate (index c-1) is checked; at level 2 every index
			// from 1 on.
			if(i!=c-1 && this.verify_level==VERIFY_LEVEL_VERIFY_EECERT_REVOKE )//仅配置验证模式EECERT而且当前索引不是最后一个不用验证
			{
				continue;
			}
			X509Certificate cert=certs[i];
			X509Certificate iss = certs[i-1];
			verifyRevoke(i,cert,iss);//校验证书路径中单个证书的吊销状态
		}
		
	}
	
	
	
	/**
	 * 用CRL校验证书路径中单个证书的吊销状态
	 * 当找到吊销信息返回true,并设置revoked_status和crl_items,证书被吊销时设置revoke_info
	 * 当没找到吊销信息返回false
	 * @param index      索引
	 * @param cert       当前检测证书
	 * @param iss_cert   上级证书
	 * @return           是否找到吊销信息
	 */
	private boolean verifyRevokeByCRL(int index, X509Certificate cert,X509Certificate iss_cert) 
	{
		// Returns false before looking at any CRL when the issuer's keyUsage forbids CRL signing.
		if(!this.canSignCRL(iss_cert))
			return false;
		PublicKey key=this.public_keys[index-1];
		boolean has_crl=false;
		int status=UNDETERMINED;
		Iterator<CRLInfo> iter=this.crls.iterator();
		while(iter.hasNext())
		{
			
			
			X509CRL crl=null;
			CRLInfo crlinfo=iter.next();
			crl = crlinfo.getBaseCRL();
			try
			{
				// Only CRLs naming this certificate's issuer and verifying under the issuer key
				// are used; others are skipped silently.
				if(!crl.getIssuer().equals(cert.getIssuer()))
					continue;
				if(!crl.verifySignature(this.verifier, key))
					continue;
			}
			catch(PkiException e)
			{
				continue;
			}
			X509CRL delta_crl=crlinfo.getDeltaCRL();
			// A delta CRL that fails verification is detached from its CRLInfo permanently, so
			// later lookups in the same object also ignore it.
			if(delta_crl!=null)//先验证增量列表签名
			{
				try
				{
					if(!delta_crl.verifySignature(verifier, key) )
					{
						crlinfo.setDeltaCrl(null);
						delta_crl=null;
					}
				}
				catch(PkiException e)
				{
					crlinfo.setDeltaCrl(null);
					delta_crl=null;
				}
			}
			int crlStatus;
			try
			{
				crlStatus=crl.getCertStatus(cert, delta_crl);
				//未撤销和不确定状态要求CRL在有效期内
				if(crlStatus!=1 && !this.isCRLInValidity(crl, delta_crl))
					continue;
			}
			catch(PkiException e)
			{
				continue;
			}
			if(crlStatus==1)//撤销
			{
				try
				{
					this.revoke_info=null;
					if(delta_crl!=null)
						this.revoke_info=delta_crl.getRevokeInfo();
					if(this.revoke_info==null)
						this.revoke_info=crl.getRevokeInfo();
					// A revocation counts if the CRL is fresh or, failing that, if the revocation
					// date is no later than checkTime plus tolerance.
					if(this.isCRLInValidity(crl, delta_crl) )
					{
						this.revoked_status=REVOKED;
						crl_items[index]=crlinfo;
						return true;
					}
					if(checkRevokeTime(this.revoke_info.getTime()))
					{
						this.revoked_status=REVOKED;
						crl_items[index]=crlinfo;
						return true;
					}
				}
				catch(PkiException e)
				{
					this.revoke_info=null;
				}
				continue;
			}
			if(crlStatus==0)//未撤销
			{
				this.revoked_status=UNREVOKED;
				// A good result replaces the stored evidence only when it is the first match or
				// the previous match was undetermined, so an earlier good CRL is kept.
				if(!has_crl || status==UNDETERMINED)
					crl_items[index]=crlinfo;
			}
			else//不确定
			{
				this.revoked_status=UNDETERMINED;
				// Undetermined results are appended to the stored item so their reasons masks
				// combine across several partial CRLs.
				if(has_crl)
					crl_items[index].add(crlinfo);
				else
					crl_items[index]=crlinfo;
			}
			status=this.revoked_status;
			has_crl=true;
		}
		// revoked_status holds the last matching CRL's result; when that is undetermined, the
		// combined reasons mask of the stored item decides whether it becomes UNREVOKED.
		if(has_crl)
		{
			//处理一下状态
			if(this.revoked_status==UNDETERMINED)
			{					
				//判断是否所有的CRLReason都检查过
				if( X509CRL.isAllReasonsMask( this.crl_items[index].getReasonsMask() ) )
					this.revoked_status=UNREVOKED;
			}
			return true;
		}
		return false;
	}
	
	
	/**
	 * 用OCSP校验证书路径中单个证书的吊销状态
	 * 当找到吊销信息返回true
	 * 当没找到吊销信息返回false
	 *           
	 * @param index   索引
	 * @param cert    当前检测证书
	 * @param iss_cert 上级证书
	 */
	private boolean verifyRevokeByOCSP(int index, X509Certificate cert,X509Certificate iss_cert) {
		boolean has_ocsp=false;
		// Scans every stored response; a revoked answer ends the scan at once, otherwise the last
		// matching good response is the one left in ocsp_items.
		Iterator<BasicOCSPResponse> iter=this.ocsps.iterator();
		while(iter.hasNext())
		{
			BasicOCSPResponse bor = iter.next();
			if(verifyRevokeByOCSP(index, bor, cert, iss_cert))
			{
				if(this.revoked_status==REVOKED)//找到吊销记录直接返回
					return true;
				has_ocsp=true;
            }
		}
		return has_ocsp;
	}

	/**
	 * 用单个OCSP回应校验证书的吊销状态
	 * @param index
	 * @param bor
	 * @param cert
	 * @param iss_cert
	 * @return
	 */
	private boolean verifyRevokeByOCSP(int index,BasicOCSPResponse bor,X509Certificate cert,X509Certificate iss_cert) {
		// The response must be signed by a certificate that the issuer certificate authorizes; the
		// entry for this certificate is then found by hashing the issuer and certificate.
		if(!this.checkOCSPCert(bor, iss_cert))//释义 1)
		{
			return false;
		}
		SingleResponse sr = null;
		try
		{
			sr=bor.getSingleResponse(hasher, iss_cert, cert);
		}
		catch(PkiException e)
		{
			return false;
		}
		if(sr==null)
			return false;
		try
		{
			CertStatus cs=sr.getCertStatus();
			int vt=cs.getType();
			// Type 1 is revoked and type 0 is good; any other type returns false, so it counts as
			// no OCSP answer.
			if(vt==1)//revoked
			{
				RevokedInfo rk=cs.getRevoked();
				this.revoke_info=new RevokeInfo(rk.getRevocationTime(),rk.getRevocationReason());
				 //释义 a)
				if(this.isOCSPInValidity(sr))
				{
					this.revoked_status=REVOKED;
					this.ocsp_items[index]=bor;
					return true;
				}
				// As with CRLs, a revoked answer outside its validity window still counts when the
				// revocation date is no later than checkTime plus tolerance.
				if(this.checkRevokeTime(this.revoke_info.getTime()))
				{
					this.revoked_status=REVOKED;
					this.ocsp_items[index]=bor;
					return true;
				}
			}
			else if(vt==0)//good
			{
				if(this.isOCSPInValidity(sr))//释义 b)
				{
					this.revoked_status=UNREVOKED;
					this.ocsp_items[index]=bor;
					return true;
				}
			}
		}
		catch(PkiException e)
		{
			this.revoke_info=null;	
		}
		return false;
	}

	/**
	 * Final step for the last certificate: one more explicit_policy decrement, key hand-off,
	 * extension checks, then the final policy sets and the explicit-policy test.
	 */
	private void wrapUp(X509Certificate cert,X509Certificate [] certPath,int certIndex) throws PkiException 
	{
		//3)
		if(explicit_policy>0)
			explicit_policy--;
		//4)
		this.working_issuer_name=cert.getSubject();
		SubjectPublicKeyInfo spubki = cert.getSubjectPublicKeyInfo();
		PublicKey pubk=spubki.getPublicKey();
		// Unlike preparationNexCert, a failed DSA parameter inheritance here keeps the undecoded
		// key instead of failing.
		if(pubk instanceof UnknownPublicKey  && 
				working_public_key instanceof DSAPublicKey)
		{
			try
			{
				pubk = new DSAPublicKey(spubki,(DSAPublicKey)working_public_key);
			}
			catch(Exception e)
			{
				pubk=spubki.getPublicKey();
			}
		}
		spki=spubki;
		working_public_key=pubk;
		Extensions exts = cert.getExtensions();
		if(exts!=null)
		{
			Extension ext = exts.get("2.5.29.36");//policyConstraints
			if(ext!=null )
			{
				PolicyConstraintsExtension pce = (PolicyConstraintsExtension) ext.getExtensionObject();
				int n = pce.getRequireExplicitPolicy();
				// requireExplicitPolicy 0 in the last certificate forces a policy tree to exist;
				// other values have no effect here.
				if(n!=-1 && n==0)
					explicit_policy=0;
			}
			//5
			procOtherExtension(exts,certPath,certIndex);
		}
		if(this.valid_policy_tree!=null)
		{
			ArrayList<PolicyInformation> list;
			// Without anyPolicy in the user set, the authorities' set is taken before intersecting
			// and the user set after; an empty intersection drops the tree.
			if(!this.isAnyPolicy())
			{
				list=valid_policy_tree.getPolicySet();
				this.authorities_constrained_policy_set=list;
				this.valid_policy_tree.intersection(this.user_initial_policy_set);
				if(this.valid_policy_tree.valid_policy_node_set.size()==0)
				{
					this.valid_policy_tree=null;
					this.user_constrained_policy_set=null;
				}
				else
				{
					list=valid_policy_tree.getPolicySet();
					this.user_constrained_policy_set=list;
				}
			}
			else
			{
				list=valid_policy_tree.getPolicySet();
				this.authorities_constrained_policy_set=list;
				this.user_constrained_policy_set=list;
			}
		}
		else
		{
			this.authorities_constrained_policy_set=null;
			this.user_constrained_policy_set=null;
		}
		// Example: root, one CA, end entity with no constraints leaves explicit_policy at 1, so
		// losing the tree is not fatal; with setInitialExplicitPolicy(true) it is.
		if(explicit_policy<=0 && this.valid_policy_tree==null)
		{
			throw new CertificatePolicyException("explicit policy require");
		}
	}
	
	/**
	 * 添加一个CRL到此Validation,以便验证时使用
	 * @param crl
	 * @throws PkiException
	 */
	public void addCRL(X509CRL crl) throws PkiException
	{
		// A delta attaches to the first CRLInfo whose base it matches and replaces an existing
		// delta only if its thisUpdate is later; a delta added before its base throws.
		if(crl.isDeltaCRL())
		{
			for(CRLInfo item:this.crls)
			{
				X509CRL bcrl=item.getBaseCRL();
				if(crl.matchBaseCRL(bcrl))
				{
					X509CRL dcrl=item.getDeltaCRL();
					if(dcrl==null || dcrl.getThisUpdate().before(crl.getThisUpdate()))
					{
						item.setDeltaCrl(crl);
					}
					return;
				}
			}
			throw new PkiException("no match base crl");
			
		}
		else
		{
			this.crls.add(new CRLInfo(crl,null));
		}
	}
	
	public void addExtensionProcessor(IProcessExtension pe)
	{
		this.processorList.add(pe);
	}
	
	/**
	 * 添加OCSP到验证列表
	 * @param bor
	 * @throws PkiException
	 */
	public void addOCSPResponse(BasicOCSPResponse bor)throws PkiException
	{
		// The response is checked for signature and time before it is stored, and a failure throws
		// without adding it.
		this.checkOCSPResponse(bor);
		this.ocsps.add(bor);
	}
	
	public void addOCSPResponse(OCSPResponse resp)throws PkiException
	{
		// 0 is the successful response status; any other status is rejected before the body is
		// read.
		int resp_status=resp.getStatus();
		if(resp_status!=0)//successful
			throw new PkiException("bad ocsp status");
		BasicOCSPResponse bor=resp.getBasicOCSPResponse();
		this.checkOCSPResponse(bor);
		this.ocsps.add(bor);
	}
	
	public PolicyInformation [] getAuthoritiesConstrainedPolicySet()
	{
		if(this.authorities_constrained_policy_set==null)
			return null;
		return this.authorities_constrained_policy_set.toArray(new PolicyInformation[0]);
	}
	
	/**
	 * 获取首次无吊销信息证书的索引,相对证书数组,冲底层到高层
	 * @return
	 * @throws PkiException 
	 */
	public int getNoRevokeInfoCertIndex() throws PkiException
	{
		return this.norevokeinfo_index;
	}
	
	public java.security.cert.PolicyNode getPolicyTree()
	{
		// Null when the tree was dropped during validation; otherwise the first node of the first
		// tree level is used as the root.
		if(this.valid_policy_tree==null)
			return null;
		return new PolicyNode( this.valid_policy_tree , this.valid_policy_tree.tree.get(0).get(0) );
	}
	
	/**
	 * 获取验证证书路径后末尾证书对应的公钥
	 * @return
	 */
	public PublicKey getPublicKey()
	{
		// After verify this is the last certificate's key; a one-element array returns before any
		// key is set.
		return this.working_public_key;
	}
	
	/**
	 * 获取目标证书最后一次抛证书路径异常所对应的吊销信息,吊销信息
	 * @return
	 * @throws PkiException
	 */
	public RevokeInfo getRevokeInfo()throws PkiException
	{
		// Holds the details from the most recent revoked CRL entry or OCSP response examined,
		// which may be from a response later rejected on time grounds.
		return this.revoke_info;
	}
	
	/**
	 * 获取指定证书的吊销信息源
	 * @param index  证书索引,冲底层到高层,用来定位crl_items和ocsp_items数组
	 * @return 吊销信息源数组,优先返回OCSP
	 * @throws PkiException
	 */
	public RevokeInfoSource[] getRevokeInfoSource(int index) throws PkiException
	{
		// The arrays exist only after a verify that ran revocation checks; OCSP evidence is
		// preferred, and an index with neither, such as the root, throws.
		BasicOCSPResponse bor = this.ocsp_items[index];
		if(bor!=null)
		{
			return new RevokeInfoSource[]{ getRevokeInfoSourceFromOCSP(bor) };
		}	
		CRLInfo crli = this.crl_items[index];
		if(crli==null)
			throw new PkiException("no revoke info source?");
		return crli.getRevokeInfoSource();
	}
	
	/**
	 * 获取首次验证吊销的证书的索引,相对证书数组,冲底层到高层
	 * @return
	 * @throws PkiException 
	 */
	public int getRevokedCertIndex() throws PkiException
	{
		return this.revoke_index;
	}
	
	/**
	 * 获取首次验证不确定的证书的索引,相对证书数组,冲底层到高层
	 * @return
	 * @throws PkiException 
	 */
	public int getUndeterminerCertIndex() throws PkiException
	{
		return this.undetermined_index;
	}
	
	public PolicyInformation [] getUserConstrainedPolicySet()
	{
		if(this.user_constrained_policy_set==null)
			return null;
		return this.user_constrained_policy_set.toArray(new PolicyInformation[0]);
	}

	public void setCheckTime(Date date)
	{
		this.checkTime=date;
	}
	
	public void setHashImplement(Hashable hasher2)
	{
		this.hasher = hasher2;	
	}
	
	public void setHttpImplement(IHttp http2)
	{
		this.http=http2;
	}
	
	/**
	 * 是否初始化inhibit_anyPolicy状态变量为0
	 * @param initial_any_policy_inhibit
	 */
	public void setInitialAnyPolicyInhibit(boolean initial_any_policy_inhibit)
	{
		this.initial_any_policy_inhibit=initial_any_policy_inhibit;
	}
	
	/**
	 * 初始化Excluded子树列表
	 * @param subtrees
	 * @throws PkiException
	 */
	public void setInitialExcludedSubtrees(ArrayList<GeneralSubtree> subtrees)throws PkiException
	{
		// Each subtree must be supported by the current checker; the groups replace any earlier
		// setting and become the start state for init.
		this.excluded_subtrees=new ArrayList<ArrayList<GeneralSubtree>>();
		Iterator<GeneralSubtree> iter=subtrees.iterator();
		while(iter.hasNext())
		{
			GeneralSubtree gst=iter.next();			
			if(!this.nameConstraintsChecker.match(gst) )
				throw new UnsupportedNameConstraintsException("unsupported nameConstraints");
			addGeneralSubtree(this.excluded_subtrees,gst);
		}
		this.initial_excluded_subtrees=this.excluded_subtrees;
	}
	
	/**
	 * 可否初始化一个explicit_policy状态变量为0
	 * @param initial_explicit_policy
	 */
	public void setInitialExplicitPolicy(boolean initial_explicit_policy)
	{
		this.initial_explicit_policy=initial_explicit_policy;
	}
	
	/**
	 * 初始化PermittedSubtrees
	 * @param subtrees
	 * @throws PkiException
	 */
	public void setInitialPermittedSubtrees(ArrayList<GeneralSubtree> subtrees) throws PkiException
	{
		// Same steps as setInitialExcludedSubtrees, applied to permitted names.
		this.permitted_subtrees =new ArrayList<ArrayList<GeneralSubtree>>();
		Iterator<GeneralSubtree> iter=subtrees.iterator();
		while(iter.hasNext())
		{
			GeneralSubtree gst=iter.next();
			if(!this.nameConstraintsChecker.match(gst) )
				throw new UnsupportedNameConstraintsException("unsupported nameConstraints");
			addGeneralSubtree(this.permitted_subtrees,gst);
		}
		this.initial_permitted_subtrees=this.permitted_subtrees;
	}
	
	/**
	 * 是否初始化policy_mapping状态变量为0
	 * @param initial_policy_mapping_inhibit
	 */
	public void setInitialPolicyMappingInhibit(boolean initial_policy_mapping_inhibit)
	{
		this.initial_policy_mapping_inhibit=initial_policy_mapping_inhibit;
	}
	
	public void setMaxPathLength(int length)
	{
		// A negative length makes init derive the limit from the chain length instead.
		this.max_path_length=length;
		this.initial_max_path_length=length;
	}
	
	/**
	 * 设置名称约束检查器
	 * @param checker
	 */
	public void setNameConstraintsChecker(NameConstraintsChecker checker)
	{
		this.nameConstraintsChecker=checker;
	}
	
	public void setOCSPHashAlgorithm(AlgorithmIdentifier ai)throws PkiException
	{
		this.ocspHashAlgorithm=ai;
	}
	
	/**
	 * 设置选项，
	 * @param option:选项
	 * 			VERIFY_OPTION_ONLINE_GETCRL 在线获取CRL
	 *			VERIFY_OPTION_ONLINE_GETOCSP 在线获取OCSP
	 *			VERIFY_OPTION_NOT_VERIFY_TIME 不验证时间
	 * @throws PkiException
	 */
	public void setOption(int option) throws PkiException {
		this.option=option;
	}
	
	/**
	 * 设置时间容错
	 * @param timeTolerance:秒,必须>=0
	 * @throws PkiException 
	 */
	public void setTimeTolerance(long timeTolerance) throws PkiException
	{
		// The tolerance is applied in seconds to every time comparison, both before and after
		// checkTime.
		if(timeTolerance<0)
			throw new PkiException("timeTolerance<0");
		this.timeTolerance=timeTolerance;
	}
	
	/**
	 * 设置初始策略集
	 * @param user_initial_policy_set
	 * @throws PkiException 
	 */
	public void setUserInitialPolicySet(String[] user_initial_policy_set) throws PkiException
	{
		// An empty set is refused because wrapUp intersects the policy tree with it.
		if(user_initial_policy_set==null || user_initial_policy_set.length==0)
			throw new PkiException("bad user_initial_policy_set");
		this.user_initial_policy_set = user_initial_policy_set;
	}
	
	public void setVerifier(Verifible verifier)
	{
		this.verifier=verifier;
	}
	
	/**
	 * 设置验证层次,只能有三个值之一VERIFY_LEVEL_NO_REVOKE,VERIFY_LEVEL_VERIFY_EECERT_REVOKE,VERIFY_LEVEL_VERIFY_CERTPATH_REVOKE
	 * @param verify_level
	 * @throws PkiException
	 */
	public void setVerifyLevel(int verify_level)throws PkiException{
		// Anything other than the three public level constants is refused, leaving the previous
		// level in place.
		if(verify_level!=VERIFY_LEVEL_NO_REVOKE  && 
				verify_level!=VERIFY_LEVEL_VERIFY_EECERT_REVOKE  &&
				verify_level!=VERIFY_LEVEL_VERIFY_CERTPATH_REVOKE)
			throw new PkiException("bad level:"+verify_level);
		this.verify_level=verify_level;
	}	
	
	/**
	 * 校验证书路径,certs[0]为根证书
	 * @param certs
	 * @throws PkiException
	 */
	public void verify(X509Certificate []certs) throws PkiException
	{
    	// A one-element array is accepted without any check, including the root's own signature
    	// and validity.
    	int l = certs.length;
    	if(l==1)
    		return;
    	this.public_keys=new PublicKey[l];
    	this.init(certs[0],l);
    	// Only indexes 1 to l-2 are treated as intermediates; with two certificates the loop is
    	// skipped and the second goes straight to final processing.
    	for(int i=1;i<l-1;i++)
    	{
    		X509Certificate cert = certs[i];
    		boolean isSelfIssuerCert = isSelfIssuerCert(cert);
    		// For self-issued intermediates the policy flag is always false and name constraints
    		// are skipped.
    		this.basicProcessing(
    				cert, 
    				this.inhibit_anyPolicy<=0 && !isSelfIssuerCert , 
    				!isSelfIssuerCert); 
    		this.preparationNexCert(i, cert, isSelfIssuerCert, certs,i);
    	}
    	X509Certificate cert = certs[l-1];
    	this.basicProcessing(
    			cert, 
    			this.inhibit_anyPolicy<=0, 
    			true);
    	this.wrapUp(cert,certs,0);
    	this.public_keys[l-1] = working_public_key;
    	// Revocation runs last, so signature, time and policy failures are reported before any
    	// revocation failure.
    	this.verifyRevoke(certs);
	}

}
