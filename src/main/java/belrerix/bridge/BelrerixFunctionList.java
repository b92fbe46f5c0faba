package belrerix.bridge;

import com.tencent.smtt.bridge.api.IJSFunction;

import app.bridge.BaseJsFunctionRegister;
import app.feedback.hook.SealBridge;

import java.util.ArrayList;
import java.util.List;

public class BelrerixFunctionList extends BaseJsFunctionRegister {

    /**
     * Only functions listed here are registered. A new BelrerixBridgeFunction subclass must be added
     * to this list to be callable.
     */
    @Override
    public List<IJSFunction<?>> functionList() {
        List<IJSFunction<?>> list = new ArrayList<>();
        list.add(new BelrerixCertificateFunction());
        list.add(new BelrerixCryptoFunction());
        list.add(new BelrerixDeviceFunction());
        list.add(new BelrerixMobileSignFunction());
        list.add(new BelrerixSignedFunction());
        list.add(new SealBridge());
        return list;
    }
}
