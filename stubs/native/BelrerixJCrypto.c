/*
 * Stand-in for the BelrerixJCrypto native library (libBelrerixJCrypto.so) that net.belrerix.pki
 * loads through Util.loadJNI(). It holds the handles the Java classes keep (a long per native
 * object) and hands the work to Java: hashes to java.security.MessageDigest (SM3 to the project's
 * net.belrerix.pki.algorithm.SM3), random bytes to java.security.SecureRandom (the pseudo device),
 * certificate parsing to the project's pure-Java net.belrerix.pki.encoding.asn1.pki.X509Certificate,
 * public keys and signature checks to the JCA with the BouncyCastle provider (SM2 included).
 * One key device stands in for the USB key: device type 200 (SOFTKEY_TYPE), holding the PKCS#12
 * key store the run names in the system property net.belrerix.pki.softkey, whose password
 * (net.belrerix.pki.softkey.pin) is the device PIN.
 * The cloud key's client (YSTCloudDevice) is here too, its work in net.belrerix.standin.CloudKeyStandIn.
 * The pseudo device also holds temporary SM2 key pairs (generated, or imported from a 32-byte private value)
 * that sign and decrypt (the PIN-management client's request signatures and SO PIN), and a certificate's
 * path is built up to the roots the run names in the system property net.belrerix.pki.roots.
 * Natives not listed here are absent: calling them raises UnsatisfiedLinkError.
 *
 * Build: stubs/native/build.sh (gcc, JNI headers of the JDK) -> target/native/libBelrerixJCrypto.so
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include <stdarg.h>

/* a handle: one Java object the handle stands for, and what kind it is */
typedef struct {
    int kind;        /* 1 MessageDigest, 2 project SM3, 3 pseudo device, 4 certificate, 5 public key, 6 verifier */
    int algo;
    jobject obj;     /* global reference */
} Handle;

enum { K_MD = 1, K_SM3 = 2, K_DEVICE = 3, K_CERT = 4, K_PUBKEY = 5, K_VERIFY = 6,
       K_SET = 7, K_KEYDEV = 8, K_KEYPAIR = 9, K_SIGN = 10, K_CMS = 11, K_ENV = 12, K_REQ = 13,
       K_TEMPKEY = 14 /* a key pair of the pseudo device: a java.security.KeyPair */ };

static jlong newHandle(JNIEnv *env, int kind, int algo, jobject obj) {
    Handle *h;
    if (obj == NULL) return 0;
    h = (Handle *) calloc(1, sizeof(Handle));
    h->kind = kind;
    h->algo = algo;
    h->obj = (*env)->NewGlobalRef(env, obj);
    return (jlong) (intptr_t) h;
}

static Handle *H(jlong handle) {
    return (Handle *) (intptr_t) handle;
}

static void freeHandle(JNIEnv *env, jlong handle) {
    Handle *h = H(handle);
    if (h == NULL) return;
    if (h->obj != NULL) (*env)->DeleteGlobalRef(env, h->obj);
    free(h);
}

static void throwPki(JNIEnv *env, const char *msg) {
    jclass c;
    if ((*env)->ExceptionCheck(env)) return;
    c = (*env)->FindClass(env, "net/belrerix/pki/PkiException");
    if (c != NULL) (*env)->ThrowNew(env, c, msg);
}

/* clears a pending Java exception; 1 when there was one */
static int failed(JNIEnv *env) {
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        return 1;
    }
    return 0;
}

static jobject callObj(JNIEnv *env, jobject obj, const char *name, const char *sig) {
    jclass c = (*env)->GetObjectClass(env, obj);
    jmethodID m = (*env)->GetMethodID(env, c, name, sig);
    if (m == NULL) return NULL;
    return (*env)->CallObjectMethod(env, obj, m);
}

static jint callInt(JNIEnv *env, jobject obj, const char *name, const char *sig) {
    jclass c = (*env)->GetObjectClass(env, obj);
    jmethodID m = (*env)->GetMethodID(env, c, name, sig);
    if (m == NULL) return 0;
    return (*env)->CallIntMethod(env, obj, m);
}

static jboolean callBool(JNIEnv *env, jobject obj, const char *name, const char *sig) {
    jclass c = (*env)->GetObjectClass(env, obj);
    jmethodID m = (*env)->GetMethodID(env, c, name, sig);
    if (m == NULL) return JNI_FALSE;
    return (*env)->CallBooleanMethod(env, obj, m);
}

static jbyteArray bytesOf(JNIEnv *env, const char *s, jsize len) {
    jbyteArray a = (*env)->NewByteArray(env, len);
    if (a != NULL && len > 0) (*env)->SetByteArrayRegion(env, a, 0, len, (const jbyte *) s);
    return a;
}

/* static methods of the stand-in's Java half (net.belrerix.standin.JCryptoStandIn); a Java
 * exception one throws stays pending and reaches the caller of the native method */
static jclass standIn(JNIEnv *env, const char *name, const char *sig, jmethodID *m) {
    jclass c = (*env)->FindClass(env, "net/belrerix/standin/JCryptoStandIn");
    if (c == NULL) return NULL;
    *m = (*env)->GetStaticMethodID(env, c, name, sig);
    return *m == NULL ? NULL : c;
}

static jobject jcall(JNIEnv *env, const char *name, const char *sig, ...) {
    jmethodID m;
    jclass c = standIn(env, name, sig, &m);
    va_list args;
    jobject r;
    if (c == NULL) return NULL;
    va_start(args, sig);
    r = (*env)->CallStaticObjectMethodV(env, c, m, args);
    va_end(args);
    return r;
}

/* for methods answering int or boolean (I or Z) and void (V: answers 0) */
static jint jcallInt(JNIEnv *env, const char *name, const char *sig, ...) {
    jmethodID m;
    jclass c = standIn(env, name, sig, &m);
    va_list args;
    jint r = 0;
    char ret = strchr(sig, ')')[1];
    if (c == NULL) return 0;
    va_start(args, sig);
    if (ret == 'V') (*env)->CallStaticVoidMethodV(env, c, m, args);
    else if (ret == 'Z') r = (*env)->CallStaticBooleanMethodV(env, c, m, args);
    else r = (*env)->CallStaticIntMethodV(env, c, m, args);
    va_end(args);
    return r;
}

/* ---------------------------------------------------------------- Util */

JNIEXPORT jstring JNICALL Java_net_belrerix_pki_Util_getVersion(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, "5.10.0.4-stand-in");
}

static jint lastError = 0;

JNIEXPORT jint JNICALL Java_net_belrerix_pki_Util_getLastError(JNIEnv *env, jclass cls) {
    return lastError;
}

JNIEXPORT void JNICALL Java_net_belrerix_pki_Util_setLastError(JNIEnv *env, jclass cls, jint code) {
    lastError = code;
}

JNIEXPORT void JNICALL Java_net_belrerix_pki_Util_setEncodeCallback(JNIEnv *env, jclass cls) {
}

/* a GM/T 0009 SM2Cipher (DER) to the library's form 04|X|Y|C2|C3 (envelopDecrypt with an SM2 key) */
JNIEXPORT jbyteArray JNICALL Java_net_belrerix_pki_Util_SM2CipherFromDER(JNIEnv *env, jclass cls, jint type, jbyteArray data) {
    return (jbyteArray) jcall(env, "sm2CipherFromDer", "(I[B)[B", type, data);
}

/* sets a variable of the library's environment (the code sets HOME, its working folder) */
JNIEXPORT void JNICALL Java_net_belrerix_pki_Util_setenv(JNIEnv *env, jclass cls, jbyteArray name, jbyteArray value) {
    jsize nl, vl;
    char *n, *v;
    if (name == NULL || value == NULL) { throwPki(env, "bad env"); return; }
    nl = (*env)->GetArrayLength(env, name);
    vl = (*env)->GetArrayLength(env, value);
    n = (char *) calloc((size_t) nl + 1, 1);
    v = (char *) calloc((size_t) vl + 1, 1);
    (*env)->GetByteArrayRegion(env, name, 0, nl, (jbyte *) n);
    (*env)->GetByteArrayRegion(env, value, 0, vl, (jbyte *) v);
    if (setenv(n, v, 1) != 0) throwPki(env, "setenv fail");
    free(n);
    free(v);
}

/* ---------------------------------------------------------------- Hash */

static const char *digestName(int algo) {
    switch (algo) {
        case 4096: return "MD5";
        case 8192: return "SHA-1";
        case 12288: return "SHA-224";
        case 16384: return "SHA-256";
        case 20480: return "SHA-384";
        case 24576: return "SHA-512";
        case 32768: return "SHA-512/224";
        case 36864: return "SHA-512/256";
        case 40960: return "SHA3-224";
        case 45056: return "SHA3-256";
        case 49152: return "SHA3-384";
        case 53248: return "SHA3-512";
        default: return NULL;
    }
}

JNIEXPORT jlong JNICALL Java_net_belrerix_pki_Hash_newHash(JNIEnv *env, jclass cls, jint algo) {
    jobject obj;
    if (algo == 28672) {
        jclass c = (*env)->FindClass(env, "net/belrerix/pki/algorithm/SM3");
        jmethodID init;
        if (c == NULL) { failed(env); return 0; }
        init = (*env)->GetMethodID(env, c, "<init>", "()V");
        obj = (*env)->NewObject(env, c, init);
        if (failed(env)) return 0;
        return newHandle(env, K_SM3, algo, obj);
    } else {
        const char *name = digestName(algo);
        jclass c;
        jmethodID get;
        if (name == NULL) return 0;
        c = (*env)->FindClass(env, "java/security/MessageDigest");
        get = (*env)->GetStaticMethodID(env, c, "getInstance", "(Ljava/lang/String;)Ljava/security/MessageDigest;");
        obj = (*env)->CallStaticObjectMethod(env, c, get, (*env)->NewStringUTF(env, name));
        if (failed(env)) return 0;
        return newHandle(env, K_MD, algo, obj);
    }
}

JNIEXPORT void JNICALL Java_net_belrerix_pki_Hash_update(JNIEnv *env, jclass cls, jlong hHash, jbyteArray data, jint off, jint len) {
    Handle *h = H(hHash);
    jclass c;
    jmethodID m;
    if (h == NULL) { throwPki(env, "hash is free"); return; }
    c = (*env)->GetObjectClass(env, h->obj);
    m = (*env)->GetMethodID(env, c, "update", "([BII)V");
    (*env)->CallVoidMethod(env, h->obj, m, data, off, len);
}

