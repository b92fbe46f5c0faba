/*
 * Builds an encrypted JWE from raw bytes in one of two forms: compact (type 1, one recipient) or
 * JSON (type 2, any number of recipients). Callers chain setters to choose the content algorithm,
 * the recipients, header values, AAD and the crypto implementations, then call encrypt. encrypt
 * checks the settings, draws a random CEK and has each JWERecipienter encrypt that CEK. It then
 * completes the protected header from the results and encrypts the content under that header's
 * encoding. The headers and the chosen implementations are instance state shared by all these
 * steps.
 */
package net.belrerix.pki.encoding.json.jose;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.pki.X509Certificate;
import net.belrerix.pki.encoding.json.JSON;
import net.belrerix.pki.encoding.json.jose.impl.jce.JCEGenerateRandom;

public class JWEBuilder {
	  /**
	   * Serialization type, 1 or 2 once the constructor returns; it decides whether key-management
	   * values move into the protected header and how many recipients are accepted.
	   */
	  private int type = -1;
	  private IHash hashInterface = null;
	  /**
	   * Recipients in order of addition; encrypt calls each one's encryptKek with the same CEK.
	   */
	  private ArrayList<JWERecipienter> recipienters = new ArrayList<JWERecipienter>();
  /**
   * Its normalized JSON, base64url-encoded, is both stored in the JWE and fed into the content
   * AAD; encrypt adds enc, alg and, for compact type, the recipient's key parameters.
   */
  private Header protectedHeader =  new Header();
  /**
   * Unprotected header shared by all recipients; its names must not collide with the protected
   * header or with any recipient header.
   */
  private Header shareUnprotectedHeader =  new Header();
	  
	  /**构造JWE E所需要的认证信息和对称加密算法**/
  // 2 非对称公钥加密器，用于RSA和SM2.3加密数据
  private IJWEPublicKeyEncrypter publicKeyEncrypter; 
  // 3 对称加密算法实现interface ， 用于加密原文
  private IJWECipher symEncrypter;
	  // 4 密钥派生算法，用于密钥交换算法时
  private IJWEKDF kdfObj;
  // 5 密钥交换算法实现interface，用于ECDH-ES系类时
  private IJWEKeyAgreement keyAgreementObj;
  // 6 密钥包装算法实现interface，用于AESKW AESGCMKW等算法时
  private IJWEKeyWrap keywrapObj; 
	  
