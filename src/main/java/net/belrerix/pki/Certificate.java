/*
 * Wraps a certificate held by a native library behind a long handle, hCert, and exposes its
 * fields, extensions, keys and checks through static native methods that take that handle. Every
 * constructor and factory ends in init, which caches the version, DER, PEM and key usage before it
 * stores the handle, so an object either owns a live handle or was never built; on a failed read
 * the handle is freed. Strings cross the native boundary as UTF-8 byte arrays, and multi-valued
 * attributes come back as zero-terminated strings closed by an extra zero, which the static
 * helpers split. free(), also reached from finalize, releases the handle and any attached KeyPair
 * and zeroes hCert; after that only the cached DER, PEM, version and key usage stay usable. The
 * verify methods decode a revocation time after a revoked result, and getRevokeInfo reports it.
 */
package net.belrerix.pki;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Date;

/**
 * 证书对象
 */
public final class Certificate implements Cloneable, Freeable {
    /** 证书版本查找值 */
    public static final int ATTRIBUTE_VERSION = 2;
    /** 将签名算法OID转换成自定义算法ID查找值 */
    public static final int ATTRIBUTE_SIGNALGO = 3;
    /** 将公钥算法OID转换成自定义算法ID查找值 */
    public static final int ATTRIBUTE_PUBKEYALGO = 4;
    /** 获取公钥算法位数查找值 */
    public static final int ATTRIBUTE_PUBKEYBITS = 5;
    /** 获取密钥用法查找值 */
    public static final int ATTRIBUTE_KEYUSAGE = 6;
    /** 检查内置证书是否有私钥查找值 */
    public static final int ATTRIBUTE_HAS_PRIVKEY = 7;
    /** 证书DN查找值 */
    public static final int ATTRIBUTE_ISSUER = 8;
    /** 证书DN查找值 */
    public static final int ATTRIBUTE_ISSUER_DISPLAY_NAME = 9;
    /** 证书DN查找值 */
    public static final int ATTRIBUTE_ISSUER_C = 10;
    /** 证书DN查找值 */
    public static final int ATTRIBUTE_ISSUER_O = 11;
    /** 证书DN查找值 */
    public static final int ATTRIBUTE_ISSUER_OU = 12;
    /** 证书DN查找值 */
    public static final int ATTRIBUTE_ISSUER_CN = 13;
    /** 证书DN查找值 */
    public static final int ATTRIBUTE_ISSUER_EMAIL = 14;
    /** 证书DN查找值 */
    public static final int ATTRIBUTE_SUBJECT = 15;
    /** 证书DN查找值 */
    public static final int ATTRIBUTE_SUBJECT_DISPLAY_NAME = 16;
    /** 证书DN查找值 */
    public static final int ATTRIBUTE_SUBJECT_C = 17;
    /** 证书DN查找值 */
    public static final int ATTRIBUTE_SUBJECT_O = 18;
    /** 证书DN查找值 */
    public static final int ATTRIBUTE_SUBJECT_OU = 19;
    /** 证书DN查找值 */
    public static final int ATTRIBUTE_SUBJECT_CN = 20;
    /** 证书DN查找值 */
    public static final int ATTRIBUTE_SUBJECT_EMAIL = 21;
    /** 证书扩展项查找值 */
    public static final int ATTRIBUTE_EX_FRIENDLY_NAME = 22;
    /** 证书扩展项查找值 */
    public static final int ATTRIBUTE_EX_NAME = 23;
    /** 证书扩展项查找值 */
    public static final int ATTRIBUTE_EX_ORGANIZATION = 24;
    /** 证书扩展项查找值 */
    public static final int ATTRIBUTE_EX_DEPARTMENT = 25;
    /** 证书扩展项查找值 */
    public static final int ATTRIBUTE_EX_EMAIL = 26;
    /** 检查证书对应密钥需不需要密码查找值 */
    public static final int ATTRIBUTE_GET_KEYPAIR_HADNLE_NEED_PWD = 27;
    /** 获得前一个证书的指纹查找值 */
    public static final int ATTRIBUTE_PREVCERT_THUMBPRINT = 29;
    /** 获得有效期起始时间查找值 */
    public static final int ATTRIBUTE_VALIDITY_START = 30;
    /** 取有效期结束时间查找值 */
    public static final int ATTRIBUTE_VALIDITY_END = 31;
    /** 取序列号十进制表示查找值 */
    public static final int ATTRIBUTE_SN_DEC = 32;
    /** 取序列号十六进制表示查找值 */
    public static final int ATTRIBUTE_SN_HEX = 33;
    /** 检查当前用户终端时间是否在内置证书的有效期内查找值 */
    public static final int ATTRIBUTE_IN_VALIDITY = 34;
    /** 是否为H/W证书查找值 */
    public static final int ATTRIBUTE_PRIVATE_ISCSP = 35;
    /** 证书中UPN的值查找值 */
    public static final int ATTRIBUTE_UPN = 36;
    /** 证书DN查找值 */
    public static final int ATTRIBUTE_ISSUER_ST = 37;
    /** 证书DN查找值 */
    public static final int ATTRIBUTE_ISSUER_L = 38;
    /** 证书DN查找值 */
    public static final int ATTRIBUTE_SUBJECT_ST = 39;
    /** 证书DN查找值 */
    public static final int ATTRIBUTE_SUBJECT_L = 40;
    /** 取证书设备信息的类型查找值 */
    public static final int ATTRIBUTE_EX_DEVICE_TYPE = 41;
    /** 取证书设备信息的设备序列号查找值 */
    public static final int ATTRIBUTE_EX_DEVICE_SN = 42;
    /** 使用ECC算法的证书取密钥模长或密钥曲线编号查找值 */
    public static final int ATTRIBUTE_PUBKEY_ECCCURVE = 43;
    /** 证书指纹查找值 */
    public static final int ATTRIBUTE_THUMBPRINT = 44;
    /** 计算并返回证书的hashIssuer，跟据制定的算法进行计算 */
    public static final int ATTRIBUTE_HASH_ISSUER = 45;
    /** 计算并返回证书的HashSubject，跟据制定的算法进行计算 */
    public static final int ATTRIBUTE_HASH_SUBJECT = 46;
    /** 计算并返回证书的HashPubKey，跟据制定的算法进行计算 */
    public static final int ATTRIBUTE_HASH_PUBKEY = 47;
    /** 取颁发者全DN的LDAP格式显示名查找值 */
    public static final int ATTRIBUTE_ISSUER_LDAP_NAME = 48;
    /** 取颁发者全DN的XML Digital Signature格式显示名查找值 */
    public static final int ATTRIBUTE_ISSUER_XMLSIG_NAME = 49;
    /** 取证书使用者全DN的LDAP格式显示名查找值 */
    public static final int ATTRIBUTE_SUBJECT_LDAP_NAME = 50;
    /** 取证书使用者全DN的XML Digital Signature格式显示名查找值 */
    public static final int ATTRIBUTE_SUBJECT_XMLSIG_NAME = 51;
    /** 获取的属性值进行HEX编码的使用者属性查找值 */
    public static final int ATTRIBUTE_SUBJECT_HEX_ENCODE = 52;
    /** 获取的属性值进行HEX编码的颁发者属性查找值 */
    public static final int ATTRIBUTE_ISSUER_HEX_ENCODE = 53;
    /** 检报证书是否有对应的私钥查找值 */
    public static final int ATTRIBUTE_CHECK_PRIVKEY = 54;
    /** 取证书存放的CSP Name查找值 */
    public static final int ATTRIBUTE_CSP_NAME = 55;
    /** 证书扩展项的查找值 */
    public static final int ATTRIBUTE_CRL_URL = 56;
    /** 证书扩展项的查找值 */
    public static final int ATTRIBUTE_DELTA_CRL_URL = 57;
    /** 证书扩展项的查找值 */
    public static final int ATTRIBUTE_OCSP_URL = 58;
    /** 证书扩展项的查找值 */
    public static final int ATTRIBUTE_IP = 59;
    /** 证书扩展项的查找值 */
    public static final int ATTRIBUTE_DNS_NAME = 60;
    /** 证书扩展项的查找值 */
    public static final int ATTRIBUTE_CERT_POLICY_OID = 61;
    /** 证书扩展项的查找值 */
    public static final int ATTRIBUTE_EXTENDED_KEY_USAGE = 62;
    /** 证书扩展项的查找值 */
    public static final int ATTRIBUTE_HASH_SUBJECT_PUBKEY_INFO = 63;
    /** 证书扩展项的查找值 */
    public static final int ATTRIBUTE_SMIMECAPABILITIES = 65;
    /** 证书扩展项的查找值 */
    public static final int ATTRIBUTE_SUBJECT_KEYID = 66;
    /** 证书DN查找值 */
    public static final int ATTRIBUTE_ISSUER_DN_QUALIFIER = 67;
    /** 证书DN查找值 */
    public static final int ATTRIBUTE_SUBJECT_DN_QUALIFIER = 68;
    /** 证书DN查找值 */
    public static final int ATTRIBUTE_ISSUER_SN = 69;
    /** 证书DN查找值 */
    public static final int ATTRIBUTE_SUBJECT_SN = 70;
    /** 证书DN查找值 */
    public static final int ATTRIBUTE_ISSUER_TITLE = 71;
    /** 证书DN查找值 */
    public static final int ATTRIBUTE_SUBJECT_TITLE = 72;
    /** 证书DN查找值 */
    public static final int ATTRIBUTE_ISSUER_SURNAME = 73;
    /** 证书DN查找值 */
    public static final int ATTRIBUTE_SUBJECT_SURNAME = 74;
    /** 证书DN查找值 */
    public static final int ATTRIBUTE_ISSUER_GIVEN_NAME = 75;
    /** 证书DN查找值 */
    public static final int ATTRIBUTE_SUBJECT_GIVEN_NAME = 76;
    /** 证书DN查找值 */
    public static final int ATTRIBUTE_ISSUER_INITIALS = 77;
    /** 证书DN查找值 */
    public static final int ATTRIBUTE_SUBJECT_INITIALS = 78;
    /** 证书DN查找值 */
    public static final int ATTRIBUTE_ISSUER_PSEUDONYM = 79;
    /** 证书DN查找值 */
    public static final int ATTRIBUTE_SUBJECT_PSEUDONYM = 80;
    /** 证书DN查找值 */
    public static final int ATTRIBUTE_ISSUER_GENERATION_QUALIFIER = 81;
    /** 证书DN查找值 */
    public static final int ATTRIBUTE_SUBJECT_GENERATION_QUALIFIER = 82;
    /** 证书DN查找值 */
    public static final int ATTRIBUTE_ISSUER_DC = 83;
    /** 证书DN查找值 */
    public static final int ATTRIBUTE_SUBJECT_DC = 84;
    /** 证书DN查找值 */
    public static final int ATTRIBUTE_ISSUER_UID = 85;
    /** 证书DN查找值 */
    public static final int ATTRIBUTE_SUBJECT_UID = 86;
    /** 证书DN查找值 */
    public static final int ATTRIBUTE_ISSUER_STREET = 87;
    /** 证书DN查找值 */
    public static final int ATTRIBUTE_SUBJECT_STREET = 88;
    /** 证书扩展项的查找值 */
    public static final int ATTRIBUTE_CAISSUERS_URL = 89;

