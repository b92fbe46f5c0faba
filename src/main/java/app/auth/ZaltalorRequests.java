/*
 * Builds the request objects for face verification from page-supplied DGAuthContent.
 * buildCertCodeReq makes the cert-code request, copying the business data and, when face info is
 * present, the identity fields. buildAuthContent then combines the returned cert token and
 * signature with the operation type and a subset of the same identity fields. generateRandomToken
 * is a separate helper that does not depend on either request.
 */
package app.auth;

import android.text.TextUtils;
import android.util.Base64;

import cn.obdavio.sdk.wiiauth.entities.AuthRequestContent;

import com.bratetia.module.auth.bean.DGAuthContent;
import com.bratetia.module.auth.bean.ZaltalorBusinessInfo;
import com.bratetia.module.auth.bean.ZaltalorFaceInfo;
import com.bratetia.module.auth.bean.req.ZaltalorCertCodeReq;

import java.security.SecureRandom;

/**
 * 该类负责构造dabby请求体
 */
public class ZaltalorRequests {

    public static ZaltalorCertCodeReq.ZaltalorBusinessInfo toBusinessInfo(ZaltalorBusinessInfo business) {
        // Only the subject is carried over; a null business gives null, so the request's business
        // info is set to null.
        if (business != null) {
            return new ZaltalorCertCodeReq.ZaltalorBusinessInfo(business.getSubject());
        }
        return null;
    }

    public static ZaltalorCertCodeReq buildCertCodeReq(DGAuthContent content) {
        ZaltalorCertCodeReq req = new ZaltalorCertCodeReq();
        //接口clientId
        req.setClientId("YOUR_CLIENT_ID");
        req.setBusinessExtraInfo(content.getBusinessExtraInfo());
        req.setBusinessInfo(toBusinessInfo(content.getBusinessInfo()));

        // The face info is set as it is, even when null, while the flat identity fields below are
        // copied from it only when it is present, each through its own getter.
        ZaltalorFaceInfo faceInfo = content.getFaceInfoAsZaltalorFaceInfo();
        req.setNiaIdInfo(faceInfo);
        if (faceInfo != null) {
            req.setAuthType(faceInfo.getAuthType());
            req.setMode(faceInfo.getMode());
            req.setIdType(faceInfo.getIdType());
            req.setBirthDate(faceInfo.getBirthDate());
            req.setNation(faceInfo.getNation());
            req.setSex(faceInfo.getSex());
            req.setName(faceInfo.getCompatName());
            req.setFullName(faceInfo.getCompatFullName());
            req.setStartDate(faceInfo.getCompatStartDate());
            req.setIdStartDate(faceInfo.getCompatIdStartDate());
            req.setExpiryDate(faceInfo.getCompatExpiryDate());
            req.setIdEndDate(faceInfo.getCompatIdEndDate());
            req.setIdNum(faceInfo.getCompatIdNum());
            req.setIdNumber(faceInfo.getCompatIdNumber());
        }
        return req;
    }

    public static AuthRequestContent buildAuthContent(DGAuthContent content, String certToken, String certTokenSignature) {
        AuthRequestContent req = new AuthRequestContent();

        String operationType = null;
        // Maps the page operation type to the SDK constant; for example, "input_take_photo"
        // becomes "OPERATION_INPUT_TAKE_PHOTO". Any other value, null included, leaves the
        // request's operation type untouched.
        if (TextUtils.equals("input_liveness", content.getOperationType())) {
            operationType = "OPERATION_INPUT_LIVENESS";
        } else if (TextUtils.equals("input_take_photo", content.getOperationType())) {
            operationType = "OPERATION_INPUT_TAKE_PHOTO";
        } else if (TextUtils.equals("decode_take_photo", content.getOperationType())) {
            operationType = "OPERATION_DECODE_TAKE_PHOTO";
        }
        if (null != operationType) {
            req.setOperationType(operationType);
        }
        req.setCertToken(certToken);
        req.setCertTokenSignature(certTokenSignature);
        // Unlike the cert-code request, only the mode, full name, id number and id start and end
        // dates are copied here.
        ZaltalorFaceInfo faceInfo = content.getFaceInfoAsZaltalorFaceInfo();
        if (faceInfo != null) {
            req.setMode(faceInfo.getMode());
            req.setFullName(faceInfo.getCompatFullName());
            req.setIdNum(faceInfo.getCompatIdNum());
            req.setIdStartDate(faceInfo.getCompatIdStartDate());
            req.setIdEndDate(faceInfo.getCompatIdEndDate());
        }
        return req;
    }

    /**
     * 生成随机token
     */
    public static String generateRandomToken() {
        // Thirty-two random bytes, encoded URL-safe without padding or line breaks, give a
        // 43-character string (256 bits at 6 bits per character).
        SecureRandom secureRandom = new SecureRandom();
        byte[] token = new byte[32];
        secureRandom.nextBytes(token);
        return Base64.encodeToString(token, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
