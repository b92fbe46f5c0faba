/*
 * Holds a JSON Web Signature as a payload plus an ordered list of signer entries, and converts it
 * to and from the compact dot-separated form or the JSON form. Parsing fills the signer list, the
 * payload text and the detached and unencoded flag bits. The crit and b64 header check runs before
 * the payload is validated, because it decides whether base64url is required. Building goes
 * through the payload constructor; signer entries are then appended, and encode picks compact,
 * flattened or general JSON output. Verification rebuilds the signing input from the stored header
 * encoding and payload bytes and passes it to the IMac or IJWSVerify implementation, which must be
 * set first.
 */
package net.belrerix.pki.encoding.json.jose;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.Base64Url;
import net.belrerix.pki.encoding.asn1.pki.X509Certificate;
import net.belrerix.pki.encoding.json.JSON;
import net.belrerix.pki.encoding.json.JSONArray;
import net.belrerix.pki.encoding.json.JSONBoolean;
import net.belrerix.pki.encoding.json.JSONObject;
import net.belrerix.pki.encoding.json.JSONString;

public class JWS
{
	
	/**
	 * Algorithm names reach the IMac and IJWSVerify implementations through the signer's getAlgo;
	 * the RS, PS, ES and HS values are the standard JWA identifiers.
	 */
	public final static String RSA_SHA256 = "RS256";
	public final static String RSA_SHA384 = "RS384";
	public final static String RSA_SHA512 = "RS512";
	public final static String RSASSA_PSS_256 = "PS256";
	public final static String RSASSA_PSS_384 = "PS384";
	public final static String RSASSA_PSS_512 = "PS512";
	public final static String ECDSA_SHA256 = "ES256";
	public final static String ECDSA_SHA384 = "ES384";
	public final static String ECDSA_SHA512 = "ES512";
	public final static String SM2_SM3 = "SM2_1";
	public final static String HMAC_SHA256 = "HS256";
	public final static String HMAC_SHA384 = "HS384";
	public final static String HMAC_SHA512 = "HS512";
	public final static String HMAC_SM3 = "HSM3";
	
	public final static int CERTID_TYPE_NONE = 0;	
	public final static int CERTID_TYPE_X5C = 1;
	public final static int CERTID_TYPE_X5C_ONLY_CERT = 2;
	public final static int CERTID_TYPE_X5T = 3;
	public final static int CERTID_TYPE_X5T_S256 = 4;
		
	/**
	 * Serialization kinds; the payload constructor rejects any other value.
	 */
	public final static int COMPACT_SERIALIZATION = 1;
	public final static int JSON_SERIALIZATION = 2;

	/**
	 * Bit flags combined with OR, so 3 means a detached payload that is also unencoded.
	 */
	public final static int FLAG_DETACHED = 1;
	public final static int FLAG_USE_UNENCODED_PAYLOAD = 2;
		
	private int type;
	
	/**
	 * Signer entries in index order. Index 0 supplies the only signature in compact and flattened
	 * output, and its headers drive the crit check when JSON is parsed.
	 */
	private ArrayList<JWSSignerInfo> signerlist = new ArrayList<JWSSignerInfo>();
	
	/**
	 * Payload as it appears in the serialization: base64url text, or the raw text when unencoded.
	 * It is empty after parsing a JSON form that has no payload.
	 */
	private String payloadEncode = null;
	/**
	 * Bytes written after the dot in the signing input; for an unencoded payload these are the raw
	 * payload bytes themselves.
	 */
	private byte [] payloadDataEncodeByte = null;
	private IHash hashInterface = null;
	private int flag = 0;
	private IMac macImpl;
	private IJWSVerify verifyImpl;
		
	/**
	 * Building constructor; type and flag are assigned before setPayload because setPayload
	 * branches on both to choose the payload encoding.
	 */
	public JWS(int type,int flag,byte [] payloadData) throws PkiException
	{
		if( (type!=COMPACT_SERIALIZATION)
		  &&(type!=JSON_SERIALIZATION))
		{
			throw new PkiException("type invalid "+type);	
		}
		
		this.type = type;
		this.flag = flag;
		setPayload(payloadData);
	}

