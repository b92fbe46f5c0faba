package net.belrerix.pki.encoding.json.jose;

import java.util.ArrayList;

import net.belrerix.pki.PkiException;

/**
 * JWSBuilder类用于创建JSON Web Signature
 */
public class JWSBuilder
{
	/**
	 * Stays -1 only until the constructor either sets a valid type or throws.
	 */
	private int type = -1;	
	private IHash hashInterface = null;
	private int flag = 0;
	private ArrayList<JWSSigner> signers = new ArrayList<JWSSigner>();
	private byte [] payloadData = null;
	
	/**
	 * 构造函数
	 * 
	 * @param type 表示签名方式，取值JWS.COMPACT_SERIALIZATION、JWS.JSON_SERIALIZATION
	 * @throws PkiException 失败时抛出异常
	 */
	public JWSBuilder(int type) throws PkiException
	{		
		if((type==JWS.COMPACT_SERIALIZATION)||(type==JWS.JSON_SERIALIZATION))
		{				
			this.type = type;
		}		
		else
		{			
			throw new PkiException("no support JWS type "+type);
		}
	}
	
	/**
	 * 获取JWSBuilder实例
	 * 
	 * @param type 表示签名方式，取值JWS.COMPACT_SERIALIZATION、JWS.JSON_SERIALIZATION
	 * @return 实例
	 * @throws PkiException 失败时抛出异常
	 */
	public static JWSBuilder getInstance(int type) throws PkiException
	{
		return new JWSBuilder(type);
	}	
	
	/**
	 * 添加签名者
	 * 
	 * @param signer 签名者
	 * @return 实例本身
	 */
	public JWSBuilder addSigner(JWSSigner signer)
	{		
		signers.add(signer);
		return this;
	}
	
	/**
	 * 设置标志位	
	 * 
	 * @param flag 标志位
	 * @return 实例本身
	 */
	public JWSBuilder setFlag(int flag)
	{
		this.flag = flag;
		return this;
	}
	
	/**
	 * 设置Hash摘要算法接口
	 *  
	 * @param impl Hash摘要算法接口
	 * @return 实例本身
	 */
	public JWSBuilder setHashImplement(IHash impl){
		hashInterface = impl;
		return this;
	}
	
	/**
	 * 设置Payload
	 * 
	 * @param payloadData Payload数据
	 * @return  实例本身
	 */

	public JWSBuilder setPayload(byte [] payloadData)
	{
		this.payloadData = payloadData;
		return this;
	}
	
	/**
	 * 进行签名
	 * 
	 * @return 签名后的实例
	 * @throws PkiException 失败时抛出异常
	 */
	public JWS sign() throws PkiException
	{
		// The JWS is built, with its flags, before any signer runs, so a bad or null payload fails
		// before the signer count is checked.
		JWS jws = new JWS(this.type,this.flag,this.payloadData);
		
		if(this.hashInterface!=null)
		{
			jws.setHashImplement(this.hashInterface);
		}

		int count = this.signers.size();
		if(count<=0)
		{
			throw new PkiException("no signer!");
		}
		
		// Signers run in order. Each one receives the JWS with its payload already set, and its
		// result is appended in the same order.
		for(int i=0;i<count;i++)
		{
			JWSSignerInfo signerInfo = this.signers.get(i).sign(jws,this.hashInterface);			
			jws.addSingerInfo(signerInfo);
		}		
		return jws;
	}
}
