/*
 * @Keep keeps the tag field's name so JSON reading still matches after shrinking.
 */
package com.bratetia.yst.webcontainer.appfram.params;

import androidx.annotation.Keep;

/**
 * A page's request to switch the home tab: the tag of the tab to show.
 */
@Keep
public class BridgeNavigatorParam {
    public String tag;
}
