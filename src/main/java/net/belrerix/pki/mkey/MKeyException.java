/*
 * Defines a checked exception that carries an integer result code along with a message, together
 * with the code constants and a table of Chinese descriptions for them. Local failure codes are
 * built by OR-ing a small index into the RESULT_FAIL bit. Self-test codes and server codes use
 * separate plain values. getMessage derives its text from the current code on each call: zero
 * returns the constructor message, bare RESULT_FAIL prefixes it, and any other code is looked up
 * in a per-instance map, with a fallback that prints the number. The code is set in the
 * constructor and can be replaced later through setCode.
 */
package net.belrerix.pki.mkey;

import android.text.TextUtils;

import java.util.HashMap;

/**
 * JAVA异常类，存储mkey产生的异常和错误码
 */
public class MKeyException extends Exception {
	/**
	 * RESULT_FAIL sets bit 24 (0x01000000 = 16777216). Every RESULT_ failure constant below is
	 * this bit OR-ed with a small index, so RESULT_PIN_ERROR, for example, is 0x0100000b, or
	 * 16777227. The indices stay far below 0x01000000, so OR equals addition here and no two
	 * constants collide. RESULT_FAIL on its own is the generic failure that getMessage handles
	 * separately.
	 */
	public final static int RESULT_FAIL					= 0x01000000;  //  执行操作失败
	/**
	 * Zero means no specific code: getMessage then returns the constructor message unchanged, and
	 * mErrorMap holds no entry for it.
	 */
	public final static int RESULT_SUCCESS				= 0x00000000;  //  执行操作成功
	public final static int RESULT_OUT_OF_MEMORY = (RESULT_FAIL | 0x01);      // 内存分配失败
	public final static int RESULT_ALREADY_INITIALIZED = (RESULT_FAIL | 0x02);  // 软件已经初始化
	public final static int RESULT_NOT_INITIALIZED = (RESULT_FAIL | 0x03);      // 软件还没初始化
	public final static int RESULT_IN_SELFTEST_STATUS = (RESULT_FAIL | 0x04);   // 模块处于自测试状态
	public final static int RESULT_SELF_TEST_FAIL = (RESULT_FAIL | 0x05);       // 自测试失败
	public final static int RESULT_INVALID_HANDLE = (RESULT_FAIL | 0x06);       // 无效句柄
	public final static int RESULT_INVALID_ARG = (RESULT_FAIL | 0x07);          // 无效参数，比如输出参数，传入NULL
	public final static int RESULT_DEVICE_ALREADY_INITIALIZED = (RESULT_FAIL | 0x08); // 设备已经初始化，存在主密钥对
	public final static int RESULT_DEVICE_NOT_INITIALIZED = (RESULT_FAIL | 0x09);    // 设备还没初始化，不存在主密钥对
	public final static int RESULT_BAD_PIN_FORMAT = (RESULT_FAIL | 0xa);        // 口令格式不符合要求,不能有特殊字符，不能为空
	public final static int RESULT_PIN_ERROR = (RESULT_FAIL | 0xb);             // 口令错误
	public final static int RESULT_PIN_LOCKED = (RESULT_FAIL | 0xc);            // 口令锁死
	public final static int RESULT_KEYPAIR_EXIST = (RESULT_FAIL | 0xd);         // 密钥对已存在
	public final static int RESULT_KEYPAIR_NOT_EXIST = (RESULT_FAIL | 0xe);     // 密钥对不存在
	public final static int RESULT_UNSUPPORT_ALG = (RESULT_FAIL | 0xf);         // 不支持的算法
	public final static int RESULT_BUFFER_TOO_SMALL = (RESULT_FAIL | 0x10);     // 缓冲区太小，需要传入更大的缓冲区
	public final static int RESULT_ACCESS_DENIED = (RESULT_FAIL | 0x11);        // 没有权限，需要先验证口令
	public final static int RESULT_MISMATCH_KEYPAIR_ALGO = (RESULT_FAIL | 0x12); // 使用错误算法的密钥对进行操作
	public final static int RESULT_NOT_SM2_PUBLICKEY = (RESULT_FAIL | 0x13);    // 不是SM2公钥
	public final static int RESULT_BAD_SIGNATURE_FORMAT = (RESULT_FAIL | 0x14); // 签名值格式错误
	public final static int RESULT_VERIFY_SIGNATURE_FAIL = (RESULT_FAIL | 0x15);// 验证签名失败
	public final static int RESULT_IN_ERROR_STATUS = (RESULT_FAIL | 0x16);      // 密码模块处于错误状态中
	public final static int RESULT_BAD_SM2CIPHER_FORMAT = (RESULT_FAIL | 0x17); // SM2密文格式错误
	public final static int RESULT_BAD_ALG_PARAM = (RESULT_FAIL | 0x18);        // 算法参数错误
	public final static int RESULT_BAD_KEY_LENGTH = (RESULT_FAIL | 0x19);       // 密钥长度错误
	public final static int RESULT_MISMATCH_SESSIONKEY_ALGO = (RESULT_FAIL | 0x1a); // 使用错误算法的会话密钥进行操作。
	public final static int RESULT_OPERATION_BAD_ORDER = (RESULT_FAIL | 0x1b); // 调用顺序有问题
	public final static int RESULT_SOCKET_CONNET_FAIL = (RESULT_FAIL | 0x1c);       // 网络异常,socket连接失败
	public final static int RESULT_SSL_CONNET_FAIL = (RESULT_FAIL | 0x1d);          // 网络异常,ssl连接失败
	public final static int RESULT_SSL_WRITE_FAIL = (RESULT_FAIL | 0x1e);          // 网络异常,ssl写数据失败
	public final static int RESULT_SSL_READ_FAIL = (RESULT_FAIL | 0x1f);          // 网络异常,ssl读数据失败
	public final static int RESULT_HTTP_HEADER_ERROR = (RESULT_FAIL | 0x20);      // HTTP头部错误
	public final static int RESULT_SSL_GET_PEER_CERT_FAIL = (RESULT_FAIL | 0x21); // ssl获取对方的证书失败
	public final static int RESULT_NOT_IN_VALIDITY = (RESULT_FAIL | 0x22);       // 证书不在有效期
	public final static int RESULT_NO_ROOTCERT = (RESULT_FAIL | 0x23);           // 证书没有根证书
	public final static int RESULT_CERT_KEUSAGE_ERROR = (RESULT_FAIL | 0x24);      // 证书的密钥用法错误
	public final static int RESULT_CERT_EXTKEYUSAGE_ERROR = (RESULT_FAIL | 0x25);  // 证书的扩展密钥用法错误
	public final static int RESULT_JWS_BAD_DATA = (RESULT_FAIL | 0x26); // JWS数据错误
	public final static int RESULT_JWS_NO_SIGN_CERT = (RESULT_FAIL | 0x27);          // JWS没带签名证书
	public final static int RESULT_JWS_SIGN_CERT_NOT_SM2 = (RESULT_FAIL | 0x28);     // JWS带签名证书不是SM2
	public final static int RESULT_JWS_SIGN_CERT_NOT_RSA = (RESULT_FAIL | 0x29);     // JWS带签名证书不是RSA
	public final static int RESULT_BASE64_ENCODE_ERROR = (RESULT_FAIL | 0x2a);   // BASE64编码失败
	public final static int RESULT_BASE64_DECODE_ERROR = (RESULT_FAIL | 0x2b);   // BASE64解码失败
	public final static int RESULT_JSON_ENCODE_ERROR = (RESULT_FAIL | 0x2c);   // JSON编码失败
	public final static int RESULT_JSON_DECODE_ERROR = (RESULT_FAIL | 0x2d);   // JSON解码失败
	public final static int RESULT_RAND_TEST_BAD_ARG = (RESULT_FAIL | 0x2e);  // 无效的随机数参数
	public final static int RESULT_CERT_DATA_BAD = (RESULT_FAIL | 0x2f);         // 非证书数据
	public final static int RESULT_PUBLIKEY_MISMATCH = (RESULT_FAIL | 0x30);     // 公钥不匹配
	public final static int RESULT_CERT_NOT_EXIST = (RESULT_FAIL | 0x31);        // 证书不存在
	public final static int RESULT_CERT_TOO_LONG = (RESULT_FAIL | 0x32);         // 证书数据太长
	public final static int RESULT_SHARE_PWD_ERROR = (RESULT_FAIL | 0x33); //初始化密码错误
	public final static int RESULT_SM2_CIPHER_ERROR = (RESULT_FAIL | 0x34); // 解密失败，密文数据不正确
	public final static int RESULT_CERT_NO_SUBJECTALTNAME = (RESULT_FAIL | 0x35);  // 证书没有使用者可选名称
	public final static int RESULT_CERT_DNS_MISMATCH = (RESULT_FAIL | 0x36);       // 服务器证书可选名称DNS不匹配
	public final static int RESULT_NETWORK_ERROR = (RESULT_FAIL | 0x37); // 网络错误
	public final static int RESULT_SERVER_ERROR = (RESULT_FAIL | 0x38); // 协作系统异常
	public final static int RESULT_FILE_NOT_EXIST = (RESULT_FAIL | 0x39); // 文件不存在
	public final static int RESULT_FILE_ALREADY_EXIST = (RESULT_FAIL | 0x3a); // 文件已存在
	public final static int RESULT_DATA_TOO_LOOG = (RESULT_FAIL | 0x3b); //数据太长
	public final static int RESULT_URL_FORMAT_ERROR = (RESULT_FAIL | 0x3c);//URL格式错误 0x3c
	public final static int RESULT_URL_TOO_LONG = (RESULT_FAIL | 0x3d);        //URL太长 0x3d

