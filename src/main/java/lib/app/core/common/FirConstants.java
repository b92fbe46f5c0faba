/*
 * Holds static constants only; the private constructor keeps the class from being instantiated.
 */
package lib.app.core.common;

/**
 * fir.im settings of the build. No fir.im app id is given to this build, so the fir version
 * check has nothing to look up.
 */
public final class FirConstants {

    public static final String APP_ID = "";

    private FirConstants() {
    }
}