	/**
	 * Parsing constructor. The flag starts at zero and is raised only by the crit check and the
	 * payload steps. A missing or empty payload marks the result detached.
	 */
	public JWS(int type,String JWSEncodeString) throws PkiException
	{
		if(type==COMPACT_SERIALIZATION)
		{
			initWithCompactSerialization(JWSEncodeString);			
		}
		else if(type==JSON_SERIALIZATION)
		{
			initJsonSerialization(JWSEncodeString);
		}
		
		this.type = type;
		
		if((this.payloadDataEncodeByte==null)||(this.payloadDataEncodeByte.length==0))
			this.flag |=FLAG_DETACHED;		
	}
	
	
	/**
	 * The b64 parameter is honoured only when the protected header's crit array lists the string
	 * b64. Non-string entries are skipped, and a missing or non-array crit leaves the flag
	 * untouched.
	 */
	private void checkCritHeaderParameter(Header protectHeader,Header unprotectHeader)
	{
		//crit b64
		JSON o = (JSON)protectHeader.getHeaderJsonValue("crit");
		if(o==null)
			return;
		
		if(!(o instanceof JSONArray))
			return;
		
		JSONArray a = (JSONArray)o;
		for(int i=0;i<a.size();i++)
		{
			if(!(a.get(i) instanceof JSONString))
				continue;	
			if( ((JSONString)a.get(i)).getString().equals("b64"))
			{
				checkUnencodedPayload(protectHeader,unprotectHeader);				
			}				
		}
	}
	
	/**
	 * Either header setting b64 to the JSON literal false raises the unencoded bit; true, a string
	 * or an absent value leaves it clear. Compact input passes a null unprotected header.
	 */
	private void checkUnencodedPayload(Header protectHeader,Header unprotectHeader)
	{
		if((protectHeader.getHeaderJsonValue("b64") instanceof JSONBoolean)
			&&(((JSONBoolean)protectHeader.getHeaderJsonValue("b64")).isTrue()==false))
	    {
			this.flag |= FLAG_USE_UNENCODED_PAYLOAD;
	    }
		
		if( (unprotectHeader!=null)
			&&(unprotectHeader.getHeaderJsonValue("b64") instanceof JSONBoolean)
			&&(((JSONBoolean)unprotectHeader.getHeaderJsonValue("b64")).isTrue()==false))
	    {
			this.flag |= FLAG_USE_UNENCODED_PAYLOAD;
	    }
	}
	
	public static JWS decode(int type,String JWSEncodeString) throws PkiException
	{
		return new JWS(type,JWSEncodeString);
	}

	/**
	 * The bytes are read as UTF-8 text and then parsed exactly like the string form.
	 */
	public static JWS decode(int type,byte [] JWSEncodeData) throws PkiException
	{
		String JWSEncodeString = null;
		try
		{
			JWSEncodeString = new String(JWSEncodeData,"UTF-8");
		}
		catch(Exception x)
		{
			throw new PkiException("UTF-8 encode Fail");
		}
		
		return decode(type,JWSEncodeString);
	}
	
	/**
	 * Uses only the first signer. A detached payload leaves the middle segment empty, giving
	 * header..signature.
	 */
	private String getCompactSerialization() throws PkiException
	{
		JWSSignerInfo sinfo = signerlist.get(0);
		StringBuilder sb = new StringBuilder();
		sb.append(sinfo.getProtectHeaderEncode());
		sb.append(".");
		
		if((this.flag & FLAG_DETACHED)==0)
			sb.append(this.payloadEncode);
		
		sb.append(".");
		sb.append(sinfo.getSignatureEncode());
		return sb.toString();
	}
	
