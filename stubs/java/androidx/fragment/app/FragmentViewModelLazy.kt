// Stand-in for androidx.fragment:fragment-ktx (not served): the viewModels() and
// activityViewModels() delegates the code calls.
@file:JvmName("FragmentViewModelLazyKt")

package androidx.fragment.app

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Takes none of the owner, extras or factory producers that the androidx delegate accepts.
 */
inline fun <reified VM : ViewModel> Fragment.viewModels(): Lazy<VM> =
    lazy(LazyThreadSafetyMode.NONE) { ViewModelProvider(this).get(VM::class.java) }

inline fun <reified VM : ViewModel> Fragment.activityViewModels(): Lazy<VM> =
    lazy(LazyThreadSafetyMode.NONE) { ViewModelProvider(requireActivity()).get(VM::class.java) }