JNIEXPORT jbyteArray JNICALL Java_net_belrerix_pki_Hash_digest(JNIEnv *env, jclass cls, jlong hHash) {
    Handle *h = H(hHash);
    if (h == NULL) { throwPki(env, "hash is free"); return NULL; }
    return (jbyteArray) callObj(env, h->obj, h->kind == K_SM3 ? "doFinal" : "digest", "()[B");
}

JNIEXPORT jint JNICALL Java_net_belrerix_pki_Hash_getHashLen(JNIEnv *env, jclass cls, jlong hHash) {
    Handle *h = H(hHash);
    if (h == NULL) return 0;
    if (h->kind == K_SM3) return callInt(env, h->obj, "getHashLength", "()I");
    return callInt(env, h->obj, "getDigestLength", "()I");
}

JNIEXPORT jlong JNICALL Java_net_belrerix_pki_Hash_dupHash(JNIEnv *env, jclass cls, jlong hHash) {
    Handle *h = H(hHash);
    jobject copy;
    if (h == NULL) return 0;
    if (h->kind == K_SM3)
        copy = callObj(env, h->obj, "dup", "()Lnet/belrerix/pki/algorithm/Hash;");
    else
        copy = callObj(env, h->obj, "clone", "()Ljava/lang/Object;");
    if (failed(env)) return 0;
    return newHandle(env, h->kind, h->algo, copy);
}

JNIEXPORT void JNICALL Java_net_belrerix_pki_Hash_freeHash(JNIEnv *env, jclass cls, jlong hHash) {
    freeHandle(env, hHash);
}

/* ---------------------------------------------------------------- Device (the pseudo device) */

JNIEXPORT jlong JNICALL Java_net_belrerix_pki_Device_getPseudoDeviceHandle(JNIEnv *env, jclass cls) {
    jclass c = (*env)->FindClass(env, "java/security/SecureRandom");
    jmethodID init = (*env)->GetMethodID(env, c, "<init>", "()V");
    jobject random = (*env)->NewObject(env, c, init);
    if (failed(env)) return 0;
    return newHandle(env, K_DEVICE, 0, random);
}

JNIEXPORT jint JNICALL Java_net_belrerix_pki_Device_getDeviceClass(JNIEnv *env, jclass cls, jlong hDevice) {
    return 0;
}

JNIEXPORT jbyteArray JNICALL Java_net_belrerix_pki_Device_generateRandom(JNIEnv *env, jclass cls, jlong hDevice, jint length) {
    Handle *h = H(hDevice);
    jbyteArray out;
    jclass c;
    jmethodID m;
    if (h == NULL || h->kind != K_DEVICE) { throwPki(env, "bad device"); return NULL; }
    out = (*env)->NewByteArray(env, length);
    c = (*env)->GetObjectClass(env, h->obj);
    m = (*env)->GetMethodID(env, c, "nextBytes", "([B)V");
    (*env)->CallVoidMethod(env, h->obj, m, out);
    return out;
}

JNIEXPORT void JNICALL Java_net_belrerix_pki_Device_freeDevice(JNIEnv *env, jclass cls, jlong hDevice) {
    freeHandle(env, hDevice);
}

/* ---------------------------------------------------------------- Certificate */

JNIEXPORT jlong JNICALL Java_net_belrerix_pki_Certificate_newCert(JNIEnv *env, jclass cls, jbyteArray encoded, jint off, jint len) {
    jclass c = (*env)->FindClass(env, "net/belrerix/pki/encoding/asn1/pki/X509Certificate");
    jmethodID init;
    jobject cert;
    if (c == NULL) { failed(env); return 0; }
    init = (*env)->GetMethodID(env, c, "<init>", "([BII)V");
    cert = (*env)->NewObject(env, c, init, encoded, off, len);
    if (failed(env)) return 0;   /* not a certificate: the caller throws "Bad Cert Encode" */
    return newHandle(env, K_CERT, 0, cert);
}

JNIEXPORT jlong JNICALL Java_net_belrerix_pki_Certificate_dupCert(JNIEnv *env, jclass cls, jlong hCert) {
    Handle *h = H(hCert);
    if (h == NULL) return 0;
    return newHandle(env, K_CERT, 0, h->obj);
}

JNIEXPORT void JNICALL Java_net_belrerix_pki_Certificate_freeCert(JNIEnv *env, jclass cls, jlong hCert) {
    freeHandle(env, hCert);
}

JNIEXPORT jbyteArray JNICALL Java_net_belrerix_pki_Certificate_getDEREncode(JNIEnv *env, jclass cls, jlong hCert) {
    Handle *h = H(hCert);
    if (h == NULL) { throwPki(env, "cert is free"); return NULL; }
    return (jbyteArray) callObj(env, h->obj, "derEncode", "()[B");
}

JNIEXPORT jbyteArray JNICALL Java_net_belrerix_pki_Certificate_getPEMEncode(JNIEnv *env, jclass cls, jlong hCert) {
    Handle *h = H(hCert);
    jstring pem;
    const char *s;
    jbyteArray out;
    if (h == NULL) return NULL;
    pem = (jstring) callObj(env, h->obj, "pemEncode", "()Ljava/lang/String;");
    if (pem == NULL || failed(env)) return NULL;
    s = (*env)->GetStringUTFChars(env, pem, NULL);
    out = bytesOf(env, s, (jsize) strlen(s));
    (*env)->ReleaseStringUTFChars(env, pem, s);
    return out;
}

static jobject certPublicKey(JNIEnv *env, jobject cert);
static int keyAlgo(JNIEnv *env, jobject key);
static int keyBits(JNIEnv *env, jobject key);

/* key usage bits of the KeyUsage extension (2.5.29.15) as the KEYUSAGE_ mask; 0 when absent */
static jlong keyUsage(JNIEnv *env, jobject cert) {
    jobject exts, ext;
    jbyteArray value;
    jsize n;
    jbyte *b;
    jlong mask = 0;
    int i, bits;
    exts = callObj(env, cert, "getExtensions", "()Lnet/belrerix/pki/encoding/asn1/pki/Extensions;");
    if (failed(env) || exts == NULL) return 0;
    {
        jclass c = (*env)->GetObjectClass(env, exts);
        jmethodID m = (*env)->GetMethodID(env, c, "get", "(Ljava/lang/String;)Lnet/belrerix/pki/encoding/asn1/pki/Extension;");
        ext = (*env)->CallObjectMethod(env, exts, m, (*env)->NewStringUTF(env, "2.5.29.15"));
    }
    if (failed(env) || ext == NULL) return 0;
    value = (jbyteArray) callObj(env, ext, "getExtensionValue", "()[B");
    if (failed(env) || value == NULL) return 0;
    n = (*env)->GetArrayLength(env, value);
    b = (*env)->GetByteArrayElements(env, value, NULL);
    /* BIT STRING: 03 len unused data... ; named bit i is bit (7 - i % 8) of data byte i / 8 */
    if (n >= 3 && (b[0] & 0xff) == 0x03) {
        int len = b[1] & 0xff;
        bits = (len - 1) * 8 - (b[2] & 0xff);
        for (i = 0; i < bits && 3 + i / 8 < n; i++) {
            if ((b[3 + i / 8] >> (7 - i % 8)) & 1) mask |= (jlong) 1 << i;
        }
    }
    (*env)->ReleaseByteArrayElements(env, value, b, JNI_ABORT);
    return mask;
}

JNIEXPORT jlong JNICALL Java_net_belrerix_pki_Certificate_getIntegerAttribute(JNIEnv *env, jclass cls, jlong hCert, jint attrib) {
    Handle *h = H(hCert);
    jlong v = 0;
    if (h == NULL) { throwPki(env, "cert is free"); return 0; }
    switch (attrib) {
        case 2: /* VERSION: v1..v3 */
            v = callInt(env, h->obj, "getVersion", "()I") + 1;
            break;
        case 3: /* SIGNALGO: the certificate's signature algorithm, from the Java half */
            v = jcallInt(env, "certSignAlgo", "([B)I", callObj(env, h->obj, "derEncode", "()[B"));
            break;
        case 6: /* KEYUSAGE */
            return keyUsage(env, h->obj);
        case 4: case 5: { /* PUBKEYALGO, PUBKEYBITS */
            jobject key = certPublicKey(env, h->obj);
            if (key == NULL) { throwPki(env, "bad public key"); return 0; }
            return attrib == 4 ? keyAlgo(env, key) : keyBits(env, key);
        }
        case 34: /* IN_VALIDITY */
            v = callBool(env, h->obj, "isInValidity", "()Z") ? 1 : 0;
            break;
        default:
            throwPki(env, "unsupported certificate attribute");
            return 0;
    }
    if ((*env)->ExceptionCheck(env)) return 0;
    return v;
}

JNIEXPORT jboolean JNICALL Java_net_belrerix_pki_Certificate_isMultipleValueStringAttribute(JNIEnv *env, jclass cls, jint flag) {
    switch (flag) {
        case 10: case 11: case 12: case 13: case 14:
        case 17: case 18: case 19: case 20: case 21:
        case 37: case 38: case 39: case 40:
        case 62: /* EXTKEYUSAGE */
            return JNI_TRUE;
        default:
            return JNI_FALSE;
    }
}

/* the OID a DN item attribute names, NULL for others */
static const char *dnItemOid(int attrib, int *issuer) {
    *issuer = attrib <= 14 || attrib == 37 || attrib == 38;
    switch (attrib) {
        case 10: case 17: return "2.5.4.6";
        case 11: case 18: return "2.5.4.10";
        case 12: case 19: return "2.5.4.11";
        case 13: case 20: return "2.5.4.3";
        case 14: case 21: return "1.2.840.113549.1.9.1";
        case 37: case 39: return "2.5.4.8";
        case 38: case 40: return "2.5.4.7";
        default: return NULL;
    }
}