    /** 证书扩展项的查找值 */
    public static final int ATTRIBUTE_SUBJECT_JURISDICTION_L = 90;
    /** 证书扩展项的查找值 */
    public static final int ATTRIBUTE_SUBJECT_JURISDICTION_ST = 91;
    /** 证书扩展项的查找值 */
    public static final int ATTRIBUTE_SUBJECT_JURISDICTION_C = 92;
    /** 证书扩展项的查找值 */
    public static final int ATTRIBUTE_SUBJECT_BUSINESS_CATEGORY = 93;
    /** 证书扩展项的查找值 */
    public static final int ATTRIBUTE_GB_IDENTITY_CODE = 94;
    /** 证书扩展项的查找值 */
    public static final int ATTRIBUTE_CRICAL_EXTENSIONS = 95;
    /** 证书扩展项的查找值 */
    public static final int ATTRIBUTE_ISSUER_AND_SERIALNUMBER = 96;
    /** 证书扩展项的查找值 */
    public static final int ATTRIBUTE_ISSUER_REVERSE = 97;
    /** 证书扩展项的查找值 */
    public static final int ATTRIBUTE_SUBJECT_REVERSE = 98;
    /** 证书扩展项的查找值 */
    public static final int ATTRIBUTE_CERT_CLASS = 99;
    /** 证书扩展项的查找值 */
    public static final int ATTRIBUTE_CERT_CLASS_EXT_VALUE = 100;
    /** 证书扩展项的查找值 */
    public static final int ATTRIBUTE_SHENZHEN_SUBJECT_UNIQUE_ID = 101;
    /** 证书扩展项的查找值 */
    public static final int ATTRIBUTE_BELRERIX_SUBJECT_UNIQUE_ID = 102;
    /** 证书扩展项的查找值 */
    public static final int ATTRIBUTE_KEYPAIR_INFO_STRING = 103;
    /** 证书扩展项的查找值 */
    public static final int ATTRIBUTE_USER_CERT_SERVICE_ID = 104;
    /** 证书扩展项的查找值 */
    public static final int ATTRIBUTE_IDENTIFY_ITEMS = 105;
    /** 证书扩展项的查找值 */
    public static final int ATTRIBUTE_ENTERPRISEID_ITEMS = 106;
    /** 证书扩展项的查找值 */
    public static final int ATTRIBUTE_RSAPSS_PARAM = 107;
    /** 证书扩展项的查找值 */
    public static final int ATTRIBUTE_CAREPOSITORY_URL = 108;
    /** 证书扩展项的查找值 */
    public static final int ATTRIBUTE_TIMESTAMPING_URL = 109;
    /** 证书扩展项的查找值 */
    public static final int ATTRIBUTE_EX_EXTRA_INFO = 110;
    /** 工商扩展信息查找值 */
    public static final int ATTRIBUTE_REGISTEREDID = 111;
    /** 颁发者电话查找值 */
    public static final int ATTRIBUTE_ISSUER_TELEPHONE_NUMBER = 112;
    /** 持有者电话查找值 */
    public static final int ATTRIBUTE_SUBJECT_TELEPHONE_NUMBER = 113;
    /** 颁发者统一社会信用查找值 */
    public static final int ATTRIBUTE_ISSUER_ORGANIZATION_IDENTIFIER = 114;
    /** 持有者统一社会信用代码查找值 */
    public static final int ATTRIBUTE_SUBJECT_ORGANIZATION_IDENTIFIER = 115;
    /** 将查验信息编码为OCSP请求查找值 */
    public static final int ATTRIBUTE_OCSP_REQ_ENCODE = 116;
    /** 将查验信息编码为OCSP请求查找值，不添加Nonce扩展项 */
    public static final int ATTRIBUTE_OCSP_REQ_ENCODE_NO_NONCE = ATTRIBUTE_OCSP_REQ_ENCODE;
    /** 获取证书的唯一ID查找值 */
    public static final int ATTRIBUTE_ENTITY_UNIQUE_ID = 117;

    /** 当前证书没有设置为根证书 */
    public static final int CERT_CLASS_UNKNOWN = 0;
    /** 自签名 */
    public static final int CERT_CLASS_SELFSIGN = 1;
    /** 自颁发 */
    public static final int CERT_CLASS_SELFISSUER = 2;
    /** CA证书 */
    public static final int CERT_CLASS_CA = 3;
    /** TSA证书 */
    public static final int CERT_CLASS_TSA = 4;
    /** OCSP证书 */
    public static final int CERT_CLASS_OCSP = 5;
    /** 企业证书 */
    public static final int CERT_CLASS_ORGANIZATION = 6;
    /** 政务证书 */
    public static final int CERT_CLASS_EMPLOYEE = 8;
    /** 个人证书 */
    public static final int CERT_CLASS_INDIVIDUAL = 9;
    /** 自主可信服务证书 */
    public static final int CERT_CLASS_SERVER = 10;
    /** 电子邮件证书 */
    public static final int CERT_CLASS_SMIME = 11;
    /** 程序签名证书 */
    public static final int CERT_CLASS_CODESIGN = 12;

    /** A digital signature. */
    public static final int KEYUSAGE_DIGITALSIGNATURE = 0x00000001;
    /** Non-repudiation */
    public static final int KEYUSAGE_NONREPUDIATION = 0x00000002;
    /** Content commitment */
    public static final int KEYUSAGE_CONTENTCOMMITMENT = 0x00000002;
    /** Key encipherment */
    public static final int KEYUSAGE_KEYENCIPHERMENT = 0x00000004;
    /** Data encipherment */
    public static final int KEYUSAGE_DATAENCIPHERMENT = 0x00000008;
    /** Key agreement */
    public static final int KEYUSAGE_KEYAGREEMENT = 0x00000010;
    /** Key certificate signing. Issuer can sign certificates */
    public static final int KEYUSAGE_KEYCERTSIGN = 0x00000020;
    /** CRL signing. Issuer can sign CRLs */
    public static final int KEYUSAGE_CRLSIGN = 0x00000040;
    /**
     * Encipher only. Does not appear to be implemented by most CAs; for key
     * agreement means to encipher data during key agreement
     */
    public static final int KEYUSAGE_ENCIPHERONLY = 0x00000080;
    /** Decipher only. A companion to |ENCIPHER_ONLY|. For key agreement */
    public static final int KEYUSAGE_DECIPHERONLY = 0x00000100;
    /** Signing */
    public static final int PURPOSE_SIGN = 2;
    /** 校验旧签名，不能用于正常校验，只能用于校验数据 */
    public static final int PURPOSE_VERIFY_OLD_DATA = 0x10000002;
    /** Encipherment/Decipherment */
    public static final int PURPOSE_ENCRYPT = 1;
    /** Key agreement */
    public static final int PURPOSE_KEYAGREEMENT = 4;
    /** 证书在吊销列表中 */
    public static final int STATUS_REVOKED = 0;
    /** 证书没吊销 */
    public static final int CERT_STATUS_UNREVOKED = 1;
    /** 未进行验证，或验证过程出错 */
    public static final int STATUS_UNDETERMINED = -1;
    /** 由于颁发者已吊销，导致证书吊销 */
    public static final int STATUS_CA_REVOKED = -2;
    /**
     * The STATUS_VERIFY_FLAG_* values are distinct bits (0x1, 0x2, 0x4, 0x10, 0x20) that are
     * combined with OR into the flag argument of verify. For example,
     * STATUS_VERIFY_FLAG_VERIFY_REVOKE | STATUS_VERIFY_FLAG_VERIFY_CACERT_REVOKE gives 0x5, which
     * asks for revocation checks on both the certificate and its issuers. This bit requests online
     * verification, as the verify javadoc lists.
     */
    public static final int STATUS_VERIFY_FLAG_ONLINE = 0x2;
    /**
     * 验证证书是否吊销
     */
    public static final int STATUS_VERIFY_FLAG_VERIFY_REVOKE = 0x1;
    /**
     * 验证所有上级证书是否吊销
     */
    public static final int STATUS_VERIFY_FLAG_VERIFY_CACERT_REVOKE = 0x4;
    /**
     * 验证Crl，不会自动验证所有上级证书是否被吊销，如有需要，需客户调用本属性验证所有上级证书是否被吊销 注意：只验证证书CDP中返回的CRL，不会验证DeltaCRL
     */
    public static final int STATUS_VERIFY_FLAG_VERIFY_CRL = 0x20;
    /**
     * 验证OCSP，不会自动验证所有上级证书是否被吊销，如有需要，需客户调用本属性验证所有上级证书是否被吊销
     */
    public static final int STATUS_VERIFY_FLAG_VERIFY_OCSP = 0x10;
    /** 用户加密证书 */
    public static final int USERCERT_TYPE_ENCRYPT = 1;
    /** 用户签名证书 */
    public static final int USERCERT_TYPE_SIGN = 2;
    /** 证书版本v1 */
    public static final int CERT_VERSION_V1 = 0;
    /** 证书版本v2 */
    public static final int CERT_VERSION_V2 = 1;
    /** 证书版本v3 */
    public static final int CERT_VERSION_V3 = 2;

    /**
     * These codes describe the form an attribute's value takes: integer, single string, list of
     * strings, or hash, with -1 for an unknown form. They are a separate numbering from the
     * ATTRIBUTE_* selectors above, which name the field to read, so the two sets of numbers must
     * not be mixed.
     */
    public static final int CERT_ATTRIBUTE_TYPE_UNKNOWN = -1;
    public static final int CERT_ATTRIBUTE_TYPE_INT = 1;
    public static final int CERT_ATTRIBUTE_TYPE_SINGLE_VALUE_STRING = 2;
    public static final int CERT_ATTRIBUTE_TYPE_MULTI_VALUE_STRING = 3;
    public static final int CERT_ATTRIBUTE_TYPE_HASH = 4;

    /** 在设备中搜索私钥 */
    public static final int SEARCH_KEYPAIR_FLAG_DEVICE = 0x10000000;
    /** 在当前用户密钥库中搜索私钥 */
    public static final int SEARCH_KEYPAIR_FLAG_CURRENT_USER = 0x40000000;
    /** 在本机密钥库中搜索私钥 */
    public static final int SEARCH_KEYPAIR_FLAG_LOCAL_MACHINE = 0x20000000;

    /**
     * Native certificate handle. It is 0 before init succeeds and again after free(). The field is
     * public so that other code can pass it on, as verifyWithOcsp does with its argument, but this
     * object alone owns the handle and releases it.
     */
    public long hCert = 0;
    /**
     * KeyPair retained by setKeyPair as a dup of its argument, or copied by clone and dup. free()
     * frees it and sets it to null, so a KeyPair stored here belongs to this certificate and is
     * released with it.
     */
    public KeyPair keypair;
    /**
     * DER bytes fetched once in init. derEncode, computeThumbprint and toX509Certificate all use
     * this copy instead of the handle, so they keep working after free() has released the native
     * certificate.
     */
    private byte[] der;
    /**
     * Version read at init. Per the CERT_VERSION_* constants it is 0 for v1, 1 for v2 and 2 for
     * v3, so a v3 certificate reports 2.
     */
    private int version;
    /**
     * PEM text built from der in init under the label CERTIFICATE. pemEncode returns it, and log
     * writes it.
     */
    private String pem;
    /**
     * Key usage bit mask read at init and cast to int. Test it with the KEYUSAGE_* masks; for
     * example, 0x21 has KEYUSAGE_DIGITALSIGNATURE (0x1) and KEYUSAGE_KEYCERTSIGN (0x20) set.
     */
    private int ku;
    /**
     * Set only when a verify method reports revocation, by decoding revtimevalue. It stays null
     * until the first such result and keeps its last value through later checks that return a
     * non-revoked status.
     */
    private Date revtime;
    /**
     * Revocation reason handed to RevokeInfo by getRevokeInfo together with revtime. No Java
     * method in this class assigns it.
     */
    private int reason;
    /**
     * Encoded revocation time. verify, verifyWithCrl and verifyWithOcsp pass it to
     * Util.UTCTimeDecode after a revoked result. No Java method in this class assigns it.
     */
    private byte[] revtimevalue;
    /**
     * Per-instance logger. The static factories getDefaultCertificate and getUserCert have no
     * instance, so each creates its own logger.
     */
    private final Logger logger = LoggerFactory.getLogger(Certificate.class);

