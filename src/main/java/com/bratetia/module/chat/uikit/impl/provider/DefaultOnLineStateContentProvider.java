/*
 * Supplies online-state text for an account; both display methods return null for every account,
 * so no state is shown.
 */
package com.bratetia.module.chat.uikit.impl.provider;

import com.bratetia.module.chat.uikit.api.model.main.OnlineStateContentProvider;

public class DefaultOnLineStateContentProvider implements OnlineStateContentProvider {

    @Override
    public String getSimpleDisplay(String account) {
        return null;
    }

    @Override
    public String getDetailDisplay(String account) {
        return null;
    }
}
