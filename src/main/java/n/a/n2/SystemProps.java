/*
 * Static pass-throughs for reading JVM system properties. The processor count and the raw property
 * lookup come from SystemPropsJvm, while int, long and boolean reads come from SystemPropsCommon.
 */
package n.a.n2;

public final class SystemProps {
    public static final int availableProcessors() {
        return SystemPropsJvm.getAVAILABLE_PROCESSORS();
    }

    /**
     * intProp and longProp each call the loadSystemProperties overload that matches their argument
     * types.
     */
    public static final int intProp(String str, int i, int i2, int i3) {
        return SystemPropsCommon.loadSystemProperties(str, i, i2, i3);
    }

    public static int intProp$default(String str, int i, int i2, int i3, int i4, Object obj) {
        return SystemPropsCommon.intProp$default(str, i, i2, i3, i4, obj);
    }

    public static final long longProp(String str, long j, long j2, long j3) {
        return SystemPropsCommon.loadSystemProperties(str, j, j2, j3);
    }

    public static long longProp$default(String str, long j, long j2, long j3, int i, Object obj) {
        return SystemPropsCommon.longProp$default(str, j, j2, j3, i, obj);
    }

    /**
     * Reaches a third loadSystemProperties overload, the one taking a boolean default.
     */
    public static final boolean boolProp(String str, boolean z) {
        return SystemPropsCommon.loadSystemProperties(str, z);
    }

    public static final String systemProp(String str) {
        return SystemPropsJvm.getSystemProp(str);
    }
}