	public final static int RESULT_SSL_CTX_NEW_FAIL = (RESULT_FAIL | 0x3e); //创建SSL CTX失败 0x3e

	public final static int RESULT_SSL_NEW_FAIL = (RESULT_FAIL | 0x3f); //创建SSL失败 0x3f

	public final static int RESULT_SSL_SET_FD_FAIL = (RESULT_FAIL | 0x40); //SSL设置socket失败 0x40

	public final static int RESULT_i2d_X509_FAIL = (RESULT_FAIL | 0x41); //i2d_X509失败 0x41

	public final static int RESULT_CERT_PEM_FORMAT_ERR = (RESULT_FAIL | 0x42); //证书PEM格式错误 0x42

	public final static int RESULT_CERT_BASE64_DECODE_ERR = (RESULT_FAIL | 0x43); //证书base64解码失败 0x43

	public final static int RESULT_d2i_X509_FAIL = (RESULT_FAIL | 0x44); //d2i_X509失败 0x44

	public final static int RESULT_GET_UTC_TIME_FAIL = (RESULT_FAIL | 0x45); //获取UTC失败 0x45

	public final static int RESULT_JSON_CREATE_OBJECT_FAIL = (RESULT_FAIL | 0x46); //创建JSON对象失败

	public final static int RESULT_JSON_CREATE_STRING_FAIL = (RESULT_FAIL | 0x47); //创建JSON字符串失败

