/*
 * Stand-in for the mobile signing server (移动签名系统) that net.belrerix.pki.mobilesign.service.MobileSignManager
 * posts to, on loopback only. The page hands its address to the app inside the QR code of the bridge action
 * signInit (netcams://{"t":token,"v":version,"u":base url}); start() gives the base url and open(...) opens a
 * business request (its type, its parameters, whether the signer must authenticate first, the contents to
 * process) and returns its token. The businesses of the data file server/mobilesign/mobile-sign.json on the class
 * path (when there) are open from the start under their own tokens, and -Dserver.mobilesign.port fixes the port
 * (default: a free one), so a page's QR code can name them. It serves the manager's endpoints with the manager's own beans
 * (net.belrerix.pki.crypto.android.mobilesign.bean.request and constant.MobileSignBusinessModel):
 *   .../getParams            the request's type, parameters and, when it asks for authentication, a fresh random;
 *   .../submitAuth           checks the detached CMS SignedData over that random, made by the given certificate;
 *   .../getData              the contents (Base64, with their SHA-256 hash), only once the signer is authenticated;
 *   .../acceptResult         checks each processed item's hash and its CMS SignedData over the content, keeps them;
 *   .../uploadFileBase64     checks the file's SHA-256 hash, keeps the file by its type (1 seal, 2 certificate);
 *   .../acceptCertSealResult checks the certificate and the seal (Base64), keeps them.
 * Every answer is {code, message, content} with code 200 and the answer bean as a JSON string in content, else
 * the reason. Signatures are checked with BouncyCastle; no answer is canned.
 */
package server.mobilesign;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import net.belrerix.pki.crypto.android.constant.MobileSignBusinessDataModel;
import net.belrerix.pki.crypto.android.constant.MobileSignBusinessModel;
import net.belrerix.pki.crypto.android.mobilesign.bean.request.AuthenticationRequest;
import net.belrerix.pki.crypto.android.mobilesign.bean.request.DataParamRequest;
import net.belrerix.pki.crypto.android.mobilesign.bean.request.GetBusinessDataParamRequest;
import net.belrerix.pki.crypto.android.mobilesign.bean.request.PollingBusinessDataRequest;
import net.belrerix.pki.crypto.android.mobilesign.bean.request.SubmitBusinessDataResultRequest;
import net.belrerix.pki.crypto.android.mobilesign.bean.request.UploadCertAndSealParamRequest;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

public class MobileSignServer {

    /** the app's code for SHA-256 (Hash.computeHash) */
    public static final int SHA256 = 16384;
    private static final String PREFIX = "/belrerixMobiSign/mobile/request/";
    private static final BouncyCastleProvider BC = new BouncyCastleProvider();

    /** one business request */
    public static final class Business {
        final int reqType;
        final String reqParam;
        final boolean needAuth;
        final List<String> contents;
        String random;
        /** the certificate that authenticated (Base64 DER), null before */
        public volatile String authCert;
        /** the processed items accepted by acceptResult: id to processedData */
        public final Map<String, String> results = new ConcurrentHashMap<>();
        /** files accepted by uploadFileBase64 (by fileType) and acceptCertSealResult ("seal", "cert") */
        public final Map<String, byte[]> uploads = new ConcurrentHashMap<>();

        Business(int reqType, String reqParam, boolean needAuth, List<String> contents) {
            this.reqType = reqType;
            this.reqParam = reqParam;
            this.needAuth = needAuth;
            this.contents = contents;
        }
    }

    /** a refused request: the reason and its code */
    static final class Refused extends Exception {
        final int code;

