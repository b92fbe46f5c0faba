/*
 * Gets a RecyclerView item tap with its view, data and adapter position.
 */
package com.bratetia.module.chat.uikit.common.ui

import android.view.View

interface IRecyclerViewItemClickListener<T> {

    fun onClick(v: View, data: T, adapterPos: Int)
}
