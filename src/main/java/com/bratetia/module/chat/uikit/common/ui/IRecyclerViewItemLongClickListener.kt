/*
 * Gets a RecyclerView item long press with its view, data and adapter position.
 */
package com.bratetia.module.chat.uikit.common.ui

import android.view.View

interface IRecyclerViewItemLongClickListener<T> {

    fun onClick(v: View, data: T, adapterPos: Int)

}
