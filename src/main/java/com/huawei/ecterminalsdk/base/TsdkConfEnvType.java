/*
 * Enumerates conference access modes, from hosted converged conference to on-premises with IP
 * trunks. Each mode is bound to an index from 0 to 4, with 5 as the invalid bound.
 */
package com.huawei.ecterminalsdk.base;

/**
 * CMS接入模式枚举
 */
public enum TsdkConfEnvType {
    /**
     * hosted converged conference
     */
    TSDK_E_CONF_ENV_HOSTED_CONVERGENT_CONFERENCE(0),
    /**
     * on-premises converged conference
     */
    TSDK_E_CONF_ENV_ON_PREMISES_CONVERGENT_CONFERENCE(1),
    /**
     * hosted conferencing only
     */
    TSDK_E_CONF_ENV_HOSTED_CONFERENCING_ONLY(2),
    /**
     * on-premises conferencing only
     */
    TSDK_E_CONF_ENV_ON_PREMISES_CONFERENCING_ONLY(3),
    /**
     * on-premises converged conferencing + IP trunks
     */
    TSDK_E_CONF_ENV_ON_PREMISES_IPT(4),
    /**
     * Invalid value
     */
    TSDK_E_CONF_ENV_BUTT(5);

    TsdkConfEnvType(int index) {
        this.index = index;
    }

    private int index;

    /**
     * Walks values() and returns the match, or null for an index such as -1; enumOf(5) returns the
     * BUTT constant, not null.
     */
    public static TsdkConfEnvType enumOf(int index) {
        for (TsdkConfEnvType ust : TsdkConfEnvType.values()) {
            if (ust.index == index) {
                return ust;
            }
        }
        return null;
    }

    public int getIndex() {
        return this.index;
    }

    /**
     * Returns the index as a string, so TSDK_E_CONF_ENV_ON_PREMISES_IPT prints as 4.
     */
    public String toString() {
        return String.valueOf(index);
    }
}
