/*
 * Holds the numeric and string codes shared across the PKI library: result and error codes,
 * certificate attribute IDs and classes, key-usage and revocation-check flags, identifiers for
 * hash, signature, key-pair and symmetric cipher algorithms, and option values for devices,
 * persistent data, S/MIME, signed data, mobile keys and mobile signing. Each topic is a nested
 * static class reached as BelrerixPKIConst.Group.NAME. The classes hold fields only, so there is
 * no shared state and no call order to follow. Some groups are plain enumerations compared with
 * ==, while others are bit flags combined with | and tested with &. Several numbers recur across
 * groups and even within one, so a value means something only together with the group it came
 * from.
 */
package net.belrerix.pki.crypto.android.constant;

/**
 * Int and String fields initialized with constant expressions are compile-time constants, and
 * javac copies their values into each class that reads them; after changing a value, rebuild every
 * caller or it keeps the old one.
 */
public class BelrerixPKIConst {
	/**
	 * Codes are grouped by topic rather than numeric order, and Java does not stop two names from
	 * sharing a number, so search for a value before adding a code. Failures fall into three
	 * ranges: negatives from -1 to -95, the 0x00020000 family, and 600000 upward, with 65536
	 * standing alone.
	 */
	public static class Error{
		
		//通用错误码
		public static final int BELRERIX_PKI_FAIL = 0;        //失败
		/**
		 * Success is 1 and failure is 0. Every other value in this class is a specific failure,
		 * whether negative or a large positive. Test for failure with != BELRERIX_PKI_SUCCESS, not <=
		 * 0. For example, 0x00020005 (131077) is positive but is still a failure.
		 */
		public static final int BELRERIX_PKI_SUCCESS = 1;     //成功
		public static final int BELRERIX_PKI_INVALIDARG = -1; //非法参数 
		/**
		 * Separate from BELRERIX_PKI_HTTP_FAIL (-75), as -34 is from BELRERIX_PKI_LDAP_FAIL (-76).
		 * The -33 and -34 codes report that the fetch route is not supported, while the others
		 * report that an access was tried and failed.
		 */
		public static final int BELRERIX_PKI_HTTP_UNSUPPORTED = -33;		//不支持通过HTTP去获取证书和CRL
		public static final int BELRERIX_PKI_LDAP_UNSUPPORTED = -34;		//不支持通过LDAP去获取证书和CRL
		public static final int BELRERIX_PKI_NOT_SMIME = -35;
		public static final int BELRERIX_PKI_GET_CONFIG_FAIL = -77;		//获取配置信息失败
		public static final int BELRERIX_PKI_GET_PUBLICKEY_FAIL = -78;          //获取公钥信息失败
		public static final int BELRERIX_PKI_TODERSM2CIPHER_FAIL = -79;		//密文做成失败
		/**
		 * Not the same code as BELRERIX_PKI_ERROR_GET_KEYPAIR_FAIL, which is 0x0002000B (131083);
		 * the names differ only by ERROR_, so check which one a call returns before matching.
		 */
		public static final int BELRERIX_PKI_GET_KEYPAIR_FAIL = -81;		//获取密钥对失败
		/**
		 * Neighbouring pairs are declared swapped relative to their values (-83 before -82, -85
		 * before -84, -87 before -86), so read the number rather than the position when looking
		 * for gaps.
		 */
		public static final int BELRERIX_PKI_ENVELOPEDDATA_OUTER_CONTENTINFO_MISMATCH = -83;	//数字信封:外层ContentInfo结构错误	
		public static final int BELRERIX_PKI_ENVELOPEDDATA_UNACCEPTABLE_ENCALGO = -82;		//数字信封:非法加密算法
		public static final int BELRERIX_PKI_SIGNEDDATA_SIGNEDCERT_MISMATCH = -85;	//数字签名:签名证书结构错误
		public static final int BELRERIX_PKI_SIGNEDDATA_TBS_MISMATCH = -84;	//数字签名:tbs结构错误
		public static final int BELRERIX_PKI_SIGNEDDATA_OUTER_CONTENTINFO_MISMATCH = -87;	//数字签名:外层ContentInfo结构错误
		public static final int BELRERIX_PKI_SIGNEDDATA_UNACCEPTABLE_SIGNALGO = -86;		//数字签名:非法签名算法
		public static final int BELRERIX_PKI_SIGNEDDATA_UNACCEPTABLE_SIGNINGCERT_ATTRIBUTE = -88;	//数字签名:非法签名证书属性
		public static final int BELRERIX_PKI_NO_TIMESTAMP_CONFIG = -89;		//没有时间戳配置
		public static final int BELRERIX_PKI_TIMESTAMP_UNACCEPTABLE_HASHALGO = -90;	//时间戳:非法哈希算法
		public static final int BELRERIX_PKI_TIMESTAMP_UNACCEPTABLE_POLICY = -91;	//时间戳:非法策略
		public static final int BELRERIX_PKI_SIGNEDDATA_UNACCEPTABLE_SIGNATURE_TIMESTAMP = -94;	//数字签名:非法签名时间戳
		/**
		 * Paired with BELRERIX_PKI_TODERSM2CIPHER_FAIL (-79): that code covers building the cipher
		 * structure, and this one covers an input that is not valid ASN.1 for it.
		 */
		public static final int BELRERIX_PKI_BAD_DERSM2CIPHER = -80;			//不正确的ASN.1格式的TDerSm2Cipher
		public static final int BELRERIX_PKI_NO_PWD = -92;		//没有输入口令
		public static final int BELRERIX_PKI_BAD_DEVICE_ID = -93;		//未知设备ID
		public static final int BELRERIX_PKI_CONNET_FAIL = -74;		//连接失败
		public static final int BELRERIX_PKI_TIMEOUT = -11;			//超时
		public static final int BELRERIX_PKI_LDAP_FAIL = -76;		//访问ldap失败
		public static final int BELRERIX_PKI_HTTP_FAIL = -75;		//访问http失败
		public static final int BELRERIX_PKI_GET_TIMESTAMP_FAIL = -73;         //获取时间戳返回失败
		public static final int BELRERIX_PKI_SIGNEDDATA_ADD_SIGNATURE_TIMESTAMP_FAIL = -72;   //签名数据里添加signature-time-stamp属性失败
		public static final int BELRERIX_PKI_SIGNEDDATA_CREATE_SID_FAIL = -71;           //签名数据里生产sid失败
		public static final int BELRERIX_PKI_SIGNEDDATA_ENCODE_FAIL = -70;                          //签名数据编码失败
		public static final int BELRERIX_PKI_SIGNEDDATA_SIGN_FAIL = -69;                    //签名数据失败
		public static final int BELRERIX_PKI_SIGNEDDATA_HASH_FAIL = -68;                   //签名数据获取hash值失败
		/**
		 * Counterpart of BELRERIX_PKI_EXISIT (-6), which is declared much further down.
		 */
		public static final int BELRERIX_PKI_NOTEXISIT = -7;         //不存在
		public static final int BELRERIX_PKI_UNSUPPORTED = -9;           //不支持
		public static final int BELRERIX_PKI_OUTOFMEMORY = -3;          //内存不足
		