	public final static int RESULT_JSON_ADD_ITEM_FAIL = (RESULT_FAIL | 0x48); //添加JSON条目失败

	public final static int RESULT_JSON_ENCODE_FAIL = (RESULT_FAIL | 0x49); //JSON编码失败

	public final static int RESULT_JWS_HANDLE_INVALID = (RESULT_FAIL | 0x4a); //JWS句柄无效

	public final static int RESULT_JWS_GET_HEADER_FAIL = (RESULT_FAIL | 0x4b); //获取JWS的header失败

	public final static int RESULT_JWS_GET_PAYLOAD_FAIL = (RESULT_FAIL | 0x4c); //获取JWS的payload失败

	public final static int RESULT_CERT_GET_PUBKEY_FAIL = (RESULT_FAIL | 0x4d); //获取证书的公钥失败

	public final static int RESULT_REQTIME_MISMATCH = (RESULT_FAIL | 0x4e); //请求时间不一致

	public final static int RESULT_SHAREINFO_BASE64_DECODE_ERR = (RESULT_FAIL | 0x4f);//共享信息Base64解码失败

	public final static int RESULT_DATA_FROM_PUBKEY_HANDLE_FAIL = (RESULT_FAIL | 0x50);//导出公钥数据失败

	public final static int RESULT_DECODE_RESPOSE_CONTENT_FAIL = (RESULT_FAIL | 0x51);//解码响应数据的JSON失败

	public final static int RESULT_GET_NATIVE_RANDOM_FAIL = (RESULT_FAIL | 0x52);//获取本地随机数失败

	public final static int RESULT_SM2_ENCEYPT_FAIL = (RESULT_FAIL | 0x53);//SM2加密失败

	public final static int RESULT_CREATE_DEFAULT_DIR_FAIL = (RESULT_FAIL | 0x54); //创建default目录失败

	public final static int RESULT_WRITE_CONFIG_FAIL = (RESULT_FAIL | 0x55); //写config失败

	public final static int RESULT_WRITE_RETRY_COUNT_FAIL = (RESULT_FAIL | 0x56); //写RetryCount失败

	public final static int RESULT_SM3_FAIL = (RESULT_FAIL | 0x57);//SM3计算失败

