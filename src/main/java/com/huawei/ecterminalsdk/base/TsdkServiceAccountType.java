/*
 * Enum of service account kinds with indexes 0 to 3; enumOf maps an index back to its constant by
 * scanning values().
 */
package com.huawei.ecterminalsdk.base;

public enum TsdkServiceAccountType {
	
    TSDK_E_VOIP_SERVICE_ACCOUNT(0),

    TSDK_E_IM_SERVICE_ACCOUNT(1),
	
    TSDK_E_UNKNOWN_SERVICE_ACCOUNT(2),
	
    TSDK_E_SERVICE_ACCOUNT_BUTT(3);

    private int index;

    TsdkServiceAccountType(int index) {
        this.index = index;
    }

    public static TsdkServiceAccountType enumOf(int index) {
        for (TsdkServiceAccountType e : TsdkServiceAccountType.values()) {
            if (e.index == index) {
                return e;
            }
        }
        // Reached for any index outside 0 to 3, such as 7.
        return null;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Gives the index as text, for example "1" for TSDK_E_IM_SERVICE_ACCOUNT.
     */
    public String toString() {
        return String.valueOf(this.index);
    }
}
