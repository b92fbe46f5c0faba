/*
 * Decides once, at class load, whether logging is on, and hands out SLF4J-backed loggers when it
 * is and the NullLogger instance when it is not.
 */
package net.belrerix.pki;

public class LoggerFactory
{

    public static boolean isLogEnabled = true;

    static
    {
        String isLogEnabledValue = System.getProperty("net.belrerix.pki.log.enabled");
        // On Android logging is off unless both the system property and the
        // BelrerixJCryptoLogEnabled environment variable are "true", ignoring case; elsewhere it
        // is on unless either one is "false".
        if(isAndroid()){
            if("true".equalsIgnoreCase(isLogEnabledValue)){
                isLogEnabled = true;
            }
            else{
                isLogEnabled = false;
            }
            if(isLogEnabled){
                if(!"true".equalsIgnoreCase(Util.getenv("BelrerixJCryptoLogEnabled"))){
                    isLogEnabled = false;
                }
            }
        }
        else{
            if("false".equalsIgnoreCase(isLogEnabledValue)){
                isLogEnabled = false;
            }
            else{
                isLogEnabled = true;
            }
            if(isLogEnabled) {
                if ("false".equalsIgnoreCase(Util.getenv("BelrerixJCryptoLogEnabled"))) {
                    isLogEnabled = false;
                }
            }
        }
    }

    private LoggerFactory()
    {
    }

    public static Logger getLogger(Class<?> cls)
    {
        if (isLogEnabled)
        {
            return new Slf4JLogger(org.slf4j.LoggerFactory.getLogger(cls));
        }
        else
        {
            return NullLogger.getInstance();
        }
    }

    /**
     * Matches "android" anywhere in the lowercased VM vendor; a missing property counts as not
     * Android.
     */
    private static boolean isAndroid() {
        String vmVendor = System.getProperty("java.vm.vendor");
        if(vmVendor == null){
            return false;
        }
        return vmVendor.toLowerCase().indexOf("android") != -1;
    }
}