		//由证书列表及证书而产生的错误码
		public static final int BELRERIX_PKI_ENC_KEYPAIR_NOTFOUND = -23;		//在证书列表中找不到加密证书
		/**
		 * A missing signing key pair in the certificate list gives -24, while
		 * BELRERIX_PKI_NOSUCHKEYPAIR is -26; a check for one will not catch the other.
		 */
		public static final int BELRERIX_PKI_SIGN_KEYPAIR_NOTFOUND = -24;		//在证书列表中找不到签名证书
		public static final int BELRERIX_PKI_NOT_ENCCERT = -66;         //不是加密证书
		public static final int BELRERIX_PKI_NOT_SIGNCERT = -65;       //不是签名证书
		public static final int BELRERIX_PKI_BAD_ATTRIBUTE = -67;     //非法的证书属性
		public static final int BELRERIX_PKI_INVALIDHANDLE = -2;	//无效句柄
		//由数字信封而产生的错误码
		public static final int BELRERIX_PKI_ENVELOPEDDATA_NO_MATCH_CERT = -40;	//数字信封:未匹配解密证书
		public static final int BELRERIX_PKI_ENVELOPEDDATA_DECRYPT_DATA_FAIL = -39;         //数字信封:解密报文数据失败
		public static final int BELRERIX_PKI_ENVELOPEDDATA_DECRYPT_KEY_FAIL = -38;    //数字信封:解密密钥失败	
		public static final int BELRERIX_PKI_VERIFY_SIGNEDDATA_CERT_FAIL = -36;		//验证签名里的证书失败
		public static final int BELRERIX_PKI_ENVELOPEDDATA_BAD_DATA = -37;                        //数字信封:错误的报文数据
		public static final int BELRERIX_PKI_VERIFY_SIGNEDDATA_PARTLY_FAIL = -32;   //验证数字签名失败（没有签名值或者包含的证书错误）
		public static final int BELRERIX_PKI_VERIFY_MAC_FAIL = -31;	
		public static final int BELRERIX_PKI_NO_CA_REVOKE_INFO = -30;                      //没有CA的吊销信息
		public static final int BELRERIX_PKI_NO_REVOKE_INFO = -29;                         //没有吊销信息
		public static final int BELRERIX_PKI_NO_ROOTCERT = -28;                            //没有根证书
		public static final int BELRERIX_PKI_ENVELOPEDDATA_ENCRYPT_FAIL = -63;		//数字信封:加密失败
		public static final int BELRERIX_PKI_ENVELOPEDDATA_BAD_ENCALGO = -61;		//数字信封:错误的加密算法
		public static final int BELRERIX_PKI_BAD_OCSPRESP_ENCODE = -60;                //错误的OCSPRESP编码
		public static final int BELRERIX_PKI_ENCALGO_KEYPAIR_MISMATCH = -57;		//加密与密钥对算法不匹配
		public static final int BELRERIX_PKI_KEYAGREEMENTALGO_KEYPAIR_MISMATCH = -58;		//密钥协商与密钥对算法不匹配
		public static final int BELRERIX_PKI_ENVELOPEDDATA_BAD_CERT = -62;		//错误的数字信封加密证书Keid
		public static final int BELRERIX_PKI_SIGNEDDATA_VERIFY_HASH_FAIL = -43;	//签名数据验证hash值失败
		public static final int BELRERIX_PKI_SIGNEDDATA_VERIFY_CONTENT_TYPE_FAIL = -42;	//签名数据验证contentType失败
		public static final int BELRERIX_PKI_SIGNEDDATA_BAD_DATA = -41;                    //错误的签名数据
		public static final int BELRERIX_PKI_BAD_CRL_ENCODE = -59;                         //错误的CRL编码
		public static final int BELRERIX_PKI_SIGNALGO_KEYPAIR_MISMATCH = -54;		//签名与密钥对算法不匹配
		public static final int BELRERIX_PKI_SIGNALGO_PUBLICKEY_MISMATCH = -55;		//签名与公钥算法不匹配
		public static final int BELRERIX_PKI_VERIFY_TIMESTAMP_MESSAGE_IMPRINT_FAIL = -52;		//验证时间戳消息摘要失败
		public static final int BELRERIX_PKI_BAD_PADDING = -53;                             //错误的填充方式
		public static final int BELRERIX_PKI_SIGNEDDATA_VERIFY_SIGNATURE_FAIL = -44;       //签名数据验证signature失败
		public static final int BELRERIX_PKI_VERIFY_CERTPATH_KEY_USAGE_FAIL = -51;                  //密钥uage校验失败
		public static final int BELRERIX_PKI_NOSUCHKEYPAIR = -26;                                 	//没有此密钥对
		/**
		 * Three different ints name a device that cannot be matched: this -25,
		 * BELRERIX_PKI_BAD_DEVICE_ID (-93) and BELRERIX_PKI_ERROR_KEYX_NOT_FOUND_DEVICE (600001).
		 * A handler for a missing device has to list each one it wants to cover.
		 */
		public static final int BELRERIX_PKI_NOSUCHDEVICE = -25;   
		public static final int BELRERIX_PKI_SIGNEDDATA_NO_MATCH_CERT = -45;       //签名数据未匹配验证证书
		public static final int BELRERIX_PKI_VERIFY_CERTPATH_UNKNOWN_CRITICAL_EXTENSION_EXIST = -50;	//证书包含未知扩展
		/**
		 * This is the general chain failure. The specific chain checks have their own codes, -46
		 * through -51 (signature, basic constraints, policy, name, unknown critical extension, key
		 * usage), so a test for -13 alone misses them.
		 */
		public static final int BELRERIX_PKI_VERIFY_CERTPATH_FAIL = -13;		//校验证书链失败
		public static final int BELRERIX_PKI_VERIFY_CERTPATH_BASIC_CONSTRAINTS_FAIL = -47;      //校验证书链基础约束失败
		public static final int BELRERIX_PKI_EXISIT = -6;	
		public static final int BELRERIX_PKI_VERIFY_CERTPATH_POLICY_FAIL = -48;                    //校验证书链策略失败
		public static final int BELRERIX_PKI_ACCESSDENIED = -8;			//被拒绝
		public static final int BELRERIX_PKI_VERIFY_CERTPATH_SIGNATURE_FAIL = -46;         //校验证书链签名失败
		public static final int BELRERIX_PKI_ENCALGO_PUBLICKEY_MISMATCH = -56;            //加密算法与公钥算法不匹配
		public static final int BELRERIX_PKI_VERIFY_CERTPATH_NAME_FAIL = -49;                      //校验证书链名字失败
		public static final int BELRERIX_PKI_MOREDATA = -4;                                        //参数不足
		/**
		 * Password problems are spread over several codes: -5 here, -19 for length, -20 for
		 * format, -22 for a key pair not yet opened, -92 for no password given, and 65536 for the
		 * key device's application password. Treating -5 alone as a password failure misses the
		 * rest.
		 */
		public static final int BELRERIX_PKI_PWD_ERROR = -5;			//口令错误