    static {
        // Util.loadJNI runs once, when the class is initialised. That happens before any
        // constructor or static method of this class runs, and those are the first callers of the
        // native methods declared below.
        Util.loadJNI();
    }

    /**
     * 创建一个Certificate对象
     * 
     * @param hCert 证书句柄
     * @throws PkiException Bad Cert Encode
     */
    public Certificate(long hCert) throws PkiException {
        // A zero handle is rejected here, and there is nothing to free. A nonzero handle passes to
        // init and becomes owned by this object; init frees it if reading it fails.
        if (hCert == 0) {
            throw new PkiException("Bad Cert Encode");
        }
        init(hCert);
    }

    /**
     * 创建一个Certificate对象
     * 
     * @param pemData PEM编码的证书
     * @throws PkiException Bad Cert Encode
     */
    public Certificate(String pemData) throws PkiException {
        // The whole PEM input is logged at debug level, so large certificates produce long debug
        // lines.
        logger.debug("Enter Certificate(String data),data={}", pemData);

        byte data[];
        try {
            // The text becomes ASCII bytes and goes to the same native parser, newCert, that the
            // byte-array constructor uses. That parser therefore receives PEM text here and binary
            // DER there. Any encoding exception becomes PkiException "Bad Cert Encode".
            data = pemData.getBytes("ASCII");
        } catch (Exception e) {
            logger.error("Certificate(String data) throw exception", e);
            logger.debug("Leave Certificate(String data)");
            throw new PkiException("Bad Cert Encode");
        }
        // A zero result from newCert means the input did not parse. No handle was created, so the
        // constructor throws without freeing anything.
        long hCert = newCert(data, 0, data.length);
        if (hCert == 0) {
            logger.debug("Leave Certificate(String data),newCert return null");
            throw new PkiException("Bad Cert Encode");
        }

        // init takes ownership of the new handle. It caches the fields and frees the handle itself
        // if any read throws.
        init(hCert);

        logger.debug("Leave Certificate(String data),hCert={}", new Long(hCert));
    }

    /**
     * 创建一个Certificate对象
     * 
     * @param cert X.509证书对象
     * @throws PkiException Bad Cert Encode
     */
    public Certificate(X509Certificate cert) throws PkiException {
        logger.debug("Enter Certificate(X509Certificate cert)");
        byte data[];
        try {
            // The JCA encoding of the given X509Certificate is parsed again by the native layer,
            // so the two objects keep no link afterwards. A failure of getEncoded becomes
            // PkiException "Bad Cert".
            data = cert.getEncoded();
        } catch (Exception e) {
            logger.error("Certificate(X509Certificate cert) throw exception", e);
            logger.debug("Leave Certificate(X509Certificate cert)");
            throw new PkiException("Bad Cert");
        }
        long hCert = newCert(data, 0, data.length);
        if (hCert == 0) {
            logger.debug("Leave Certificate(X509Certificate cert),newCert return null");
            throw new PkiException("Bad Cert Encode");
        }

        init(hCert);

        logger.debug("Leave Certificate(X509Certificate cert),hCert={}", new Long(hCert));
    }

    /**
     * 创建一个Certificate对象
     * 
     * @param encoded DER编码的证书
     * @throws PkiException Bad Cert Encode
     */
    public Certificate(byte encoded[]) throws PkiException {
        // Delegates with the whole array as the range. A null array throws NullPointerException on
        // encoded.length before any native call.
        this(encoded, 0, encoded.length);
    }

    /**
     * 创建一个Certificate对象
     * 
     * @param encoded DER编码的证书
     * @param offset 证书偏移量
     * @param length 证书长度
     * @throws PkiException Bad Cert Encode
     */
    public Certificate(byte encoded[], int offset, int length) throws PkiException {
        logger.debug("Enter Certificate(byte[] data,int offset,int length),offset={},length={}", new Integer(offset),
                new Integer(length));
        // offset and length select the certificate inside a larger buffer. For example, offset 4
        // with length 100 parses encoded[4] through encoded[103].
        long hCert = newCert(encoded, offset, length);
        if (hCert == 0) {
            logger.debug("Leave Certificate(byte[] data,int length),newCert return null");
            throw new PkiException("Bad Cert Encode");
        }

        init(hCert);

        logger.debug("Leave Certificate(byte[] data,int length),hCert={}", new Long(hCert));
    }

    /**
     * Returns the first value of a multi-valued DN attribute; for example, a subject with two OU
     * values yields the first OU. It returns null when the attribute has no values or the lookup
     * throws PkiException, so null does not tell a missing item from a failed lookup.
     */
    private String GetDNItem(int item) {
        String attr[];
        try {
            attr = getMultipleValueAttribute(item);
        } catch (PkiException e) {
            return null;
        }
        if (attr.length > 0)
            return attr[0];
        return null;
    }

    // Counts the zero-terminated strings; a double zero ends the list
    private static int GetStringArrayCount(byte data[]) {
        // i holds the previous byte and starts at 1, so a zero at index 0 counts as an empty
        // string instead of ending the list. Trace of "ab\0c\0\0": the zeros at 2 and 4 follow
        // nonzero bytes and are counted, and the zero at 5 follows a zero and stops the loop,
        // giving 2. "\0\0" gives 1. A buffer without a double zero is counted to its end.
        int count = 0;
        for (int j = 0, i = 1; j < data.length; j++) {
            if (data[j] == 0) {
                if (i == 0)
                    break;
                count++;
            }
            i = data[j];
        }
        return count;
    }

    /**
     * Returns the byte length of each of the first count strings, walking the same zero-terminated
     * layout. For "ab\0c\0\0" with count 2 it returns {2, 1}, and an empty string gets 0. count
     * must not exceed what GetStringArrayCount found, or the inner loop runs past the array.
     */
    private static int[] GetStringArrayLengthArray(byte data[], int count) {
        int lens[] = new int[count];
        int j = 0;
        for (int i = 0; i < count; i++) {
            int l = j;
            do {
                byte c = data[j++];
                if (c == 0) {
                    // j has already moved past the zero, hence the extra minus one. For "ab\0", l
                    // is 0 and j is 3 when the zero is read, giving length 2. The next string's
                    // scan starts at this j.
                    lens[i] = (j - l) - 1;
                    break;
                }
            } while (true);
        }
        return lens;
    }

    private native static long[] buildCertPath(long hCert);

    private native static byte[] decrypt(long hCert, byte data[]);

    private native static long dupCert(long hCert);

    private native static byte[] encrypt(long hCert, byte data[]);

    private native static byte[] findExtension(long hCert, byte oid[]);

    /**
     * Releases a native certificate handle. free() calls it and then zeroes hCert, so each owned
     * handle is released once.
     */
    public native static void freeCert(long hCert);

    public native static int getAttributeType(int flag);

    private native static byte[] getDEREncode(long hCert) throws PkiException;

    private native static long getDefaultCertificate(int purpose);

    /**
     * 取应用程序的默认用户证书
     * 
     * @param isCurrentUser 是否为当前用户证书
     * @param purpose 证书用法
     * @return 应用程序的默认用户证书，没返回null
     */
    public static Certificate getDefaultCertificate(boolean isCurrentUser, int purpose) {
        Logger logger = LoggerFactory.getLogger(Certificate.class);
        logger.debug("Enter getDefaultCertificate (boolean isCurrentUser,int purpose),isCurrentUser={},purpose={}",
                isCurrentUser ? "true" : "false", new Integer(purpose));
        // Setting 0x8000 is how isCurrentUser == false is passed to the native lookup.
        // setDefaultCertificate sets the same bit for the same choice, so a read and a write that
        // use the same boolean pass the same purpose value.
        if (!isCurrentUser) {
            purpose |= 0x8000;
        }

        // A zero handle means no default certificate matched, and null is returned without any
        // object being created.
        long hCert = getDefaultCertificate(purpose);
        if (hCert == 0) {
            logger.debug("Leave getDefaultCertificate (boolean isCurrentUser,int purpose),return null");
            return null;
        }
        try {
            // The handle is handed to the constructor, which frees it if init fails. Any exception
            // is logged and becomes null, so callers get null both for "no default certificate"
            // and for "could not load it".
            Certificate cert = new Certificate(hCert);
            logger.debug("Leave getDefaultCertificate (boolean isCurrentUser,int purpose),hCert={}", new Long(hCert));
            cert.log(logger);
            return cert;
        } catch (Exception e) {
            logger.warn("getDefaultCertificate (boolean isCurrentUser,int purpose) catch exception", e);
            logger.debug("Leave getDefaultCertificate (boolean isCurrentUser,int purpose),return null");
        }
        return null;
    }

    private native static byte[] getHashAttribute(long hCert, int flag, int alg);

    private native static long getIntegerAttribute(long hCert, int attrib);

    private native static long getKeyPair(long hCert, int flag, int flag1, byte pwd[]);

    private native static long getKeyPair(long hCert, byte pwd[]);

    public static String[] getMultipleValueAttribute(byte data[]) throws PkiException {
        // Turns the native multi-string layout into Java strings. A buffer with zero strings gives
        // an empty array, not null.
        int count = GetStringArrayCount(data);
        if (count == 0)
            return new String[0];
        int[] lens = GetStringArrayLengthArray(data, count);
        String[] values = new String[count];
        // j walks the buffer: each value's bytes are copied, then j++ skips its terminator. An
        // empty value copies nothing but still skips one zero. Trace of "\0c\0\0": count is 2 and
        // lens is {0, 1}; value 0 is "" with j moving to 1; value 1 copies 'c', j reaches 2, and
        // the skip leaves j at 3. The result is {"", "c"}.
        for (int i = 0, j = 0; i < count; i++) {
            if (lens[i] != 0) {
                byte value[] = new byte[lens[i]];
                for (int k = 0; k < lens[i]; k++) {
                    value[k] = data[j++];
                }
                try {
                    // Each value is decoded as UTF-8, and any decoding exception becomes
                    // PkiException.
                    values[i] = new String(value, "UTF-8");
                } catch (Exception e) {
                    throw new PkiException("获取的数据编码不对");
                }
            } else
                values[i] = "";
            j++;
        }
        return values;
    }

    private native static byte[] getPEMEncode(long hCert);

    private native static long getPublicKey(long hCert, int purpose);

    private native static int getSignAlgo(long hCert);

    private native static long getSignHandle(long hCert);

    private native static byte[] getStringAttribute(long hCert, int attrib);

    private native static byte[] getStringExtension(long hCert, byte oid[]);

    /**
     * Returns the index of the first zero byte, which is the length of the first string in a
     * multi-string buffer. It returns -1 when the array holds no zero.
     */
    private int getStringLength(byte[] data) {
        for (int i = 0; i < data.length; i++)
            if (data[i] == 0)
                return i;
        return -1;
    }

    private native static long getUserCert(int type, byte dn[]);