/* every value of the name's items with oid, each followed by a 0 byte, then a closing 0 */
static jbyteArray dnItems(JNIEnv *env, jobject name, const char *oid) {
    char *buf = NULL;
    size_t used = 0, cap = 0;
    int i, j, n, m;
    jbyteArray out;
    n = callInt(env, name, "size", "()I");
    for (i = 0; i < n && !failed(env); i++) {
        jclass nc = (*env)->GetObjectClass(env, name);
        jmethodID get = (*env)->GetMethodID(env, nc, "get", "(I)Lnet/belrerix/pki/encoding/asn1/pki/RelativeDistinguishedName;");
        jobject rdn = (*env)->CallObjectMethod(env, name, get, i);
        if (failed(env) || rdn == NULL) continue;
        m = callInt(env, rdn, "size", "()I");
        for (j = 0; j < m; j++) {
            jclass rc = (*env)->GetObjectClass(env, rdn);
            jmethodID rget = (*env)->GetMethodID(env, rc, "get", "(I)Lnet/belrerix/pki/encoding/asn1/pki/AttributeTypeAndValue;");
            jobject atv = (*env)->CallObjectMethod(env, rdn, rget, j);
            jstring type, value;
            const char *t, *v;
            if (failed(env) || atv == NULL) continue;
            type = (jstring) callObj(env, atv, "getType", "()Ljava/lang/String;");
            if (failed(env) || type == NULL) continue;
            t = (*env)->GetStringUTFChars(env, type, NULL);
            if (strcmp(t, oid) == 0) {
                value = (jstring) callObj(env, atv, "getStringValue", "()Ljava/lang/String;");
                if (!failed(env) && value != NULL) {
                    size_t len;
                    v = (*env)->GetStringUTFChars(env, value, NULL);
                    len = strlen(v);
                    if (used + len + 2 > cap) {
                        cap = (used + len + 2) * 2;
                        buf = (char *) realloc(buf, cap);
                    }
                    memcpy(buf + used, v, len);
                    used += len;
                    buf[used++] = 0;
                    (*env)->ReleaseStringUTFChars(env, value, v);
                }
            }
            (*env)->ReleaseStringUTFChars(env, type, t);
        }
    }
    if (buf == NULL) buf = (char *) malloc(1);
    buf[used++] = 0;
    out = bytesOf(env, buf, (jsize) used);
    free(buf);
    return out;
}

static jbyteArray stringBytes(JNIEnv *env, jstring s) {
    const char *c;
    jbyteArray out;
    if (s == NULL) return NULL;
    c = (*env)->GetStringUTFChars(env, s, NULL);
    out = bytesOf(env, c, (jsize) strlen(c));
    (*env)->ReleaseStringUTFChars(env, s, c);
    return out;
}

/* a java.util.Date as "yyyyMMddHHmmssZ" (UTC) */
static jbyteArray utcTime(JNIEnv *env, jobject date) {
    jclass c;
    jmethodID m;
    jlong ms;
    time_t t;
    struct tm tmv;
    char buf[32];
    if (date == NULL) return NULL;
    c = (*env)->GetObjectClass(env, date);
    m = (*env)->GetMethodID(env, c, "getTime", "()J");
    ms = (*env)->CallLongMethod(env, date, m);
    t = (time_t) (ms / 1000);
    gmtime_r(&t, &tmv);
    strftime(buf, sizeof(buf), "%Y%m%d%H%M%SZ", &tmv);
    return bytesOf(env, buf, (jsize) strlen(buf));
}

JNIEXPORT jbyteArray JNICALL Java_net_belrerix_pki_Certificate_getStringAttribute(JNIEnv *env, jclass cls, jlong hCert, jint attrib) {
    Handle *h = H(hCert);
    int issuer;
    const char *oid;
    if (h == NULL) { throwPki(env, "cert is free"); return NULL; }
    oid = dnItemOid(attrib, &issuer);
    if (oid != NULL) {
        jobject name = callObj(env, h->obj, issuer ? "getIssuer" : "getSubject",
                               "()Lnet/belrerix/pki/encoding/asn1/pki/X500Name;");
        if ((*env)->ExceptionCheck(env) || name == NULL) return NULL;
        return dnItems(env, name, oid);
    }
    switch (attrib) {
        case 8: case 15: case 48: case 50: { /* ISSUER / SUBJECT as an LDAP name */
            jobject name = callObj(env, h->obj, (attrib == 8 || attrib == 48) ? "getIssuer" : "getSubject",
                                   "()Lnet/belrerix/pki/encoding/asn1/pki/X500Name;");
            if ((*env)->ExceptionCheck(env) || name == NULL) return NULL;
            return stringBytes(env, (jstring) callObj(env, name, "getLdapName", "()Ljava/lang/String;"));
        }
        case 9: case 16: { /* display name: CN, else O */
            jobject name = callObj(env, h->obj, attrib == 9 ? "getIssuer" : "getSubject",
                                   "()Lnet/belrerix/pki/encoding/asn1/pki/X500Name;");
            jbyteArray items;
            jsize n;
            if ((*env)->ExceptionCheck(env) || name == NULL) return NULL;
            items = dnItems(env, name, "2.5.4.3");
            n = (*env)->GetArrayLength(env, items);
            if (n <= 1) items = dnItems(env, name, "2.5.4.10");
            n = (*env)->GetArrayLength(env, items);
            {   /* first value only, without its terminator */
                jbyte *b = (*env)->GetByteArrayElements(env, items, NULL);
                jsize len = 0;
                jbyteArray out;
                while (len < n && b[len] != 0) len++;
                out = bytesOf(env, (const char *) b, len);
                (*env)->ReleaseByteArrayElements(env, items, b, JNI_ABORT);
                return out;
            }
        }
        case 30:
            return utcTime(env, callObj(env, h->obj, "getNotBefore", "()Ljava/util/Date;"));
        case 31:
            return utcTime(env, callObj(env, h->obj, "getNotAfter", "()Ljava/util/Date;"));
        case 33: { /* SN_HEX */
            jbyteArray sn = (jbyteArray) callObj(env, h->obj, "getSerialNumber", "()[B");
            jsize n, i;
            jbyte *b;
            char *hex;
            jbyteArray out;
            static const char digits[] = "0123456789ABCDEF";
            if ((*env)->ExceptionCheck(env) || sn == NULL) return NULL;
            n = (*env)->GetArrayLength(env, sn);
            b = (*env)->GetByteArrayElements(env, sn, NULL);
            hex = (char *) malloc((size_t) n * 2 + 1);
            for (i = 0; i < n; i++) {
                hex[2 * i] = digits[(b[i] >> 4) & 0xf];
                hex[2 * i + 1] = digits[b[i] & 0xf];
            }
            (*env)->ReleaseByteArrayElements(env, sn, b, JNI_ABORT);
            out = bytesOf(env, hex, n * 2);
            free(hex);
            return out;
        }
        case 62: /* EXTKEYUSAGE: the purposes' OIDs, from the Java half */
        case 58: /* OCSP_URL, from the Java half */
        case 66: case 96: /* SUBJECT_KEYID, ISSUER_AND_SERIALNUMBER: hex, from the Java half */
            return (jbyteArray) jcall(env, "certAttribute", "([BI)[B",
                    callObj(env, h->obj, "derEncode", "()[B"), attrib);
        default:
            throwPki(env, "unsupported certificate attribute");
            return NULL;
    }
}

/* hash of an item: 63 the public key (SubjectPublicKeyInfo, as PublicKey.encode gives it) */
JNIEXPORT jbyteArray JNICALL Java_net_belrerix_pki_Certificate_getHashAttribute(JNIEnv *env, jclass cls, jlong hCert, jint flag, jint alg) {
    Handle *h = H(hCert);
    jobject key;
    jbyteArray data;
    jlong hh;
    jbyteArray out;
    if (h == NULL) { throwPki(env, "cert is free"); return NULL; }
    if (flag != 63) { throwPki(env, "unsupported hash attribute"); return NULL; }
    key = certPublicKey(env, h->obj);
    if (key == NULL) { throwPki(env, "bad public key"); return NULL; }
    data = (jbyteArray) callObj(env, key, "getEncoded", "()[B");
    hh = Java_net_belrerix_pki_Hash_newHash(env, cls, alg);
    if (hh == 0) { throwPki(env, "unsupported hash"); return NULL; }
    Java_net_belrerix_pki_Hash_update(env, cls, hh, data, 0, (*env)->GetArrayLength(env, data));
    out = Java_net_belrerix_pki_Hash_digest(env, cls, hh);
    freeHandle(env, hh);
    return out;
}

/* the expressions the code asks: Algorithm='SM2' and Algorithm='RSA' */
JNIEXPORT jboolean JNICALL Java_net_belrerix_pki_Certificate_match(JNIEnv *env, jclass cls, jlong hCert, jbyteArray expr) {
    Handle *h = H(hCert);
    jsize n;
    char *s;
    jboolean r = JNI_FALSE;
    if (h == NULL || expr == NULL) return JNI_FALSE;
    n = (*env)->GetArrayLength(env, expr);
    s = (char *) calloc((size_t) n + 1, 1);
    (*env)->GetByteArrayRegion(env, expr, 0, n, (jbyte *) s);
    if (strstr(s, "Algorithm='SM2'") != NULL)
        r = callBool(env, h->obj, "isSM2", "()Z");
    else if (strstr(s, "Algorithm='RSA'") != NULL)
        r = callBool(env, h->obj, "isRSA", "()Z");
    free(s);
    if (failed(env)) return JNI_FALSE;
    return r;
}

/* ---------------------------------------------------------------- public keys (JCA, BouncyCastle) */

static jobject bcProvider(JNIEnv *env) {
    static jobject provider = NULL;
    if (provider == NULL) {
        jclass c = (*env)->FindClass(env, "org/bouncycastle/jce/provider/BouncyCastleProvider");
        jmethodID init;
        jobject p;
        if (c == NULL) { failed(env); return NULL; }
        init = (*env)->GetMethodID(env, c, "<init>", "()V");
        p = (*env)->NewObject(env, c, init);
        if (failed(env)) return NULL;
        provider = (*env)->NewGlobalRef(env, p);
    }
    return provider;
}