		public static final int BELRERIX_PKI_DATATOOLONG = -21;  //数据太长
		public static final int BELRERIX_PKI_PWD_FORMAT_ERROR = -20;	//口令格式不正确 
		public static final int BELRERIX_PKI_PWD_LENGTH_ERROR = -19;	//口令长度太短或太长 
		public static final int BELRERIX_PKI_ERROR_KEYX_NOT_INIT_PROCESS = 600002; //usbkey未初始化
		/**
		 * 65536 is 0x00010000, or 1 << 16, so it lies below the 0x00020000 family and far below
		 * the 600000 range.
		 */
		public static final int BELRERIX_PKI_APP_PWD_ERROR = 65536; //usbkey口令错误

		//由格式化字符串而产生的错误码
		public static final int BELRERIX_PKI_BADCERTMATCHEXPR = -27;	    //证书匹配表达式错误
		
		//由用户操作而产生的错误码
		public static final int BELRERIX_PKI_USER_CANCEL = -18;	//用户取消操作
		
		//证书验证失败码
		public static final int BELRERIX_PKI_NO_SUBJCT_KEY_ID = -64;	//证书没有主体密钥标识符

		/**
		 * The not-implemented code, -10, is separate from BELRERIX_PKI_UNSUPPORTED (-9).
		 */
		public static final int BELRERIX_PKI_NOTIMPLEMENT = -10;		//没有实现
		
		
		//错误处理分类
		public static final int BELRERIX_PKI_ERROR_OPEN_DEVICE_STORE_FAIL = 0x00020000;        //打不开device.store文件
		/**
		 * This family is 0x00020000 + n. For example, 0x00020001 is 131073 in decimal, which is
		 * the form a log line shows when it prints the int in decimal.
		 */
		public static final int BELRERIX_PKI_ERROR_FILTER_DEVICE_STORE_FAIL = 0x00020001;        //过滤device.store文件失败
		public static final int BELRERIX_PKI_ERROR_BAD_DEVICE_TYPE = 0x00020002;        //未知设备类型
		public static final int BELRERIX_PKI_ERROR_OUT_OF_RANGE = 0x00020003;        //索引越界
		public static final int BELRERIX_PKI_ERROR_VERIFY_DEVICE_DLL_FAIL = 0x00020004;        //校验设备DLL失败
		public static final int BELRERIX_PKI_ERROR_LOAD_DEVICE_DLL_FAIL = 0x00020005;        //加载设备DLL失败
		public static final int BELRERIX_PKI_ERROR_GET_ALL_DEVICE_FAIL = 0x00020006;        //获取所有设备信息失败
		public static final int BELRERIX_PKI_ERROR_GET_FIRST_DEVICE_FAIL = 0x00020007;        //获取第一个设备信息失败
		public static final int BELRERIX_PKI_ERROR_LOCK_FAIL = 0x00020008;        //加锁失败
		public static final int BELRERIX_PKI_ERROR_UNLOCK_FAIL = 0x00020009;        //解锁失败
		public static final int BELRERIX_PKI_ERROR_GET_KEYPAIR_COUNT_FAIL = 0x0002000A;        //获取密钥对个数失败
		public static final int BELRERIX_PKI_ERROR_GET_KEYPAIR_FAIL = 0x0002000B;        //获取密钥对失败
		public static final int BELRERIX_PKI_ERROR_BAD_SUBJECT_PUBKEY_INFO = 0x0002000C;        //不正确的证书公钥信息
		public static final int BELRERIX_PKI_ERROR_BAD_CERT_ENCODE = 0x0002000D;        //不正确的证书编码
		public static final int BELRERIX_PKI_ERROR_BAD_CERT_PURPOSE = 0x0002000E;        //不正确的证书用途
		public static final int BELRERIX_PKI_ERROR_BAD_PFX_ENCODE = 0x00020010;        //不正确的PFX编码
		public static final int BELRERIX_PKI_ERROR_BAD_PFX_PWD = 0x00020011;        //不正确的PFX口令
		/**
		 * 0x0002000F is declared after 0x00020011, and 0x00020017 after 0x00020018. With those
		 * counted, the values from 0x00020000 to 0x00020018 are each used once in this class, so
		 * the next free one is 0x00020019.
		 */
		public static final int BELRERIX_PKI_ERROR_PART_CERT_PUBLICKEY = 0x0002000F;        //提取证书公钥信息失败
		public static final int BELRERIX_PKI_ERROR_DECRYPT_PFX_FAIL = 0x00020012;        //解析pfx失败
		public static final int BELRERIX_PKI_ERROR_BAD_P10_ENCODE = 0x00020013;        //不正确的P10编码
		/**
		 * Distinct from BELRERIX_PKI_NO_TIMESTAMP_CONFIG (-89) and BELRERIX_PKI_GET_TIMESTAMP_FAIL
		 * (-73): a missing timestamp, a missing timestamp configuration and a failed timestamp
		 * request each have their own code.
		 */
		public static final int BELRERIX_PKI_ERROR_NO_TIMESTAMP = 0x00020014;        //无时间戳
		public static final int BELRERIX_PKI_ERROR_USE_BULIDIN_SOFTWARE_DEVICE = 0x00020015;        //不使用内置的软设备
		/**
		 * This is -95, a separate code from BELRERIX_PKI_MOREDATA (-4). A caller checking one will
		 * not catch the other.
		 */
		public static final int BELRERIX_PKI_NEED_MORE_DATA = -95;        //数据不够
		/**
		 * Close in meaning to BELRERIX_PKI_VERIFY_TIMESTAMP_MESSAGE_IMPRINT_FAIL (-52) but a
		 * different int, so code that handles a bad timestamp digest may need to accept both.
		 */
		public static final int BELRERIX_PKI_ERROR_TIMESTAMP_HASH_MISMATCH = 0x00020016;        //时间戳的hash与本地用哈希算法计算计算出的结果不一致
		public static final int BELRERIX_PKI_NOUI = -17;        //无法取得用户输入
		public static final int BELRERIX_PKI_PWD_NOTLOCK = -22;        //密钥对没有打开（usbkey未解锁） 
		public static final int BELRERIX_PKI_NOT_IN_VALIDITY = -14;        //证书有效期之外
		public static final int BELRERIX_PKI_REVOKEINFO_NOT_IN_VALIDITY = -15;        //吊销信息有效期之外
		public static final int BELRERIX_PKI_VIOLATE = -16;        //违例
		public static final int BELRERIX_PKI_ERROR_BAD_STRING_EXT_ENCODE = 0x00020018;        //扩展项编码格式错误
		public static final int BELRERIX_PKI_ERROR_NOT_STRING_TYPE_EXT = 0x00020017;        //不是字符串扩展
		public static final int BELRERIX_PKI_ERROR_KEYX_NOT_FOUND_DEVICE = 600001;        //未找到给定序列号的设备
		/**
		 * The base is 600000. The codes in this family are base + n: 600001 is
		 * BELRERIX_PKI_ERROR_KEYX_NOT_FOUND_DEVICE and 600002 is
		 * BELRERIX_PKI_ERROR_KEYX_NOT_INIT_PROCESS.
		 */
		public static final int BELRERIX_PKI_ERROR_KEYX_BASE = 600000;      
	}
	