	public final static int RESULT_GET_CONTAINER_SET_FAIL = (RESULT_FAIL | 0x58); //获取容器集失败

	public final static int RESULT_WRITE_KEYPAIR_FAIL = (RESULT_FAIL | 0x59); //写密钥对失败

	public final static int RESULT_MASTER_KEYPAIR_ID_TOO_LONG = (RESULT_FAIL | 0x5a); //主密钥ID太长

	public final static int RESULT_GENKEYPAIR_STEP1_FAIL = (RESULT_FAIL | 0x5b); //产生密钥对步骤1失败

	public final static int RESULT_GENKEYPAIR_STEP2_FAIL = (RESULT_FAIL | 0x5c); //产生密钥对步骤2失败

	public final static int RESULT_SIGN_STEP1_FAIL = (RESULT_FAIL | 0x5d); //签名步骤1失败

	public final static int RESULT_SIGN_STEP2_FAIL = (RESULT_FAIL | 0x5e); //签名步骤2失败

	public final static int RESULT_ENCODE_ECC_SIGNATURE_FAIL = (RESULT_FAIL | 0x5f); //ECC签名值ASN1编码失败

	public final static int RESULT_MASTERKEYPAIR_ID_MISMATCH = (RESULT_FAIL | 0x60); //主密钥ID不匹配

	/**
	 * The indices run without gaps from 0x01 up to this 0x61. A new local code would take index
	 * 0x62 and also needs a put in mErrorMap; otherwise getMessage reports it as an unknown code.
	 */
	public final static int RESULT_GET_DK_FAIL = (RESULT_FAIL | 0x61); //计算加密随机数的密钥失败


	//自检相关状态码
	public final static int SELFTEST_OS_ERROR = 0x010001; //运行环境检测异常，操作系统被rooted
	/**
	 * Self-test codes do not carry the RESULT_FAIL bit. They sit in a separate 0x0100xx range
	 * (0x010002 = 65538), so a test such as (code & RESULT_FAIL) != 0 is false for them.
	 */
	public final static int SELFTEST_SM3_ERROR = 0x010002; //SM3自测试失败
	public final static int SELFTEST_HMACSM3_ERROR = 0x010003; //HMAC-SM3自测试失败
	public final static int SELFTEST_SM4_ERROR = 0x010004; //SM4自测试失败
	public final static int SELFTEST_SM2_ERROR = 0x010005; //SM2自测试失败
	public final static int SELFTEST_INTEGRITY_ERROR = 0x010006; //完整性自测试失败
	public final static int SELFTEST_RAND_ERROR = 0x010007; //随机数自测试失败

