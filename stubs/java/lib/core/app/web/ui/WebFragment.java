/* Stand-in for the older web framework of the second copy (lib.core.*, renamed packages, not in the tree): WebFragment, joined to the tree's X5 web page (BridgeX5WebViewFragment); members the second copy calls. */
package lib.core.app.web.ui;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.bratetia.module.x5bridge.view.BridgeX5WebViewFragment;
import com.bratetia.yst.model.WebPageEntity;

/**
 * The web page of DGWebActivity: the X5 page, taking the address from the "key_web_page_param"
 * page entity when no "open_url" is given.
 */
public class WebFragment extends BridgeX5WebViewFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if (arguments != null && !arguments.containsKey("open_url")) {
            WebPageEntity page = arguments.getParcelable("key_web_page_param");
            if (page != null) {
                arguments.putString("open_url", page.getUrl());
            }
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * Goes one page back; false when there is no earlier page, then the screen handles back.
     */
    public boolean handleBack() {
        return goBack();
    }

    public String getPageTitle() {
        return pageConfig().getPageInfo().getTitleText();
    }
}
