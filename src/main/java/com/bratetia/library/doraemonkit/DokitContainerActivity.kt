/*
 * Reads the fragment route name from the intent, resolves it through DGRouter with all intent
 * extras as arguments, and adds the resulting fragment over the window content. If there is no
 * name or no fragment comes back, the activity finishes.
 */
package com.bratetia.library.doraemonkit

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.bratetia.library.router.impl.DGRouter
import com.bratetia.library.router.support.ParameterSupport
import com.bratetia.module.base.constant.BundleKey
import library.base.ui.page.BaseActivity

/**
 * Hosts the debug kit fragment that a route names under "target_fragment", with the route's extras.
 */
class DokitContainerActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation the fragment manager restores the fragment it already added, so adding it
        // again would stack a second copy.
        if (savedInstanceState != null) return
        val fragment = ParameterSupport.getString(intent, BundleKey.TARGET_FRAGMENT)?.let {
            DGRouter.with(it).putAll(intent.extras).navigate<Fragment>()
        } ?: return finish()
        supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commit()
    }
}
