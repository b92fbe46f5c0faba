package app.bridge.navigation

import com.tencent.smtt.bridge.api.JSEventFunction
import json.JsonObject2

/**
 * #onNavBarLeftItemClick
 *
 * #support:true
 *
 * #example:
 * ...
 * onNavBarLeftItemClick() {
 * console.log('node onNavBarLeftItemClick')
 * }
 * 
 * componentDidMount() {
 * bridge.on('onNavBarLeftItemClick', this.onNavBarLeftItemClick)
 * }
 * componentWillUnmount() {
 * bridge.off('onNavBarLeftItemClick', this.onNavBarLeftItemClick)
 * }
 */
class NavBarLeftItemClickEvent : JSEventFunction<JsonObject2>() {

    /**
     * Pages pass this exact name to bridge.on and bridge.off to subscribe, so renaming it breaks
     * them.
     */
    override fun funcName(): String {
        return "onNavBarLeftItemClick"
    }
}