	/**
	 * @Description 证书属性ID
	 */
	public static class Cert {
		// 普通属性ID		
		public static final int ATTRIBUTE_PUBKEYALGO = 4;           //字符串
		/**
		 * Attribute IDs are sparse: 4 to 6, 8 to 21, 29 to 34, 37 to 40 and 43, then 56 to 58 and
		 * 66 further down. The trailing note on each line tells whether the value is a string or a
		 * number.
		 */
		public static final int ATTRIBUTE_PUBKEYBITS = 5;           //数字
		public static final int ATTRIBUTE_KEYUSAGE = 6;             //数字
		public static final int ATTRIBUTE_ISSUER = 8;               //字符串
		public static final int ATTRIBUTE_ISSUER_DISPLAY_NAME = 9;  //字符串
		public static final int ATTRIBUTE_ISSUER_C = 10;             //字符串
        public static final int ATTRIBUTE_ISSUER_O = 11;            //字符串
        public static final int ATTRIBUTE_ISSUER_OU = 12;           //字符串
        public static final int ATTRIBUTE_ISSUER_CN = 13;           //字符串
        public static final int ATTRIBUTE_ISSUER_EMAIL = 14;        //字符串
        public static final int ATTRIBUTE_SUBJECT = 15;             //字符串
        public static final int ATTRIBUTE_SUBJECT_DISPLAY_NAME = 16;//字符串
        public static final int ATTRIBUTE_SUBJECT_C = 17;            //字符串
        public static final int ATTRIBUTE_SUBJECT_O = 18;           //字符串
        public static final int ATTRIBUTE_SUBJECT_OU = 19;          //字符串
        public static final int ATTRIBUTE_SUBJECT_CN = 20;          //字符串
        public static final int ATTRIBUTE_SUBJECT_EMAIL = 21;       //字符串
        public static final int ATTRIBUTE_PREVCERT_THUMBPRINT = 29; //字符串
        public static final int ATTRIBUTE_VALIDITY_START = 30;          //数字
        public static final int ATTRIBUTE_VALIDITY_END = 31;            //数字
        public static final int ATTRIBUTE_SN_DEC = 32;                  //字符串
        public static final int ATTRIBUTE_SN_HEX = 33;                  //字符串
        public static final int ATTRIBUTE_IN_VALIDITY = 34;             //数字   1:有效 0:无效
        public static final int ATTRIBUTE_ISSUER_ST = 37;		//字符串
        public static final int ATTRIBUTE_ISSUER_L = 38;		//字符串
        public static final int ATTRIBUTE_SUBJECT_ST = 39;		//字符串
        public static final int ATTRIBUTE_SUBJECT_L = 40;		//字符串
        public static final int ATTRIBUTE_PUBKEY_ECCCURVE = 43;                 //int

		// 证书类别
		public static final int CERT_CLASS_UNKNOWN      = 0;        //未知类型证书
		public static final int CERT_CLASS_SELFSIGN     = 1;        //自签名证书 (OnlySelfSigned)
		public static final int CERT_CLASS_SELFISSUER   = 2;        //self-issuer证书
		public static final int CERT_CLASS_CA           = 3;        //CA证书
		public static final int CERT_CLASS_TSA          = 4;        //TSA证书
		public static final int CERT_CLASS_OCSP         = 5;        //OCSP证书
		public static final int CERT_CLASS_ORGANIZATION = 6;        //组织证书
		public static final int CERT_CLASS_BUSINESS     = 7;        //业务证书
		public static final int CERT_CLASS_EMPLOYEE     = 8;        //有效期指定为一天的用于为业务联机申请临时证书的员工证书
		public static final int CERT_CLASS_INDIVIDUAL   = 9;        //用于单位归档的员工证书
		public static final int CERT_CLASS_SERVER       = 10;       //服务器证书
		public static final int CERT_CLASS_CODESIGN     = 12;       //代码签名证书
		
		// 证书用途
		public static final int PURPOSE_ENCRYPT        = (1 << 0);     // 加密
		/**
		 * Purposes are separate bits, so they combine: PURPOSE_ENCRYPT | PURPOSE_SIGN is 3, and (3
		 * & PURPOSE_SIGN) != 0.
		 */
		public static final int PURPOSE_SIGN           = (1 << 1);     // 签名
		
