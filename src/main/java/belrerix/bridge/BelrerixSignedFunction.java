package belrerix.bridge;

/**
 * <p>
 * 数字签名
 * </p>
 */
public class BelrerixSignedFunction extends BelrerixBridgeFunction {
    /**
     * JavaScript reaches this through the name belrerixSigned. Handling is shared.
     */
    @Override
    public String funcName() {
        return "belrerixSigned";
    }
}
