/*
 * Registers the authentication bridge functions with the JS bridge: functionList hands the base
 * register one instance of each, including the shared GetUserInfoFunction object.
 */
package app.auth.bridge

import app.bridge.BaseJsFunctionRegister
import com.tencent.smtt.bridge.api.IJSFunction

class AuthJsModule : BaseJsFunctionRegister() {

    override fun functionList() = listOf<IJSFunction<*>>(
        GetContextFunction(),
        GetUserInfoFunction,
        LoginFunction(),
        LogoutFunction(),
        RequestAuthFunction(),
        RequestDbAuthFunction(),
        RequestXdAuthFunction(),
        StartLiveDetectFunction(),
        VerifyFaceTypeFunction(),
        WiiAuthBridgeModule()
    )

}
