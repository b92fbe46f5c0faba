// Stand-in for the NetEase IM SDK (NIM), which no registry serves: the members the chat code calls.
package com.netease.nimlib.user;

import com.netease.nimlib.sdk.uinfo.constant.GenderEnum;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class NimUserInfoImpl implements NimUserInfo {

    private final String account;
    private String name;
    private String avatar;
    private String signature;
    private GenderEnum gender = GenderEnum.UNKNOWN;
    private String email;
    private String birthday;
    private String mobile;
    private String extension;

    public NimUserInfoImpl(String account) {
        this.account = account;
    }

    /** Writes one field as UserService.updateUserInfo hands it in. */
    public void update(UserInfoFieldEnum field, Object value) {
        String text = value == null ? null : String.valueOf(value);
        switch (field) {
            case Name:
                name = text;
                break;
            case AVATAR:
                avatar = text;
                break;
            case SIGNATURE:
                signature = text;
                break;
            case GENDER:
                gender = value instanceof GenderEnum ? (GenderEnum) value : value instanceof Integer && (Integer) value >= 0 && (Integer) value < GenderEnum.values().length
                        ? GenderEnum.values()[(Integer) value] : GenderEnum.UNKNOWN;
                break;
            case EMAIL:
                email = text;
                break;
            case BIRTHDAY:
                birthday = text;
                break;
            case MOBILE:
                mobile = text;
                break;
            case EXTEND:
                extension = text;
                break;
        }
    }

    @Override
    public String getAccount() {
        return account;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }

    @Override
    public String getSignature() {
        return signature;
    }

    @Override
    public GenderEnum getGenderEnum() {
        return gender;
    }

    @Override
    public String getEmail() {
        return email;
    }

    @Override
    public String getBirthday() {
        return birthday;
    }

    @Override
    public String getMobile() {
        return mobile;
    }

    @Override
    public String getExtension() {
        return extension;
    }

    @Override
    public Map<String, Object> getExtensionMap() {
        if (extension == null || extension.isEmpty()) {
            return null;
        }
        Map<String, Object> map = new HashMap<>();
        try {
            JSONObject object = new JSONObject(extension);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, object.get(key));
            }
        } catch (JSONException e) {
            return null;
        }
        return map;
    }
}
