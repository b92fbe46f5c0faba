package belrerix.bridge;

/**
 * JavaScript reaches this through the name belrerixCertificate. Handling is shared.
 */
public class BelrerixCertificateFunction extends BelrerixBridgeFunction {

    @Override
    public String funcName() {
        return "belrerixCertificate";
    }
}
