/*
 * Two integer resource ID constants, firstRes and secondRes.
 */
package app.res2;

/**
 * 资源ID常量
 */
public final class ResIds {
    public static final int firstRes = 2131034192;
    public static final int secondRes = 2131034193;
}