	/**
	 * Single-signer JSON form with payload, protected, header and signature at the top level;
	 * header is written only when the unprotected header holds a JSON object.
	 */
	private String getFlattenedJSONSerialization() throws PkiException
	{
		JWSSignerInfo signerinfo = signerlist.get(0);
		
		JSONObject jobj = new JSONObject();
		if((this.flag & FLAG_DETACHED)==0)
			jobj.add("payload", new JSONString(this.payloadEncode));
		
		jobj.add("protected", new JSONString(signerinfo.getProtectHeaderEncode()));
		
		if( (signerinfo.getUnProtectHeader()!=null)
			&&(signerinfo.getUnProtectHeader().getJSONObject()!=null))
		{				
				jobj.add("header", signerinfo.getUnProtectHeader().getJSONObject());
		}
		
		jobj.add("signature", new JSONString(signerinfo.getSignatureEncode()));
		
		return Utils.getNormalJSONString(jobj);
	}
	
	/**
	 * General JSON form with a signatures array. Every signer must already have signed, otherwise
	 * encoding fails instead of writing an incomplete entry.
	 */
	private String getJSONSerialization() throws PkiException
	{
		JSONObject jobj = new JSONObject();
		if((this.flag & FLAG_DETACHED)==0)
			jobj.add("payload", new JSONString(this.payloadEncode));
		
		JSONArray array = new JSONArray();

		int signerCount = this.signerlist.size();
		for(int i =0;i<signerCount;i++)
		{
			JWSSignerInfo signerinfo = this.signerlist.get(i);
			if(!signerinfo.isSign())
				throw new PkiException("exsit signer(s) no sign!");
						
			JSONObject so = new JSONObject();
			so.add("protected", new JSONString(signerinfo.getProtectHeaderEncode()));
			
			if( (signerinfo.getUnProtectHeader()!=null)
					&&(signerinfo.getUnProtectHeader().getJSONObject()!=null))
			{				
				so.add("header", signerinfo.getUnProtectHeader().getJSONObject());
			}
			
			so.add("signature", new JSONString(signerinfo.getSignatureEncode()));
			
			array.add(so);
		}
		
		jobj.add("signatures", array);
				
		return Utils.getNormalJSONString(jobj);
	}
	
	/**
	 * Reads one signature object. The protected member is optional; when present it must be a
	 * base64url string that decodes to a UTF-8 JSON object, and alg must appear in it or in the
	 * unprotected header. When it is absent the header encoding stays empty, so the signing input
	 * starts with a dot.
	 */
	private void getSignerInfoFromJsonSerialization(JSON json) throws PkiException
	{
		Header unprotectedHeader = null;
		Header protectedHeader = null;
		String protectHeaderEncode = "";
		byte [] signatureData = null;
		
		if(!(json instanceof JSONObject))
			throw new PkiException("signer node  no JSONObject!");

		JSONObject cj = (JSONObject) json;
		JSON pj = cj.getValue("protected");
		JSON nj = cj.getValue("header");
		
		if(nj instanceof JSONObject)
		{
			unprotectedHeader = new Header((JSONObject) nj);
		}
		
		if(pj!=null)
		{
			if(!(pj instanceof JSONString))
				throw new PkiException("one signature object no header or protected object!" );

			protectHeaderEncode = ((JSONString)pj).getString();
			
			byte [] protectedHeaderData = Base64Url.decode(false, true, protectHeaderEncode);
			try
			{
				pj = JSON.decode(new String(protectedHeaderData,"UTF-8"));
			}
			catch(UnsupportedEncodingException x)
			{
				throw new PkiException("protetedHeader no UTF-8 encode !");
			}
			if((pj==null)||(!(pj instanceof JSONObject)))
				throw new PkiException("protectedHeader is no JSONObject!");

			protectedHeader  = new Header((JSONObject) pj);
			if((!protectedHeader.haveHeaderParam("alg"))&&
				((unprotectedHeader == null)||(!unprotectedHeader.haveHeaderParam("alg"))))
				throw new PkiException("protectedHeader header no algo!");
		}
		else 
		{
			protectedHeader = new Header();
		}
				
		//signature
		pj = cj.getValue("signature");
		if((pj==null)||(!(pj instanceof JSONString)))
			throw new PkiException("signature node is no JSONString!");			

		signatureData = Base64Url.decode(false, true, ((JSONString)pj).getString());			
		JWSSignerInfo signerinfo = new JWSSignerInfo(protectedHeader,
				protectHeaderEncode,unprotectedHeader,signatureData);
		
		this.addSingerInfo(signerinfo);		
	}
	