	  /** JWE所需要的配置信息**/
  private IRandomGenerator randGenerator;
  /**
   * Set only through setContentEncAlgo, which admits the same seven names that getCekKeyLength and
   * genCEKIV know.
   */
  private String contentEncryptedAlgo = null;
  private byte[] aad ;
   /**
    * Optional chain, passed to Utils.addCertInfo only for compact type with an RSA or SM2_3
    * recipient.
    */
   private ArrayList<net.belrerix.pki.encoding.asn1.pki.X509Certificate> certsChain;
	/**
     * Constructor.
     * @param type 只支持1(紧凑序列化)和2(JSON序列化)
     * @throws PkiException throws exception if net support this type
     */
	  public JWEBuilder(int type) throws PkiException 
	  {
		  	// 检查JWE的类型
    if (type != 1 &&
            type != 2 )
        throw new PkiException("no support JWE type " + type);
    this.type = type;
    
	  }
  /**
   * 更新JWE紧凑类型的protected header参数
   * @param jwk
   * @throws PkiException
   */
  private void addCompactTypeKEKHeader(JWERecipientInfo jwk) throws PkiException
  {
	  // Compact serialization has no per-recipient header, so the values the recipient produced
	  // are moved into the protected header. RSA and SM2_3 get certificate info, AES-GCM key wrap
	  // gets iv and tag, PBES2 gets salt and count, and ECDH-ES gets epk with optional apu/apv. An
	  // unlisted algorithm gets only alg.
	  String algo = jwk.getCekAlgo();
	  if(algo.equals("RSA1_5") || algo.equals("RSA-OAEP") || algo.equals("RSA-OAEP-256") || algo.equals("SM2_3"))
	  {
		   // 加入证书相关信息
	      Utils.addCertInfo(this.protectedHeader,jwk.getCertIdType(),jwk.getCert(),this.hashInterface,this.certsChain);
	  }
	  //“A128GCMKW”, “A192GCMKW”, “A256GCMKW”
    else if(algo.equals("A128GCMKW") || algo.equals("A192GCMKW") || algo.equals("A256GCMKW"))
	  {
		  JSON iv = jwk.getUnProtectedHeader("iv");
		  JSON tag = jwk.getUnProtectedHeader("tag");
		  // Both values are required; if either is missing, encryption stops.
		  if(iv == null ||tag == null)
			  throw new PkiException(algo + "addCompactTypeKEKHeader fail, no iv or tag header");
		  this.protectedHeader.addHeaderValue("iv", iv);
		  this.protectedHeader.addHeaderValue("tag", tag);
	  }
	  else if (algo.equals("PBES2-HS256+A128KW") || algo.equals("PBES2-HS384+A192KW") || algo.equals("PBES2-HS512+A256KW"))
	  {
		  JSON p2s = jwk.getUnProtectedHeader("p2s");
		  JSON p2c = jwk.getUnProtectedHeader("p2c");
		  if(p2s == null ||p2c == null)
			  throw new PkiException(algo + "addCompactTypeKEKHeader fail, no salt or count header");
		  this.protectedHeader.addHeaderValue("p2s", p2s);
		  this.protectedHeader.addHeaderValue("p2c", p2c);
	  }
	  else if(algo.equals("ECDH-ES") || algo.equals("ECDH-ES+A128KW") || algo.equals("ECDH-ES+A192KW") || algo.equals("ECDH-ES+A256KW"))
	  {
          JSON epk = jwk.getUnProtectedHeader("epk");
          JSON apu = jwk.getUnProtectedHeader("apu");
          JSON apv = jwk.getUnProtectedHeader("apv");
          // Only epk is required; apu and apv are copied only when present.
          if(epk == null)
              throw new PkiException(algo + "addCompactTypeKEKHeader fail, no epk ,apu or apv header");
          this.protectedHeader.addHeaderValue("epk", epk);
          if(apu != null)
              this.protectedHeader.addHeaderValue("apu", apu);
          if(apv != null)
              this.protectedHeader.addHeaderValue("apv", apv);
	  }
	  this.protectedHeader.addHeaderValue("alg", algo);
  }
  
  // 检查 PublicHeaderParams 是否有重复
  private  void checkHasDupHeaderParams() throws PkiException
  {
      // 加密者工参是否有重复
      int len = this.recipienters.size();
      // Runs inside checkParams, so it sees each recipient's header as it stands before encryptKek
      // is called.
      for(int i = 0; i < len; i ++)
      {
    	  Header shouldUnProtectedHeader = this.recipienters.get(i).getUnProtectHeader();
          if(Utils.hasDupItemInThreeHeaders(this.protectedHeader, this.shareUnprotectedHeader, shouldUnProtectedHeader))
              throw new PkiException("hasDupItem In  headerparams");
      }
  }
  /**检查JWE各参数的有效性*/
  private void checkParams(byte[] rawData) throws PkiException
  {
      // Empty content is rejected as well as null.
      if(rawData == null || rawData.length == 0)
          throw new PkiException("bad  encrypt data");
      // 检查内容加密算法设置
      if(this.contentEncryptedAlgo == null)
    	  throw new PkiException("no set contentEncAlgo");
      // 检查JWE接收者设置
      if(this.recipienters.size() == 0 )
          throw new PkiException("no set recipienter");
      // 检查内容对称加密算法设置
      if(this.symEncrypter == null)
          throw new PkiException("no set symEncrypter");
      // 获取安全随机数产生器
      if(this.randGenerator == null)
          randGenerator = new JCEGenerateRandom();
      // 检查所有的Header参数是否重复
      this.checkHasDupHeaderParams();
  }
  /** 检查该Header参数不是JWE或者JWS算法类型的头参数*/
  private void checkPublicHeaderParam(String name) throws PkiException
  {
     // updateProtectedHeader writes alg and enc from the recipient and content algorithms, so
     // callers may not set them through any header method.
     if(name.equals("alg"))
      throw new PkiException("Cannt set PublicHeaderParam alg");
     if(name.equals("enc"))
      throw new PkiException("Cannt set PublicHeaderParam enc");
  }
  /**产生加密所需的CEK密钥*/
  private byte[] genCekKey()throws PkiException
  {
      // For example, A256GCM gives 32 random bytes.
      int keyLen= this.getCekKeyLength();
      return this.randGenerator.generate(keyLen);
  }

