package belrerix.bridge;

/**
 * JavaScript reaches this through the name belrerixDevice. Handling is shared.
 */
public class BelrerixDeviceFunction extends BelrerixBridgeFunction {

    @Override
    public String funcName() {
        return "belrerixDevice";
    }
}