	/**
	 * Accepts either the general form with a signatures array or the flattened form with a single
	 * signature member, never both. In the flattened case the top-level object itself is read as
	 * the signer entry.
	 */
	private void initJsonSerialization(String JWSEncodeString) throws PkiException
	{
		JSON json = JSON.decode(JWSEncodeString);
		if(!(json instanceof JSONObject))
			throw new PkiException("bad json object string!");
		
		JSONObject jobj = (JSONObject) json;
		//signatures
		JSON signaturesj = jobj.getValue("signatures");
		JSON signaturej = jobj.getValue("signature");
		
		if((signaturesj==null)&&(signaturej==null))
		{
			throw new PkiException("json no signature(s) node!");
		}
		
		if((signaturesj!=null)&&(signaturej!=null))
		{
			throw new PkiException("json have signature and signatures node!");			
		}
		
		if(signaturej==null)
		{
			if(!(signaturesj instanceof JSONArray))
				throw new PkiException("signatures object is not arrayobject!");
				
			JSONArray jarray = (JSONArray)signaturesj;
			int signerCount = jarray.size(); 
			if(signerCount<=0)
				throw new PkiException("signatures size is zero!");
			
			for(int i =0;i<signerCount;i++)
				getSignerInfoFromJsonSerialization(jarray.get(i));
		}
		else
		{
			getSignerInfoFromJsonSerialization(jobj);
		}

		// Only the first signer's headers are checked for crit and b64, and the resulting flag
		// applies to the shared payload.
		if(this.getSignerCount()==0)
			throw new PkiException("signer count is zero!");
		
		//crit
		checkCritHeaderParameter(this.getSignerInfo(0).getProtectHeader(),
				this.getSignerInfo(0).getUnProtectHeader());
		
		// A missing or non-string payload means detached. With b64 false the payload text skips
		// the base64url check, and its UTF-8 bytes become the signing input as they stand.
		JSON payloadj = jobj.getValue("payload");
		if(!(payloadj instanceof JSONString))
		{
			this.payloadEncode = "";
			this.payloadDataEncodeByte = null;
			this.flag |=FLAG_DETACHED;
		}
		else
		{
			JSONString payloadJsonString = (JSONString)payloadj;
			if( ((this.flag & FLAG_USE_UNENCODED_PAYLOAD)==0)								
					&&(!Utils.checkBase64Url(payloadJsonString.getString())))
				throw new PkiException("JWS payload is no base64url encode!");
			
			this.payloadEncode = payloadJsonString.getString();
			try
			{
				this.payloadDataEncodeByte = this.payloadEncode.getBytes("UTF-8");
			}
			catch(UnsupportedEncodingException e)
			{
				throw new PkiException("payloadData getBytes  UTF-8 Fail!");
			}
		}
	}
	
