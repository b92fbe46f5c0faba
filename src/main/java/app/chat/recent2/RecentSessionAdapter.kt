/*
 * Drives the recent-conversation list, mapping each RecentContact to one of four row kinds and
 * binding it through the matching view holder. getItemViewType checks the item's concrete class
 * first, so search and invite-group beans are recognised before the session type decides between
 * team and one-to-one rows. onCreateViewHolder and onBindViewHolder must agree with that mapping,
 * because onBindViewHolder casts the holder without checks. Data enters only through setNewData,
 * which replaces the whole list, and remove, which drops one row.
 */
package app.chat.recent2

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.chat.recent.holder.BuddySessionViewHolder
import app.chat.recent.holder.SearchViewHolder
import app.chat.recent.holder.SessionViewHolder
import app.chat.recent.holder.UnreadViewHolder
import app.chat.ui.binding.ConversationItemBinding
import app.chat.ui.binding.SectionBinding
import app.chat.ui.binding.UnreadItemBinding
import com.bratetia.module.chat.bean.InviteGroupItemBean
import com.bratetia.module.chat.bean.RecentSearchItemBean
import com.bratetia.module.chat.uikit.common.ui.IRecyclerViewItemClickListener
import com.bratetia.module.chat.uikit.common.ui.IRecyclerViewItemLongClickListener
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.RecentContact

/**
 * When hint is not null it is set as the hint of the search header's title text; otherwise setHint
 * is never called.
 */
class RecentSessionAdapter(private val hint: String? = null) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items = ArrayList<RecentContact>()

    var itemClickListener: IRecyclerViewItemClickListener<RecentContact>? = null
    var itemLongClickListener: IRecyclerViewItemLongClickListener<RecentContact>? = null

    fun setOnItemClickListener(listener: IRecyclerViewItemClickListener<RecentContact>?) {
        itemClickListener = listener
    }

    fun setOnItemLongClickListener(listener: IRecyclerViewItemLongClickListener<RecentContact>?) {
        itemLongClickListener = listener
    }

    /**
     * Ids are the row positions, so they shift when a row is removed.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    fun getItem(position: Int): RecentContact {
        return items[position]
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Order matters: a bean subclass is matched by class before its sessionType is read.
     * SUPER_TEAM and Team both map to team rows, and everything else becomes a buddy row.
     */
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        return when {
            item is RecentSearchItemBean -> ITEM_TYPE_SEARCH
            item is InviteGroupItemBean -> ITEM_TYPE_INVITE_GROUP
            item.sessionType == SessionTypeEnum.SUPER_TEAM || item.sessionType == SessionTypeEnum.Team -> ITEM_TYPE_TEAM
            else -> ITEM_TYPE_BUDDY
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            ITEM_TYPE_SEARCH -> {
                val searchViewHolder = holder as SearchViewHolder
                searchViewHolder.binding.headerLayout.setOnClickListener { v ->
                    val pos = searchViewHolder.adapterPosition
                    if (pos != RecyclerView.NO_POSITION) {
                        itemClickListener?.onClick(v, getItem(pos), pos)
                    }
                }

                hint?.let {
                    searchViewHolder.binding.titleText.setHint(it)
                }
            }

            ITEM_TYPE_INVITE_GROUP -> {
                val unreadViewHolder = holder as UnreadViewHolder
                unreadViewHolder.bindUnread(getItem(position))
                unreadViewHolder.binding.contentLayout.setOnClickListener { v ->
                    itemClickListener?.onClick(v, getItem(position), position)
                }
            }

            ITEM_TYPE_TEAM -> {
                val sessionViewHolder = holder as SessionViewHolder
                val item = getItem(position)
                // Team and buddy rows capture the item and position at bind time; the long-click
                // handler returns true, so the long press is consumed and no regular click follows
                // it.
                sessionViewHolder.bindSession(item)
                sessionViewHolder.binding.rowLayout.setOnClickListener { v ->
                    itemClickListener?.onClick(v, item, position)
                }
                sessionViewHolder.binding.rowLayout.setOnLongClickListener { v ->
                    itemLongClickListener?.onClick(v, item, position)
                    true
                }
            }

            ITEM_TYPE_BUDDY -> {
                val buddySessionViewHolder = holder as BuddySessionViewHolder
                val item = getItem(position)
                buddySessionViewHolder.bindBuddy(item)
                buddySessionViewHolder.binding.rowLayout.setOnClickListener { v ->
                    itemClickListener?.onClick(v, item, position)
                }
                buddySessionViewHolder.binding.rowLayout.setOnLongClickListener { v ->
                    itemLongClickListener?.onClick(v, item, position)
                    true
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Each type gets its own holder class: search and invite-group rows use their own layouts,
        // while team and buddy rows share ConversationItemBinding; any other type throws.
        return when (viewType) {
            ITEM_TYPE_SEARCH -> {
                SearchViewHolder(
                    SectionBinding.inflate(inflater, parent, false)
                )
            }

            ITEM_TYPE_TEAM -> {
                SessionViewHolder(
                    ConversationItemBinding.inflate(inflater, parent, false)
                )
            }

            ITEM_TYPE_BUDDY -> {
                BuddySessionViewHolder(
                    ConversationItemBinding.inflate(inflater, parent, false)
                )
            }

            ITEM_TYPE_INVITE_GROUP -> {
                UnreadViewHolder(
                    UnreadItemBinding.inflate(inflater, parent, false)
                )
            }

            else -> throw IllegalAccessException("无法处理此类型")
        }
    }

    /**
     * position must be a valid index, otherwise removeAt throws; only that one row is reported as
     * removed.
     */
    fun remove(position: Int) {
        items.removeAt(position)
        notifyItemRemoved(position)
    }

    /**
     * A null list empties the adapter; the elements are copied into items, so later changes to the
     * caller's list are not seen until the next call, and notifyDataSetChanged redraws every row.
     */
    fun setNewData(data: List<RecentContact>?) {
        items.clear()
        if (data != null) {
            items.addAll(data)
        }
        notifyDataSetChanged()
    }

    /**
     * Type ids returned by getItemViewType; they only need to differ from one another.
     */
    companion object {
        private const val ITEM_TYPE_SEARCH = 1
        private const val ITEM_TYPE_BUDDY = 2
        private const val ITEM_TYPE_TEAM = 3
        private const val ITEM_TYPE_INVITE_GROUP = 4
    }
}
