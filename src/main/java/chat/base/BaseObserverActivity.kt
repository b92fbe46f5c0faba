/*
 * Calls registerObservers(true) after onCreate and registerObservers(false) after onDestroy, so a
 * subclass overrides that one hook to attach and detach its listeners.
 */
package chat.base

import android.os.Bundle
import androidx.viewbinding.ViewBinding
import com.bratetia.module.base.BaseCommonActivity

open class BaseObserverActivity<VB: ViewBinding> : BaseCommonActivity<VB>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registerObservers(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        registerObservers(false)
    }

    open fun registerObservers(register: Boolean) {}
}