    /**
     * 取应用程序的默认用户证书
     * 
     * @param type 证书类型, USERCERT_TYPE_ENCRYPT 用户加密证书 USERCERT_TYPE_SIGN 用户签名证书
     * @return 应用程序的默认用户证书
     */
    public static Certificate getUserCert(int type) {
        // Passes a null DN, which reaches the native getUserCert as a null array.
        return getUserCert(type, (String) null);
    }

    /**
     * 取应用程序的默认用户证书
     * 
     * @param type 证书类型, USERCERT_TYPE_ENCRYPT 用户加密证书 USERCERT_TYPE_SIGN 用户签名证书
     * @return 应用程序的默认用户证书
     */
    public static Certificate getUserCert(int type, String subjectDN) {
        Logger logger = LoggerFactory.getLogger(Certificate.class);
        logger.debug("Enter getUserCert(int type,String condition),type={},condition={}", new Integer(type), subjectDN);
        // A null subjectDN leaves subjectDNValue null; otherwise the DN goes to native code as
        // UTF-8 bytes. An encoding failure returns null instead of throwing, as every failure in
        // this method does.
        byte[] subjectDNValue = null;
        if (subjectDN != null) {
            try {
                subjectDNValue = subjectDN.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                logger.debug("Leave getUserCert(int type,String condition) throw exception", e);
                return null;
            }
        }

        // The native call returns a handle or 0. Zero returns null before any object is built.
        long handle = getUserCert(type, subjectDNValue);
        if (handle == 0) {
            logger.debug("Leave getUserCert(int type,String condition) return null");
            return null;
        }
        try {
            // The new Certificate owns the handle. If init fails it frees the handle, and the
            // PkiException becomes a null return.
            return new Certificate(handle);
        } catch (PkiException e) {
            logger.debug("Leave getUserCert(int type,String condition) throw exception", e);
            return null;
        }
    }
    
    private native static long getVerifyHandle(long hCert);

    private native static boolean hasExtension(long hCert, byte oid[]);

    /**
     * Reads everything from the raw handle before assigning this.hCert, so a failed read leaves
     * hCert at 0 and no half-built object holds the handle. The DER must be read before the PEM,
     * because the PEM is encoded from it.
     */
    private void init(long hCert) throws PkiException {
        try {
            logger.debug("init(long hCert),hCert={}", new Long(hCert));
            this.version = (int) getIntegerAttribute(hCert, ATTRIBUTE_VERSION);
            this.der = getDEREncode(hCert);
            // The PEM is derived in Java from the cached DER with the label CERTIFICATE, so the
            // two always describe the same bytes.
            this.pem = net.belrerix.pki.encoding.Base64.pemEncode("CERTIFICATE", this.der);
            this.ku = (int) getIntegerAttribute(hCert, ATTRIBUTE_KEYUSAGE);
        } catch (PkiException e) {
            logger.error("init(long hCert) throw exception", e);
            // Freed here because callers pass ownership in. The constructor then rethrows, so no
            // Certificate exists that could free the handle later.
            freeCert(hCert);
            throw e;
        }
        // Assigned only after every cached value has been read successfully.
        this.hCert = hCert;
    }

    private native static boolean isExtensionCrical(long hCert, byte oid[]);

    /**
     * Public form of the native check. getAttribute uses it to decide whether to cut the result at
     * the first zero, and getMultipleValueAttribute uses it to reject single-valued selectors.
     */
    public static boolean isMultipleValueAttribute(int flag) {
        return isMultipleValueStringAttribute(flag);
    }

    private native static boolean isMultipleValueStringAttribute(int flag);

    private native static boolean match(long hCert, byte expr[]);

    private native static boolean matchHost(long hCert, byte host[]);

    private native static boolean matchPublicKey(long hCert1, long hCert2);

    private native static long newCert(byte encoded[], int offset, int length);

