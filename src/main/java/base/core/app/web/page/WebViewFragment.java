/*
 * A home web page that reads its page entity from the arguments to report its tab tag, and copies
 * the entity's URL into the arguments before the base fragment reads them.
 */
package base.core.app.web.page;

import android.os.Bundle;

import com.bratetia.yst.model.WebPageEntity;

import lib.core.app.web.ui.WebFragment;

/**
 * One web page of the home: the page of its "key_web_page_param" entity, whose target is the tag
 * of its tab.
 */
public class WebViewFragment extends WebFragment {

    public String getTabTag() {
        // No arguments or no entity gives a null tag.
        WebPageEntity page = getArguments() == null ? null : getArguments().getParcelable("key_web_page_param");
        return page == null ? null : page.getTarget();
    }

    public String getPageTag() {
        return getTabTag();
    }

    /**
     * True when the page went one step back; false when it has no earlier page.
     */
    public boolean handleBackPressed() {
        return handleBack();
    }

    @Override
    public void updateArguments(Bundle arguments) {
        WebPageEntity page = arguments == null ? null : arguments.getParcelable("key_web_page_param");
        if (page != null) {
            // Written before super.updateArguments so the base fragment finds the URL under
            // "open_url".
            arguments.putString("open_url", page.getUrl());
        }
        super.updateArguments(arguments);
    }
}