		// 密钥 usage
		public static final int KEYUSAGE_DIGITALSIGNATURE	= (1 << 0);    // 1
		public static final int KEYUSAGE_NONREPUDIATION		= (1 << 1);    // 2
		/**
		 * This is the same bit as KEYUSAGE_NONREPUDIATION, 1 << 1 = 2, so testing either name
		 * matches a usage with that bit set. A switch cannot list both names as cases, because
		 * duplicate case labels do not compile.
		 */
		public static final int KEYUSAGE_CONTENTCOMMITMENT	= (1 << 1);    // 2
		/**
		 * Usage values are sums of these bits, so test them with &. For example, usage 5 is
		 * DIGITALSIGNATURE (1) | KEYENCIPHERMENT (4), which gives (5 & KEYUSAGE_KEYENCIPHERMENT)
		 * != 0 while (5 & KEYUSAGE_DATAENCIPHERMENT) == 0.
		 */
		public static final int KEYUSAGE_KEYENCIPHERMENT	= (1 << 2);    // 4
		public static final int KEYUSAGE_DATAENCIPHERMENT	= (1 << 3);    // 8
		public static final int KEYUSAGE_KEYAGREEMENT		= (1 << 4);    // 16
		public static final int KEYUSAGE_KEYCERTSIGN		= (1 << 5);    // 32
		public static final int KEYUSAGE_CRLSIGN			= (1 << 6);    // 64
		public static final int KEYUSAGE_ENCIPHERONLY		= (1 << 7);    // 128
		/**
		 * At 1 << 8 = 256 this bit does not fit in a byte, so holding the full set of usage bits
		 * needs at least a short or an int.
		 */
		public static final int KEYUSAGE_DECIPHERONLY		= (1 << 8);    // 256
		/**
		 * Type names are compared as strings, so use equals and match the case exactly: "Both" and
		 * "both" are different values.
		 */
		public static final String CERT_TYPE_SIGN = "Signature";			//签名
		public static final String CERT_TYPE_ENCRYPT = "Encrypt";			//加密
		public static final String CERT_TYPE_SIGN_ENCRYPT = "Both";			//签名加密
		
		
		/**
		 * Revocation status is an enumeration, not a set of flags. 0 means revoked, 1 means not
		 * revoked, and the two negative values mean there is no clear answer, so a test such as
		 * status != STATUS_REVOKED also accepts -1 and -2.
		 */
		public static final int STATUS_REVOKED   = 0;       // 已吊销
		public static final int STATUS_UNREVOKED = 1;       // 未吊销
		public static final int STATUS_UNDETERMINED = -1;   // 吊销状态不确定
		public static final int STATUS_CA_REVOKED = -2;     // CA证书已吊销
		/**
		 * Verification flags use bits 0, 1, 2, 4 and 5 (values 1, 2, 4, 16 and 32) and are
		 * combined with |. They are declared out of bit order, and no STATUS_VERIFY_FLAG constant
		 * uses bit 3 (8).
		 */
		public static final int STATUS_VERIFY_FLAG_VERIFY_REVOKE        = (1 << 0);
		public static final int STATUS_VERIFY_FLAG_VERIFY_CACERT_REVOKE = (1 << 2);
		public static final int STATUS_VERIFY_FLAG_ONLINE               = (1 << 1);
		public static final int STATUS_VERIFY_FLAG_VERIFY_CRL             = (1 << 5);    // 使用 crl 验证
		public static final int STATUS_VERIFY_FLAG_VERIFY_OCSP          = (1 << 4);    // 使用 ocsp 验证
		/**
		 * 1 | 2 | (1 << 4) is 19. Its third term is the same bit as
		 * STATUS_VERIFY_FLAG_VERIFY_OCSP, so (19 & STATUS_VERIFY_FLAG_VERIFY_OCSP) != 0. It does
		 * not include STATUS_VERIFY_FLAG_VERIFY_CACERT_REVOKE (4); OR that in to add it, which
		 * gives 23.
		 */
		public static final int STATUS_VERIFY_FLAG_ONLINE_OCSP          = STATUS_VERIFY_FLAG_VERIFY_REVOKE | STATUS_VERIFY_FLAG_ONLINE | (1 << 4);        // 在线验证优先使用 ocsp
		/**
		 * 1 | 2 | (1 << 5) is 35, which carries the STATUS_VERIFY_FLAG_VERIFY_CRL bit. 19 and 35
		 * share only the bits worth 1 and 2.
		 */
		public static final int STATUS_VERIFY_FLAG_ONLINE_CRL           = STATUS_VERIFY_FLAG_VERIFY_REVOKE | STATUS_VERIFY_FLAG_ONLINE | (1 << 5);        // 在线验证优先使用 CRL
		