	/**
	 * Base64url-decodes the compact header segment, reads it as UTF-8 and requires a JSON object;
	 * each failure is reported with its own message.
	 */
	private Header initProtectedHeader(String pe) throws PkiException
	{
		byte[] protectedHeaderSource = null;
		
		try
		{
			protectedHeaderSource = Base64Url.decode(false, true, pe);
		}
		catch(PkiException e)
		{
			throw new PkiException("JWS protectedHeader not base64url encode!");
		}
				
		String protectedHeader;
		try
		{
			protectedHeader = new String(protectedHeaderSource,"UTF-8");
		}
		catch(UnsupportedEncodingException e)
		{			
			throw new PkiException("JWS protectedHeader not UTF-8 encode!");
		}				
		JSON jsonObj = JSON.decode(protectedHeader);
		if((jsonObj==null)||(!(jsonObj instanceof JSONObject)))
		{
			throw new PkiException("JWS protectedHeader not a JSON Object!");
		}
		
		return new Header((JSONObject)jsonObj);
	}
	
	/**
	 * String.split drops trailing empty strings, so "h.p." yields two parts and is rejected, while
	 * "h..s" yields three parts with an empty middle segment.
	 */
	private void initWithCompactSerialization(String JWSEncodeString) throws PkiException
	{
		String [] stringArray = JWSEncodeString.split("\\.");
		if(stringArray.length!=3)
		{
			throw new PkiException("JWS CompactEncode Invalid!");			
		}

		Header protectheader = initProtectedHeader(stringArray[0]);

		String algo = protectheader.getHeaderStringValue("alg");
		if((algo==null)||(algo.length()==0))
			throw new PkiException("JWS no  algo header params!");
		
		//crit头参数判断
		checkCritHeaderParameter(protectheader,null);	
		
		// This check depends on the flag the crit step just set, so the two steps must stay in
		// this order.
		if( ((this.flag & FLAG_USE_UNENCODED_PAYLOAD)==0)&&
			(!Utils.checkBase64Url(stringArray[1])))
			throw new PkiException("JWS payload is no base64url encode!");
				
		// The payload segment is kept as text and as its ASCII bytes; those bytes, not the decoded
		// payload, go into the signing input.
		this.payloadDataEncodeByte = Utils.getASCIIArrayFromString(this.payloadEncode = stringArray[1]);
		if(this.payloadDataEncodeByte == null)
			throw new PkiException("payloadData getBytes  US-ASCII Fail!");
		
		byte []signatureData = Base64Url.decode(false, true, stringArray[2]);
		JWSSignerInfo signerinfo = new JWSSignerInfo(protectheader,
				stringArray[0],null,signatureData);
				
		this.addSingerInfo(signerinfo);		
	}
	
	/**
	 * Appends without validation; the new entry takes the next index.
	 */
	public JWS addSingerInfo(JWSSignerInfo signerinfo)
	{
		this.signerlist.add(signerinfo);
		return this;		
	}