    /**
     * expr must not be null, because getBytes is called on it directly. selection may be null and
     * then reaches selectCert as null. An encoding failure, no match (handle 0) and a failed wrap
     * all return null.
     */
    public static Certificate select(String expr, String selection) {
        byte subjectDNValue[];
        try {
            subjectDNValue = expr.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
        byte selectionValue[] = null;
        if (selection != null) {
            try {
                selectionValue = selection.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                return null;
            }
        }
        long hCert = selectCert(subjectDNValue, selectionValue);
        if (hCert == 0) {
            return null;
        }
        try {
            return new Certificate(hCert);
        } catch (PkiException e) {
            return null;
        }
    }

    private native static long selectCert(byte expr[], byte selection[]);

    private native static void setDefault(long hCert, int purpose) throws PkiException;

    private native void setKeypair(long hCert, long hkeypair);

    private native static void setStringAttribute(long hCert, int attrib, byte val[]);

    private native int verifyCert(int flag, byte time[]);

    private native boolean verifyUserPwd(long hKeyPair, byte pwd[]);

    private native int verifyWithCrl(long hCrl, byte time[]);

    private native int verifyWithCrl(byte crlData[], byte time[]);

    private native int verifyWithOcsp(byte url[], long hOCSPCert);

    /**
     * 建立证书路径
     * 
     * @return 建立的证书路径
     * @throws PkiException 异常错误
     */
    public Certificate[] buildCertPath() throws PkiException {
        logger.debug("Enter buildCertPath(),hCert={}", new Long(hCert));
        // The native call returns an array of handles or null. Each handle is wrapped in order; a
        // failure at index i frees the wrappers 0 to i-1 and the raw handles after i.
        long ahCert[] = buildCertPath(this.hCert);
        if (ahCert != null) {
            Certificate certs[] = new Certificate[ahCert.length];
            int i = 0;
            try {
                for (; i < certs.length; i++) {
                    try {
                        certs[i] = new Certificate(ahCert[i]);
                    } catch (Exception e) {
                        for (int j = 0; j < i; j++)
                            certs[j].free();
                        // the failed handle has already been released by the constructor
                        for (i++; i < ahCert.length; i++)
                            freeCert(ahCert[i]);
                        // The rethrow lands in the outer catch below, which logs it and falls
                        // through to return null. Callers therefore get either a fully built array
                        // or null.
                        throw e;
                    }
                    // Each certificate's PEM is written at debug level as it is wrapped.
                    certs[i].log(logger);
                }
                logger.debug("Leave buildCertPath()");
                return certs;
            } catch (Exception e) {
                logger.warn("buildCertPath() catch exception", e);
            }
        }
        logger.debug("Leave buildCertPath(),return null");
        return null;
    }

    /**
     * clone原证书
     * 
     * @return 新的Certificate 对象
     * @throws CloneNotSupportedException 克隆失败
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        logger.debug("Enter clone(),hCert={}", new Long(hCert));
        // dupCert makes a separate native handle. Zero means the copy failed and nothing needs
        // freeing.
        long hNewCert = dupCert(hCert);
        if (hNewCert == 0) {
            logger.error("Leave clone(),dupCert fail");
            throw new CloneNotSupportedException("dupCert fail");
        }
        try {
            // The new wrapper owns hNewCert. The KeyPair is copied with clone so that each
            // Certificate's free() releases only its own KeyPair. This method differs from dup
            // only in throwing CloneNotSupportedException.
            Certificate newCert = new Certificate(hNewCert);
            if (this.keypair != null) {
                newCert.keypair = (KeyPair) this.keypair.clone();
            }
            logger.debug("Leave clone(),new hCert={}", new Long(hNewCert));
            return newCert;
        } catch (Exception e) {
            logger.error("catch clone() exception", e);
        }
        throw new CloneNotSupportedException("new Certificate fail");
    }

    /**
     * 计算证书摘要标识
     * 
     * @param algo 摘要算法ID
     * @return 计算出的摘要值
     * @throws PkiException 异常错误
     */
    public byte[] computeThumbprint(int algo) throws PkiException {
        logger.debug("Enter computeThumbprint(int algo),hCert={},alog={}", new Long(hCert), new Integer(algo));
        // Hashes the cached DER in Java instead of asking the native layer, so it works after
        // free(). The finally block frees the Hash even when update or doFinal throws; h stays
        // null only if the Hash constructor threw.
        Hash h = null;
        try {
            h = new Hash(algo);
            h.update(der);
            byte b[] = h.doFinal();
            logger.debug("Leave computeThumbprint(int algo)");
            return b;
        } finally {
            if (h != null)
                h.free();
        }
    }

    /**
     * 用证书公钥解密数据
     * 
     * @param inBuffer 待解密的数据
     * @return 解密出来的数据
     * @throws PkiException 异常错误
     */
    public byte[] decrypt(byte[] inBuffer) throws PkiException {
        logger.debug("Enter decrypt(byte[] cipher)");
        // The native result is returned; reassigning inBuffer only changes the local variable. A
        // freed object passes handle 0 to the native call.
        inBuffer = decrypt(hCert, inBuffer);
        logger.debug("Leave decrypt(byte[] cipher) success");
        return inBuffer;
    }

    /**
     * 取证书的DER编码
     * 
     * @return DER编码的证书
     */
    public byte[] derEncode() {
        logger.debug("Enter derEncode(),hCert={}", new Long(hCert));
        logger.debug("Leave derEncode()");
        // Returns the cached array itself, not a copy. A caller that writes into it changes what
        // computeThumbprint and toX509Certificate later use.
        return this.der;
    }

    /**
     * 复制证书
     * 
     * @return 复制的证书
     * @throws PkiException 异常错误
     */
    public Certificate dup() throws PkiException {
        logger.debug("Enter dup(),hCert={}", new Long(hCert));
        // Same steps as clone, but failures are reported as PkiException.
        long hNewCert = dupCert(hCert);
        if (hNewCert == 0) {
            logger.error("Leave dup(),dupCert fail");
            throw new PkiException("dupCert fail");
        }
        try {
            Certificate newCert = new Certificate(hNewCert);
            if (this.keypair != null) {
                newCert.keypair = ((KeyPair) this.keypair.clone());
            }
            logger.debug("Leave dup(),new hCert={}", new Long(hNewCert));
            return newCert;
        } catch (Exception e) {
            logger.error("catch dup() exception", e);
        }
        throw new PkiException("new Certificate fail");
    }

    /**
     * 用证书公钥加密数据
     * 
     * @param inBuffer 加密前数据
     * @return 加密后的数据
     * @throws PkiException 异常错误
     */
    public byte[] encrypt(byte[] inBuffer) throws PkiException {
        logger.debug("Enter encrypt(byte[] clear)");
        // Same pattern as decrypt: the native call on hCert produces the returned array.
        inBuffer = encrypt(hCert, inBuffer);
        logger.debug("Leave encrypt(byte[] clear) success");
        return inBuffer;
    }

    @Override
    public void finalize() throws Throwable {
        try {
            // finalize relies on free() being repeatable. A free() called earlier leaves hCert at
            // 0 and keypair at null, so running it again here makes no native call.
            synchronized (this) {
                free();
            }
        } finally {
            super.finalize();
        }
    }

    @Override
    public void free() {
        logger.debug("Enter free()");
        // Zeroing hCert after freeCert turns a second free() into a no-op for the handle. Methods
        // called afterwards pass 0 to their native calls, except those that return cached fields.
        if (hCert != 0) {
            logger.debug("hCert={}", new Long(hCert));
            freeCert(hCert);
            hCert = 0;
        }
        if (keypair != null) {
            keypair.free();
            keypair = null;
        }
        logger.debug("Leave free()");
    }

    /**
     * 获取字符串型属性
     * 
     * @param attrib 属性标识符
     * @return 返回的属性字符串
     * @throws PkiException 异常错误
     */
    public String getAttribute(int attrib) throws PkiException {
        logger.debug("Enter getIntegerAttribute(int id),hCert={},id={}", new Long(hCert), new Integer(attrib));
        // Multi-valued selectors decode only the first string. For example, "OU1\0OU2\0\0" yields
        // "OU1", while a single-valued selector decodes the whole array.
        byte b[] = getStringAttribute(hCert, attrib);
        try {
            String value = null;
            if (isMultipleValueStringAttribute(attrib)) {
                value = new String(b, 0, getStringLength(b), "UTF-8");
            } else
                value = new String(b, "UTF-8");
            logger.debug("Leave getAttribute(int id),return {}", value);
            return value;
        } catch (Exception e) {
            logger.error("getAttribute(int id) throw exception", e);
            logger.debug("Leave getAttribute(int id)");
            throw new PkiException("获取的数据编码不对");
        }
    }

    /**
     * Read as an integer attribute and cast to int. Compare the result with the CERT_CLASS_*
     * values; for example, CERT_CLASS_CA is 3.
     */
    public int getCertClass() throws PkiException {
        return (int) getIntegerAttribute(ATTRIBUTE_CERT_CLASS);
    }

    /**
     * 取证书扩展项OID对应的扩展项值，由于编码问题，若扩展项值为字符串类型，请客户不要直接强制转换成字符串进行处理，请使用getStringExtension方法获取
     * 
     * @param oidValue 证书扩展项的OID
     * @return 返回对应的扩展项值
     * @throws PkiException 异常错误
     */
    public byte[] getExtensionValue(String oidValue) throws PkiException {
        logger.debug("Enter getExtensionValue(String oid),hCert={},oid={}", new Long(hCert), oidValue);
        try {
            // The dotted OID text is sent as ASCII bytes, and the native result, including null,
            // is returned unchanged. The only path to the PkiException below is an encoding
            // failure.
            byte value[] = findExtension(hCert, oidValue.getBytes("ASCII"));
            logger.debug("Leave getExtensionValue(String oid)");
            return value;
        } catch (UnsupportedEncodingException e) {
            logger.error("getExtensionValue throw exception", e);
        }
        logger.debug("Leave getExtensionValue(String oid)");
        throw new PkiException("OID编码出错");
    }

    public byte[] getHashAttribute(int attrib, int hashAlgo) throws PkiException {
        // attrib selects what is hashed, such as the ATTRIBUTE_HASH_* selectors, and hashAlgo
        // picks the digest; both are passed straight through.
        return getHashAttribute(hCert, attrib, hashAlgo);
    }

    /**
     * 获取公用属性
     * 
     * @param attrib 属性标识符
     * @return 返回的属性值
     * @throws PkiException 异常错误
     */
    public long getIntegerAttribute(int attrib) throws PkiException {
        logger.debug("Enter getIntegerAttribute(int id),hCert={},id={}", new Long(hCert), new Integer(attrib));
        // Returns the raw long. The typed getters in this class cast it to int for algorithm IDs,
        // bit counts, curves and the certificate class.
        long v = getIntegerAttribute(hCert, attrib);
        logger.debug("Leave getIntegerAttribute(int id),return {}", new Long(v));
        return v;
    }

    /**
     * Exposes the owned handle, which is 0 after free(). Callers must not free it, because this
     * object's free() would release it again.
     */
    public long getInternalHandle() {
        return hCert;
    }

    /**
     * 获取证书颁发者名称(DN)
     * 
     * @return 返回颁发者名称(DN)
     * @throws PkiException 异常错误
     */
    public String getIssuer() throws PkiException {
        logger.debug("Enter getIssuer(),hCert={}", new Long(hCert));
        // Reads the full issuer DN through getAttribute and throws on failure, unlike the per-item
        // getters below, which return null.
        String value = getAttribute(ATTRIBUTE_ISSUER);
        logger.debug("Leave getIssuer(),return {}", value);
        return value;
    }

    /**
     * 获取证书颁发者国家/地区(C)
     * 
     * @return 返回颁发者国家/地区(C)，没有返回null
     */
    public String getIssuerC() {
        logger.debug("Enter getIssuerC(),hCert={}", new Long(hCert));
        // Takes the first C value through GetDNItem. The other issuer and subject item getters
        // below follow the same pattern with their own selectors.
        String value = GetDNItem(ATTRIBUTE_ISSUER_C);
        logger.debug("Leave getIssuerC(),return {}", value);
        return value;
    }

    /**
     * 获取证书颁发者常用名(CN)
     * 
     * @return 返回证书颁发者常用名(CN)，没有返回null
     */
    public String getIssuerCN() {
        logger.debug("Enter getIssuerCN(),hCert={}", new Long(hCert));
        String value = GetDNItem(ATTRIBUTE_ISSUER_CN);
        logger.debug("Leave getIssuerCN(),return {}", value);
        return value;
    }

    /**
     * 获取证书颁发者电子邮箱(Email)
     * 
     * @return 返回证书颁发者电子邮箱(Email)，没有返回null
     */
    public String getIssuerEmail() {
        logger.debug("Enter getIssuerEmail(),hCert={}", new Long(hCert));
        String value = GetDNItem(ATTRIBUTE_ISSUER_EMAIL);
        logger.debug("Leave getIssuerEmail(),return {}", value);
        return value;
    }

    /**
     * 获取证书颁发者市(L)
     * 
     * @return 返回颁发者市(ATTRIBUTE_ISSUER_L)，没有返回null
     */
    public String getIssuerL() {
        logger.debug("Enter getIssuerL(),hCert={}", new Long(hCert));
        String value = GetDNItem(ATTRIBUTE_ISSUER_L);
        logger.debug("Leave getIssuerL(),return {}", value);
        return value;
    }

    /**
     * 获取证书颁发者机构(O)
     * 
     * @return 返回颁发者机构(O)，没有返回null
     */
    public String getIssuerO() {
        logger.debug("Enter getIssuerO(),hCert={}", new Long(hCert));
        String value = GetDNItem(ATTRIBUTE_ISSUER_O);
        logger.debug("Leave getIssuerO(),return {}", value);
        return value;
    }

    /**
     * 获取证书颁发者组织机构(OU)
     * 
     * @return 返回证书颁发者组织机构(OU)，没有返回null
     */
    public String getIssuerOU() {
        logger.debug("Enter getIssuerOU(),hCert={}", new Long(hCert));
        String value = GetDNItem(ATTRIBUTE_ISSUER_OU);
        logger.debug("Leave getIssuerOU(),return {}", value);
        return value;
    }

    /**
     * 获取证书颁发者省/市/自治区的完整名称(ST)
     * 
     * @return 返回颁发者省/市/自治区的完整名称(ST)，没有返回null
     */
    public String getIssuerST() {
        logger.debug("Enter getIssuerST(),hCert={}", new Long(hCert));
        String value = GetDNItem(ATTRIBUTE_ISSUER_ST);
        logger.debug("Leave getIssuerST(),return {}", value);
        return value;
    }

    /**
     * 获取证书对应的密钥
     * 
     * @param flag 指定策略
     *            <ul>
     *            <li>SEARCH_KEYPAIR_FLAG_DEVICE</li>
     *            <li>SEARCH_KEYPAIR_FLAG_CURRENT_USER</li>
     *            <li>SEARCH_KEYPAIR_FLAG_LOCAL_MACHINE</li>
     *            </ul>
     * @param isSign 密钥用途
     * @param pwd 密码
     * @return 返回符合条件的私钥
     */
    public KeyPair getKeyPair(int flag, int isSign, String pwd) {
        // The log records only whether a password was given, never its text.
        if (logger.isDebugEnabled()) {
            if (pwd == null || pwd.length() == 0) {
                logger.debug(
                        "Enter getKeyPair(int flag,int purpose,String pwd),hCert={},flag={},purpose={},no pwd",
                        new Object[] { new Long(hCert), new Integer(flag), new Integer(isSign) });
            } else {
                logger.debug(
                        "Enter getKeyPair(int flag,int purpose,String pwd),hCert={},flag={},purpose={},has pwd",
                        new Object[] { new Long(hCert), new Integer(flag), new Integer(isSign) });
            }
        }
        byte[] pwdData;
        try {
            // A null pwd reaches native code as null, while "" becomes an empty array, so the two
            // are distinct inputs to the native lookup.
            pwdData = (pwd == null) ? null : pwd.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            logger.warn("getKeyPair(int flag,int purpose,String pwd) catch exception", e);
            logger.debug("Leave getKeyPair(int flag,int purpose,String pwd),return null");
            return null;
        }
        // flag picks where to search (the SEARCH_KEYPAIR_FLAG_* bits), and isSign the key purpose.
        // The returned KeyPair is not stored in this.keypair, so the caller owns it and must free
        // it.
        long hKeyPair = getKeyPair(hCert, flag, isSign, pwdData);
        if (hKeyPair == 0) {
            logger.debug("Leave getKeyPair(int flag,int purpose,String pwd),return null");
            return null;
        }

        try {
            KeyPair key = new KeyPair(hKeyPair);
            logger.debug("Leave getKeyPair(int flag,int purpose,String pwd),hKeyPair={}", new Long(hKeyPair));
            key.log(logger);
            return key;
        } catch (Exception e) {
            logger.warn("getKeyPair(int flag,int purpose,String pwd) catch exception", e);
        }
        logger.debug("Leave getKeyPair(int flag,int purpose,String pwd),return null");
        // Reached only when the KeyPair constructor threw. No wrapper owns the native handle at
        // that point, so it is freed here.
        KeyPair.freeKeyPair(hKeyPair);
        return null;
    }

    /**
     * 获取证书对应的密钥
     * 
     * @param pwd 密码
     * @return 证书对应的私钥
     */
    public KeyPair getKeyPair(String pwd) {
        if (logger.isDebugEnabled()) {
            if (pwd != null && pwd.length() != 0) {
                logger.debug("Enter getKeyPair(String pwd),hCert={}", new Long(hCert));
            } else {
                logger.debug("Enter getKeyPair(String pwd),hCert={},no pwd", new Long(hCert));
            }
        }
        byte[] pwdData;
        try {
            pwdData = (pwd == null) ? null : pwd.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            logger.warn("getKeyPair(String pwd) catch exception", e);
            logger.debug("Leave getKeyPair(String pwd),return null");
            return null;
        }

        // Same flow as the three-argument overload, but the native call takes no search flag or
        // purpose.
        long hKeyPair = getKeyPair(hCert, pwdData);
        if (hKeyPair == 0) {
            logger.debug("Leave getKeyPair(String pwd),return null");
            return null;
        }

        try {
            KeyPair key = new KeyPair(hKeyPair);
            logger.debug("Leave getKeyPair(String pwd),hKeyPair={}", new Long(hKeyPair));
            key.log(logger);
            return key;
        } catch (Exception e) {
            logger.warn("getKeyPair(String pwd) catch exception", e);
        }
        logger.debug("Leave getKeyPair(String pwd),return null");
        KeyPair.freeKeyPair(hKeyPair);
        return null;
    }

    /**
     * 取密钥信息字符串
     * 
     * @return 返回密钥信息字符串
     * @throws PkiException 异常错误
     */
    public String getKeyPairInfoString() throws PkiException {
        // Goes through getAttribute, so a multi-valued result would be cut to its first string.
        return getAttribute(ATTRIBUTE_KEYPAIR_INFO_STRING);
    }

    /**
     * 获取证书KeyUsage值
     * 
     * @return 返回证书KeyUsage值
     */
    public int getKeyUsage() {
        logger.debug("Enter getKeyUsage(),hCert={}", new Long(hCert));
        logger.debug("Leave getKeyUsage(),KeyUsage={}", new Integer(this.ku));
        // Returns the value cached at init without a native call, so it is still available after
        // free().
        return this.ku;
    }

    /**
     * 取多值属性
     * 
     * @param attrib 属性标识符
     * @return 返回的属性值
     * @throws PkiException 异常错误
     */
    public String[] getMultipleValueAttribute(int attrib) throws PkiException {
        logger.debug("Enter getMultipleValueAttribute(int id),hCert={},id={}", new Long(hCert), new Integer(attrib));
        // Single-valued selectors are rejected before the native call, so this PkiException means
        // a wrong selector, not missing data.
        if (!isMultipleValueStringAttribute(attrib)) {
            logger.error("{} is not multiple value attribute", new Integer(attrib));
            logger.debug("Leave getMultipleValueAttribute(int id)", new Integer(attrib));
            throw new PkiException(attrib + " is not multiple value attribute");
        }
        // The native bytes go through the static parser, so an attribute with no values yields an
        // empty array.
        String[] value = getMultipleValueAttribute(getStringAttribute(hCert, attrib));
        if (logger.isDebugEnabled()) {
            logger.debug("Leave getMultipleValueAttribute(int id)", new Integer(attrib));
            logger.debug("Return Value: Count={}", new Integer(value.length));
            for (int i = 0; i < value.length; i++) {
                logger.debug(value[i]);
            }
            return value;
        }
        return value;
    }

    /**
     * 取证书对应的公钥
     * 
     * @param flag 证书用法
     * @return 证书对应的公钥
     */
    public PublicKey getPublicKey(int flag) {
        logger.debug("Enter getPublicKey(int purpose),hCert={},purpose={}", new Long(hCert), new Integer(flag));
        // flag is the purpose passed to native code. Zero returns null; on success the PublicKey
        // wrapper owns the handle.
        long hPublicKey = getPublicKey(hCert, flag);
        if (hPublicKey == 0) {
            logger.debug("Leave getPublicKey(int purpose),return null");
            return null;
        }
        try {
            PublicKey key = new PublicKey(hPublicKey);
            logger.debug("Leave getPublicKey(int purpose),hPublicKey={}", new Long(hPublicKey));
            return key;
        } catch (Exception e) {
            logger.warn("getPublicKey(int purpose) catch exception", e);
        }
        logger.debug("Leave getPublicKey(int purpose),return null");
        // Reached only when the PublicKey constructor threw. The handle has no owner yet, so it is
        // freed here.
        PublicKey.freePublicKey(hPublicKey);
        return null;
    }

    /**
     * 取公钥算法
     * 
     * @return 返回自定义的公钥算法ID，属性算法请参照 Algorithm 类。
     * @throws PkiException 异常错误
     */
    public int getPublicKeyAlgorithm() throws PkiException {
        logger.debug("Enter getPublicKeyAlgorithm(),hCert={}", new Long(hCert));
        // The value is the library's own algorithm ID, per the javadoc, not an OID.
        int value = (int) getIntegerAttribute(ATTRIBUTE_PUBKEYALGO);
        logger.debug("Leave getPublicKeyAlgorithm(),algo={}", new Integer(value));
        return value;
    }

    /**
     * 取公钥位数
     * 
     * @return 返回证书公钥的位数
     * @throws PkiException 异常错误
     */
    public int getPublicKeyBits() throws PkiException {
        logger.debug("Enter getPublicKeyBits(),hCert={}", new Long(hCert));
        int value = (int) getIntegerAttribute(ATTRIBUTE_PUBKEYBITS);
        logger.debug("Leave getPublicKeyBits(),bits={}", new Integer(value));
        return value;
    }

    /**
     * 取ECC公钥曲线
     * 
     * @return 返回证书公钥的ECC公钥曲线
     * @throws PkiException 异常错误
     */
    public int getPublicKeyEccCurve() throws PkiException {
        logger.debug("Enter getPublicKeyEccCurve(),hCert={}", new Long(hCert));
        int value = (int) getIntegerAttribute(ATTRIBUTE_PUBKEY_ECCCURVE);
        logger.debug("Leave getPublicKeyEccCurve(),curve={}", new Integer(value));
        return value;
    }

    /**
     * 取CRL吊销信息。 注意：只有验证证书的方法返回证书被吊销的情况下，调用本方法返回的吊销信息才有意义。
     * 
     * @return 返回的吊销信息
     */
    public RevokeInfo getRevokeInfo() {
        logger.debug("Enter getRevokeInfo(),hCert={}", new Long(hCert));
        // Builds a new RevokeInfo on each call from revtime and reason as the last revoked result
        // left them. Before any revoked result, revtime is null.
        RevokeInfo crlInfo = new RevokeInfo(this.revtime, this.reason);
        logger.debug("Leave getRevokeInfo()");
        return crlInfo;
    }

    /**
     * 获取证书序列号
     * 
     * @return 证书序列号
     * @throws PkiException 异常错误
     */
    public String getSerialNumber() throws PkiException {
        logger.debug("Enter getSerialNumber(),hCert={}", new Long(hCert));
        // Hex form of the serial number. ATTRIBUTE_SN_DEC gives the decimal form through
        // getAttribute.
        String value = getAttribute(ATTRIBUTE_SN_HEX);
        logger.debug("Leave getSerialNumber(),return {}", value);
        return value;
    }

    /**
     * 取签名算法
     * 
     * @return 返回自定义的签名算法ID，属性算法请参照 Algorithm 类。
     * @throws PkiException 异常错误
     */
    public int getSignAlgorithm() throws PkiException {
        logger.debug("Enter getSignAlgorithm(),hCert={}", new Long(hCert));
        int value = (int) getIntegerAttribute(ATTRIBUTE_SIGNALGO);
        logger.debug("Leave getSignAlgorithm(),algo={}", new Integer(value));
        return value;
    }

    /**
     * 取签名对象
     * 
     * @return 返回的签名对象，失败返回null
     */
    public Signature getSignObject() {
        logger.debug("Enter getSignObject()");
        // Gets a native signing handle; 0 means none, and null is returned.
        long hSignature = getSignHandle(hCert);
        if (hSignature == 0) {
            logger.debug("Leave getSignObject() fail,getSignHandle return null");
            return null;
        }
        int algo = getSignAlgo(hCert);
        try {
            // true marks a signing object, while getVerifyObject passes false. On failure the
            // handle is released with the matching freeSign.
            Signature sign = new Signature(true, algo, hSignature);
            logger.debug("Leave getSignObject() success,algo={},hSignature={}", new Integer(algo),
                    new Long(hSignature));
            return sign;
        } catch (Exception e) {
            Signature.freeSign(hSignature);
            logger.debug("Leave getSignObject() fail,throw exception", e);
        }
        return null;
    }

    /**
     * 取证书扩展项OID对应的扩展项值，对UTF-8格式进行解码为字符串
     * 
     * @param extOid 证书扩展项的OID
     * @return 返回对应的扩展项字符串值
     * @throws PkiException 异常错误
     */
    public String getStringExtension(String extOid) throws PkiException {
        logger.debug("Enter getStringExtension(String extOid),hCert={},extOid={}", new Long(hCert), extOid);
        byte de[];
        try {
            // The OID is encoded as UTF-8 here, while getExtensionValue uses ASCII. For
            // dotted-digit OIDs both give the same bytes.
            de = extOid.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            logger.warn("getStringExtension(String extOid) catch exception", e);
            logger.debug("Leave getStringExtension(String extOid) fail");
            throw new PkiException("extOid not utf-8");
        }
        byte[] b = getStringExtension(hCert, de);
        try {
            // The whole native array is decoded with no cut at a zero byte, unlike multi-valued
            // getAttribute.
            String extValue = new String(b, "UTF-8");
            logger.debug("Leave getStringExtension(String extOid) success,return {}", extValue);
            return extValue;
        } catch (UnsupportedEncodingException e) {
            logger.debug("Leave getStringExtension(String extOid) fail,throw exception", e);
        }
        throw new PkiException("extValue not utf-8");
    }

    /**
     * 获取证书使用者名称(DN)
     * 
     * @return 返回证书使用者名称(DN)
     * @throws PkiException 异常错误
     */
    public String getSubject() throws PkiException {
        logger.debug("Enter getSubject(),hCert={}", new Long(hCert));
        // Full subject DN through getAttribute. It throws on failure, unlike the per-item subject
        // getters, which return null.
        String value = getAttribute(ATTRIBUTE_SUBJECT);
        logger.debug("Leave getSubject(),return {}", value);
        return value;
    }

    /**
     * 获取证书使用者国家/地区(C)
     * 
     * @return 返回证书使用者国家/地区(C)，没有返回null
     */
    public String getSubjectC() {
        logger.debug("Enter getSubjectC(),hCert={}", new Long(hCert));
        String value = GetDNItem(ATTRIBUTE_SUBJECT_C);
        logger.debug("Leave getSubjectC(),return {}", value);
        return value;
    }

    /**
     * 获取证书使用者常用名(CN)
     * 
     * @return 返回证书使用者常用名(CN)，没有返回null
     */
    public String getSubjectCN() {
        logger.debug("Enter getSubjectCN(),hCert={}", new Long(hCert));
        String value = GetDNItem(ATTRIBUTE_SUBJECT_CN);
        logger.debug("Leave getSubjectCN(),return {}", value);
        return value;
    }

    /**
     * 获取证书使用者电子邮箱(Email)
     * 
     * @return 返回证书使用者电子邮箱(Email)，没有返回null
     */
    public String getSubjectEmail() {
        logger.debug("Enter getSubjectEmail(),hCert={}", new Long(hCert));
        String value = GetDNItem(ATTRIBUTE_SUBJECT_EMAIL);
        logger.debug("Leave getSubjectEmail(),return {}", value);
        return value;
    }

    /**
     * 获取证书使用者市(L)
     * 
     * @return 返回使用者市(ATTRIBUTE_SUBJECT_L)，没有返回null
     */
    public String getSubjectL() {
        logger.debug("Enter getSubjectL(),hCert={}", new Long(hCert));
        String value = GetDNItem(ATTRIBUTE_SUBJECT_L);
        logger.debug("Leave getSubjectL(),return {}", value);
        return value;
    }

    /**
     * 获取证书使用者机构(O)
     * 
     * @return 返回使用者机构(O)，没有返回null
     */
    public String getSubjectO() {
        logger.debug("Enter getSubjectO(),hCert={}", new Long(hCert));
        String value = GetDNItem(ATTRIBUTE_SUBJECT_O);
        logger.debug("Leave getSubjectO(),return {}", value);
        return value;
    }

    /**
     * 获取证书使用者组织机构(OU)
     * 
     * @return 返回证书使用者组织机构(OU)，没有返回null
     */
    public String getSubjectOU() {
        logger.debug("Enter getSubjectOU(),hCert={}", new Long(hCert));
        String value = GetDNItem(ATTRIBUTE_SUBJECT_OU);
        logger.debug("Leave getSubjectOU(),return {}", value);
        return value;
    }

    /**
     * 获取证书使用者省/市/自治区的完整名称(ST)
     * 
     * @return 返回使用者省/市/自治区的完整名称(ST)，没有返回null
     */
    public String getSubjectST() {
        logger.debug("Enter getSubjectST(),hCert={}", new Long(hCert));
        String value = GetDNItem(ATTRIBUTE_SUBJECT_ST);
        logger.debug("Leave getSubjectST(),return {}", value);
        return value;
    }

    /**
     * 获取证书有效期截止日期
     * 
     * @return 返回证书有效期截止日期
     * @throws PkiException 异常错误
     */
    public Date getValidityEnd() throws PkiException {
        logger.debug("Enter getValidityEnd(),hCert={}", new Long(hCert));
        // The native layer returns the encoded end time, and Util.UTCTimeDecode turns it into a
        // Date. getValidityStart does the same with the start selector.
        Date date = Util.UTCTimeDecode(getStringAttribute(hCert, ATTRIBUTE_VALIDITY_END));
        logger.debug("Leave getValidityEnd(),return {}", date);
        return date;
    }

    /**
     * 获取证书有效期起始日期
     * 
     * @return 返回证书有效期起始日期
     * @throws PkiException 异常错误
     */
    public Date getValidityStart() throws PkiException {
        logger.debug("Enter getValidityStart(),hCert={}", new Long(hCert));
        Date date = Util.UTCTimeDecode(getStringAttribute(hCert, ATTRIBUTE_VALIDITY_START));
        logger.debug("Leave getValidityStart(),return {}", date);
        return date;
    }

    /**
     * 取校验对象
     * 
     * @return 返回的校验对象，失败返回null
     */
    public Signature getVerifyObject() {
        logger.debug("Enter getVerifyObject()");
        // Verification counterpart of getSignObject: it gets a verify handle, passes false to
        // Signature, and releases the handle with freeVerify on failure.
        long hVerify = getVerifyHandle(hCert);
        if (hVerify == 0) {
            logger.debug("Leave getVerifyObject() fail,getVerifyHandle return null");
            return null;
        }
        int algo = getSignAlgo(hCert);
        try {
            Signature sign = new Signature(false, algo, hVerify);
            logger.debug("Leave getVerifyObject() success,algo={},hVerify={}", new Integer(algo), new Long(hVerify));
            return sign;
        } catch (Exception e) {
            Signature.freeVerify(hVerify);
            logger.debug("Leave getVerifyObject() fail,throw exception", e);
        }
        return null;
    }

    /**
     * 取证书版本
     * 
     * @return 返回证书版本，CERT_VERSION_V1 证书版本v1，CERT_VERSION_V2 证书版本v2，CERT_VERSION_V3
     *         证书版本v3
     */
    public int getVersion() {
        logger.debug("Enter getVersion(),hCert={}", new Long(hCert));
        logger.debug("Leave getVersion(),version={}", new Integer(this.version));
        return this.version;
    }

    /**
     * 查看是否有指定扩展项
     * 
     * @param oid 扩展项的OID
     * @return true 有该扩展项，false 没有该扩展项
     */
    public boolean hasExtension(String oid) {
        logger.debug("Enter hasExtension(String oid),hCert={},oid={}", new Long(hCert), oid);
        try {
            // Any exception, including NullPointerException from a null oid, yields false. So
            // false means either that the extension is absent or that the lookup failed.
            boolean flag = hasExtension(hCert, oid.getBytes("ASCII"));
            logger.debug("Leave hasExtension(String oid),return {}", new Boolean(flag));
            return flag;
        } catch (Exception e) {
            logger.warn("hasExtension(String oid) catch exception", e);
        }
        logger.debug("Leave hasExtension(String oid),return false");
        return false;
    }

    /**
     * 检查证书是否有私钥
     * 
     * @return true 有私钥；false 没有私钥
     */
    public boolean hasPrivateKey() {
        logger.debug("Enter hasPrivateKey(),hCert={}", new Long(hCert));
        try {
            // Any nonzero value means a private key is present. A PkiException is logged and
            // reported as false.
            if (getIntegerAttribute(ATTRIBUTE_HAS_PRIVKEY) != 0) {
                logger.debug("Leave hasPrivateKey(),return true");
                return true;
            }
        } catch (PkiException e) {
            logger.warn("catch hasPrivateKey() exception", e);
        }
        logger.debug("Leave hasPrivateKey(),return false");
        return false;
    }

    /**
     * 判断扩展项是否为临界扩展
     * 
     * @param oidValue 扩展项的OID
     * @return true 扩展项为临界扩展; false 扩展项不是临界扩展
     * @throws PkiException 异常错误
     */
    public boolean isExtensionCrical(String oidValue) throws PkiException {
        logger.debug("Enter isExtensionCrical(String oid),hCert={},oid={}", new Long(hCert), oidValue);
        try {
            // Unlike hasExtension, an encoding failure here throws instead of returning false.
            boolean flag = isExtensionCrical(hCert, oidValue.getBytes("ASCII"));
            logger.debug("Leave isExtensionCrical(String oid),return {}", flag ? "true" : "false");
            return flag;
        } catch (UnsupportedEncodingException e) {
            logger.error("isExtensionCrical(String oid) throw exception", e);
        }
        logger.debug("Leave isExtensionCrical(String oid)");
        throw new PkiException("OID编码出错");
    }

    /**
     * 检查是否在有效期内
     * 
     * @return true 在有效期内;false 不在有效期内
     */
    public boolean isInValidity() {
        logger.debug("Enter isInValidity(),hCert={}", new Long(hCert));
        try {
            // Any nonzero value means the time checked by the native layer falls inside the
            // validity period. Any exception is logged and returned as false.
            long b = getIntegerAttribute(ATTRIBUTE_IN_VALIDITY);
            if (b != 0) {
                logger.debug("Leave isInValidity(),return true");
                return true;
            }
            logger.debug("Leave isInValidity(),return false");
            return false;
        } catch (Exception e) {
            logger.warn("isInValidity() catch exception", e);
        }
        logger.debug("Leave isInValidity(),return false");
        return false;
    }

    public void log(Logger logger) {
        // Writes the cached PEM at debug level on the caller's logger, so it prints only when that
        // logger has debug enabled.
        logger.debug(pem);
    }

    /**
     * 判断证书的RID是否相等
     * 
     * @param ridType RID的类型：1=> IssuerAndSerial；2=> SubjectKeyId
     * @param ridEncode RID的值
     * @return true 两个证书的RID相等; false 两个证书的RID不相等
     */
    public boolean match(int ridType, byte[] ridEncode) {
        logger.debug("Enter match(int ridType,byte[] ridEncode),hCert={},ridType={}", new Long(hCert), new Integer(
                ridType));
        boolean matched = false;
        // A freed certificate returns false here, whereas match(String) throws in the same state.
        if (hCert == 0) {
            logger.error("match(int ridType,byte[] ridEncode) fail, hCert=0");
            logger.debug("Leave match(int ridType,byte[] ridEncode)");
            return false;
        }
        try {
            // ridType 1 compares the hex-decoded issuer-and-serial encoding, and 2 compares the
            // subject key ID. Any other ridType, such as 3, leaves matched false. A missing
            // attribute or bad hex throws, and the catch below returns false.
            if (ridType == 1) {
                byte[] value = Util.HexDecode(getAttribute(ATTRIBUTE_ISSUER_AND_SERIALNUMBER));
                matched = Arrays.equals(value, ridEncode);
            } else if (ridType == 2) {
                byte[] value = Util.HexDecode(getAttribute(ATTRIBUTE_SUBJECT_KEYID));
                matched = Arrays.equals(value, ridEncode);
            }
        } catch (Exception e) {
            logger.error("match(int ridType,byte[] ridEncode) fail, throw exception", e);
            logger.debug("Leave match(int ridType,byte[] ridEncode)");
            return false;
        }
        logger.debug("Leave match(int ridType,byte[] ridEncode),return {}", new Boolean(matched));
        return matched;
    }

    /**
     * 判断证书是否匹配表达式
     * 
     * @param uriValue 匹配表达式
     * @return true 匹配; false 不匹配
     * @throws PkiException 异常错误
     */
    public boolean match(String uriValue) throws PkiException {
        logger.debug("Enter match(String expr),hCert={},expr={}", new Long(hCert), uriValue);

        // A freed certificate throws "cert is free" before any native call.
        if (hCert == 0) {
            logger.error("match(String expr) fail, hCert=0");
            logger.debug("Leave match(String expr)");
            throw new PkiException("cert is free");
        }
        byte[] value;
        try {
            value = uriValue.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            logger.error("match(String expr) throw exception", e);
            logger.debug("Leave match(String expr)");
            throw new PkiException("UTF-8编码出错");
        }
        // The UTF-8 expression goes to native matching unchanged.
        return match(hCert, value);
    }

    /**
     * 检查主机名
     * 
     * @param hostValue 需要比较的主机名
     * @return true 和证书要匹配的主机名一致; false 不一致
     */
    public boolean matchHost(String hostValue) {
        byte value[];
        try {
            // catch (Exception) also catches the NullPointerException from a null hostValue, so a
            // null host returns false.
            value = hostValue.getBytes("UTF-8");
        } catch (Exception e) {
            return false;
        }
        return matchHost(hCert, value);
    }

    /**
     * 判断公钥是否一致
     * 
     * @param key 要比较的公钥
     * @return true 公钥一致; false 公钥不一致
     */
    public boolean matchPublicKey(PublicKey key) {
        // A null key returns false without a native call. Otherwise the two native handles are
        // compared.
        if (key == null)
            return false;
        return matchPublicKey(hCert, key.hPublicKey);
    }

    /**
     * 验证证书是否需要密码
     * 
     * @return true该证书对应的密钥需要密码 ，false该证书对应的密钥不需要密码
     */
    public boolean needPwd() {
        logger.debug("Enter needPwd()");
        try {
            // Any nonzero value means the key needs a password. Any exception is logged and
            // reported as false.
            if (getIntegerAttribute(ATTRIBUTE_GET_KEYPAIR_HADNLE_NEED_PWD) != 0) {
                logger.debug("Leave needPwd(),return true");
                return true;
            }
        } catch (Exception e) {
            logger.warn("needPwd() catch exception", e);
        }
        logger.debug("Leave needPwd(),return false");
        return false;
    }

    /**
     * PEM 编码证书
     * 
     * @return 返回PEM格式的证书
     */
    public String pemEncode() {
        logger.debug("Enter pemEncode(),hCert={}", new Long(hCert));
        logger.debug("Leave pemEncode(),return {}", this.pem);
        return this.pem;
    }

    /**
     * 设置字符串属性
     * 
     * @param attrib 属性标识符
     * @param val 属性值
     * @throws PkiException 异常错误
     */
    public void setAttribute(int attrib, String val) throws PkiException {
        logger.debug("Enter setAttribute(int id,String attr),hCert={},id={},attr={}", new Object[] { new Long(hCert),
                new Integer(attrib), val });
        try {
            // val must not be null. The native certificate is updated, but the cached der, pem,
            // version and ku are not read again.
            setStringAttribute(hCert, attrib, val.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            logger.error("setAttribute(int id,String attr) throw exception", e);
            logger.debug("Leave setAttribute(int id,String attr)");
            throw new PkiException("UTF-8编码出错");
        }
        logger.debug("Leave setAttribute(int id,String attr)");
    }

    /**
     * 设置证书为应用程序的默认用户证书。
     * 
     * @param isCurrentUser false 表示设置为本机默认证书
     *            true 表示设置为当前用户默认证书
     * @param purpose 证书用法
     * @throws PkiException 异常错误
     */
    public void setDefaultCertificate(boolean isCurrentUser, int purpose) throws PkiException {
        logger.debug(
                "Enter setDefaultCertificate (boolean isCurrentUser,int purpose),hCert={},isCurrentUser={},purpose={}",
                new Object[] { new Long(hCert), new Boolean(isCurrentUser), new Integer(purpose) });
        // Sets the same bit as getDefaultCertificate for the same meaning of isCurrentUser, per
        // this method's javadoc.
        if (!isCurrentUser) {
            purpose |= 0x8000;
        }
        setDefault(hCert, purpose);
        logger.debug("Leave setDefaultCertificate (boolean isCurrentUser,int purpose)");
    }

    /**
     * 设置证书对应的密钥
     * 
     * @param keypair 密钥
     * @throws PkiException 异常错误
     */
    public void setKeyPair(KeyPair keypair) throws PkiException {
        logger.debug("Enter setKeyPair(KeyPair keypair),hCert={}", new Long(hCert));
        if (keypair == null) {
            logger.debug("Leave setKeyPair(KeyPair keypair),keypair=null");
            throw new PkiException("KeyPair is null");
        }
        // The key is bound natively in every case. Only a pooled key is also kept in this.keypair,
        // as a dup after freeing the previous one. The caller keeps ownership of the argument
        // either way.
        setKeypair(hCert, keypair.hKeyPair);
        if (keypair.isInPool()) {
            if (this.keypair != null)
                this.keypair.free();
            this.keypair = keypair.dup();
        }
        logger.debug("Leave setKeyPair(KeyPair keypair),hKeyPair={}", new Long(keypair.hKeyPair));
    }

    /**
     * 转换为X509Certificate对象
     * 
     * @return X509Certificate对象，转换失败返回null
     */
    public X509Certificate toX509Certificate() {
        logger.debug("Enter toX509Certificate(),hCert={}", new Long(hCert));
        try {
            // The standard JCA X.509 factory parses the cached DER, so this works after free().
            // Any exception gives null.
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            X509Certificate cert = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(this.der));
            logger.debug("Leave toX509Certificate()");
            return cert;
        } catch (Exception e) {
            logger.warn("toX509Certificate() catch exception", e);
        }
        logger.debug("Leave toX509Certificate(),return null");
        return null;
    }

    /**
     * 验证证书
     * 
     * @param flag
     *            <ul>
     *            <li>STATUS_VERIFY_FLAG_VERIFY_REVOKE：验证证书是否在吊销列表中</li>
     *            <li>STATUS_VERIFY_FLAG_ONLINE：在线验证证书</li>
     *            <li>STATUS_VERIFY_FLAG_VERIFY_CACERT_REVOKE：验证颁发者证书是否吊销</li>
     *            <li>STATUS_VERIFY_FLAG_VERIFY_OCSP：使用OCSP验证证书</li>
     *            <li>STATUS_VERIFY_FLAG_VERIFY_CRL：使用CRL验证证书</li>
     *            </ul>
     * @return 验证结果
     *         <ul>
     *         <li>STATUS_REVOKED：证书吊销</li>
     *         <li>CERT_STATUS_UNREVOKED：证书没吊销</li>
     *         <li>STATUS_CA_REVOKED：父证书被吊销</li>
     *         </ul>
     * @throws PkiException 证书验证失败抛出此异常
     */
    public int verify(int flag) throws PkiException {
        return verify(flag, null);
    }

    /**
     * 验证证书
     * 
     * @param flag
     *            <ul>
     *            <li>STATUS_VERIFY_FLAG_VERIFY_REVOKE：验证证书是否在吊销列表中</li>
     *            <li>STATUS_VERIFY_FLAG_ONLINE：在线验证证书</li>
     *            <li>STATUS_VERIFY_FLAG_VERIFY_CACERT_REVOKE：验证颁发者证书是否吊销</li>
     *            <li>STATUS_VERIFY_FLAG_VERIFY_OCSP：使用OCSP验证证书</li>
     *            <li>STATUS_VERIFY_FLAG_VERIFY_CRL：使用CRL验证证书</li>
     *            </ul>
     * @param checkTime 指定验证的参考时间，可为null
     * @return 验证结果
     *         <ul>
     *         <li>STATUS_REVOKED：证书吊销</li>
     *         <li>CERT_STATUS_UNREVOKED：证书没吊销</li>
     *         <li>STATUS_CA_REVOKED：父证书被吊销</li>
     *         </ul>
     * @throws PkiException 异常错误，证书验证失败时抛出此异常
     */
    public int verify(int flag, Date checkTime) throws PkiException {
        logger.debug("Enter verify (int flag,Date checkTime),hCert={},flag={},checkTime={}", new Object[] {
                new Long(hCert), new Integer(flag), checkTime });
        // A null checkTime sends a null time array to verifyCert.
        byte time[] = null;
        if (checkTime != null)
            time = Util.EncodeUTCTime(checkTime);
        int v = verifyCert(flag, time);
        // Both STATUS_REVOKED and STATUS_CA_REVOKED decode revtime. The CRL and OCSP variants
        // react only to STATUS_REVOKED.
        if (v == STATUS_REVOKED || v == STATUS_CA_REVOKED) {
            this.revtime = Util.UTCTimeDecode(this.revtimevalue);
            logger.debug("Revoked Time: {},Reason: {}", this.revtime, new Integer(this.reason));
        }
        logger.debug("Leave verify (int flag,Date checkTime),return {}", new Integer(v));
        return v;
    }

    /**
     * 验证证书私钥保护用的密码
     * 
     * @param pwd 用户密码
     * @return true 验证通过;false 验证不通过
     */
    public boolean verifyUserPwd(String pwd) {
        logger.debug("Enter verifyUserPwd(String pwd)");
        byte[] pwdValue;
        try {
            // pwd must not be null, or getBytes throws NullPointerException. The native check
            // receives this certificate's handle together with the UTF-8 password.
            pwdValue = pwd.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            logger.debug("Leave verifyUserPwd(String pwd),throw exception", e);
            return false;
        }
        boolean v = verifyUserPwd(hCert, pwdValue);
        logger.debug("Leave verifyUserPwd(String pwd),return {}", new Boolean(v));
        return v;
    }

    /**
     * 使用指定的CRL验证证书
     * 
     * @param crlObj CRL对象
     * @return 验证结果
     *         <ul>
     *         <li>STATUS_REVOKED：证书吊销</li>
     *         <li>CERT_STATUS_UNREVOKED：证书没吊销</li>
     *         </ul>
     * @throws PkiException 验证失败的时候抛出此异常
     */
    public int verifyWithCrl(long crlObj) throws PkiException {
        // Delegates with a null time, which sends a null time array to the native call.
        return verifyWithCrl(crlObj, (Date) null);
    }

    /**
     * 使用指定的CRL验证证书
     * 
     * @param crlObj CRL对象
     * @param checkTime 指定验证的参考时间
     * @return 验证结果
     *         <ul>
     *         <li>STATUS_REVOKED：证书吊销</li>
     *         <li>CERT_STATUS_UNREVOKED：证书没吊销</li>
     *         </ul>
     * @throws PkiException 验证失败的时候抛出此异常
     */
    public int verifyWithCrl(long crlObj, Date checkTime) throws PkiException {
        logger.debug("Enter verifyWithCrl(long crlHandle,Date checkTime),hCert={},crlObj={},checkTime={}",
                new Object[] { new Long(hCert), new Long(crlObj), checkTime });
        byte[] time = null;
        if (checkTime != null)
            time = Util.EncodeUTCTime(checkTime);
        // crlObj is a native CRL handle that is only borrowed; this method does not free it.
        int n = verifyWithCrl(crlObj, time);
        if (n == STATUS_REVOKED) {
            this.revtime = Util.UTCTimeDecode(this.revtimevalue);
            logger.debug("Revoked Time: {},Reason: {}", this.revtime, new Integer(this.reason));
        }
        logger.debug("Leave verifyWithCrl(long crlHandle,Date checkTime),return {}", new Integer(n));
        return n;
    }

    /**
     * 使用指定的CRL验证证书
     * 
     * @param crlData CRL对象的编码数据
     * @return 验证结果
     *         <ul>
     *         <li>STATUS_REVOKED：证书吊销</li>
     *         <li>CERT_STATUS_UNREVOKED：证书没吊销</li>
     *         </ul>
     * @throws PkiException 验证失败的时候抛出此异常
     */
    public int verifyWithCrl(byte[] crlData) throws PkiException {
        return verifyWithCrl(crlData, (Date) null);
    }

    /**
     * 使用指定的CRL验证证书
     * 
     * @param crlData CRL对象的编码数据
     * @param checkTime 指定验证的参考时间
     * @return 验证结果
     *         <ul>
     *         <li>STATUS_REVOKED：证书吊销</li>
     *         <li>CERT_STATUS_UNREVOKED：证书没吊销</li>
     *         </ul>
     * @throws PkiException 验证失败的时候抛出此异常
     */
    public int verifyWithCrl(byte[] crlData, Date checkTime) throws PkiException {
        logger.debug("Enter verifyWithCrl(byte[] crl,Date checkTime),hCert={},checkTime={}", new Long(hCert), checkTime);
        byte[] time = null;
        if (checkTime != null)
            time = Util.EncodeUTCTime(checkTime);
        // The encoded CRL bytes are passed to the native call unchanged, with the optional encoded
        // time.
        int v = verifyWithCrl(crlData, time);
        if (v == STATUS_REVOKED) {
            this.revtime = Util.UTCTimeDecode(this.revtimevalue);
            logger.debug("Revoked Time: {},Reason: {}", this.revtime, new Integer(this.reason));
        }
        logger.debug("Leave verifyWithCrl(byte[] crl,Date checkTime),return {}", new Integer(v));
        return v;
    }

    /**
     * 使用指定的OCSP服务来验证证书
     * 
     * @param ocspUrl OCSP的URL地址
     * @param ocspCert OCSP响应的签名证书，可为null
     * @return 验证结果
     *         <ul>
     *         <li>STATUS_REVOKED：证书吊销</li>
     *         <li>CERT_STATUS_UNREVOKED：证书没吊销</li>
     *         </ul>
     * @throws PkiException 验证失败的时候抛出此异常
     */
    public int verifyWithOcsp(String ocspUrl, Certificate ocspCert) throws PkiException {
        logger.debug("Enter verifyWithOcsp(String ocspUrl,Certificate ocspCert),hCert={},ocspUrl={}", new Long(hCert),
                ocspUrl);
        byte[] urlData;
        try {
            urlData = ocspUrl.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            logger.error("verifyWithOcsp(String ocspUrl,Certificate ocspCert) throw exception", e);
            logger.debug("Leave verifyWithOcsp(String ocspUrl,Certificate ocspCert)");
            throw new PkiException("UTF-8编码出错");
        }
        // A null ocspCert sends handle 0. Otherwise that certificate's handle is borrowed, and
        // ocspCert keeps ownership.
        long hOCSPCert = 0;
        if (ocspCert == null) {
            logger.debug("No OCSP Cert");
        } else {
            hOCSPCert = ocspCert.hCert;
        }
        int v = verifyWithOcsp(urlData, hOCSPCert);
        // Only STATUS_REVOKED triggers decoding of revtime here, matching the CRL variants.
        if (v == STATUS_REVOKED) {
            this.revtime = Util.UTCTimeDecode(this.revtimevalue);
            logger.debug("Revoked Time: {},Reason: {}", this.revtime, new Integer(this.reason));
        }
        logger.debug("Leave verifyWithOcsp(String ocspUrl,Certificate ocspCert),return {}", new Integer(v));
        return v;
    }
}