/* the certificate's java.security.PublicKey, read by the BouncyCastle X.509 factory */
static jobject certPublicKey(JNIEnv *env, jobject cert) {
    jbyteArray der = (jbyteArray) callObj(env, cert, "derEncode", "()[B");
    jclass cfc, bais;
    jmethodID get, gen, init;
    jobject cf, in, x509;
    if (der == NULL || failed(env)) return NULL;
    cfc = (*env)->FindClass(env, "java/security/cert/CertificateFactory");
    get = (*env)->GetStaticMethodID(env, cfc, "getInstance",
            "(Ljava/lang/String;Ljava/security/Provider;)Ljava/security/cert/CertificateFactory;");
    cf = (*env)->CallStaticObjectMethod(env, cfc, get, (*env)->NewStringUTF(env, "X.509"), bcProvider(env));
    if (failed(env)) return NULL;
    bais = (*env)->FindClass(env, "java/io/ByteArrayInputStream");
    init = (*env)->GetMethodID(env, bais, "<init>", "([B)V");
    in = (*env)->NewObject(env, bais, init, der);
    gen = (*env)->GetMethodID(env, cfc, "generateCertificate", "(Ljava/io/InputStream;)Ljava/security/cert/Certificate;");
    x509 = (*env)->CallObjectMethod(env, cf, gen, in);
    if (failed(env) || x509 == NULL) return NULL;
    return callObj(env, x509, "getPublicKey", "()Ljava/security/PublicKey;");
}

static int isInstance(JNIEnv *env, jobject obj, const char *cls) {
    jclass c = (*env)->FindClass(env, cls);
    if (c == NULL) { failed(env); return 0; }
    return (*env)->IsInstanceOf(env, obj, c);
}

/* SM2 curve OID 1.2.156.10197.1.301 inside the key's SubjectPublicKeyInfo */
static int isSm2Key(JNIEnv *env, jobject key) {
    static const unsigned char oid[] = {0x06, 0x08, 0x2A, 0x81, 0x1C, 0xCF, 0x55, 0x01, 0x82, 0x2D};
    jbyteArray enc = (jbyteArray) callObj(env, key, "getEncoded", "()[B");
    jsize n, i;
    jbyte *b;
    int found = 0;
    if (enc == NULL || failed(env)) return 0;
    n = (*env)->GetArrayLength(env, enc);
    b = (*env)->GetByteArrayElements(env, enc, NULL);
    for (i = 0; i + (jsize) sizeof(oid) <= n && !found; i++)
        found = memcmp(b + i, oid, sizeof(oid)) == 0;
    (*env)->ReleaseByteArrayElements(env, enc, b, JNI_ABORT);
    return found;
}

/* 1 RSA, 4 ECC (SM2 included), 0 other */
static int keyAlgo(JNIEnv *env, jobject key) {
    if (isInstance(env, key, "java/security/interfaces/RSAPublicKey")) return 1;
    if (isInstance(env, key, "java/security/interfaces/ECPublicKey")) return 4;
    return 0;
}

static int keyBits(JNIEnv *env, jobject key) {
    if (keyAlgo(env, key) == 1) {
        jobject mod = callObj(env, key, "getModulus", "()Ljava/math/BigInteger;");
        return mod == NULL ? 0 : callInt(env, mod, "bitLength", "()I");
    } else if (keyAlgo(env, key) == 4) {
        jobject params = callObj(env, key, "getParams", "()Ljava/security/spec/ECParameterSpec;");
        jobject curve, field;
        if (params == NULL || failed(env)) return 0;
        curve = callObj(env, params, "getCurve", "()Ljava/security/spec/EllipticCurve;");
        field = callObj(env, curve, "getField", "()Ljava/security/spec/ECField;");
        return callInt(env, field, "getFieldSize", "()I");
    }
    return 0;
}

JNIEXPORT jlong JNICALL Java_net_belrerix_pki_Certificate_getPublicKey(JNIEnv *env, jclass cls, jlong hCert, jint purpose) {
    Handle *h = H(hCert);
    jobject key;
    if (h == NULL) return 0;
    key = certPublicKey(env, h->obj);
    if (failed(env) || key == NULL) return 0;
    return newHandle(env, K_PUBKEY, keyAlgo(env, key), key);
}

JNIEXPORT jint JNICALL Java_net_belrerix_pki_PublicKey_getPublicKeyAlgo(JNIEnv *env, jclass cls, jlong hKey) {
    Handle *h = H(hKey);
    return h == NULL ? 0 : h->algo;
}

JNIEXPORT jint JNICALL Java_net_belrerix_pki_PublicKey_getPublicKeyBits(JNIEnv *env, jclass cls, jlong hKey) {
    Handle *h = H(hKey);
    return h == NULL ? 0 : keyBits(env, h->obj);
}

/* the key as SubjectPublicKeyInfo DER */
JNIEXPORT jbyteArray JNICALL Java_net_belrerix_pki_PublicKey_export(JNIEnv *env, jclass cls, jlong hKey) {
    Handle *h = H(hKey);
    if (h == NULL) return NULL;
    if (h->algo == 4 && isSm2Key(env, h->obj)) /* SM2: the library's key blob */
        return (jbyteArray) jcall(env, "sm2Blob", "(Ljava/security/PublicKey;)[B", h->obj);
    return (jbyteArray) callObj(env, h->obj, "getEncoded", "()[B");
}

JNIEXPORT jbyteArray JNICALL Java_net_belrerix_pki_PublicKey_encode(JNIEnv *env, jclass cls, jlong hKey) {
    Handle *h = H(hKey);
    if (h == NULL) return NULL;
    return (jbyteArray) callObj(env, h->obj, "getEncoded", "()[B");
}

/* a java.security.PublicKey from SubjectPublicKeyInfo DER */
/* a java.security.PublicKey from SubjectPublicKeyInfo DER or an SM2 key blob */
static jobject keyFromSpki(JNIEnv *env, jbyteArray spki) {
    return jcall(env, "publicKeyOf", "([B)Ljava/security/PublicKey;", spki);
}

static void setBytesField(JNIEnv *env, jobject self, const char *name, jobject bigInteger) {
    jclass c = (*env)->GetObjectClass(env, self);
    jfieldID f = (*env)->GetFieldID(env, c, name, "[B");
    jobject bytes = callObj(env, bigInteger, "toByteArray", "()[B");
    if (f != NULL) (*env)->SetObjectField(env, self, f, bytes);
}

JNIEXPORT void JNICALL Java_net_belrerix_pki_PublicKey_decodeRSAPublicKey(JNIEnv *env, jobject self, jbyteArray encoded) {
    jobject key = keyFromSpki(env, encoded);
    if (key == NULL || keyAlgo(env, key) != 1) { throwPki(env, "bad RSA public key"); return; }
    setBytesField(env, self, "modulus", callObj(env, key, "getModulus", "()Ljava/math/BigInteger;"));
    setBytesField(env, self, "publicExponent", callObj(env, key, "getPublicExponent", "()Ljava/math/BigInteger;"));
}

/* sets x and y; the curve: 7 for SM2, 0 for the others */
JNIEXPORT jint JNICALL Java_net_belrerix_pki_PublicKey_decodeECCPublicKey(JNIEnv *env, jobject self, jbyteArray encoded) {
    jobject key = keyFromSpki(env, encoded);
    jobject w;
    if (key == NULL || keyAlgo(env, key) != 4) { throwPki(env, "bad ECC public key"); return 0; }
    w = callObj(env, key, "getW", "()Ljava/security/spec/ECPoint;");
    setBytesField(env, self, "x", callObj(env, w, "getAffineX", "()Ljava/math/BigInteger;"));
    setBytesField(env, self, "y", callObj(env, w, "getAffineY", "()Ljava/math/BigInteger;"));
    return isSm2Key(env, key) ? 7 : 0;
}

JNIEXPORT jint JNICALL Java_net_belrerix_pki_PublicKey_getECCPublicKeyCurve(JNIEnv *env, jclass cls, jlong hKey) {
    Handle *h = H(hKey);
    if (h == NULL || h->algo != 4) return -1;
    return isSm2Key(env, h->obj) ? 7 : 0;
}

JNIEXPORT jlong JNICALL Java_net_belrerix_pki_PublicKey_dupPublicKey(JNIEnv *env, jclass cls, jlong hKey) {
    Handle *h = H(hKey);
    if (h == NULL) return 0;
    return newHandle(env, K_PUBKEY, h->algo, h->obj);
}

JNIEXPORT void JNICALL Java_net_belrerix_pki_PublicKey_freePublicKey(JNIEnv *env, jclass cls, jlong hKey) {
    freeHandle(env, hKey);
}

/* ---------------------------------------------------------------- Signature (verify) */

static const char *signatureName(int algo) {
    switch (algo) {
        case 1: return "MD5withRSA";
        case 2: return "SHA1withRSA";
        case 3: return "SHA224withRSA";
        case 4: return "SHA256withRSA";
        case 5: return "SHA384withRSA";
        case 6: return "SHA512withRSA";
        case 16: return "SHA1withECDSA";
        case 17: return "SHA224withECDSA";
        case 18: return "SHA256withECDSA";
        case 19: return "SHA384withECDSA";
        case 20: return "SHA512withECDSA";
        case 25: return "SM3withSM2";
        case 31: return "SM3withRSA";
        default: return NULL;
    }
}

JNIEXPORT jlong JNICALL Java_net_belrerix_pki_Signature_NewVerify(JNIEnv *env, jclass cls, jint algo, jlong hKey) {
    Handle *k = H(hKey);
    const char *name = signatureName(algo);
    jclass sc;
    jmethodID get, initVerify;
    jobject sig;
    if (k == NULL || name == NULL) return 0;
    sc = (*env)->FindClass(env, "java/security/Signature");
    get = (*env)->GetStaticMethodID(env, sc, "getInstance",
            "(Ljava/lang/String;Ljava/security/Provider;)Ljava/security/Signature;");
    sig = (*env)->CallStaticObjectMethod(env, sc, get, (*env)->NewStringUTF(env, name), bcProvider(env));
    if (failed(env) || sig == NULL) return 0;
    initVerify = (*env)->GetMethodID(env, sc, "initVerify", "(Ljava/security/PublicKey;)V");
    (*env)->CallVoidMethod(env, sig, initVerify, k->obj);
    if (failed(env)) return 0;
    return newHandle(env, K_VERIFY, algo, sig);
}