  /**获取CEK密钥的密钥长度*/
  private int getCekKeyLength() throws PkiException
  {
      // CBC-HS keys hold a MAC half and an encryption half, so A128CBC-HS256 needs 16 + 16 = 32
      // bytes. GCM keys are the AES key size alone, 16 for A128GCM.
      if(contentEncryptedAlgo.equals("A128CBC-HS256"))
    		  return 32;
      if(contentEncryptedAlgo.equals("A192CBC-HS384"))
          return 48;
      if(contentEncryptedAlgo.equals("A256CBC-HS512"))
          return 64;
      if(contentEncryptedAlgo.equals("A128GCM"))
		  return 16;
      if(contentEncryptedAlgo.equals("A192GCM"))
          return 24;
      if(contentEncryptedAlgo.equals("A256GCM"))
          return 32;
      if(contentEncryptedAlgo.equals("SM4CBC-HSM3"))
		  return 32;
      throw new PkiException("unknown cek algo");
  }
  
  /**JWE加密aad的生成*/
  private byte[] getEncryptedContentInfoAad() throws PkiException
  {
      // Encodes the protected header as it is at call time, so this must run after
      // updateProtectedHeader, or the authenticated header would differ from the one stored in the
      // JWE.
      String temp = this.getProtectHeaderEncode();
      byte[] hex1;
	try {
		hex1 = temp.getBytes("US-ASCII");
	} catch (UnsupportedEncodingException e) {
		throw new PkiException("getProtectHeaderEncodeBytes fail");
	}
      // Without caller AAD, the content AAD is just the ASCII of the encoded protected header;
      // with it, both ASCII strings are combined by Utils.genJWEEncryptedContentInfoAad.
      if(this.aad == null)
          return hex1;
      else
      {
          temp = Utils.getBase64URLEncode(this.aad);
          byte[] hex2;
		try {
			hex2 = temp.getBytes("US-ASCII");
		} catch (UnsupportedEncodingException e) {
			throw new PkiException("getAadEncodeBytes fail");
		}
          return Utils.genJWEEncryptedContentInfoAad(hex1, hex2);
      }
  }

  /**构造一个对象*/
  public static JWEBuilder getInstance(int type) throws PkiException
  {
      return new JWEBuilder(type);
  }
  
  // 获取base64编码的JOSE字符串
  private String getProtectHeaderEncode() throws PkiException
  {
      // normalize gives the serialized bytes of the header JSON; a null result stops encoding.
      byte[] protectHeader = this.protectedHeader.getJSONObject().normalize();
      if(protectHeader == null)
          throw new PkiException("getProtectHeaderEncode fail");
      return Utils.getBase64URLEncode(protectHeader);
  }
  