		//证书属性
		public static final int ATTRIBUTE_CRL_URL =56;			//CRL下载地址 字符串
		/**
		 * These IDs continue the attribute numbering above and reuse none of its values.
		 */
		public static final int ATTRIBUTE_DELTA_CRL_URL =57;			//Delta CRL下载地址 字符串
		public static final int ATTRIBUTE_OCSP_URL =58;			//OCSP下载地址 字符串
        public static final int ATTRIBUTE_SUBJECT_KEYID = 66;           //字符串
	}
	/**
	 * @Description 哈希算法对象标示符
	 */
	public static class Hash {
		/**
		 * Hash IDs step by 0x1000 from 0x1000 to 0xD000 (4096 to 53248). Signature IDs below stay
		 * under 0x40 and cipher IDs are multiples of 0x400000, so no hash ID equals a signature or
		 * cipher ID.
		 */
		public static final int MD5 =			0x00001000; //-		1.2.840.113549.2.5
		public static final int SHA1 = 			0x00002000; // id-sha1		1.3.14.3.2.26
		public static final int SHA224 = 		0x00003000; // sha224		2.16.840.1.101.3.4.2.4
		public static final int SHA256 =		0x00004000; // sha256		2.16.840.1.101.3.4.2.1
		public static final int SHA384 =		0x00005000; // sha384		2.16.840.1.101.3.4.2.2
		public static final int SHA512 =		0x00006000; // sha512		2.16.840.1.101.3.4.2.3
		public static final int SM3 = 			0x00007000; // -		1.2.156.10197.1.401
		public static final int SHA512_224 = 	0x00008000; // -		2.16.840.1.101.3.4.2.5
		public static final int SHA512_256 = 	0x00009000; // -		2.16.840.1.101.3.4.2.6
		public static final int SHA3_224 = 		0x0000A000; // -		2.16.840.1.101.3.4.2.7
		public static final int SHA3_256 = 		0x0000B000; // -		2.16.840.1.101.3.4.2.8
		public static final int SHA3_384 = 		0x0000C000; // -		2.16.840.1.101.3.4.2.9
		public static final int SHA3_512 = 		0x0000D000; // -		2.16.840.1.101.3.4.2.10
	}
	/**
	 * @Description 数字签名对象标示符
	 */
	public static class Signature {
	    /**
	     * Signature IDs run from 0x01 to 0x2C and are plain values, not bits. For example,
	     * SHA1WITHRSA (2) and SHA224WITHRSA (3) share the bit worth 2 yet name different
	     * algorithms, so compare them with ==.
	     */
	    public static final int MD5WITHRSA 					= 0x00000001; //-		1.2.840.113549.1.1.4
	    public static final int SHA1WITHRSA 				= 0x00000002; //-		1.2.840.113549.1.1.5
	    public static final int SHA224WITHRSA 				= 0x00000003; //-		1.2.840.113549.1.1.14
	    public static final int SHA256WITHRSA 				= 0x00000004; //-		1.2.840.113549.1.1.11
	    public static final int SHA384WITHRSA 				= 0x00000005; //-		1.2.840.113549.1.1.12
	    public static final int SHA512WITHRSA 				= 0x00000006; //- 		1.2.840.113549.1.1.13
	    /**
	     * Each NOHASHID variant here is its RSA counterpart plus 6. For example, SHA256WITHRSA is
	     * 4, so SHA256WITHRSA_NOHASHID is 0x0A (10).
	     */
	    public static final int MD5WITHRSA_NOHASHID 		= 0x00000007; //-		用于数字信封不带HASHID的RSA签名
	    public static final int SHA1WITHRSA_NOHASHID 		= 0x00000008; //-		用于数字信封不带HASHID的RSA签名
	    public static final int SHA224WITHRSA_NOHASHID 		= 0x00000009; //-		用于数字信封不带HASHID的RSA签名
	    public static final int SHA256WITHRSA_NOHASHID 		= 0x0000000A; //-		用于数字信封不带HASHID的RSA签名
	    public static final int SHA384WITHRSA_NOHASHID 		= 0x0000000B; //-		用于数字信封不带HASHID的RSA签名
	    public static final int SHA512WITHRSA_NOHASHID 		= 0x0000000C; //-		用于数字信封不带HASHID的RSA签名
	    public static final int DSAWITHSHA1 				= 0x0000000D; //-		1.2.840.10040.4.3
	    public static final int DSAWITHSHA224 				= 0x0000000E; //dsa_with_sha224 2.16.840.1.101.3.4.3.1
	    public static final int DSAWITHSHA256 				= 0x0000000F; //dsa_with_sha256 2.16.840.1.101.3.4.3.2
	    public static final int ECDSAWITHSHA1 				= 0x00000010;		//-		1.2.840.10045.4.1
	    public static final int ECDSAWITHSHA224 			= 0x00000011; //ecdsa_with_sha224 1.2.840.10045.4.3.1
	    public static final int ECDSAWITHSHA256 			= 0x00000012; //ecdsa_with_sha256 1.2.840.10045.4.3.2
	    public static final int ECDSAWITHSHA384 			= 0x00000013; //ecdsa_with_sha384 1.2.840.10045.4.3.3
	    public static final int ECDSAWITHSHA512 			= 0x00000014; //ecdsa_with_sha512  1.2.840.10045.4.3.4
	    /**
	     * Declared before SSL_RSA even though its value, 0x16, is one higher.
	     */
	    public static final int RSA_PSS 					= 0x00000016; //1.2.840.113549.1.1.10
	    public static final int SSL_RSA 					= 0x00000015; 		
	    public static final int ECDSAWITHSM3 				= 0x00000017; 		
	    /**
	     * This SM3 variant breaks the plus-6 pattern above: SM3WITHRSA is 0x1F, and 0x18 is simply
	     * the next value after ECDSAWITHSM3 (0x17).
	     */
	    public static final int SM3WITHRSA_NOHASHID 		= 0x00000018; //-		用于数字信封不带HASHID的RSA签名
	    public static final int SM3WITHSM2 					= 0x00000019; //1.2.156.10197.1.501
	    public static final int SHA1WITHSM2 				= 0x0000001A; 
	    public static final int SHA224WITHSM2 				= 0x0000001B; 
	    public static final int SHA256WITHSM2 				= 0x0000001C;
	    public static final int SHA384WITHSM2 				= 0x0000001D; 
		public static final int SHA512WITHSM2 				= 0x0000001E;
		public static final int SM3WITHRSA 					= 0x0000001F;
		/**
		 * No constant in this class uses 0x21; the RSA hash variants resume at 0x22.
		 */
		public static final int RSASSA_PKCS1_V1_5 			= 0x00000020; //1.2.840.113549.1.1.01
		public static final int SHA512_224WITHRSA 			= 0x00000022; // 1.2.840.113549.1.1.15
		public static final int SHA512_256WITHRSA 			= 0x00000023; // 1.2.840.113549.1.1.16
		public static final int SHA3_224WITHRSA 			= 0x00000024; // 2.16.840.1.101.3.4.3.13
		public static final int SHA3_256WITHRSA 			= 0x00000025; // 2.16.840.1.101.3.4.3.14
		public static final int SHA3_384WITHRSA 			= 0x00000026; // 2.16.840.1.101.3.4.3.15
		public static final int SHA3_512WITHRSA 			= 0x00000027; // 2.16.840.1.101.3.4.3.16
		public static final int ECDSAWITHSHA3_224 			= 0x00000028;
		public static final int ECDSAWITHSHA3_256 			= 0x00000029;
		public static final int ECDSAWITHSHA3_384 			= 0x0000002A;
		public static final int ECDSAWITHSHA3_512 			= 0x0000002B;
		/**
		 * 0x2C is the highest signature ID here, so a new one would start at 0x2D.
		 */
		public static final int ECDSA                       = 0x0000002C;
	}
	
	 /**
     * @Description 密钥对用途及密钥类型（非对称）标示符
     */
	 public static class KeyPair {
		 /**
		  * Two enumerations share this class and overlap: usage is 1, 2 or 3, and algorithm is 1,
		  * 2 or 4, so ENCRYPT equals RSA and SIGNATURE equals DSA. Which meaning applies depends
		  * on the argument the value is passed as, not on the number itself.
		  */
		 public static final int ENCRYPT = 1;   //加密
		 public static final int SIGNATURE = 2;  //签名
		 public static final int DH = 3;         //密钥协商 
		 public static final int RSA = 1;
		 public static final int DSA = 2;
		 public static final int ECC = 4;
		 
