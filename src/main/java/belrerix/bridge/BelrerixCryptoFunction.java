package belrerix.bridge;

/**
 * JavaScript reaches this through the name belrerixCrypto. Handling is shared.
 */
public class BelrerixCryptoFunction extends BelrerixBridgeFunction {

    @Override
    public String funcName() {
        return "belrerixCrypto";
    }
}