	/**
	 * A new table is built for each exception through an anonymous HashMap subclass with an
	 * instance initializer block. That block runs with the other field initializers after
	 * super(message) returns and before the constructor body, so the table is ready whenever
	 * getMessage is called. Keys are boxed Integer codes, and a repeated key would keep only the
	 * last put.
	 */
	private HashMap<Integer,String> mErrorMap = new HashMap<Integer,String>(){
		{
			// Each text matches the comment beside its constant. getMessage returns it as is, with
			// no code number and without the caller's original message.
			put(RESULT_OUT_OF_MEMORY, "内存分配失败");
			put(RESULT_ALREADY_INITIALIZED, "软件已经初始化");
			put(RESULT_NOT_INITIALIZED, "软件还没初始化");
			put(RESULT_IN_SELFTEST_STATUS, "模块处于自测试状态");
			put(RESULT_SELF_TEST_FAIL, "自测试失败");
			put(RESULT_INVALID_HANDLE, "无效句柄");
			put(RESULT_INVALID_ARG, "无效参数，比如输出参数，传入NULL");
			put(RESULT_DEVICE_ALREADY_INITIALIZED, "设备已经初始化，存在主密钥对");
			put(RESULT_DEVICE_NOT_INITIALIZED, "设备还没初始化，不存在主密钥对");
			put(RESULT_BAD_PIN_FORMAT, "口令格式不符合要求,不能有特殊字符，不能为空");
			put(RESULT_PIN_ERROR, "口令错误");
			put(RESULT_PIN_LOCKED, "口令锁死");
			put(RESULT_KEYPAIR_EXIST, "密钥对已存在");
			put(RESULT_KEYPAIR_NOT_EXIST, "密钥对不存在");
			put(RESULT_UNSUPPORT_ALG, "不支持的算法");
			put(RESULT_BUFFER_TOO_SMALL, "缓冲区太小，需要传入更大的缓冲区");
			put(RESULT_ACCESS_DENIED, "没有权限，需要先验证口令");
			put(RESULT_MISMATCH_KEYPAIR_ALGO, "使用错误算法的密钥对进行操作");
			put(RESULT_NOT_SM2_PUBLICKEY, "不是SM2公钥");
			put(RESULT_BAD_SIGNATURE_FORMAT, "签名值格式错误");
			put(RESULT_VERIFY_SIGNATURE_FAIL, "验证签名失败");
			put(RESULT_IN_ERROR_STATUS, "密码模块处于错误状态中");
			put(RESULT_BAD_SM2CIPHER_FORMAT, "SM2密文格式错误");
			put(RESULT_BAD_ALG_PARAM, "算法参数错误");
			put(RESULT_BAD_KEY_LENGTH, "密钥长度错误");
			put(RESULT_MISMATCH_SESSIONKEY_ALGO, "使用错误算法的会话密钥进行操作。");
			put(RESULT_OPERATION_BAD_ORDER, "调用顺序有问题");
			put(RESULT_SOCKET_CONNET_FAIL, "网络异常,socket连接失败");
			put(RESULT_SSL_CONNET_FAIL, "网络异常,ssl连接失败");
			put(RESULT_SSL_WRITE_FAIL, "网络异常,ssl写数据失败");
			put(RESULT_SSL_READ_FAIL, "网络异常,ssl读数据失败");
			put(RESULT_HTTP_HEADER_ERROR, "HTTP头部错误");
			put(RESULT_SSL_GET_PEER_CERT_FAIL, "ssl获取对方的证书失败");
			put(RESULT_NOT_IN_VALIDITY, "证书不在有效期");
			put(RESULT_NO_ROOTCERT, "证书没有根证书");
			put(RESULT_CERT_KEUSAGE_ERROR, "证书的密钥用法错误");
			put(RESULT_CERT_EXTKEYUSAGE_ERROR, "证书的扩展密钥用法错误");
			put(RESULT_JWS_BAD_DATA, "JWS数据错误");
			put(RESULT_JWS_NO_SIGN_CERT, "JWS没带签名证书");
			put(RESULT_JWS_SIGN_CERT_NOT_SM2, "JWS带签名证书不是SM2");
			put(RESULT_JWS_SIGN_CERT_NOT_RSA, "JWS带签名证书不是RSA");
			put(RESULT_BASE64_ENCODE_ERROR, "BASE64编码失败");
			put(RESULT_BASE64_DECODE_ERROR, "BASE64解码失败");
			// Distinct codes may share a description. This text is the same as the one for
			// RESULT_JSON_ENCODE_FAIL, so only getCode tells those two failures apart.
			put(RESULT_JSON_ENCODE_ERROR, "JSON编码失败");
			put(RESULT_JSON_DECODE_ERROR, "JSON解码失败");
			put(RESULT_SSL_CTX_NEW_FAIL, "创建SSL CTX失败");
			put(RESULT_SSL_NEW_FAIL, "创建SSL失败");
			put(RESULT_SSL_SET_FD_FAIL, "SSL设置socket失败");
			put(RESULT_i2d_X509_FAIL, "i2d_X509失败");
			put(RESULT_CERT_PEM_FORMAT_ERR, "证书PEM格式错误");
			put(RESULT_CERT_BASE64_DECODE_ERR, "证书base64解码失败");
			put(RESULT_d2i_X509_FAIL, "d2i_X509失败");

			put(RESULT_GET_UTC_TIME_FAIL, "获取UTC失败");
			put(RESULT_JSON_CREATE_OBJECT_FAIL, "创建JSON对象失败");
			put(RESULT_JSON_CREATE_STRING_FAIL, "创建JSON字符串失败");
			put(RESULT_JSON_ADD_ITEM_FAIL, "添加JSON条目失败");
			put(RESULT_JSON_ENCODE_FAIL, "JSON编码失败");
			put(RESULT_JWS_HANDLE_INVALID, "JWS句柄无效");
			put(RESULT_JWS_GET_HEADER_FAIL, "获取JWS的header失败");
			put(RESULT_JWS_GET_PAYLOAD_FAIL, "获取JWS的payload失败");
			put(RESULT_CERT_GET_PUBKEY_FAIL, "获取证书的公钥失败");
			put(RESULT_REQTIME_MISMATCH, "请求时间不一致");
			put(RESULT_SHAREINFO_BASE64_DECODE_ERR, "共享信息Base64解码失败");
			put(RESULT_DATA_FROM_PUBKEY_HANDLE_FAIL, "导出公钥数据失败");
			put(RESULT_DECODE_RESPOSE_CONTENT_FAIL, "解码响应数据的JSON失败");
			put(RESULT_GET_NATIVE_RANDOM_FAIL, "获取本地随机数失败");
			put(RESULT_SM2_ENCEYPT_FAIL, "SM2加密失败");

			put(RESULT_CREATE_DEFAULT_DIR_FAIL, "创建default目录失败");
			put(RESULT_WRITE_CONFIG_FAIL, "写config失败");
			put(RESULT_WRITE_RETRY_COUNT_FAIL, "写RetryCount失败");

			put(RESULT_SM3_FAIL, "SM3计算失败");

			put(RESULT_GET_CONTAINER_SET_FAIL, "获取容器集失败");
			put(RESULT_WRITE_KEYPAIR_FAIL, "写密钥对失败");

			put(RESULT_MASTER_KEYPAIR_ID_TOO_LONG, "主密钥ID太长");
			put(RESULT_GENKEYPAIR_STEP1_FAIL, "产生密钥对步骤1失败");
			put(RESULT_GENKEYPAIR_STEP2_FAIL, "产生密钥对步骤2失败");
			put(RESULT_SIGN_STEP1_FAIL, "签名步骤1失败");
			put(RESULT_SIGN_STEP2_FAIL, "签名步骤2失败");

			put(RESULT_ENCODE_ECC_SIGNATURE_FAIL, "ECC签名值ASN1编码失败");
			put(RESULT_MASTERKEYPAIR_ID_MISMATCH, "主密钥ID不匹配");
			put(RESULT_GET_DK_FAIL, "计算加密随机数的密钥失败");

			// The initializer can name the SERVER_REQUEST_ constants declared further down because
			// they are static constants, set before any instance is built. These server codes are
			// plain decimal values without the RESULT_FAIL bit, so they share this table but not
			// the local numbering scheme.
			put(SERVER_REQUEST_ARG_ERROR, "服务-请求参数错误");
			put(SERVER_REQUEST_MASTER_KEYPAIR_NOT_EXIST, "服务-主密钥对不存在");
			put(SERVER_REQUEST_USER_NOT_EXIST, "服务-终端用户不存在");
			put(SERVER_REQUEST_KEYPAIR_NOT_EXIST, "服务-密钥对不存在");
			put(SERVER_REQUEST_APP_NOT_EXIST, "服务-APP不存在");
			put(SERVER_REQUEST_SHAREINFO_NOT_EXIST, "服务-共享信息不存在");
			put(SERVER_REQUEST_VERIFY_MAC_FAIL, "服务-MAC验证失败");
			put(SERVER_REQUEST_TIME_ERR, "服务-请求时间异常");
			put(SERVER_REQUEST_PRIVKEY_DECRYPT_FAIL, "服务-钥解密失败");
			put(SERVER_REQUEST_VERIFY_SIGN_FAIL, "服务-签名验证失败");
			put(SERVER_REQUEST_KEYPAIR_OPERATION_OUT_OF_COUNT, "服务-密钥对请求次数超过限额");
			put(SERVER_REQUEST_GEN_KEYPAIR_FAIL, "服务-产生密钥对失败");
			put(SERVER_REQUEST_GEN_RAND_FAIL, "服务-产生随机数失败");
			put(SERVER_REQUEST_CRYPTO_INNER_ERROR, "服务-中间件错误");
			put(SERVER_REQUEST_QR_CODE_EXPIRE, "服务-二维码已过期");
			put(SERVER_REQUEST_SIGN_FAIL, "服务-协作签名失败");
			put(SERVER_REQUEST_DECRYPT_FAIL, "服务-协作解码失败");
			put(SERVER_REQUEST_GENERTATE_SHAREINFO_ERR, "服务-生共享信息错误");
			put(SERVER_REQUEST_SIGN_CERT_ERR, "服务-协作系统身份证书错误");
			put(SERVER_REQUEST_MASTER_PUBKEY_ERR, "服务-主公钥错误");
			put(SERVER_REQUEST_NO_PERMISSION, "服务-没有权限");
			put(SERVER_REQUEST_APP_FREEZED, "服务-APP已冻结");
			put(SERVER_REQUEST_SHARE_INFO_TIMEOUT, "服务-共享信息已过期");
			put(SERVER_REQUEST_INVALID_LICENSE, "服务-无效License");
			put(SERVER_REQUEST_KEYPAIR_FREEZED, "服务-密钥已冻结");
			put(SERVER_REQUEST_USER_FREEZED, "服务-终端用户已冻结");

			put(RESULT_RAND_TEST_BAD_ARG, "无效的随机数参数");
			put(RESULT_CERT_DATA_BAD, "非证书数据");
			put(RESULT_PUBLIKEY_MISMATCH, "公钥不匹配");
			put(RESULT_CERT_NOT_EXIST, "证书不存在");
			put(RESULT_CERT_TOO_LONG, "证书数据太长");
			put(RESULT_SHARE_PWD_ERROR, "初始化密码错误");
			put(RESULT_SM2_CIPHER_ERROR, "解密失败，密文数据不正确");
            put(RESULT_CERT_NO_SUBJECTALTNAME, "证书没有使用者可选名称");
            put(RESULT_CERT_DNS_MISMATCH, "服务器证书可选名称DNS不匹配");
            put(RESULT_NETWORK_ERROR, "网络错误");
			// SERVER_REQUEST_VERIFY_FAIL is 410, shorter than most server codes. Unlike the other
			// server entries, its text has no "服务-" prefix.
			put(SERVER_REQUEST_VERIFY_FAIL, "验证失败");
            put(RESULT_SERVER_ERROR, "协作系统异常"); //0x38
            put(RESULT_FILE_NOT_EXIST, "文件不存在");
            put(RESULT_FILE_ALREADY_EXIST, "文件已存在");
			// Boxing into an Integer first yields the same key that autoboxing inside put would
			// produce. Integer keys compare by value, so getMessage finds this entry like any
			// other.
			Integer resultDataTooLoog = RESULT_DATA_TOO_LOOG;
			put(resultDataTooLoog, "数据太长");
            put(RESULT_URL_FORMAT_ERROR, "URL格式错误");
            put(RESULT_URL_TOO_LONG, "URL太长");

			// The self-test codes get entries here too, so getMessage describes them the same way
			// as local failures.
			put(SELFTEST_OS_ERROR, "运行环境检测异常，操作系统被rooted");
			put(SELFTEST_SM3_ERROR, "SM3自测试失败");
			put(SELFTEST_HMACSM3_ERROR, "HMAC-SM3自测试失败");
			put(SELFTEST_SM4_ERROR, "SM4自测试失败");
			put(SELFTEST_SM2_ERROR, "SM2自测试失败");
			put(SELFTEST_INTEGRITY_ERROR, "完整性自测试失败");
			put(SELFTEST_RAND_ERROR, "随机数自测试失败");
		}
	};
	