		 public static final int SM2_ENC = 0x40;
		 public static final int RSA_PKCS1_V1_5_ENC = 0x10;
		 public static final int RSA_OAEP_ENC = 0x20;
		 /**
		  * The scheme values are not separate bits: 0x30 = 0x10 | 0x20, so (RSA_RAW_ENC &
		  * RSA_PKCS1_V1_5_ENC) != 0. Compare schemes with ==.
		  */
		 public static final int RSA_RAW_ENC = 0x30;
	 }
	 
	 /**
		 * @Description 对称加密算法
		 */
	 public static class Cipher {    
	        /**
	         * Cipher IDs are multiples of 0x400000 (1 << 22), from 1 times that for DES_ECB up to
	         * 39 times for SM4_FF3 at 0x09C00000. Many are sums of smaller ones, for example
	         * TDES_ECB 0x00C00000 = DES_ECB | DES_CBC, so compare them with ==, not with &.
	         */
	        public static final int DES_ECB           = 0x00400000; //des_ecb    1.3.14.3.2.06 
	        public static final int DES_CBC           = 0x00800000; //des_cbc    1.3.14.3.2.07 
	        public static final int TDES_ECB          = 0x00C00000; //des_ede_ecb    1.2.840.113549.3.01 
	        public static final int TDES_CBC          = 0x01000000; //des_ede_cbc    1.2.840.113549.3.07 
	        public static final int TDES_CTR          = 0X01400000; //des_ede_ctr    
	        public static final int RC4               = 0x01800000; //
	        public static final int ZUC               = 0x05800000;  //zuc    
	        public static final int ZUC_BASE          = 0x05C00000;  //zuc_base     
	        public static final int SM1_ECB           = 0x03c00000; //sm1_ecb     
	        public static final int SM1_CBC           = 0x04000000; //sm1_cbc     
	        public static final int SM1_OFB           = 0x08000000; //sm1_ofb     
	        public static final int SM1_CFB           = 0x07400000; //sm1_cfb8     
	        public static final int SM1_CTR           = 0x04400000; //sm1_ctr              
	        public static final int RC2_ECB           = 0x01c00000; //rc2_ecb    1.2.840.113549.3.02 
	        public static final int RC2_CBC           = 0x02000000; //rc2_cbc    1.2.840.113549.3.02 
	        public static final int SMS4_ECB          = 0x04800000; //sm4_ecb    
	        /**
	         * SM4_ECB and SMS4_ECB are the same int, as are the CBC and CTR pairs below. Either
	         * name matches the other, and a switch can use only one name from each pair.
	         */
	        public static final int SM4_ECB           = 0x04800000; //sm4_ecb    
	        public static final int SMS4_CBC          = 0x04C00000; //sm4_cbc     
	        public static final int SM4_CBC           = 0x04C00000; //sm4_cbc       
	        public static final int SM4_CTR           = 0x05000000; //sm4           
	        public static final int SMS4_CTR          = 0x05000000; //sm4           
	        public static final int SM4_OFB           = 0x08400000; //sm4_ofb                 
	        public static final int SM4_CFB           = 0x07800000; //sm4_cfb8                 
	        public static final int SM4_CCM           = 0x06400000; //                   
	        public static final int SM4_FF1           = 0X09400000; //    
	        public static final int SM4_FF3           = 0X09C00000; //
	        public static final int SSF33_ECB         = 0X03000000; //
	        public static final int SSF33_CBC         = 0X03400000; //
	        public static final int SSF33_CTR         = 0X03800000; //
	        public static final int AES_ECB           = 0x02400000; //aes_128_ecb       2.16.840.1.101.3.4.1.01 
	        public static final int AES_CBC           = 0x02800000; //aes_128_cbc       2.16.840.1.101.3.4.1.02 
	        public static final int AES_CTR           = 0x02c00000; //               
	        public static final int AES_BC            = 0X08800000;             
	        public static final int AES_GCM           = 0X06800000; //aes_xxx_gcm          2.16.840.1.101.3.4.1.06 26 46
	        public static final int AES_CCM           = 0x06000000; //                               
	        public static final int AES_XTS           = 0X06C00000; //aes_xxx_xts          1.3.111.2.1619.0.1.02  
	        public static final int AES_OFB           = 0X07C00000; //aes_xxx_ofb          2.16.840.1.101.3.4.1.03 23 43
	        public static final int AES_OFBNLF        = 0X08C00000; //            
	        public static final int AES_CFB           = 0x07000000; //aes_xxx_cfb8         2.16.840.1.101.3.4.1.04 24 44
	        public static final int AES_FF1           = 0X09000000; //
	        public static final int AES_FF3           = 0X09800000; //
	        /**
	         * Padding codes 1 and 2 lie far below the smallest cipher ID, 0x00400000, so a padding
	         * value never equals a cipher value. PADDING_NONE is 1, not 0.
	         */
	        public static final int PADDING_NONE      = 1;
	        public static final int PADDING_PKCS5     = 2;        
	    } 
	 
	 /**
	  * These are the Android ABI names for 64-bit ARMv8 and 32-bit ARMv7 code; compare them with
	  * equals and keep the lowercase spelling.
	  */
	 public static class ABI {    
			public static final String ARM64_V8A = "arm64-v8a";
			public static final String ARMEABI_V7A = "armeabi-v7a";
		} 
	 
	 public static class Device {
	        
		    /**
		     * Sender and listener must use the same label exactly. The two labels match up to
		     * "keyx." and differ after it.
		     */
		    public static final String DEVICE_CHANGE_BROADCAST_LABEL = "net.belrerix.pki.keyx.device.change";
		    public static final String DEVICE_CERT_INSTALL_BROADCAST_LABEL = "net.belrerix.pki.keyx.cert.change";


	        /**
	         * Curve IDs are a plain enumeration from 1 to 7, and 0 names no curve here.
	         */
	        public static final int ECC_CURVE_P192 = 1;
	        public static final int ECC_CURVE_P224 = 2;
	        public static final int ECC_CURVE_P256 = 3;
	        public static final int ECC_CURVE_P384 = 4;
	        public static final int ECC_CURVE_P521 = 5;
	        public static final int ECC_CURVE_WAPI = 6;
	        public static final int ECC_CURVE_SM2  = 7;

	        public static final int USER_PWD = 1;
	        public static final int SO_PWD = 2;

