package app.bridge.navigation

import com.tencent.smtt.bridge.api.JSEventFunction
import json.JsonObject2

/**
 * #onNavBarRightItemClick
 *
 * #support:true
 *
 * #example:
 * ...
 * onNavBarRightItemClick() {
 * console.log('node onNavBarRightItemClick')
 * }
 * 
 * componentDidMount() {
 * bridge.on('onNavBarRightItemClick', this.onNavBarRightItemClick)
 * }
 * componentWillUnmount() {
 * bridge.off('onNavBarRightItemClick', this.onNavBarRightItemClick)
 * }
 */
class NavBarRightItemClickEvent : JSEventFunction<JsonObject2>() {

    /**
     * Pages pass this exact name to bridge.on and bridge.off to subscribe, so renaming it breaks
     * them.
     */
    override fun funcName(): String {
        return "onNavBarRightItemClick"
    }

}