	/**构造函数
	 * @param message 原始异常信息
	 * @param code 返回码
	 */
	public MKeyException(String message, int code){
		// The message given here is returned by getMessage only when the code is 0 or exactly
		// RESULT_FAIL. For every other code, the table text or the unknown-code fallback replaces
		// it, though getLocalizedMessage and toString go through getMessage and so show the
		// derived text.
		super(message);
		// The body runs after all field initializers, including mCode = 0 and the construction of
		// mErrorMap. The code given here is therefore what stays stored.
		setCode(code);
	}

	/**
	 * The field is public and mutable. Callers may write it directly or through setCode, and
	 * getMessage reads it on each call rather than keeping a built text.
	 */
	public int mCode = 0;

	/**获取异常码
	 * @return 异常码
	 */
	public int getCode(){
		// Returns the stored code unchanged. That is 0 when no code was given, in which case
		// getMessage falls back to the plain constructor message.
		return mCode;
	}

	/**
	 * Chooses the text in three cases. If the message passed in is "x": a code of 0 returns "x"; a
	 * code of RESULT_FAIL returns "失败，x"; a code of RESULT_PIN_ERROR returns "口令错误", ignoring "x"
	 * entirely.
	 */
	@Override
    public String getMessage() {
        // Zero is checked first, so a zero code never reaches the table even though no entry
        // exists for it.
        if(getCode() != 0){
            // This is an exact match only. RESULT_FAIL has no table entry, so this branch supplies
            // a generic prefix and keeps the caller's text. Codes that merely contain the
            // RESULT_FAIL bit go to the table lookup instead.
            if(getCode() == RESULT_FAIL)
                return "失败，" + super.getMessage();
            else{
                // get returns null for a code absent from the map. The lookup accepts any int,
                // including negative values and codes from other ranges.
                String msg = mErrorMap.get(getCode());
                // TextUtils.isEmpty treats both null and "" as empty, so a code with no entry
                // falls through to a message that shows the code in decimal. For example,
                // 0x01000062 gives "失败，未知错误码:16777314".
                if(TextUtils.isEmpty(msg))
                    msg = "失败，未知错误码:" + getCode();

                String.format("%d, %s", getCode(), msg);

                // The returned text holds only the description, or the fallback with the number.
                // To get the numeric code for a table entry, read getCode separately.
                return msg;
            }
        }
        else
            return super.getMessage();
    }
	
