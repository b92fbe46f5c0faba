package core.base

import androidx.lifecycle.ViewModel

/**
 * The app's one base ViewModel (imported under several package names; they all point here).
 */
open class BaseViewModel : ViewModel()
