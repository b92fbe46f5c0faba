package belrerix.bridge;

/**
 * JavaScript reaches this through the name belrerixMobileSign. Handling is shared.
 */
public class BelrerixMobileSignFunction extends BelrerixBridgeFunction {

    @Override
    public String funcName() {
        return "belrerixMobileSign";
    }
}