	/**
	 * No check is made on the value, so any int is accepted. Changing the code after construction
	 * changes what later getMessage calls return, because the text is derived on demand from
	 * mCode.
	 */
	public void setCode(int code){
		mCode = code;
	}

	/**密码服务操作-主密钥对不存在*/
	public static final int SERVER_REQUEST_MASTER_KEYPAIR_NOT_EXIST = 404002;
	/**密码服务操作-用户不存在*/
	public static final int SERVER_REQUEST_USER_NOT_EXIST = 404003;
	/**密码服务操作-密钥对不存在*/
	public static final int SERVER_REQUEST_KEYPAIR_NOT_EXIST = 404004;
	/**密码服务操作-APP不存在*/
	public static final int SERVER_REQUEST_APP_NOT_EXIST = 404005;
	/**密码服务操作-共享信息不存在*/
	public static final int SERVER_REQUEST_SHAREINFO_NOT_EXIST = 404006;
	/**密码服务操作-MAC验证失败*/
	public static final int SERVER_REQUEST_VERIFY_MAC_FAIL = 410001;
	/**密码服务操作-请求时间异常*/
	public static final int SERVER_REQUEST_TIME_ERR = 410002;
	/**密码服务操作-密钥解密失败*/
	public static final int SERVER_REQUEST_PRIVKEY_DECRYPT_FAIL = 410003;
	/**密码服务操作-签名验证失败*/
	public static final int SERVER_REQUEST_VERIFY_SIGN_FAIL = 410004;
	/**密码服务操作-密钥对请求次数超过限额*/
	public static final int SERVER_REQUEST_KEYPAIR_OPERATION_OUT_OF_COUNT = 429001;
	/**密码服务操作-产生密钥对失败*/
	public static final int SERVER_REQUEST_GEN_KEYPAIR_FAIL = 500001;
	/**密码服务操作-产生随机数失败*/
	public static final int SERVER_REQUEST_GEN_RAND_FAIL = 500002;
	/**密码服务操作-密码应用中间件错误*/
	public static final int SERVER_REQUEST_CRYPTO_INNER_ERROR = 500003;
	/**密码服务操作-协作签名失败*/
	public static final int SERVER_REQUEST_SIGN_FAIL = 500004;
	/**密码服务操作-协作解码失败*/
	public static final int SERVER_REQUEST_DECRYPT_FAIL = 500005;
	/**密码服务操作-生成共享信息错误*/
	public static final int SERVER_REQUEST_GENERTATE_SHAREINFO_ERR = 500006;
	/**密码服务操作-协作系统身份证书错误*/
	public static final int SERVER_REQUEST_SIGN_CERT_ERR = 500007;
	/**密码服务操作-主公钥错误*/
	public static final int SERVER_REQUEST_MASTER_PUBKEY_ERR = 500008;


	/**没有权限*/
	public static final int SERVER_REQUEST_NO_PERMISSION = 403;
	/**APP已冻结*/
	public static final int SERVER_REQUEST_APP_FREEZED = 403001;
	/**无效License*/
	public static final int SERVER_REQUEST_INVALID_LICENSE = 403003;
	/**密钥已冻结*/
	public static final int SERVER_REQUEST_KEYPAIR_FREEZED = 403004;
	/**终端用户已冻结*/
	public static final int SERVER_REQUEST_USER_FREEZED = 400001;
	/**二维码已过期*/
	public static final int SERVER_REQUEST_QR_CODE_EXPIRE = 404001;
	/**共享信息已过期*/
	public static final int SERVER_REQUEST_SHARE_INFO_TIMEOUT = 403002;

	/**请求参数错误*/
	public static final int SERVER_REQUEST_ARG_ERROR = 400;
	/**验证失败*/
	public static final int SERVER_REQUEST_VERIFY_FAIL = 410;
}