        Refused(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private final Map<String, Business> business = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;

    public static final String DATA_FILE = "server/mobilesign/mobile-sign.json";

    /** opens the data file's businesses: {"businesses":[{token, reqType, reqParam, needAuth, contents}]} */
    public MobileSignServer() {
        try (java.io.InputStream in = MobileSignServer.class.getClassLoader().getResourceAsStream(DATA_FILE)) {
            if (in == null) return;
            for (Object o : JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("businesses")) {
                com.alibaba.fastjson.JSONObject b = (com.alibaba.fastjson.JSONObject) o;
                business.put(b.getString("token"), new Business(b.getIntValue("reqType"), b.getString("reqParam"),
                        b.getBooleanValue("needAuth"), b.getJSONArray("contents").toJavaList(String.class)));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts a loopback server (port -Dserver.mobilesign.port, else a free one); returns its base url (the manager appends the paths). */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(),
                Integer.getInteger("server.mobilesign.port", 0)), 0);
        server.createContext(PREFIX + "getParams", ex -> serve(ex, GetBusinessDataParamRequest.class,
                r -> params(find(r.getToken()))));
        server.createContext(PREFIX + "submitAuth", ex -> serve(ex, AuthenticationRequest.class, this::auth));
        server.createContext(PREFIX + "getData", ex -> serve(ex, PollingBusinessDataRequest.class,
                r -> data(find(r.getToken()))));
        server.createContext(PREFIX + "acceptResult", ex -> serve(ex, SubmitBusinessDataResultRequest.class, this::accept));
        server.createContext("/netcaMobiSign/mobile/request/uploadFileBase64", ex -> serve(ex, DataParamRequest.class, this::upload));
        server.createContext(PREFIX + "acceptCertSealResult", ex -> serve(ex, UploadCertAndSealParamRequest.class, this::certSeal));
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Opens a business request of the type and parameters given, over the contents; returns its token. */
    public String open(int reqType, String reqParam, boolean needAuth, String... contents) {
        String token = UUID.randomUUID().toString();
        business.put(token, new Business(reqType, reqParam, needAuth, Arrays.asList(contents)));
        return token;
    }

    public Business business(String token) {
        return business.get(token);
    }

    private interface Handler<R> {
        Object answer(R request) throws Exception;
    }

    private static <R> void serve(HttpExchange ex, Class<R> type, Handler<R> handler) throws IOException {
        Map<String, Object> envelope = new HashMap<>();
        try {
            R request = JSON.parseObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), type);
            envelope.put("content", JSON.toJSONString(handler.answer(request)));
            envelope.put("code", 200);
            envelope.put("message", "ok");
        } catch (Refused e) {
            envelope.put("code", e.code);
            envelope.put("message", e.getMessage());
        } catch (Exception e) {
            envelope.put("code", 500);
            envelope.put("message", String.valueOf(e.getMessage()));
        }
        byte[] body = JSON.toJSONString(envelope).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private Business find(String token) throws Refused {
        Business b = token == null ? null : business.get(token);
        if (b == null) throw new Refused(404, "业务不存在");
        return b;
    }

    private MobileSignBusinessModel params(Business b) {
        MobileSignBusinessModel model = new MobileSignBusinessModel();
        model.setReqType(b.reqType);
        model.setReqParam(b.reqParam);
        model.setStatus(b.results.isEmpty() ? 0 : 1);
        model.setAppStatus(b.results.isEmpty() ? 0 : 1);
        model.setRespType(0);
        if (b.needAuth && b.authCert == null) {
            byte[] nonce = new byte[16];
            random.nextBytes(nonce);
            b.random = Base64.getEncoder().encodeToString(nonce);
            model.setRandom(b.random);
        }
        return model;
    }

    private Object auth(AuthenticationRequest r) throws Exception {
        Business b = find(r.getToken());
        if (b.random == null) throw new Refused(400, "无待认证的随机数");
        byte[] cert = Base64.getDecoder().decode(r.getCertContent());
        if (!verify(r.getSignature(), b.random.getBytes(StandardCharsets.UTF_8), cert)) {
            throw new Refused(401, "认证签名无效");
        }
        b.authCert = r.getCertContent();
        b.random = null;
        return "ok";
    }

    private MobileSignBusinessModel data(Business b) throws Exception {
        if (b.needAuth && b.authCert == null) throw new Refused(401, "未认证");
        MobileSignBusinessModel model = params(b);
        List<MobileSignBusinessDataModel> items = new ArrayList<>();
        for (int i = 0; i < b.contents.size(); i++) {
            MobileSignBusinessDataModel item = new MobileSignBusinessDataModel();
            item.setId(String.valueOf(i + 1));
            item.setTitle("item " + (i + 1));
            item.setContent(b.contents.get(i));
            item.setReqData(Base64.getEncoder().encodeToString(b.contents.get(i).getBytes(StandardCharsets.UTF_8)));
            item.setHashAlgo(SHA256);
            item.setHash(sha256Hex(item.getReqData().getBytes(StandardCharsets.UTF_8)));
            items.add(item);
        }
        model.setDataAbstracts(items);
        model.setServerStatus(1);
        return model;
    }

    private Object accept(SubmitBusinessDataResultRequest r) throws Exception {
        Business b = find(r.getToken());
        byte[] cert = Base64.getDecoder().decode(r.getCertContent());
        for (MobileSignBusinessDataModel item : r.getDataAbstracts()) {
            int index = Integer.parseInt(item.getId()) - 1;
            if (index < 0 || index >= b.contents.size()) throw new Refused(400, "未知的数据项: " + item.getId());
            if (!sha256Hex(item.getProcessedData().getBytes(StandardCharsets.UTF_8)).equalsIgnoreCase(item.getProcessedDataHash())) {
                throw new Refused(400, "数据项哈希不符: " + item.getId());
            }
            if (!verify(item.getProcessedData(), b.contents.get(index).getBytes(StandardCharsets.UTF_8), cert)) {
                throw new Refused(400, "数据项签名无效: " + item.getId());
            }
            b.results.put(item.getId(), item.getProcessedData());
        }
        return "ok";
    }

    private Object upload(DataParamRequest r) throws Exception {
        Business b = find(r.getToken());
        byte[] file = Base64.getDecoder().decode(r.fileBase64);
        if (!sha256Hex(file).equalsIgnoreCase(r.getFileHash())) throw new Refused(400, "文件哈希不符");
        b.uploads.put(String.valueOf(r.getFileType()), file);
        return "ok";
    }

    private Object certSeal(UploadCertAndSealParamRequest r) throws Exception {
        Business b = find(r.getToken());
        byte[] cert;
        try {
            cert = new X509CertificateHolder(Base64.getDecoder().decode(r.getCertContent())).getEncoded();
        } catch (Exception e) {
            throw new Refused(400, "证书无效");
        }
        b.uploads.put("cert", cert);
        b.uploads.put("seal", Base64.getDecoder().decode(r.getSealContent()));
        return "ok";
    }

    /** a CMS SignedData (Base64; attached, or detached over content) signed by the certificate (DER) */
    private static boolean verify(String signedData, byte[] content, byte[] cert) throws Exception {
        CMSSignedData cms = new CMSSignedData(Base64.getDecoder().decode(signedData));
        if (cms.getSignedContent() == null) {
            cms = new CMSSignedData(new CMSProcessableByteArray(content), cms.getEncoded());
        } else if (!Arrays.equals(content, (byte[]) cms.getSignedContent().getContent())) {
            return false;
        }
        X509CertificateHolder holder = new X509CertificateHolder(cert);
        for (SignerInformation signer : cms.getSignerInfos().getSigners()) {
            if (signer.getSID().match(holder)
                    && signer.verify(new JcaSimpleSignerInfoVerifierBuilder().setProvider(BC).build(holder))) {
                return true;
            }
        }
        return false;
    }

    private static String sha256Hex(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte x : MessageDigest.getInstance("SHA-256").digest(data)) hex.append(String.format("%02x", x));
        return hex.toString();
    }
}
