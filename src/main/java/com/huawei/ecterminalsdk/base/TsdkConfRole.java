/*
 * Names conference roles, attendee as 0 and chairman as 1, plus an end constant at 2; enumOf
 * returns null for any other code and toString prints the code.
 */
package com.huawei.ecterminalsdk.base;

/**
 * 会议角色。
 */
public enum  TsdkConfRole {
    TSDK_E_CONF_ROLE_ATTENDEE(0),
    TSDK_E_CONF_ROLE_CHAIRMAN(1),
    TSDK_E_CONF_ROLE_BUTT(2);

    private int index;
    TsdkConfRole(int index){
        this.index = index;
    }
    public static TsdkConfRole enumOf(int index){
        for (TsdkConfRole role : TsdkConfRole.values()){
            if(role.index == index) return role;
        }
        return null;
    }
    public int getIndex(){
        return index;
    }

    @Override
    public String toString() {
        return String.valueOf(index);
    }
}