	        /**
	         * Device type IDs are not in sequence (52, 67, 71), so compare them exactly.
	         */
	        public static final int TYPE_CLOUD_DEVICE = 71;
	        public static final int TYPE_SOFT_DEVICE = 52;
	        public static final int TYPE_MKEY_SDK_DEVICE = 67;
	        /**
	         * 41943040 is 0x02800000, the same value as Cipher.AES_CBC, so both names give the
	         * same int.
	         */
	        public static final int BELRERIX_PKI_ALGORITHM_AES_CBC = 41943040;
	        /**
	         * 88080384 is 0x05400000, which is 21 × 0x400000 and so falls on the same step grid as
	         * the Cipher IDs.
	         */
	        public static final int BELRERIX_PKI_ALGORITHM_SM1 = 88080384;

	        public static final int BELRERIX_PKI_ENCKEYPAIR_TYPE_ALL      = -1;  //用于项目匹配
	        /**
	         * The named types are -1 and 2 to 5. No constant here is 0 or 1, so an int left at its
	         * default of 0 matches none of them.
	         */
	        public static final int BELRERIX_PKI_ENCKEYPAIR_TYPE_06       = 2;  
	        public static final int BELRERIX_PKI_ENCKEYPAIR_TYPE_PUHUA    = 3;    
	        public static final int BELRERIX_PKI_ENCKEYPAIR_TYPE_GDKM     = 4;
	        public static final int BELRERIX_PKI_ENCKEYPAIR_TYPE_GBT_35276 =  5;



	    }
	 
	 /**
	  * Modes are eight-character strings rather than ints. Nothing in this class parses them, so
	  * pass one of these three as given.
	  */
	 static public class PersistentData
	 {
		 // MODE_R      可读
		 // MODE_RW     可读写
		 // MODE_RWD    可读写删
		 static public final String MODE_R             = "04010101";
		 static public final String MODE_RW           = "04030303";
		 static public final String MODE_RWD          = "04070707";
	 }
	 /**
	  * Both are lowercase MIME transfer-encoding names, and quoted-printable keeps its hyphen.
	  */
	 static public class Smime
	 {
		 //<编码方式宏
		 static public final String ENCODE_BASE64         = "base64";
		 static public final String ENCODE_QUOTED_PRINTABLE = "quoted-printable";
		 //编码方式宏 >
	 }
	 static public class SignedData {
			/**
			 * By their notes, level 3 checks revocation of the signer's certificate, while level 4
			 * checks validity and revocation along the whole chain. Choose a level by scope rather
			 * than assuming a higher number always checks more.
			 */
			public static final int VERIFY_LEVEL_NO_VERIFY        = 0;		//仅解析，不验证
			public static final int VERIFY_LEVEL_VERIFY_SIGNATURE_ONLY = 1;	//仅验证签名
			public static final int VERIFY_LEVEL_VERIFY_CERT      = 2;		//验证签名和证书有效性及证书链有效性
			public static final int VERIFY_LEVEL_VERIFY_CERT_REVOKE = 3;	//验证签名、证书有效性、证书吊销状态
			public static final int VERIFY_LEVEL_VERIFY_CERTPATH_REVOKE = 4;	//验证签名、证书链有效性、证书链吊销状态
			
			/**
			 * Here STATUS_OK is 0, while Error.BELRERIX_PKI_SUCCESS and MobileSign.CODE_SUCCESS are
			 * 1. A result from one set must not be checked against another set's success value.
			 */
			public static final int STATUS_OK              = 0;		//有效
			public static final int STATUS_NETWORK_ERROR   = 1;		//网络错误
			public static final int STATUS_CERT_INEFFECTIVE= 2;		//证书无效
			public static final int STATUS_CERT_EXPIRED    = 3;		//证书过期
			public static final int STATUS_CERT_REVOKED    = 4;		//证书已被吊销
			/**
			 * Despite the STATUS_CERT_ prefix, 5 reports that no verification method was set, not
			 * a fault in the certificate.
			 */
			public static final int STATUS_CERT_NOT_SET     =5;			//未设置验证方式
			public static final int STATUS_CERT_OTHER     =6;			//无此签名
			
			
			//签名者证书列表不包含选项
			public static final int INCLUDE_CERT_OPTION_NONE       =  1;	//签名数据不包含签名者证书
			/**
			 * Options start at 1, so 0 is not a valid choice. From 1 to 4, each option adds
			 * certificates to the one before.
			 */
			public static final int INCLUDE_CERT_OPTION_SELF       =  2;	//签名数据仅包含自己的证书
			public static final int INCLUDE_CERT_OPTION_CERTPATH      = 3;	//签名数据包含自己的证书链
			public static final int INCLUDE_CERT_OPTION_CERTPATHWITHROOT = 4;	//签名数据包含自己的证书链以及根证书
		}
	 /**
	  * The PIN UI types and the PIN cache types are two enumerations that both start at 0, so
	  * TYPE_PIN_UI_NONE and TYPE_PIN_CACHE_TYPE_NOT_NEED are equal ints. Keep each in its own
	  * parameter.
	  */
	 static public class MobileKey
	    {
	        public static final int TYPE_PIN_UI_NONE                      = 0;      //UI不需要PIN码
	        public static final int TYPE_PIN_UI_6_NUMBER               = 1;     //6位密码
	        
	        public static final int TYPE_PIN_CACHE_TYPE_NOT_NEED         = 0;      //不需要PIN码
	        public static final int TYPE_PIN_CACHE_TYPE_NEED            = 1;      //需要PIN码
	        public static final int TYPE_PIN_CACHE_TYPE_CONTROL_BY_USER  = 2;     //用户自行管理
	    }
	 
	 static public class MobileSign
	    {
	        /* 操作结果 */
	        public static final int CODE_FAIL                      = 0;      /* 操作失败 */
	        /**
	         * These match Error.BELRERIX_PKI_FAIL (0) and Error.BELRERIX_PKI_SUCCESS (1), but
	         * differ from SignedData.STATUS_OK, which is 0.
	         */
	        public static final int CODE_SUCCESS                   = 1;      /* 操作成功 */
	                                                                   
	        /* 印章数据类型宏 */
	        public static final int DATA_TYPE_SEAL                 = 1;      /* 印章 */
	        public static final int DATA_TYPE_CERT                 = 2;      /* 证书 */
	        /**
	         * 3 equals DATA_TYPE_SEAL | DATA_TYPE_CERT (1 | 2), in line with its meaning of both.
	         */
	        public static final int DATA_TYPE_SEAL_AND_CERT        = 3;      /* 印章和证书 */
	    }
	 
}
