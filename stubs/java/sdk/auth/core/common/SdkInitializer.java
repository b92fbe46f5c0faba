/*
 * Stand-in for the identity SDK's start-up hook: the one step the SDK registers when it starts
 * (marks the SDK as started).
 */
package sdk.auth.core.common;

public class SdkInitializer implements Runnable {

    public static volatile boolean started;

    @Override
    public void run() {
        started = true;
    }
}
