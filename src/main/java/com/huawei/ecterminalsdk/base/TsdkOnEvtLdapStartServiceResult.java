/*
 * Carries a result code and reason text for starting the LDAP service in a nested Param; toString
 * wraps the text in quotes.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkOnEvtLdapStartServiceResult {
    public Param param;

    public static class Param {
        public int result;

        public String reasonDescription;

        @Override
        public String toString() {
            return "{" + "result=" + result
                    + ", reasonDescription='" + reasonDescription + '\'' + '}';
        }
    }
}
