/*
 * Both inflate forms find the binding class with bindingClass and then call its static inflate
 * reflectively, passing null as the receiver.
 */
package com.bratetia.module.base.viewbinding

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import java.lang.reflect.ParameterizedType

/**
 * Creates the binding named by the generic argument of a screen's class (`Screen : Base<XBinding>`)
 * through the binding's static `inflate`.
 */
object ViewBindingUtil {

    @JvmStatic
    fun <VB : ViewBinding> inflateWithGeneric(owner: Any, inflater: LayoutInflater): VB =
        bindingClass<VB>(owner).getMethod("inflate", LayoutInflater::class.java)
            .invoke(null, inflater) as VB

    /**
     * Matches inflate(LayoutInflater, ViewGroup, boolean); getMethod needs the primitive boolean
     * class to find that signature.
     */
    @JvmStatic
    fun <VB : ViewBinding> inflateWithGeneric(owner: Any, inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): VB =
        bindingClass<VB>(owner).getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType)
            .invoke(null, inflater, parent, attach) as VB

    @Suppress("UNCHECKED_CAST")
    private fun <VB : ViewBinding> bindingClass(owner: Any): Class<VB> {
        // Starts at the runtime class and climbs the superclasses. For class Home :
        // BaseCommonActivity<HomeBinding>, Home's generic superclass yields HomeBinding on the
        // first step.
        var clazz: Class<*>? = owner.javaClass
        while (clazz != null) {
            val type = clazz.genericSuperclass
            if (type is ParameterizedType) {
                type.actualTypeArguments.forEach { arg ->
                    if (arg is Class<*> && ViewBinding::class.java.isAssignableFrom(arg)) {
                        return arg as Class<VB>
                    }
                }
            }
            clazz = clazz.superclass
        }
        // Reached when no superclass up to Object carries a concrete ViewBinding argument, for
        // example when the owner's class has no type argument.
        throw IllegalArgumentException("no ViewBinding type argument on ${owner.javaClass}")
    }
}
