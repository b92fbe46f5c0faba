/*
 * Names reminder channels with int codes: none, email, SMS, email plus SMS and an end constant at
 * 4; enumOf maps a code back and returns null for anything else, such as 5.
 */
package com.huawei.ecterminalsdk.base;

public enum TsdkConfReminderType {
   TSDK_E_CONF_REMINDER_NONE(0),
  TSDK_E_CONF_REMINDER_EMAIL(1),
  TSDK_E_CONF_REMINDER_SMS(2),
  TSDK_E_CONF_REMINDER_EMAIL_SMS(3),
  TSDK_E_CONF_REMINDER_BUTT(4);

    private int index;
    TsdkConfReminderType(int index){
        this.index = index;
    }
    public static TsdkConfReminderType enumOf(int index){
        for (TsdkConfReminderType type : TsdkConfReminderType.values()){
            if(type.index == index) return type;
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
