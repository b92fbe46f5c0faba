/*
 * Holds the search header row, which the adapter binds and wires directly.
 */
package app.chat.recent.holder

import androidx.recyclerview.widget.RecyclerView
import app.chat.ui.binding.SectionBinding

class SearchViewHolder(
    val binding: SectionBinding
) : RecyclerView.ViewHolder(binding.root)
