/*
 * Runs once per main-process start and wires the chat stack in dependency order. The IM client
 * comes first, then the UI kit, then the session layer and ImManager, which build on them. The
 * same stored login info is given to the client at init and to the UI kit as its account.
 */
package com.bratetia.module.chat

import android.app.Application
import app.chat.ImManager
import com.bratetia.library.router.annotation.ModuleAppAnno
import com.bratetia.module.base.BaseModuleProvider
import com.bratetia.module.chat.session.SessionHelper
import com.bratetia.module.chat.uikit.api.NimUIKit
import com.netease.nimlib.sdk.NIMClient

/**
 * Starts chat when the module loads (main process): the IM SDK with the stored login info and the
 * chat options, the UI kit, the session layer (attachment parser, view holders, revoke observer
 * and filter, input actions), then ImManager (message observers, online status, login if needed).
 */
@ModuleAppAnno
class DGChatModuleProvider : BaseModuleProvider() {

    override fun onMainProcessCreate(app: Application) {
        super.onMainProcessCreate(app)
        NIMClient.init(app, ImManager.getLoginInfo(), ImManager.sdkOptions)
        NimUIKit.init(app)
        // The UI kit gets an account only when stored login info exists; with none, setAccount is
        // never called.
        ImManager.getLoginInfo()?.let { NimUIKit.setAccount(it.account) }
        SessionHelper.init()
        ImManager.init()
    }
}