JNIEXPORT void JNICALL Java_net_belrerix_pki_Signature_VerifyUpdate(JNIEnv *env, jclass cls, jlong hVerify, jbyteArray data, jint start, jint length) {
    Handle *h = H(hVerify);
    jclass c;
    jmethodID m;
    if (h == NULL) { throwPki(env, "verify is free"); return; }
    c = (*env)->GetObjectClass(env, h->obj);
    m = (*env)->GetMethodID(env, c, "update", "([BII)V");
    (*env)->CallVoidMethod(env, h->obj, m, data, start, length);
    if (failed(env)) throwPki(env, "verify update fail");
}

/* a malformed signature value counts as not verified */
JNIEXPORT jboolean JNICALL Java_net_belrerix_pki_Signature_VerifyFinal(JNIEnv *env, jclass cls, jlong hVerify, jbyteArray signature) {
    Handle *h = H(hVerify);
    jclass c;
    jmethodID m;
    jboolean ok;
    if (h == NULL) { throwPki(env, "verify is free"); return JNI_FALSE; }
    c = (*env)->GetObjectClass(env, h->obj);
    m = (*env)->GetMethodID(env, c, "verify", "([B)Z");
    ok = (*env)->CallBooleanMethod(env, h->obj, m, signature);
    if (failed(env)) return JNI_FALSE;
    return ok;
}

JNIEXPORT void JNICALL Java_net_belrerix_pki_Signature_freeVerify(JNIEnv *env, jclass cls, jlong hVerify) {
    freeHandle(env, hVerify);
}

/* ---------------------------------------------------------------- Base64 (one shot) */

JNIEXPORT jbyteArray JNICALL Java_net_belrerix_pki_Base64_base64(JNIEnv *env, jclass cls, jboolean encode, jint flag,
                                                                jbyteArray input, jint offset, jint length) {
    jclass b64 = (*env)->FindClass(env, "java/util/Base64");
    jbyteArray part = (*env)->NewByteArray(env, length);
    jbyte *buf = (jbyte *) malloc((size_t) length + 1);
    jobject coder;
    jclass cc;
    jmethodID m;
    jbyteArray out;
    (*env)->GetByteArrayRegion(env, input, offset, length, buf);
    (*env)->SetByteArrayRegion(env, part, 0, length, buf);
    free(buf);
    if (encode) {
        coder = (*env)->CallStaticObjectMethod(env, b64,
                (*env)->GetStaticMethodID(env, b64, "getEncoder", "()Ljava/util/Base64$Encoder;"));
        cc = (*env)->GetObjectClass(env, coder);
        m = (*env)->GetMethodID(env, cc, "encode", "([B)[B");
    } else {
        coder = (*env)->CallStaticObjectMethod(env, b64,
                (*env)->GetStaticMethodID(env, b64, "getMimeDecoder", "()Ljava/util/Base64$Decoder;"));
        cc = (*env)->GetObjectClass(env, coder);
        m = (*env)->GetMethodID(env, cc, "decode", "([B)[B");
    }
    out = (jbyteArray) (*env)->CallObjectMethod(env, coder, m, part);
    if (failed(env)) { throwPki(env, encode ? "Base64 Encode Fail" : "Base64 Decode Fail"); return NULL; }
    return out;
}

/* ---------------------------------------------------------------- the key device (type 200) */

#define SOFTKEY_TYPE 200
#define SOFTKEY_RETRY 10

/* device state kept by the library: the loaded key store and the PIN checks */
static jobject keyStore = NULL;     /* global ref to java.security.KeyStore */
static char *softPin = NULL;
static int retryLeft = SOFTKEY_RETRY;

static jstring sysProp(JNIEnv *env, const char *name) {
    jclass sys = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, sys, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    return (jstring) (*env)->CallStaticObjectMethod(env, sys, get, (*env)->NewStringUTF(env, name));
}

/* loads the key store named by net.belrerix.pki.softkey once; NULL when none is given */
static jobject softKeyStore(JNIEnv *env) {
    jstring path, pin;
    jclass ksc, fis;
    jobject ks, in, chars;
    if (keyStore != NULL) return keyStore;
    path = sysProp(env, "net.belrerix.pki.softkey");
    pin = sysProp(env, "net.belrerix.pki.softkey.pin");
    if (path == NULL || pin == NULL) return NULL;
    ksc = (*env)->FindClass(env, "java/security/KeyStore");
    ks = (*env)->CallStaticObjectMethod(env, ksc,
            (*env)->GetStaticMethodID(env, ksc, "getInstance", "(Ljava/lang/String;)Ljava/security/KeyStore;"),
            (*env)->NewStringUTF(env, "PKCS12"));
    if (failed(env)) return NULL;
    fis = (*env)->FindClass(env, "java/io/FileInputStream");
    in = (*env)->NewObject(env, fis, (*env)->GetMethodID(env, fis, "<init>", "(Ljava/lang/String;)V"), path);
    if (failed(env)) return NULL;
    chars = callObj(env, pin, "toCharArray", "()[C");
    (*env)->CallVoidMethod(env, ks, (*env)->GetMethodID(env, ksc, "load", "(Ljava/io/InputStream;[C)V"), in, chars);
    (*env)->CallVoidMethod(env, in, (*env)->GetMethodID(env, fis, "close", "()V"));
    if (failed(env)) return NULL;
    keyStore = (*env)->NewGlobalRef(env, ks);
    {
        const char *p = (*env)->GetStringUTFChars(env, pin, NULL);
        softPin = strdup(p);
        (*env)->ReleaseStringUTFChars(env, pin, p);
    }
    return keyStore;
}

/* the key entry aliases of the store, as a java.util.ArrayList */
static jobject keyAliases(JNIEnv *env, jobject ks) {
    jclass ksc = (*env)->GetObjectClass(env, ks);
    jclass coll = (*env)->FindClass(env, "java/util/Collections");
    jobject e = callObj(env, ks, "aliases", "()Ljava/util/Enumeration;");
    jobject all = (*env)->CallStaticObjectMethod(env, coll,
            (*env)->GetStaticMethodID(env, coll, "list", "(Ljava/util/Enumeration;)Ljava/util/ArrayList;"), e);
    jclass alc = (*env)->GetObjectClass(env, all);
    jmethodID size = (*env)->GetMethodID(env, alc, "size", "()I");
    jmethodID get = (*env)->GetMethodID(env, alc, "get", "(I)Ljava/lang/Object;");
    jmethodID rem = (*env)->GetMethodID(env, alc, "remove", "(I)Ljava/lang/Object;");
    jmethodID isKey = (*env)->GetMethodID(env, ksc, "isKeyEntry", "(Ljava/lang/String;)Z");
    int i;
    if (failed(env)) return NULL;
    for (i = (*env)->CallIntMethod(env, all, size) - 1; i >= 0; i--) {
        jobject alias = (*env)->CallObjectMethod(env, all, get, i);
        if (!(*env)->CallBooleanMethod(env, ks, isKey, alias)) (*env)->CallObjectMethod(env, all, rem, i);
    }
    return all;
}

JNIEXPORT void JNICALL Java_net_belrerix_pki_Util_addDeviceProvider__I_3B_3BII_3B_3B(JNIEnv *env, jclass cls, jint type,
        jbyteArray name, jbyteArray data, jint offset, jint length, jbyteArray reserved, jbyteArray params) {
}

JNIEXPORT void JNICALL Java_net_belrerix_pki_Util_addDeviceProvider__I_3B_3B_3B(JNIEnv *env, jclass cls, jint type,
        jbyteArray path, jbyteArray data, jbyteArray params) {
}

/* the devices of a type: the key device when the run gave a key store, none otherwise */
JNIEXPORT jlong JNICALL Java_net_belrerix_pki_DeviceSet_newDeviceSet(JNIEnv *env, jclass cls, jint type, jint flag) {
    Handle *h = (Handle *) calloc(1, sizeof(Handle));
    h->kind = K_SET;
    h->algo = (type == SOFTKEY_TYPE && softKeyStore(env) != NULL) ? 1 : 0;
    failed(env);
    return (jlong) (intptr_t) h;
}

JNIEXPORT jint JNICALL Java_net_belrerix_pki_DeviceSet_getDeviceCount(JNIEnv *env, jclass cls, jlong set) {
    Handle *h = H(set);
    return h == NULL ? 0 : h->algo;
}

JNIEXPORT jlong JNICALL Java_net_belrerix_pki_DeviceSet_getDevice(JNIEnv *env, jclass cls, jlong set, jint index) {
    Handle *h = H(set);
    if (h == NULL || index < 0 || index >= h->algo) return 0;
    return newHandle(env, K_KEYDEV, SOFTKEY_TYPE, keyStore);
}

JNIEXPORT void JNICALL Java_net_belrerix_pki_DeviceSet_freeDeviceSet(JNIEnv *env, jclass cls, jlong set) {
    freeHandle(env, set);
}

/* the device attributes: the pseudo device answers type 0, the key device its own */
JNIEXPORT jint JNICALL Java_net_belrerix_pki_Device_getDeviceType(JNIEnv *env, jclass cls, jlong hDevice) {
    Handle *h = H(hDevice);
    return (h != NULL && h->kind == K_KEYDEV) ? SOFTKEY_TYPE : 0;
}

JNIEXPORT jbyteArray JNICALL Java_net_belrerix_pki_Device_getDeviceSN(JNIEnv *env, jclass cls, jlong hDevice) {
    Handle *h = H(hDevice);
    if (h != NULL && h->kind == K_KEYDEV) return bytesOf(env, "SOFTKEY0001", 11);
    return bytesOf(env, "PSEUDO", 6);
}

JNIEXPORT jbyteArray JNICALL Java_net_belrerix_pki_Device_getDeviceLabel(JNIEnv *env, jclass cls, jlong hDevice) {
    Handle *h = H(hDevice);
    if (h != NULL && h->kind == K_KEYDEV) return bytesOf(env, "Key Device", 10);
    return bytesOf(env, "Pseudo Device", 13);
}

JNIEXPORT jlong JNICALL Java_net_belrerix_pki_Device_dupDeviceHandle(JNIEnv *env, jclass cls, jlong hDevice) {
    Handle *h = H(hDevice);
    if (h == NULL) return 0;
    return newHandle(env, h->kind, h->algo, h->obj);
}

