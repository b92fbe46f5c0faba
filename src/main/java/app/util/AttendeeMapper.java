/*
 * Converts terminal SDK values into the meeting screens' model types using static methods that
 * hold no state. Absent parts give defaults rather than errors. A null base or status info leaves
 * those Member fields untouched, a null conference state maps to UNKNOWN, and an unusable
 * watermark gives null. The attendee passed to toMember must itself be non-null.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import com.bratetia.library.media.watermark.bean.WatermarkImage;
import com.bratetia.module.belrinor.bean.MeetingWatermark;

import com.bratetia.module.belrinor.bean.Member;
import com.huawei.ecterminalsdk.base.TsdkAttendee;
import com.huawei.ecterminalsdk.base.TsdkAttendeeBaseInfo;
import com.huawei.ecterminalsdk.base.TsdkAttendeeStatusInfo;
import com.huawei.ecterminalsdk.base.TsdkConfRole;
import com.huawei.ecterminalsdk.base.TsdkConfState;

import conf.call.CallState;
import conf.call.ConfState;

/**
 * Turns the terminal SDK's attendee and conference values into the meeting screens' own.
 */
public final class AttendeeMapper {
    private AttendeeMapper() {
    }

    /**
     * The attendee's base and status information as a Member. The participant status of the SDK
     * (0 in conference ... 8 call failed) maps to the CallState of the same order; any other value
     * is UNKNOWN.
     */
    public static Member toMember(TsdkAttendee attendee) {
        // A new Member on each call; any field not set below keeps Member's own default.
        Member member = new Member();
        TsdkAttendeeBaseInfo base = attendee.getBaseInfo();
        if (base != null) {
            member.setUserId(base.getUserId());
            member.setNumber(base.getNumber());
            member.setDisplayName(base.getDisplayName());
            member.setRole(TsdkConfRole.enumOf(base.getRole()));
            // Host is true only when the raw role index equals the chairman's index, compared as
            // ints.
            member.setHost(base.getRole() == TsdkConfRole.TSDK_E_CONF_ROLE_CHAIRMAN.getIndex());
        }
        TsdkAttendeeStatusInfo status = attendee.getStatusInfo();
        if (status != null) {
            // The SDK reports flags as ints and only 1 counts as true, so any other value, e.g. 2,
            // gives false.
            member.setSelf(status.getIsSelf() == 1);
            member.setMute(status.getIsMute() == 1);
            member.setIsAudio(status.getIsAudio() == 1);
            member.setPresent(status.getIsPresent() == 1);
            member.setBroadcastSelf(status.getIsBroadcast() == 1);
            int state = status.getState();
            // The raw state indexes CallState.values(). For example, 3 gives values()[3], while a
            // negative number or one at or past UNKNOWN's ordinal gives UNKNOWN. CallState's
            // constants must stay in the SDK's numbering order ahead of UNKNOWN.
            member.setStatus(state >= 0 && state < CallState.UNKNOWN.ordinal()
                    ? CallState.values()[state] : CallState.UNKNOWN);
        }
        return member;
    }

    /**
     * A number without its SIP decoration: "sip:" prefix and "@domain" suffix removed. Null gives "".
     */
    public static String normalizeNumber(String number) {
        // An empty string also returns "" at once.
        if (TextUtils.isEmpty(number)) {
            return "";
        }
        String result = number;
        // Only the lower-case "sip:" prefix is removed, so "sip:1001@host" gives "1001" while
        // "SIP:1001" keeps its prefix.
        if (result.startsWith("sip:")) {
            result = result.substring(4);
        }
        // Everything from the first '@' on is cut, so "a@b@c" gives "a"; a number without '@' is
        // kept whole.
        int at = result.indexOf('@');
        if (at >= 0) {
            result = result.substring(0, at);
        }
        return result;
    }

    public static ConfState mapConfState(TsdkConfState state) {
        if (state == null) {
            return ConfState.UNKNOWN;
        }
        // Each of the four known states maps to its own constant; any other SDK state falls to
        // UNKNOWN.
        switch (state) {
            case TSDK_E_CONF_STATE_SCHEDULE:
                return ConfState.SCHEDULE;
            case TSDK_E_CONF_STATE_CREATING:
                return ConfState.CREATING;
            case TSDK_E_CONF_STATE_GOING:
                return ConfState.GOING;
            case TSDK_E_CONF_STATE_DESTROYED:
                return ConfState.DESTROYED;
            default:
                return ConfState.UNKNOWN;
        }
    }

    /**
     * The meeting's watermark (a Base64 image with its gravity and offset) as a WatermarkImage;
     * null when there is no image or it does not decode.
     */
    public static WatermarkImage toWatermarkImage(MeetingWatermark watermark) {
        if (watermark == null || TextUtils.isEmpty(watermark.getImage())) {
            return null;
        }
        byte[] bytes;
        try {
            // Invalid Base64 throws IllegalArgumentException, which is caught so the method
            // returns null.
            bytes = Base64.decode(watermark.getImage(), Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return null;
        }
        // decodeByteArray gives null for bytes that are not an image, e.g. valid Base64 of plain
        // text.
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (bitmap == null) {
            return null;
        }
        WatermarkImage image = new WatermarkImage(bitmap);
        // Gravity and offsets are applied only when present; otherwise WatermarkImage keeps its
        // own values. X and Y go through intValue(), which drops any fraction, e.g. 12.7 gives 12.
        if (watermark.getPosition() != null) {
            image.setGravity(watermark.getPosition());
        }
        if (watermark.getX() != null) {
            image.setPositionX(watermark.getX().intValue());
        }
        if (watermark.getY() != null) {
            image.setPositionY(watermark.getY().intValue());
        }
        return image;
    }
}
