/*
 * Stand-in for the seal platform (印章系统) that com.melrorix.gmsdk.hfService.GomanServerSdk posts to
 * (pro-api/se/... seal making, key packs, authorizations, devices; pro-api/mg/sign/... signing tasks),
 * on loopback only. The page hands its address to the hoofooYST actions as their server urls
 * (systemId, systemIds, localSystemId); -Dserver.seal.port fixes its port (default: a free one).
 * Its users, seal applications (each with the seal code the platform gives it when it is made), the
 * users' other devices, the sign requests of third systems and the documents it holds are read from
 * the data file server/seal/seal-server.json on the class path; what the app sends (made seals,
 * key packs, authorizations, device states, signatures, signing tasks) is kept in memory.
 * Requests are the JSON bodies GomanServerSdk builds; answers are its GMJsonResult
 * {errorCode ("0" when done), message, success, data (a list)}; a request from a user that the
 * platform does not know, or who does not hold the seal or the request, is refused with its reason.
 * SM2 signature values (of a digest, as the key store signs it) are checked against the seal's
 * certificate when the page gave one with an SM2 key. Documents are served at files/{name}, the
 * signed results of tasks at files/signed/{task}.
 */
package server.seal;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.math.ec.ECPoint;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SealServer {

    public static final String DATA_FILE = "server/seal/seal-server.json";
    private static final X9ECParameters SM2 = GMNamedCurves.getByName("sm2p256v1");

    /** a refused request: errorCode and reason */
    static final class Refused extends Exception {
        final String code;

        Refused(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** a seal application, and once made the seal */
    static final class Seal {
        final JSONObject application;
        String owner;
        boolean made;
        String signCert, encCert, encKey, deviceId;
        /** licenseeId to the authorization the user holds: roleType (0 owner, 1 manager, 2 stamper),
         *  authorizerId, keyPack and pin while it waits to be imported (pending), then the user's self key pack */
        final Map<String, JSONObject> auths = new LinkedHashMap<>();
        final List<String> revoked = new ArrayList<>();

        Seal(JSONObject application) {
            this.application = application;
            this.owner = application.getString("userId");
        }

        String code() {
            return application.getString("sealCode");
        }
    }

    private final JSONObject data;
    private final Map<String, JSONObject> users = new LinkedHashMap<>();
    /** by applyNum and, once made, also by sealCode */
    private final Map<String, Seal> seals = new LinkedHashMap<>();
    /** deviceId to {deviceId, deviceName, userId, status} */
    private final Map<String, JSONObject> devices = new LinkedHashMap<>();
    /** sign requests of third systems by applyNum, and signing tasks by their number */
    private final Map<String, JSONObject> requests = new LinkedHashMap<>();
    private final Map<String, JSONObject> tasks = new LinkedHashMap<>();
    private final List<JSONObject> transfers = new ArrayList<>();
    private HttpServer server;
    private String base;

    public SealServer() {
        this(load());
    }

    public SealServer(JSONObject data) {
        this.data = data;
        for (Object u : data.getJSONArray("users")) users.put(((JSONObject) u).getString("userId"), (JSONObject) u);
        for (Object a : data.getJSONArray("applications")) seals.put(((JSONObject) a).getString("applyNum"), new Seal((JSONObject) a));
        for (Object d : data.getJSONArray("devices")) devices.put(((JSONObject) d).getString("deviceId"), (JSONObject) ((JSONObject) d).clone());
        for (Object r : data.getJSONArray("signRequests")) requests.put(((JSONObject) r).getString("applyNum"), (JSONObject) ((JSONObject) r).clone());
    }

    private static JSONObject load() {
        try (InputStream in = SealServer.class.getClassLoader().getResourceAsStream(DATA_FILE)) {
            if (in == null) throw new IllegalStateException("data file " + DATA_FILE + " is not on the class path");
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts on loopback (port -Dserver.seal.port, else a free one); returns its base url, ending with "/". */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(),
                Integer.getInteger("server.seal.port", 0)), 0);
        server.createContext("/pro-api/", this::serve);
        server.createContext("/files/", this::file);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        return base;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private interface Handler {
        Object answer(JSONObject request) throws Exception;
    }

    private Handler handler(String path) {
        switch (path) {
            case "se/seal/sealMake": return r -> make(r, r.getString("userId"), null);
            case "se/seal/transferSealMake": return this::transferMake;
            case "se/keypack/sealAuthPack":
            case "se/keypack/transferSealAuthPack": return this::authPack;
            case "se/seal/sealNozzApply": return this::nozzApply;
            case "se/seal/transferApply": return this::transferApply;
            case "se/seal/querySealCodeByDeviceId": return this::sealsOfDevice;
            case "se/seal/querySealInfoListByUserId": return this::sealsOfUser;
            case "se/seal/queryEncKeyBySealCode": return r -> encKey(made(r.getString("sealCode")));
            case "se/userSeal/findDevice": return r -> devicesOf(user(r.getString("userId")));
            case "se/userSeal/updateDeviceStatus": return this::deviceStatus;
            case "se/userSeal/pushResult": return this::pushResult;
            case "se/sealAuth/judgeSealAuth": return r -> owned(r.getString("sealCode"), r.getString("authId"), r.getString("companyId"));
            case "se/sealAuth/legalRepresAuthSealMag": return r -> grant(owned(r.getString("sealCode"), r.getString("authId"),
                    r.getString("companyId")), r.getString("authId"), r.getString("licenseeId"), 1, r);
            case "se/sealAuth/checkPermission": return r -> manages(r.getString("sealCode"), r.getString("authorizerId"));
            case "se/sealAuth/authorize": return r -> grant(manages(r.getString("sealCode"), r.getString("authorizerId")),
                    r.getString("authorizerId"), r.getString("licenseeId"), 2, r);
            case "se/sealAuth/updateLegalRepresAuthSealMagSelf": return this::managerToLegal;
            case "se/sealAuth/updateLegalRepresAuthSealMag": return this::changeManager;
            case "se/sealAuth/queryKeypackBySealCodeAndLicenseeId": return this::pendingPacks;
            case "se/sealAuth/querySelfKeyPackSealCodeAndLicenseeId": return this::selfPacks;
            case "se/sealAuth/updateKeyPack": return this::updateKeyPack;
            case "se/sealAuth/inheritOldUser": return this::inheritOldUser;
            case "se/sealAuth/stateSynAll":
            case "se/sealAuth/stateSynNotAll": return this::stateSyn;
            case "se/sealAuth/deleteKeyPack": return this::deleteKeyPack;
            case "mg/sign/scanQrCode": return this::scanQrCode;
            case "mg/sign/saveSignValue": return this::saveSignValue;
            case "mg/sign/noneDriverSaveSignTask": return this::saveSignTask;
            case "mg/sign/noneDriverFileSign": return this::fileSign;
            case "mg/sign/noneDriverPushSignResult": return this::pushSignResult;
            default: return null;
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/pro-api/".length());
        Handler handler = handler(path);
        if (handler == null) {
            send(ex, 404, "application/json;charset=UTF-8", answer("404", "接口不存在", null));
            return;
        }
        byte[] reply;
        try {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Object data;
            synchronized (this) {
                data = handler.answer(body.isEmpty() ? new JSONObject() : JSON.parseObject(body));
            }
            reply = answer("0", "成功", data);
        } catch (Refused e) {
            if ("404".equals(e.code)) {
                send(ex, 404, "application/json;charset=UTF-8", answer(e.code, e.getMessage(), null));
                return;
            }
            reply = answer(e.code, e.getMessage(), null);
        } catch (Exception e) {
            reply = answer("500", String.valueOf(e), null);
        }
        send(ex, 200, "application/json;charset=UTF-8", reply);
    }

    private static byte[] answer(String code, String message, Object data) {
        JSONObject a = new JSONObject(true);
        a.put("errorCode", code);
        a.put("message", message);
        a.put("success", "0".equals(code));
        a.put("data", data == null ? new JSONArray() : data instanceof List ? data : List.of(data));
        return a.toJSONString().getBytes(StandardCharsets.UTF_8);
    }

    /** files/{name}: a document of the data file; files/signed/{task}: a task's signed result */
    private void file(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/files/".length());
        JSONObject task;
        synchronized (this) {
            task = name.startsWith("signed/") ? tasks.get(name.substring("signed/".length())) : null;
        }
        byte[] body = task != null && task.containsKey("signResult") ? task.toJSONString().getBytes(StandardCharsets.UTF_8)
                : name.startsWith("signed/") ? null : document(name);
        if (body == null) send(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
        else send(ex, 200, task != null ? "application/json;charset=UTF-8" : "application/octet-stream", body);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private byte[] document(String name) throws IOException {
        String resource = data.getJSONObject("documents").getString(name);
        if (resource == null) return null;
        try (InputStream in = SealServer.class.getClassLoader().getResourceAsStream(resource)) {
            return in == null ? null : in.readAllBytes();
        }
    }

    // ------------------------------------------------------------------ users, seals, devices

    private JSONObject user(String userId) throws Refused {
        JSONObject u = userId == null ? null : users.get(userId);
        if (u == null) throw new Refused("201002", "用户不存在: " + userId);
        return u;
    }

    private Seal made(String sealCode) throws Refused {
        Seal s = sealCode == null ? null : seals.get(sealCode);
        if (s == null || !s.made || !sealCode.equals(s.code())) throw new Refused("201147", "印章不存在或已注销: " + sealCode);
        return s;
    }

    /** the made seal, held by authId as its owner in companyId */
    private Seal owned(String sealCode, String authId, String companyId) throws Refused {
        Seal s = made(sealCode);
        if (!s.owner.equals(authId) || companyId != null && !companyId.equals(s.application.getString("companyId"))) {
            throw new Refused("201003", "用户不是该印章的法定代表人: " + authId);
        }
        return s;
    }

    /** the made seal, held by userId as its owner or manager */
    private Seal manages(String sealCode, String userId) throws Refused {
        Seal s = made(sealCode);
        JSONObject auth = s.auths.get(userId);
        if (!s.owner.equals(userId) && (auth == null || auth.getIntValue("roleType") != 1)) {
            throw new Refused("201004", "用户无该印章的管理权限: " + userId);
        }
        return s;
    }

    /** the made seal, held by userId in any role */
    private Seal holds(String sealCode, String userId) throws Refused {
        Seal s = made(sealCode);
        if (!s.owner.equals(userId) && !s.auths.containsKey(userId)) throw new Refused("201005", "用户未获该印章授权: " + userId);
        return s;
    }

    /** sealMake and transferSealMake: each application of the user (or of the company) becomes its seal */
    private List<JSONObject> make(JSONObject r, String userId, String companyId) throws Refused {
        user(userId);
        JSONArray infos = r.getJSONArray("sealCertInfo");
        if (infos == null || infos.isEmpty()) throw new Refused("201006", "sealCertInfo不能为空");
        List<JSONObject> made = new ArrayList<>();
        for (Object o : infos) {
            JSONObject info = (JSONObject) o;
            Seal s = seals.get(info.getString("applyNum"));
            if (s == null) throw new Refused("201007", "印章申请不存在: " + info.getString("applyNum"));
            if (companyId == null ? !s.owner.equals(userId) : !companyId.equals(s.application.getString("companyId"))) {
                throw new Refused("201008", "印章申请不属于该用户: " + info.getString("applyNum"));
            }
            s.signCert = info.getString("signCert");
            s.encCert = info.getString("encCert");
            s.encKey = info.getString("privateKey");
            s.owner = userId;
            s.made = true;
            seals.put(s.code(), s);
            JSONObject seal = new JSONObject(true);
            seal.put("applyNum", s.application.getString("applyNum"));
            seal.put("sealCode", s.code());
            seal.put("sealTypeCode", s.application.getString("sealTypeCode"));
            seal.put("signCertFingerprint", fingerprint(s.signCert));
            seal.put("encCertFingerprint", fingerprint(s.encCert));
            seal.put("sealData", s.application.getString("sealData"));
            seal.put("encKey", s.encKey);
            made.add(seal);
        }
        return made;
    }

    private Object transferMake(JSONObject r) throws Refused {
        String companyId = r.getString("companyId");
        if (!companyId.equals(user(r.getString("userId")).getString("companyId"))) {
            throw new Refused("201009", "用户不属于该企业: " + r.getString("userId"));
        }
        JSONObject info = new JSONObject();
        info.put("sealInfo", make(r, r.getString("userId"), companyId));
        return info;
    }

    /** the device's key packs: the owner's own (authType 0) and the grants it made (1, with inheritType) */
    private Object authPack(JSONObject r) throws Refused {
        String deviceId = r.getString("deviceId");
        if (deviceId == null || deviceId.isEmpty()) throw new Refused("201010", "deviceId不能为空");
        for (Object o : r.getJSONArray("keypackList")) {
            JSONObject p = (JSONObject) o;
            Seal s = owned(p.getString("sealCode"), p.getString("authorizerId"), null);
            if (p.getIntValue("authType") == 0) {
                JSONObject device = new JSONObject(true);
                device.put("deviceId", deviceId);
                device.put("deviceName", r.getString("deviceName"));
                device.put("userId", s.owner);
                device.put("status", "0");
                devices.putIfAbsent(deviceId, device);
                s.deviceId = deviceId;
                JSONObject self = grant(s, s.owner, s.owner, 0, p);
                self.put("selfKeyPack", self.remove("keyPack"));
                self.put("selfPin", self.remove("pin"));
            } else {
                grant(s, s.owner, p.getString("licenseeId"), p.getInteger("inheritType") != null ? 1 : 2, p).put("inheritType", p.get("inheritType"));
            }
        }
        return null;
    }

    /** an authorization of licensee on the seal, its key pack and pin waiting to be imported */
    private JSONObject grant(Seal s, String authorizerId, String licenseeId, int roleType, JSONObject pack) throws Refused {
        user(licenseeId);
        JSONObject auth = new JSONObject(true);
        auth.put("sealCode", s.code());
        auth.put("licenseeId", licenseeId);
        auth.put("authorizerId", authorizerId);
        auth.put("roleType", roleType);
        auth.put("keyPack", pack.getString("keyPack"));
        auth.put("pin", pack.getString("pin"));
        s.auths.put(licenseeId, auth);
        s.revoked.remove(licenseeId);
        return auth;
    }

    private Object nozzApply(JSONObject r) {
        List<JSONObject> list = new ArrayList<>();
        for (Map.Entry<String, Seal> e : seals.entrySet()) {
            Seal s = e.getValue();
            if (!e.getKey().equals(s.application.getString("applyNum")) || s.made || !s.application.getString("companyId").equals(r.getString("companyId"))) continue;
            JSONObject a = new JSONObject(true);
            a.put("sealSystemIp", base);
            a.put("sealTypeCode", s.application.getString("sealTypeCode"));
            a.put("sealTypeName", s.application.getString("sealTypeName"));
            a.put("applyNum", s.application.getString("applyNum"));
            list.add(a);
        }
        return list;
    }

    private Object transferApply(JSONObject r) throws Refused {
        String companyId = r.getString("companyId");
        for (String id : new String[]{r.getString("userId"), r.getString("oldUserId")}) {
            if (!user(id).getString("companyId").equals(companyId)) throw new Refused("201009", "用户不属于该企业: " + id);
        }
        transfers.add(r);
        return null;
    }

    private Object sealsOfDevice(JSONObject r) throws IOException {
        List<JSONObject> list = new ArrayList<>();
        for (Map.Entry<String, Seal> e : seals.entrySet()) {
            Seal s = e.getValue();
            if (!e.getKey().equals(s.code()) || !r.getString("deviceId").equals(s.deviceId)) continue;
            JSONObject seal = new JSONObject(true);
            seal.put("sealCode", s.code());
            seal.put("applyNum", s.application.getString("applyNum"));
            seal.put("sealName", s.application.getString("sealName"));
            seal.put("userId", s.owner);
            seal.put("signCert", s.signCert);
            SubjectPublicKeyInfo key = publicKey(s);
            seal.put("pubKey", key == null ? null : Base64.getEncoder().encodeToString(key.getEncoded()));
            list.add(seal);
        }
        return list;
    }

    private Object sealsOfUser(JSONObject r) throws Refused {
        String userId = r.getString("userId");
        user(userId);
        List<JSONObject> list = new ArrayList<>();
        for (Map.Entry<String, Seal> e : seals.entrySet()) {
            Seal s = e.getValue();
            if (!e.getKey().equals(s.code()) || !s.owner.equals(userId) && !s.auths.containsKey(userId)) continue;
            JSONObject seal = new JSONObject(true);
            seal.put("applyNum", s.application.getString("applyNum"));
            seal.put("roleType", s.owner.equals(userId) ? 0 : s.auths.get(userId).getIntValue("roleType"));
            seal.put("sealCode", s.code());
            seal.put("sealData", s.application.getString("sealData"));
            seal.put("sealName", s.application.getString("sealName"));
            seal.put("systemId", base);
            list.add(seal);
        }
        return list;
    }

    private Object encKey(Seal s) throws Refused {
        if (s.encKey == null) throw new Refused("404", "印章无加密密钥对");
        return s.encKey;
    }

    private Object devicesOf(JSONObject user) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject d : devices.values()) if (user.getString("userId").equals(d.getString("userId"))) list.add(d);
        return list;
    }

    private JSONObject device(String deviceId) throws Refused {
        JSONObject d = deviceId == null ? null : devices.get(deviceId);
        if (d == null) throw new Refused("201011", "设备不存在: " + deviceId);
        return d;
    }

    private Object deviceStatus(JSONObject r) throws Refused {
        String status = r.getString("status");
        if (!"0".equals(status) && !"1".equals(status)) throw new Refused("201012", "设备状态错误: " + status);
        device(r.getString("deviceId")).put("status", status);
        return null;
    }

    private Object pushResult(JSONObject r) throws Refused {
        JSONObject d = device(r.getString("deviceId"));
        if (!d.getString("userId").equals(r.getString("userId"))) throw new Refused("201013", "设备不属于该用户: " + r.getString("userId"));
        if (!d.getString("status").equals(r.getString("status"))) throw new Refused("201012", "设备状态不符: " + r.getString("status"));
        d.put("pushed", r.getString("status"));
        return null;
    }

    // ------------------------------------------------------------------ authorizations

    private Object managerToLegal(JSONObject r) throws Refused {
        Seal s = owned(r.getString("sealCode"), r.getString("legalUserId"), r.getString("companyId"));
        revoke(s, r.getString("oldLicenseeId"));
        JSONArray list = r.getJSONArray("sealAuthReqDtoList");
        for (Object o : list == null ? new JSONArray() : list) {
            grant(s, s.owner, ((JSONObject) o).getString("licenseeId"), 2, (JSONObject) o);
        }
        return null;
    }

    private Object changeManager(JSONObject r) throws Refused {
        Seal s = owned(r.getString("sealCode"), r.getString("authId"), r.getString("companyId"));
        revoke(s, r.getString("oldLicenseeId"));
        grant(s, s.owner, r.getString("licenseeId"), 1, r);
        return null;
    }

    private void revoke(Seal s, String licenseeId) throws Refused {
        if (s.auths.remove(licenseeId) == null) throw new Refused("201005", "用户未获该印章授权: " + licenseeId);
        s.revoked.add(licenseeId);
    }

    /** the key pack granted to the user that it has not imported yet */
    private Object pendingPacks(JSONObject r) throws Refused {
        Seal s = made(r.getString("sealCode"));
        JSONObject auth = s.auths.get(r.getString("userId"));
        List<JSONObject> list = new ArrayList<>();
        if (auth != null && auth.containsKey("keyPack")) {
            JSONObject pack = new JSONObject(true);
            pack.put("keyPack", auth.getString("keyPack"));
            pack.put("pin", auth.getString("pin"));
            pack.put("inheritType", auth.get("inheritType"));
            list.add(pack);
        }
        return list;
    }

    /** the user's own key pack of the seal, kept from its last import */
    private Object selfPacks(JSONObject r) throws Refused {
        JSONObject auth = holds(r.getString("sealCode"), r.getString("userId")).auths.get(r.getString("userId"));
        List<JSONObject> list = new ArrayList<>();
        if (auth != null && auth.containsKey("selfKeyPack")) {
            JSONObject pack = new JSONObject(true);
            pack.put("keyPack", auth.getString("selfKeyPack"));
            pack.put("pin", auth.getString("selfPin"));
            list.add(pack);
        }
        return list;
    }

    /** self key packs after an import, and the grants the importing manager passes on to inherited stampers */
    private Object updateKeyPack(JSONObject r) throws Refused {
        for (Object o : r.getJSONArray("dtos")) {
            JSONObject dto = (JSONObject) o;
            String self = dto.getString("authorizerId");
            Seal s = made(dto.getString("sealCode"));
            JSONObject auth = s.auths.get(self);
            if (auth == null) throw new Refused("201005", "用户未获该印章授权: " + self);
            auth.remove("keyPack");
            auth.remove("pin");
            auth.remove("inheritType");
            auth.put("selfKeyPack", dto.getString("selfKeyPack"));
            auth.put("selfPin", dto.getString("selfPin"));
            if (dto.containsKey("keyPack") && !self.equals(dto.getString("licenseeId"))) {
                grant(s, self, dto.getString("licenseeId"), 2, dto);
            }
        }
        return null;
    }

    /** the stampers of the seal whom someone other than the new manager authorized */
    private Object inheritOldUser(JSONObject r) throws Refused {
        Seal s = manages(r.getString("sealCode"), r.getString("userId"));
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject auth : s.auths.values()) {
            if (auth.getIntValue("roleType") == 2 && !r.getString("userId").equals(auth.getString("authorizerId"))) {
                JSONObject l = new JSONObject();
                l.put("licenseeId", auth.getString("licenseeId"));
                list.add(l);
            }
        }
        return list;
    }

    /** the device's seal and authorization states; stateSynAll answers the user's seals here and those revoked */
    private Object stateSyn(JSONObject r) throws Refused {
        String userId = r.getString("userId");
        user(userId);
        List<String> held = new ArrayList<>(), revoked = new ArrayList<>();
        for (Map.Entry<String, Seal> e : seals.entrySet()) {
            Seal s = e.getValue();
            if (!e.getKey().equals(s.code())) continue;
            if (s.owner.equals(userId) || s.auths.containsKey(userId)) held.add(s.code());
            if (s.revoked.contains(userId)) revoked.add(s.code());
        }
        JSONObject state = new JSONObject(true);
        state.put("userSealList", held);
        state.put("sealCodeList", revoked);
        return state;
    }

    private Object deleteKeyPack(JSONObject r) throws Refused {
        revoke(made(r.getString("sealCode")), r.getString("userId"));
        return null;
    }

    // ------------------------------------------------------------------ signing

    private JSONObject request(String applyNum) throws Refused {
        JSONObject req = applyNum == null ? null : requests.get(applyNum);
        if (req == null) throw new Refused("202001", "签署请求不存在: " + applyNum);
        return req;
    }

    private Object scanQrCode(JSONObject r) throws Refused {
        JSONObject req = request(r.getString("applyNum"));
        if (!req.getString("userId").equals(r.getString("userId"))) {
            throw new Refused("202002", "用户不是该签署请求的签署人: " + r.getString("userId"));
        }
        req.put("scanned", true);
        return null;
    }

    /** the signature values of a sign request: a sealTaskList, or (the older form) one signValue and sealCode */
    private Object saveSignValue(JSONObject r) throws Exception {
        JSONObject req = request(r.getString("applyNum"));
        String userId = r.getString("userId");
        if (!req.getString("userId").equals(userId)) throw new Refused("202002", "用户不是该签署请求的签署人: " + userId);
        JSONArray list = r.getJSONArray("sealTaskList");
        if (list == null) {
            JSONObject one = new JSONObject();
            one.put("sealCode", r.getString("sealCode"));
            one.put("signValue", r.getString("signValue"));
            list = new JSONArray(List.of(one));
        }
        for (Object o : list) {
            JSONObject t = (JSONObject) o;
            checkSignature(holds(t.getString("sealCode"), userId), t.getString("signDigest"), t.getString("signValue"));
        }
        req.put("signatures", list);
        return null;
    }

    /** a signing task over a document of the platform: its SM3 digest to sign, under a task number */
    private Object saveSignTask(JSONObject r) throws Exception {
        holds(r.getString("sealCode"), r.getString("userId"));
        byte[] doc = document(r.getString("fileName"));
        if (doc == null) throw new Refused("202003", "文件不存在: " + r.getString("fileName"));
        SM3Digest sm3 = new SM3Digest();
        sm3.update(doc, 0, doc.length);
        byte[] digest = new byte[32];
        sm3.doFinal(digest, 0);
        JSONObject task = (JSONObject) r.clone();
        String number = "T" + (tasks.size() + 1);
        task.put("signRequestNum", number);
        task.put("staySignData", List.of(Base64.getEncoder().encodeToString(digest)));
        tasks.put(number, task);
        JSONObject answer = new JSONObject(true);
        answer.put("signRequestNum", number);
        answer.put("staySignData", task.get("staySignData"));
        return answer;
    }

    /** the signatures of a task (or of a sign request, signed without a task) make its signed result */
    private Object fileSign(JSONObject r) throws Exception {
        JSONObject task = tasks.get(r.getString("applyNum"));
        String signer;
        if (task != null) {
            signer = task.getString("userId");
        } else {
            task = request(r.getString("applyNum"));
            signer = task.getString("userId");
        }
        JSONArray list = r.getJSONArray("sealTaskList");
        if (list == null || list.isEmpty()) throw new Refused("202004", "sealTaskList不能为空");
        for (Object o : list) {
            JSONObject t = (JSONObject) o;
            if (task.containsKey("staySignData") && !task.getJSONArray("staySignData").contains(t.getString("signDigest"))) {
                throw new Refused("202005", "签名摘要不属于该任务: " + t.getString("signDigest"));
            }
            checkSignature(holds(t.getString("sealCode"), signer), t.getString("signDigest"), t.getString("signValue"));
        }
        String number = task.containsKey("signRequestNum") ? task.getString("signRequestNum") : task.getString("applyNum");
        task.put("signatures", list);
        task.put("signTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        task.put("signResult", base + "files/signed/" + number);
        tasks.put(number, task);
        JSONObject answer = new JSONObject(true);
        answer.put("signResult", task.getString("signResult"));
        answer.put("signTime", task.getString("signTime"));
        return answer;
    }

    /** the signed result of the caller's request, handed on to its third system */
    private Object pushSignResult(JSONObject r) throws Refused {
        for (JSONObject task : tasks.values()) {
            if (r.getString("applyNum").equals(task.getString("applyNum")) && r.getString("signResult").equals(task.getString("signResult"))) {
                if (!task.getString("userId").equals(r.getString("userId"))) {
                    throw new Refused("202002", "用户不是该签署请求的签署人: " + r.getString("userId"));
                }
                task.put("pushed", true);
                return null;
            }
        }
        throw new Refused("202006", "无此签章结果: " + r.getString("signResult"));
    }

    /** an SM2 signature (DER r, s) of the digest e, checked when the seal's certificate has an SM2 key */
    private static void checkSignature(Seal s, String digest, String signValue) throws Exception {
        SubjectPublicKeyInfo key = publicKey(s);
        if (key == null || digest == null) return;
        ECPoint q = SM2.getCurve().decodePoint(key.getPublicKeyData().getBytes());
        ASN1Sequence rs = ASN1Sequence.getInstance(Base64.getDecoder().decode(signValue));
        BigInteger n = SM2.getN(), r = ASN1Integer.getInstance(rs.getObjectAt(0)).getValue();
        BigInteger sv = ASN1Integer.getInstance(rs.getObjectAt(1)).getValue(), t = r.add(sv).mod(n);
        boolean ok = r.signum() > 0 && r.compareTo(n) < 0 && sv.signum() > 0 && sv.compareTo(n) < 0 && t.signum() != 0
                && new BigInteger(1, Base64.getDecoder().decode(digest)).add(SM2.getG().multiply(sv).add(q.multiply(t))
                .normalize().getAffineXCoord().toBigInteger()).mod(n).equals(r);
        if (!ok) throw new Refused("202007", "签名值验证失败: " + s.code());
    }

    /** the public key of the seal's certificate when it is an SM2 certificate, else null */
    private static SubjectPublicKeyInfo publicKey(Seal s) {
        try {
            SubjectPublicKeyInfo key = new X509CertificateHolder(Base64.getDecoder().decode(s.signCert)).getSubjectPublicKeyInfo();
            return GMObjectIdentifiers.sm2p256v1.equals(key.getAlgorithm().getParameters()) ? key : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static String fingerprint(String cert) {
        if (cert == null) return null;
        byte[] der;
        try {
            der = Base64.getDecoder().decode(cert);
        } catch (IllegalArgumentException e) {
            der = cert.getBytes(StandardCharsets.UTF_8);
        }
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(der)) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