	/**
	 * Every byte must be printable ASCII from 0x20 to 0x7E and not a dot, since the compact form
	 * uses dots as separators. For example, the bytes of "a.b" fail at index 1, and an empty array
	 * passes.
	 */
	public boolean checkCompactUnencodedPayload(byte [] payloadData)
	{
		for(int i=0;i<payloadData.length;i++)
		{
			int d = payloadData[i]&0xFF;
			if((d<0x20) || (d>0x7E)||(payloadData[i]=='.'))
			{
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Compact output uses the first signer only; JSON output is flattened for exactly one signer
	 * and general otherwise.
	 */
	public String encode() throws PkiException
	{
		if(this.signerlist.size()==0)
			throw new PkiException("no signer cannot  encode!");
		
		if(this.type==COMPACT_SERIALIZATION)
			return getCompactSerialization();
	
		if(signerlist.size()==1)
			return getFlattenedJSONSerialization();			
		
		return getJSONSerialization();
	}
	
	/**
	 * Looks for crit in the protected header first and falls back to the unprotected header only
	 * when it is absent there; a crit that is not an array counts as zero.
	 */
	public int getCritHeaderCount(int singerIndex) throws PkiException
	{
		JWSSignerInfo signinfo = getSignerInfo(singerIndex);
		
		JSON o = signinfo.getProtectHeader().getHeaderJsonValue("crit");
		if(o==null)
		{
			if(signinfo.getUnProtectHeader()==null)
				return 0;
			o = signinfo.getUnProtectHeader().getHeaderJsonValue("crit");
			if(o==null)
				return 0;
		}
		
		if(!(o instanceof JSONArray))
			return 0;

		return ((JSONArray)o).size();
	}
	
	/**
	 * Same lookup as getCritHeaderCount. Null means there is no usable crit, and an index outside
	 * 0 to size minus 1 throws.
	 */
	public JSON getCritHeaderValue(int singerIndex,int critIndex) throws PkiException
	{
		JWSSignerInfo signinfo = getSignerInfo(singerIndex);
		
		JSON o = signinfo.getProtectHeader().getHeaderJsonValue("crit");
		if(o==null)
		{
			if(signinfo.getUnProtectHeader()==null)
				return null;
			o = signinfo.getUnProtectHeader().getHeaderJsonValue("crit");
			if(o==null)
				return null;
		}
		
		if(!(o instanceof JSONArray))
			return null;
		
		JSONArray a = (JSONArray) o;
		if((a.size()<=critIndex)||(critIndex<0))
			throw new PkiException("crit index out of range!");

		return a.get(critIndex);
	}
	
	public int getFlag()
	{
		return this.flag;
	}
	
	/**
	 * An unencoded payload is returned as stored. Otherwise an empty encoding returns null,
	 * meaning detached, and any other text is base64url-decoded, with decode errors rewrapped.
	 */
	public byte [] getPayload() throws PkiException
	{
		if((this.flag & FLAG_USE_UNENCODED_PAYLOAD)!=0)
			return this.payloadDataEncodeByte;

		if(payloadEncode.length()==0)
			return null;
		
		try
		{
			return Base64Url.decode(false, true, payloadEncode);
		}
		catch(PkiException x)
		{
			throw new PkiException("payloadEncode decode fail,"+x);
		}				
	}

	public int getSignerCount()
	{
		return signerlist.size();
	}
	
	public JWSSignerInfo getSignerInfo(int index) throws PkiException
	{
		if((index<0)||(index>=this.signerlist.size()))
			throw new PkiException("signer index out of range!");
		
		return signerlist.get(index);	
	}
	
	/**
	 * Concatenates the ASCII header encoding, a dot and the stored payload bytes; for example,
	 * header AAA and payload text BBB give the bytes AAA.BBB. getPayload runs first, so a detached
	 * payload fails here instead of producing a header followed by a bare dot.
	 */
	public byte [] getSigningInput(String protectedHeaderEncode) throws PkiException
	{
		if(getPayload()==null)
			throw new PkiException("no payload data!");
		
		ByteArrayOutputStream output =new ByteArrayOutputStream();
		try
		{
			output.write(protectedHeaderEncode.getBytes("US-ASCII"));
			output.write('.');
			output.write(this.payloadDataEncodeByte);
			return output.toByteArray();
		}
		catch (IOException e)
		{
			throw new PkiException("getSignInputByte ByteArrayOutputStream error ",e);
		}				
	}
	
	public int getType()
	{
		return this.type;
	}
	
	/**
	 * The hash implementation is passed to checkSignCert during verifySignature.
	 */
	public JWS setHashImplement(IHash impl)
	{
		this.hashInterface = impl;
		return this;
	}
		
	public JWS setMacImplement(IMac impl)
	{
		this.macImpl = impl;
		return this;
	}
	
	/**
	 * 设置Payload
	 * @param payloadData
	 * @return
	 * @throws PkiException
	 */
	public JWS setPayload(byte [] payloadData) throws PkiException
	{
		if(payloadData==null)
			throw new PkiException("payloadData data is empty!");

		// Rejected once more than one signer exists, because every signer's input includes this
		// payload.
		if(getSignerCount()>1)
			throw new PkiException("has mul sign jws ,don't set payload!");
		
		// Unencoded and attached: the compact form needs printable ASCII without dots, and the
		// JSON form needs valid UTF-8 text. A detached unencoded payload only stores the bytes and
		// leaves payloadEncode unchanged.
		if((this.flag & FLAG_USE_UNENCODED_PAYLOAD)!=0)
		{
			if((flag&FLAG_DETACHED) == 0)
			{				
				if(this.type==COMPACT_SERIALIZATION)
				{					
					if(!checkCompactUnencodedPayload(payloadData))
						throw new PkiException("payloadData no valid CompactUnencodedPayload!");
					if((this.payloadEncode = Utils.getASCIIString(payloadData))==null)
						throw new PkiException("payloadData no valid CompactUnencodedPayload!");
				}
				else
				{
					//utf-8解码成功 ，字符串
					if((this.payloadEncode=Utils.getUTF8String(payloadData))==null)
						throw new PkiException("payloadData no valid JSONUnencodedPayload!");						
				}			
			}			
			this.payloadDataEncodeByte = payloadData;
		}
		else
		{							
			// Encoded payloads become base64url text, and the ASCII bytes of that text form the
			// signing input.
			if(this.type==COMPACT_SERIALIZATION)
			{			
				this.payloadEncode = Base64Url.encode(
						false, false, 0, null, payloadData, 0, payloadData.length);
			}
			else
			{
				this.payloadEncode = Base64Url.encode(
						false, false, 0, null, payloadData, 0, payloadData.length);
			}
			this.payloadDataEncodeByte = 
					Utils.getASCIIArrayFromString(this.payloadEncode);
		}
		
		return this;
	}
	
	public JWS setVerifyImplement(IJWSVerify impl)
	{
		this.verifyImpl = impl;
		return this;
	}	

	/**
	 * Recomputes the MAC over the signing input with the given key, base64url-encodes it the same
	 * way payloads are encoded, and compares that text to the stored signature encoding with
	 * MessageDigest.isEqual. The IMac implementation must be set first, and the payload must be
	 * attached.
	 */
	public boolean verifyMac(int signerIndex,byte [] key) throws PkiException
	{
		if(this.macImpl==null)
			throw new PkiException("no set IMac implement!");

		if(getPayload()==null)
			throw new PkiException("no payload data!");
		
		JWSSignerInfo signInfo = getSignerInfo(signerIndex);
		if(!signInfo.isSign())
			throw new PkiException("current signer no mac!");
		
		byte []data = macImpl.mac(signInfo.getAlgo(), 
				getSigningInput(signInfo.getProtectHeaderEncode()), 
				key);
		
		String sf = Base64Url.encode(false, false, 0, null, data, 0, data.length);
	
		if(MessageDigest.isEqual(sf.getBytes(StandardCharsets.UTF_8),
				signInfo.getSignatureEncode().getBytes(StandardCharsets.UTF_8)))
			return true;
		else
			return false;
	}
		
	/**
	 * The supplied certificate is checked against the signer's header through checkSignCert using
	 * the hash implementation, and a null result fails. The certificate's public key info, the
	 * algorithm, the signing input and the decoded signature then go to the IJWSVerify
	 * implementation.
	 */
	public boolean verifySignature(int signerIndex,X509Certificate singCert) throws PkiException
	{
		if(this.verifyImpl==null)
			throw new PkiException("no set IJWSVerify implement!");

		if(getPayload()==null)
			throw new PkiException("no payload data!");

		JWSSignerInfo signInfo = getSignerInfo(signerIndex);
		if(!signInfo.isSign())
			throw new PkiException("current signer no sign!");
						
		X509Certificate signerCert = signInfo.checkSignCert(singCert,this.hashInterface);
		if(signerCert==null)
			throw new PkiException("cannot find signer cert!");
		
		byte []sig = signInfo.getSignature();
		
		return verifyImpl.verifySignature(signerCert.getSubjectPublicKeyInfo(),
				signInfo.getAlgo(),
				getSigningInput(signInfo.getProtectHeaderEncode()),
				sig);		
	}
	
}