  /**更新JWE的protected header的参数*/
  private void updateProtectedHeader(ArrayList<JWERecipientInfo> list) throws PkiException
  {
	  // Only compact type copies the recipient's key-management values into the protected header,
	  // and in that type the list holds exactly one entry.
	  if(this.type == 1)
		  addCompactTypeKEKHeader(list.get(0));
	  // With two or more recipients no shared alg is written; the same condition is the
	  // hasAlgsItem flag handed to encryptKek.
	  boolean hasAlgsItem = recipienters.size() > 1;
	  if(!hasAlgsItem)
		  this.protectedHeader.addHeaderValue("alg", list.get(0).getCekAlgo());
      this.protectedHeader.addHeaderValue("enc", this.contentEncryptedAlgo);
  }
  // 附加证书链证书
  public JWEBuilder addCertChain(	
		  ArrayList<net.belrerix.pki.encoding.asn1.pki.X509Certificate> certsChain) 
 {
	   // The list itself is stored, so later changes to it are seen by encrypt.
	   this.certsChain = certsChain;
	  return this;
  }
  /**添加 JWE 的受保护头参数
	         * @param name 参数名
	         * @param value 参数值
	         * @return JWEBuilder对象
	         */
	        public JWEBuilder addProtectedHeader(String name, String value) throws PkiException
	        {
	            // 检查这个头名称是否为alg,enc
	            checkPublicHeaderParam(name);
	            this.protectedHeader.addHeaderValue(name, value);
	            return this;
	        }
	        /**
	         * 添加 JWE 的受保护头参数
	         * @param name 参数名
	         * @param value 参数值
	         * @return JWEBuilder对象
	         */
	        public JWEBuilder addProtectedHeader(String name, JSON value) throws PkiException
	        {
	            // 检查这个头名称是否为alg,enc
	            checkPublicHeaderParam(name);
	            this.protectedHeader.addHeaderValue(name, value);
	            return this;
	        }
	        // 设置非protected中共享的非受保护的信息
	        public JWEBuilder addShareUnProtectedHeader(String name, String value) throws PkiException {
	            // 检查这个头名称是否为alg,enc
	            checkPublicHeaderParam(name);
	            this.shareUnprotectedHeader.addHeaderValue(name, value);
	            return this;
	        }
	        
	        public JWEBuilder addShareUnProtectedHeader(String name, JSON value) throws PkiException {
	            // 检查这个头名称是否为alg,enc
	            checkPublicHeaderParam(name);
	            this.shareUnprotectedHeader.addHeaderValue(name, value);
	            return this;
	        }
	/**
     * 添加该JWE的接受者
     * 1 紧凑序列化格式只能添加一个接收者
     * 2 JSON格式的可以添加多个接收者
     * @param recipienter 设置的接受者
     * @return
     * @throws PkiException 
     */
    public JWEBuilder addRecipienter(JWERecipienter  recipienter) throws PkiException
    {
    	// 在单紧凑模式下，只能设置一个接受者
        if(this.type == 1 && this.recipienters.size() > 0)
            throw new PkiException("COMPACT_SERIALIZATION type cannt set multi recipienter");
        // JSON type accepts any count here; checkParams later requires at least one recipient.
        this.recipienters.add(recipienter);
        return this;
    }
    // 设置内容加密的附加认证数据(AAD)
    public JWEBuilder setAad(byte[] aad)
    {
        // The array itself is kept; encrypt puts its base64url form into the JWE and also folds it
        // into the content AAD.
        this.aad = aad;
        return this;
    }
	    /**设置内容加密对称算法*/
		    // 可以是AES-CBC-HS(256/384/512) AES-GCM(128/192/256) SM4-CBC-HSM3
		    public JWEBuilder setContentEncAlgo(String contentEncAlgoName) throws PkiException
		    {
		        // A null name throws NullPointerException from equals.
		        if(!(contentEncAlgoName.equals("A128CBC-HS256")) && 
			        		!(contentEncAlgoName.equals("A192CBC-HS384")) &&
									           !(contentEncAlgoName.equals("A256CBC-HS512")) &&
										                !(contentEncAlgoName.equals("A128GCM")) &&
												!(contentEncAlgoName.equals("A192GCM")) &&
														!(contentEncAlgoName.equals("A256GCM")) &&
															!(contentEncAlgoName.equals("SM4CBC-HSM3")))
		        {
		        	throw new PkiException("bad ContentEncAlgo  " + contentEncAlgoName);
		        }
				this.contentEncryptedAlgo = contentEncAlgoName;
				return this;
		    }
		    /**设置JWE所以安全随机数发生器*/
		    public JWEBuilder setSecureRandomGenerator(IRandomGenerator randGen)
		    {
		        // Optional: checkParams fills in JCEGenerateRandom when this is left null.
		        this.randGenerator = randGen;
		        return this;
		    }
		    /**设置JWE使用的Hash摘要实现*/
		    public JWEBuilder setHashImplement(IHash implement)
		    {
		        // Used for certificate info in compact headers and passed to each encryptKek; it
		        // is also handed to the resulting JWE when not null.
		        this.hashInterface = implement;
		        return this;
		    }
			/**设置JWE使用的公钥加密算法实现*/
			public JWEBuilder setPublicKeyEncrypter(IJWEPublicKeyEncrypter publicKeyEncrypter)
			{
			     // Of the implementation setters, only setSymEncrypter is checked before
			     // encryption. The others reach encryptKek as they are, possibly null, and which
			     // one a recipient needs depends on its algorithm.
			     this.publicKeyEncrypter = publicKeyEncrypter;
			     return this;
			}