JNIEXPORT void JNICALL Java_net_belrerix_pki_Device_lockDevice(JNIEnv *env, jclass cls, jlong hDevice) {
}

JNIEXPORT void JNICALL Java_net_belrerix_pki_Device_unlockDevice(JNIEnv *env, jclass cls, jlong hDevice) {
}

JNIEXPORT jboolean JNICALL Java_net_belrerix_pki_Device_isDeviceMustLogin(JNIEnv *env, jclass cls, jlong hDevice) {
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_net_belrerix_pki_Device_setVerifyPwdUIObject(JNIEnv *env, jclass cls, jlong hDevice, jobject obj) {
}

JNIEXPORT jint JNICALL Java_net_belrerix_pki_Device_getPwdRetryNumber(JNIEnv *env, jclass cls, jlong hDevice, jint type) {
    return retryLeft;
}

/* the user PIN against the key store's password; a locked device (no retries left) refuses all */
JNIEXPORT jboolean JNICALL Java_net_belrerix_pki_Device_verifyPwd(JNIEnv *env, jobject self, jint type, jbyteArray pwd) {
    jsize n;
    char *p;
    int ok;
    if (softPin == NULL || pwd == NULL) return JNI_FALSE;
    if (retryLeft <= 0) return JNI_FALSE;
    n = (*env)->GetArrayLength(env, pwd);
    p = (char *) calloc((size_t) n + 1, 1);
    (*env)->GetByteArrayRegion(env, pwd, 0, n, (jbyte *) p);
    ok = strcmp(p, softPin) == 0;
    free(p);
    retryLeft = ok ? SOFTKEY_RETRY : retryLeft - 1;
    return ok ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jint JNICALL Java_net_belrerix_pki_Device_getKeyPairCount(JNIEnv *env, jclass cls, jlong hDevice) {
    Handle *h = H(hDevice);
    jobject aliases;
    if (h == NULL || h->kind != K_KEYDEV) return 0;
    aliases = keyAliases(env, h->obj);
    if (aliases == NULL) return 0;
    return callInt(env, aliases, "size", "()I");
}

/* a key pair handle holds the entry's alias */
JNIEXPORT jlong JNICALL Java_net_belrerix_pki_Device_getKeyPair(JNIEnv *env, jclass cls, jlong hDevice, jint index) {
    Handle *h = H(hDevice);
    jobject aliases, alias;
    if (h == NULL || h->kind != K_KEYDEV) return 0;
    aliases = keyAliases(env, h->obj);
    if (aliases == NULL || index < 0 || index >= callInt(env, aliases, "size", "()I")) return 0;
    {
        jclass alc = (*env)->GetObjectClass(env, aliases);
        alias = (*env)->CallObjectMethod(env, aliases, (*env)->GetMethodID(env, alc, "get", "(I)Ljava/lang/Object;"), index);
    }
    return newHandle(env, K_KEYPAIR, 0, alias);
}

/* ---------------------------------------------------------------- key pairs of the key device */

static jobject entryCertificate(JNIEnv *env, jobject alias) {
    jclass ksc = (*env)->GetObjectClass(env, keyStore);
    jobject c = (*env)->CallObjectMethod(env, keyStore,
            (*env)->GetMethodID(env, ksc, "getCertificate", "(Ljava/lang/String;)Ljava/security/cert/Certificate;"), alias);
    if (failed(env)) return NULL;
    return c;
}

static jobject entryPrivateKey(JNIEnv *env, jobject alias) {
    jclass ksc = (*env)->GetObjectClass(env, keyStore);
    jstring pin = (*env)->NewStringUTF(env, softPin);
    jobject chars = callObj(env, pin, "toCharArray", "()[C");
    jobject k = (*env)->CallObjectMethod(env, keyStore,
            (*env)->GetMethodID(env, ksc, "getKey", "(Ljava/lang/String;[C)Ljava/security/Key;"), alias, chars);
    if (failed(env)) return NULL;
    return k;
}

JNIEXPORT jlong JNICALL Java_net_belrerix_pki_KeyPair_dupKeyPair(JNIEnv *env, jclass cls, jlong hKeyPair) {
    Handle *h = H(hKeyPair);
    if (h == NULL) return 0;
    return newHandle(env, h->kind, 0, h->obj);
}

JNIEXPORT void JNICALL Java_net_belrerix_pki_KeyPair_freeKeyPair(JNIEnv *env, jclass cls, jlong hKeyPair) {
    freeHandle(env, hKeyPair);
}

JNIEXPORT jstring JNICALL Java_net_belrerix_pki_KeyPair_getKeyPairName(JNIEnv *env, jclass cls, jlong hKeyPair) {
    Handle *h = H(hKeyPair);
    if (h != NULL && h->kind == K_TEMPKEY) return (*env)->NewStringUTF(env, "");
    return h == NULL ? NULL : (jstring) h->obj;
}

JNIEXPORT jint JNICALL Java_net_belrerix_pki_KeyPair_getKeyPairCertificateCount(JNIEnv *env, jclass cls, jlong hKeyPair) {
    Handle *h = H(hKeyPair);
    return (h != NULL && entryCertificate(env, h->obj) != NULL) ? 1 : 0;
}

JNIEXPORT jlong JNICALL Java_net_belrerix_pki_KeyPair_getKeyPairCertificate(JNIEnv *env, jclass cls, jlong hKeyPair, jint index) {
    Handle *h = H(hKeyPair);
    jobject cert;
    jbyteArray der;
    if (h == NULL || index != 0) return 0;
    cert = entryCertificate(env, h->obj);
    if (cert == NULL) return 0;
    der = (jbyteArray) callObj(env, cert, "getEncoded", "()[B");
    if (failed(env) || der == NULL) return 0;
    return Java_net_belrerix_pki_Certificate_newCert(env, cls, der, 0, (*env)->GetArrayLength(env, der));
}

JNIEXPORT jlong JNICALL Java_net_belrerix_pki_KeyPair_getKeyPairPublicKey(JNIEnv *env, jclass cls, jlong hKeyPair) {
    Handle *h = H(hKeyPair);
    jobject cert, der, key;
    if (h == NULL) return 0;
    if (h->kind == K_TEMPKEY) {
        key = callObj(env, h->obj, "getPublic", "()Ljava/security/PublicKey;");
        return key == NULL ? 0 : newHandle(env, K_PUBKEY, keyAlgo(env, key), key);
    }
    cert = entryCertificate(env, h->obj);
    if (cert == NULL) return 0;
    der = callObj(env, cert, "getEncoded", "()[B");
    {
        /* the public key through the BouncyCastle X.509 factory, as for certificates */
        jclass xc = (*env)->FindClass(env, "net/belrerix/pki/encoding/asn1/pki/X509Certificate");
        jobject x509 = (*env)->NewObject(env, xc, (*env)->GetMethodID(env, xc, "<init>", "([B)V"), der);
        if (failed(env)) return 0;
        key = certPublicKey(env, x509);
    }
    if (failed(env) || key == NULL) return 0;
    return newHandle(env, K_PUBKEY, keyAlgo(env, key), key);
}

JNIEXPORT jint JNICALL Java_net_belrerix_pki_KeyPair_getKeyPairAlgorithm(JNIEnv *env, jclass cls, jlong hKeyPair) {
    Handle *h = H(hKeyPair);
    jobject cert;
    if (h == NULL) return 0;
    if (h->kind == K_TEMPKEY) return keyAlgo(env, callObj(env, h->obj, "getPublic", "()Ljava/security/PublicKey;"));
    cert = entryCertificate(env, h->obj);
    if (cert == NULL) return 0;
    return keyAlgo(env, callObj(env, cert, "getPublicKey", "()Ljava/security/PublicKey;"));
}

JNIEXPORT jint JNICALL Java_net_belrerix_pki_KeyPair_getKeyPairBits(JNIEnv *env, jclass cls, jlong hKeyPair) {
    Handle *h = H(hKeyPair);
    jobject cert;
    if (h == NULL) return 0;
    if (h->kind == K_TEMPKEY) return keyBits(env, callObj(env, h->obj, "getPublic", "()Ljava/security/PublicKey;"));
    cert = entryCertificate(env, h->obj);
    if (cert == NULL) return 0;
    return keyBits(env, callObj(env, cert, "getPublicKey", "()Ljava/security/PublicKey;"));
}

/* ---------------------------------------------------------------- Signature (sign) */

JNIEXPORT jlong JNICALL Java_net_belrerix_pki_Signature_NewSign(JNIEnv *env, jclass cls, jint algo, jlong hKeyPair) {
    Handle *k = H(hKeyPair);
    const char *name = signatureName(algo);
    jclass sc;
    jobject sig, key;
    if (k != NULL && k->kind == K_TEMPKEY && name != NULL) {
        key = callObj(env, k->obj, "getPrivate", "()Ljava/security/PrivateKey;");
    } else {
        if (k == NULL || k->kind != K_KEYPAIR || name == NULL || keyStore == NULL) return 0;
        key = entryPrivateKey(env, k->obj);
    }
    if (key == NULL) return 0;
    sc = (*env)->FindClass(env, "java/security/Signature");
    sig = (*env)->CallStaticObjectMethod(env, sc,
            (*env)->GetStaticMethodID(env, sc, "getInstance", "(Ljava/lang/String;Ljava/security/Provider;)Ljava/security/Signature;"),
            (*env)->NewStringUTF(env, name), bcProvider(env));
    if (failed(env) || sig == NULL) return 0;
    (*env)->CallVoidMethod(env, sig, (*env)->GetMethodID(env, sc, "initSign", "(Ljava/security/PrivateKey;)V"), key);
    if (failed(env)) return 0;
    return newHandle(env, K_SIGN, algo, sig);
}

JNIEXPORT void JNICALL Java_net_belrerix_pki_Signature_SignUpdate(JNIEnv *env, jclass cls, jlong h, jbyteArray data, jint start, jint length) {
    Java_net_belrerix_pki_Signature_VerifyUpdate(env, cls, h, data, start, length);
}

JNIEXPORT jbyteArray JNICALL Java_net_belrerix_pki_Signature_SignFinal(JNIEnv *env, jclass cls, jlong h) {
    Handle *s = H(h);
    jbyteArray out;
    if (s == NULL) { throwPki(env, "sign is free"); return NULL; }
    out = (jbyteArray) callObj(env, s->obj, "sign", "()[B");
    if (failed(env)) { throwPki(env, "sign fail"); return NULL; }
    return out;
}

JNIEXPORT void JNICALL Java_net_belrerix_pki_Signature_freeSign(JNIEnv *env, jclass cls, jlong h) {
    freeHandle(env, h);
}

/* ---------------------------------------------------------------- SignedData (CMS, through the Java half) */

#define SD(name) JNICALL Java_net_belrerix_pki_SignedData_##name
#define STATE(h) (H(h) == NULL ? NULL : H(h)->obj)

/* a certificate handle made from DER bytes the Java half answers; 0 for none */
static jlong certOf(JNIEnv *env, jclass cls, jbyteArray der) {
    if (der == NULL || (*env)->ExceptionCheck(env)) return 0;
    return Java_net_belrerix_pki_Certificate_newCert(env, cls, der, 0, (*env)->GetArrayLength(env, der));
}

JNIEXPORT jlong SD(newSignedData)(JNIEnv *env, jclass cls, jboolean sign) {
    return newHandle(env, K_CMS, 0, jcall(env, "newSignedData", "(Z)Ljava/lang/Object;", sign));
}

JNIEXPORT void SD(freeSignedData)(JNIEnv *env, jclass cls, jlong h) {
    freeHandle(env, h);
}

JNIEXPORT void SD(setIntegerAttribute)(JNIEnv *env, jclass cls, jlong h, jint type, jint index, jint value) {
    jcallInt(env, "setInt", "(Ljava/lang/Object;III)V", STATE(h), type, index, value);
}

JNIEXPORT jint SD(getIntegerAttribute)(JNIEnv *env, jclass cls, jlong h, jint type, jint index) {
    return jcallInt(env, "getInt", "(Ljava/lang/Object;II)I", STATE(h), type, index);
}

JNIEXPORT void SD(setSignCallback)(JNIEnv *env, jclass cls, jlong h, jobject callback) {
    jcallInt(env, "setSignCallback", "(Ljava/lang/Object;Lnet/belrerix/pki/ISignHash;)V", STATE(h), callback);
}

JNIEXPORT void SD(setSignCertificate)(JNIEnv *env, jclass cls, jlong h, jlong hCert, jbyteArray pwd) {
    Handle *c = H(hCert);
    if (c == NULL) { throwPki(env, "cert is free"); return; }
    jcallInt(env, "setSignCert", "(Ljava/lang/Object;[B)V", STATE(h), callObj(env, c->obj, "derEncode", "()[B"));
}

JNIEXPORT jbyteArray SD(sign)(JNIEnv *env, jclass cls, jlong h, jbyteArray tbs, jint off, jint len) {
    return (jbyteArray) jcall(env, "sign", "(Ljava/lang/Object;[BII)[B", STATE(h), tbs, off, len);
}

/* segmented signing: signInit and signUpdate answer nothing yet, signFinal the whole SignedData */
JNIEXPORT jbyteArray SD(signInit)(JNIEnv *env, jclass cls, jlong h) {
    return (jbyteArray) jcall(env, "signInit", "(Ljava/lang/Object;)[B", STATE(h));
}

JNIEXPORT jbyteArray SD(signUpdate)(JNIEnv *env, jclass cls, jlong h, jbyteArray tbs, jint off, jint len) {
    return (jbyteArray) jcall(env, "signUpdate", "(Ljava/lang/Object;[BII)[B", STATE(h), tbs, off, len);
}

JNIEXPORT jbyteArray SD(signFinal)(JNIEnv *env, jclass cls, jlong h) {
    return (jbyteArray) jcall(env, "signFinal", "(Ljava/lang/Object;)[B", STATE(h));
}

JNIEXPORT jboolean SD(isSign)(JNIEnv *env, jclass cls, jbyteArray data, jint off, jint len) {
    return (jboolean) jcallInt(env, "isSign", "([BII)Z", data, off, len);
}

JNIEXPORT jboolean SD(isDetachedSign)(JNIEnv *env, jclass cls, jbyteArray data, jint off, jint len) {
    return (jboolean) jcallInt(env, "isDetachedSign", "([BII)Z", data, off, len);
}

JNIEXPORT jbyteArray SD(verify)(JNIEnv *env, jclass cls, jlong h, jbyteArray data, jint off, jint len) {
    return (jbyteArray) jcall(env, "verify", "(Ljava/lang/Object;[BII)[B", STATE(h), data, off, len);
}

JNIEXPORT jboolean SD(detachedVerify)(JNIEnv *env, jclass cls, jlong h, jbyteArray tbs, jint off, jint len, jbyteArray signedData) {
    return (jboolean) jcallInt(env, "detachedVerify", "(Ljava/lang/Object;[BII[B)Z", STATE(h), tbs, off, len, signedData);
}

/* segmented detached verification: the signature, then the content, then the check (throws when it fails) */
JNIEXPORT void SD(detachedVerifyInit)(JNIEnv *env, jclass cls, jlong h, jbyteArray signedData, jint off, jint len) {
    jcallInt(env, "detachedVerifyInit", "(Ljava/lang/Object;[BII)V", STATE(h), signedData, off, len);
}

JNIEXPORT void SD(detachedVerifyUpdate)(JNIEnv *env, jclass cls, jlong h, jbyteArray tbs, jint off, jint len) {
    jcallInt(env, "detachedVerifyUpdate", "(Ljava/lang/Object;[BII)V", STATE(h), tbs, off, len);
}

JNIEXPORT void SD(detachedVerifyFinal)(JNIEnv *env, jclass cls, jlong h) {
    jcallInt(env, "detachedVerifyFinal", "(Ljava/lang/Object;)V", STATE(h));
}

JNIEXPORT jlong SD(getSignCertificate)(JNIEnv *env, jclass cls, jlong h, jint index) {
    return certOf(env, cls, (jbyteArray) jcall(env, "signerCert", "(Ljava/lang/Object;I)[B", STATE(h), index));
}

JNIEXPORT jbyteArray SD(encode)(JNIEnv *env, jclass cls, jlong h) {
    return (jbyteArray) jcall(env, "encode", "(Ljava/lang/Object;)[B", STATE(h));
}

/* ---------------------------------------------------------------- EnvelopedData (CMS, through the Java half) */

#define ED(name) JNICALL Java_net_belrerix_pki_EnvelopedData_##name

JNIEXPORT jlong ED(newEnvelopedData)(JNIEnv *env, jclass cls, jboolean enc) {
    return newHandle(env, K_ENV, 0, jcall(env, "newEnvelopedData", "(Z)Ljava/lang/Object;", enc));
}

JNIEXPORT void ED(freeEnvelopedData)(JNIEnv *env, jclass cls, jlong h) {
    freeHandle(env, h);
}

JNIEXPORT void ED(addCertificate)(JNIEnv *env, jclass cls, jlong h, jlong hCert, jboolean useKeyId) {
    Handle *c = H(hCert);
    if (c == NULL) { throwPki(env, "cert is free"); return; }
    jcallInt(env, "addRecipient", "(Ljava/lang/Object;[B)V", STATE(h), callObj(env, c->obj, "derEncode", "()[B"));
}

JNIEXPORT void ED(setEncryptAlgorithm)(JNIEnv *env, jclass cls, jlong h, jint algo) {
    jcallInt(env, "setEncryptAlgorithm", "(Ljava/lang/Object;I)V", STATE(h), algo);
}

JNIEXPORT jint ED(getEncryptAlgorithm)(JNIEnv *env, jclass cls, jlong h) {
    return jcallInt(env, "getEncryptAlgorithm", "(Ljava/lang/Object;)I", STATE(h));
}

JNIEXPORT jbyteArray ED(encrypt)(JNIEnv *env, jclass cls, jlong h, jbyteArray data, jint off, jint len) {
    return (jbyteArray) jcall(env, "encrypt", "(Ljava/lang/Object;[BII)[B", STATE(h), data, off, len);
}

JNIEXPORT void ED(setDecryptKeyCallback)(JNIEnv *env, jclass cls, jlong h, jobject key) {
    jcallInt(env, "setDecryptKey", "(Ljava/lang/Object;Lnet/belrerix/pki/IEnvelopedDataDecryptKey;)V", STATE(h), key);
}

/* the PIN goes to the key object the code sets (it checks the device PIN itself) */
JNIEXPORT jboolean ED(setPwd)(JNIEnv *env, jclass cls, jlong h, jbyteArray pwd) {
    return H(h) != NULL && pwd != NULL;
}

JNIEXPORT void ED(decryptInit)(JNIEnv *env, jclass cls, jlong h) {
    jcallInt(env, "decryptInit", "(Ljava/lang/Object;)V", STATE(h));
}

JNIEXPORT jbyteArray ED(decryptUpdate)(JNIEnv *env, jclass cls, jlong h, jbyteArray data, jint off, jint len) {
    return (jbyteArray) jcall(env, "decryptUpdate", "(Ljava/lang/Object;[BII)[B", STATE(h), data, off, len);
}

JNIEXPORT void ED(decryptFinal)(JNIEnv *env, jclass cls, jlong h) {
    jcallInt(env, "decryptFinal", "(Ljava/lang/Object;)V", STATE(h));
}

JNIEXPORT jlong ED(getDecryptCertificate)(JNIEnv *env, jclass cls, jlong h) {
    return certOf(env, cls, (jbyteArray) jcall(env, "decryptCert", "(Ljava/lang/Object;)[B", STATE(h)));
}

/* ---------------------------------------------------------------- private-key work of the key device */

JNIEXPORT jbyteArray JNICALL Java_net_belrerix_pki_Signature_SignHash(JNIEnv *env, jclass cls, jint algo, jlong hKeyPair, jbyteArray hash) {
    Handle *k = H(hKeyPair);
    jobject key;
    if (k == NULL || k->kind != K_KEYPAIR || keyStore == NULL) { throwPki(env, "no key pair"); return NULL; }
    key = entryPrivateKey(env, k->obj);
    if (key == NULL) { throwPki(env, "no private key"); return NULL; }
    return (jbyteArray) jcall(env, "signHash", "(Ljava/security/PrivateKey;I[B)[B", key, algo, hash);
}

JNIEXPORT jbyteArray JNICALL Java_net_belrerix_pki_KeyPair_keyPairDecrypt(JNIEnv *env, jclass cls, jlong hKeyPair, jint algo,
        jbyteArray data, jint off, jint len) {
    Handle *k = H(hKeyPair);
    jobject key;
    if (k != NULL && k->kind == K_TEMPKEY) {
        key = callObj(env, k->obj, "getPrivate", "()Ljava/security/PrivateKey;");
        return (jbyteArray) jcall(env, "privateDecrypt", "(Ljava/security/PrivateKey;I[BII)[B", key, algo, data, off, len);
    }
    if (k == NULL || k->kind != K_KEYPAIR || keyStore == NULL) { throwPki(env, "no key pair"); return NULL; }
    key = entryPrivateKey(env, k->obj);
    if (key == NULL) { throwPki(env, "no private key"); return NULL; }
    return (jbyteArray) jcall(env, "privateDecrypt", "(Ljava/security/PrivateKey;I[BII)[B", key, algo, data, off, len);
}

/* ---------------------------------------------------------------- SM2 keys of other devices, CertReq (through the Java half) */

JNIEXPORT jlong JNICALL Java_net_belrerix_pki_Device_importPublicKey(JNIEnv *env, jclass cls, jlong hDevice, jbyteArray blob) {
    jobject key = keyFromSpki(env, blob);
    if (failed(env) || key == NULL) return 0;
    return newHandle(env, K_PUBKEY, keyAlgo(env, key), key);
}

JNIEXPORT jbyteArray JNICALL Java_net_belrerix_pki_PublicKey_ComputeSM2Z(JNIEnv *env, jclass cls, jlong hKey, jint hashAlgo, jbyteArray id) {
    Handle *h = H(hKey);
    if (h == NULL || !isSm2Key(env, h->obj)) { throwPki(env, "not an SM2 public key"); return NULL; }
    return (jbyteArray) jcall(env, "sm2Z", "(Ljava/security/PublicKey;I[B)[B", h->obj, hashAlgo, id);
}

JNIEXPORT jlong JNICALL Java_net_belrerix_pki_CertReq_newCertReq(JNIEnv *env, jclass cls) {
    return newHandle(env, K_REQ, 0, jcall(env, "newCertReq", "()Ljava/lang/Object;"));
}

JNIEXPORT void JNICALL Java_net_belrerix_pki_CertReq_freeCertReq(JNIEnv *env, jclass cls, jlong h) {
    freeHandle(env, h);
}

JNIEXPORT jboolean JNICALL Java_net_belrerix_pki_CertReq_setSubject(JNIEnv *env, jclass cls, jlong h, jboolean ldap, jbyteArray subject) {
    if (STATE(h) == NULL) return JNI_FALSE;
    return (jboolean) jcallInt(env, "setSubject", "(Ljava/lang/Object;Z[B)Z", STATE(h), ldap, subject);
}

JNIEXPORT jbyteArray JNICALL Java_net_belrerix_pki_CertReq_signWithHashObject(JNIEnv *env, jclass cls, jlong h,
        jobject signHash, jbyteArray spki, jint algo) {
    if (STATE(h) == NULL) { throwPki(env, "no certificate request"); return NULL; }
    return (jbyteArray) jcall(env, "signCertReq", "(Ljava/lang/Object;Lnet/belrerix/pki/ICertReqSignHash;[BI)[B",
            STATE(h), signHash, spki, algo);
}

/* ---------------------------------------------------------------- the cloud key (YSTCloudDevice)
 * The bridge's mount/login/unMountCloudDevice. Each native hands its call to the static methods of
 * net.belrerix.standin.CloudKeyStandIn (the cloud key's client held there); a Java exception stays
 * pending and reaches the caller. */

static jclass cloudKey(JNIEnv *env, const char *name, const char *sig, jmethodID *m) {
    jclass c = (*env)->FindClass(env, "net/belrerix/standin/CloudKeyStandIn");
    if (c == NULL) return NULL;
    *m = (*env)->GetStaticMethodID(env, c, name, sig);
    return *m == NULL ? NULL : c;
}

/* calls the static method; the return type is the last letter of the signature */
static jvalue ccall(JNIEnv *env, const char *name, const char *sig, ...) {
    jmethodID m;
    jclass c = cloudKey(env, name, sig, &m);
    va_list args;
    jvalue r;
    memset(&r, 0, sizeof(r));
    if (c == NULL) return r;
    va_start(args, sig);
    switch (strchr(sig, ')')[1]) {
        case 'V': (*env)->CallStaticVoidMethodV(env, c, m, args); break;
        case 'I': r.i = (*env)->CallStaticIntMethodV(env, c, m, args); break;
        case 'J': r.j = (*env)->CallStaticLongMethodV(env, c, m, args); break;
        default: r.l = (*env)->CallStaticObjectMethodV(env, c, m, args); break;
    }
    va_end(args);
    return r;
}

#define CK(name) JNICALL Java_net_belrerix_pki_clouddevice_YSTCloudDevice_##name

JNIEXPORT void CK(nativeYSTCloudKeySetLog)(JNIEnv *env, jclass cls, jint open, jint level, jbyteArray path) {
    ccall(env, "setLog", "(II[B)V", open, level, path);
}

JNIEXPORT void CK(nativeYSTSetUseSealType)(JNIEnv *env, jclass cls, jlong type) {
    ccall(env, "setSealType", "(J)V", type);
}

JNIEXPORT jlong CK(nativeYSTCreateCloudKeyHandle)(JNIEnv *env, jclass cls) {
    return ccall(env, "createHandle", "()J").j;
}

JNIEXPORT void CK(nativeYSTFreeCloudKeyHandle)(JNIEnv *env, jclass cls, jlong h) {
    ccall(env, "free", "(J)V", h);
}

JNIEXPORT void CK(nativeYSTSetCloudKeyConfig)(JNIEnv *env, jclass cls, jlong h, jbyteArray json) {
    ccall(env, "setConfig", "(J[B)V", h, json);
}

JNIEXPORT jbyteArray CK(nativeYSTMountCloudKeyWithNoLogin)(JNIEnv *env, jclass cls, jlong h, jbyteArray cert) {
    return (jbyteArray) ccall(env, "mount", "(J[B)[B", h, cert).l;
}

JNIEXPORT jbyteArray CK(nativeYSTGetLoginSignTbs)(JNIEnv *env, jclass cls, jlong h, jbyteArray cert) {
    return (jbyteArray) ccall(env, "loginSignTbs", "(J[B)[B", h, cert).l;
}

JNIEXPORT jbyteArray CK(nativeYSTLoginCloudKey)(JNIEnv *env, jclass cls, jlong h, jbyteArray signature) {
    return (jbyteArray) ccall(env, "login", "(J[B)[B", h, signature).l;
}

JNIEXPORT void CK(nativeYSTLogoutCloudKey)(JNIEnv *env, jclass cls) {
    ccall(env, "logout", "()V");
}

JNIEXPORT void CK(nativeYSTClearLastErrorCode)(JNIEnv *env, jclass cls) {
    ccall(env, "clearLastError", "()V");
}

JNIEXPORT jint CK(nativeYSTGetLastErrorCode)(JNIEnv *env, jclass cls) {
    return ccall(env, "lastErrorCode", "()I").i;
}

JNIEXPORT jbyteArray CK(nativeYSTGetLastErrorMsg)(JNIEnv *env, jclass cls) {
    return (jbyteArray) ccall(env, "lastErrorMsg", "()[B").l;
}

/* ---------------------------------------------------------------- key pairs of the pseudo device, certificate path */

/* an SM2 key pair from its private value (the Java half's importSm2KeyPair); 0 when the blob is no such key */
JNIEXPORT jlong JNICALL Java_net_belrerix_pki_Device_importKeyPair(JNIEnv *env, jclass cls, jlong hDevice, jint usage,
        jbyteArray label, jbyteArray blob) {
    Handle *h = H(hDevice);
    jobject kp;
    if (h == NULL || h->kind != K_DEVICE) return 0;
    kp = jcall(env, "importSm2KeyPair", "([B)Ljava/security/KeyPair;", blob);
    if (failed(env) || kp == NULL) return 0;
    return newHandle(env, K_TEMPKEY, 0, kp);
}

/* a temporary SM2 key pair (curve 7) on the pseudo device */
JNIEXPORT jlong JNICALL Java_net_belrerix_pki_Device_generateECCKeyPair(JNIEnv *env, jclass cls, jlong hDevice, jint curve,
        jboolean temp, jint usage, jbyteArray label) {
    Handle *h = H(hDevice);
    jobject kp;
    if (h == NULL || h->kind != K_DEVICE || curve != 7 || !temp) { throwPki(env, "unsupported key pair"); return 0; }
    kp = jcall(env, "sm2KeyPair", "()Ljava/security/KeyPair;");
    if ((*env)->ExceptionCheck(env) || kp == NULL) return 0;
    return newHandle(env, K_TEMPKEY, 0, kp);
}

/* the path up to a trusted root, root first (the Java half's certPath); null when none is reached */
JNIEXPORT jlongArray JNICALL Java_net_belrerix_pki_Certificate_buildCertPath(JNIEnv *env, jclass cls, jlong hCert) {
    Handle *h = H(hCert);
    jobjectArray path;
    jlongArray out;
    jsize n, i;
    if (h == NULL) return NULL;
    path = (jobjectArray) jcall(env, "certPath", "([B)[[B", callObj(env, h->obj, "derEncode", "()[B"));
    if (failed(env) || path == NULL) return NULL;
    n = (*env)->GetArrayLength(env, path);
    out = (*env)->NewLongArray(env, n);
    for (i = 0; i < n; i++) {
        jbyteArray der = (jbyteArray) (*env)->GetObjectArrayElement(env, path, i);
        jlong c = Java_net_belrerix_pki_Certificate_newCert(env, cls, der, 0, (*env)->GetArrayLength(env, der));
        (*env)->SetLongArrayRegion(env, out, i, 1, &c);
    }
    return out;
}