		  	 /**设置JWE使用的密钥包装算法实现*/
		  	 public JWEBuilder setKeyWrapImplement(IJWEKeyWrap implement)
		  	 {
		         this.keywrapObj = implement;
		         return this;
		  	 }

			 /**设置JWE的密钥派生算法PBES2实现*/
			 public JWEBuilder setKDFImplement(IJWEKDF implement)
			 {
			     this.kdfObj = implement;
			     return this;
			 }

			/**设置JWE使用的密钥交换算法ECDH*/
			public JWEBuilder setKeyAgreementImplement(IJWEKeyAgreement implement)
			{
			     this.keyAgreementObj = implement;
			     return this;
			}
			/**设置JWE使用的对称加密算法*/
			public JWEBuilder setSymEncrypter(IJWECipher  encrypter)
			{
			    this.symEncrypter = encrypter;
			    return this;
			}	    
		    
		    
		    /**构造JWE加密过程*/
		    public JWE encrypt(byte[]  rawData) throws PkiException
		    {
		        // 检查参数
		        this.checkParams(rawData);
		        // The CEK length follows the content algorithm. The finally block zeroes the array
		        // even when a recipient or the content encryption throws.
		        byte[] cek_material = genCekKey();
		        // 对各个接收者进行公钥加密CEK密钥数据产生encrypt_key密文
		        {
		            try
		            {
		                ArrayList<JWERecipientInfo> recipientInfos = new ArrayList<JWERecipientInfo>();
		                // Computed once, so every recipient gets the same flag that
		                // updateProtectedHeader uses.
		                boolean hasAlgsItem = recipienters.size() > 1;
		                for(int i = 0; i < recipienters.size(); i ++)
		                {
		                    // Each recipient encrypts the same CEK with its own algorithm and
		                    // returns a JWERecipientInfo with its encrypted key and unprotected
		                    // header.
		                    JWERecipientInfo temp = recipienters.get(i)
		                            .encryptKek(this.type, this.contentEncryptedAlgo,
		                                    cek_material,
		                                    this.publicKeyEncrypter,            // RSA或SM2.3算法公钥密钥对实现
		                                    this.symEncrypter,                //对称加密算法实现
		                                    this.randGenerator,
		                                    this.keywrapObj,                    // 密钥包装算法实现
		                                    this.kdfObj,                            // 密钥派生算法实现
		                                    this.keyAgreementObj,            // 密钥交换算法实现
		                                    this.hashInterface,            //hash算法实现
		                                    hasAlgsItem);
		                    recipientInfos.add(temp);
		                }
		                // 对protect Header进行完善
		                this.updateProtectedHeader(recipientInfos);
		                // Java evaluates these arguments left to right, so the stored header
		                // encoding and the content AAD come from the same finished protected
		                // header; the content IV is drawn inside getEncryptedContentInfo.
		                JWE jwe = new JWE(this.type,
		                        this.protectedHeader,
		                        this.getProtectHeaderEncode(),
		                        this.shareUnprotectedHeader,
		                        recipientInfos, 
		                        this.contentEncryptedAlgo,
		                        this.aad == null ? null : Utils.getBase64URLEncode(this.aad),
		                        JWEEncryptedContentInfo.getEncryptedContentInfo(this.contentEncryptedAlgo, rawData, cek_material, this.getEncryptedContentInfoAad(), this.symEncrypter,this.randGenerator));
		                if(this.hashInterface != null)
		                    jwe.setHashImplement(this.hashInterface);
		                return jwe;
		            }
		            finally {
						// Zeroes the array in place, so any object still holding this same array
						// sees zeros.
						Arrays.fill(cek_material, (byte)0);
					}
		        }
		    }    
}
