/*
 * Feeds a RecyclerView with one flat list in which letter labels and members are mixed. The view
 * type comes from each item's class, and onCreateViewHolder picks the layout by that type.
 * onBindViewHolder hands the generic holder to a member or label binder that it creates for that
 * bind. The select-mode flag is only stored here and read back through its two getters.
 */
package app.chat.im.kit.ui.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bratetia.module.chat.R;
import com.bratetia.module.chat.ait.GroupMemberIndexLetter;
import com.bratetia.module.chat.ait.holder.GroupMemberViewHolder;
import com.bratetia.module.chat.ait.holder.SimpleLabelViewHolder;
import com.bratetia.module.chat.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.bratetia.module.chat.uikit.common.ui.recyclerview.holder.BaseViewHolder;

import java.util.List;

import app.ui.index.Indexable;
import app.ui.index.StringIndexItem;

/**
 * Group members under their index letters: label rows (view type -1, the sticky type) and member
 * rows (view type 1), with an optional multi-select mode.
 */
public class GroupMemberAdapter extends BaseMultiItemFetchLoadAdapter<Indexable, BaseViewHolder> {

    public static final int TYPE_LABEL = -1;
    public static final int TYPE_MEMBER = 1;

    private boolean multiSelectMode;

    public GroupMemberAdapter(RecyclerView recyclerView, List<Indexable> data) {
        super(recyclerView, data);
    }

    public boolean isMultiSelectMode() {
        return multiSelectMode;
    }

    public void setMultiSelectMode(boolean multiSelectMode) {
        this.multiSelectMode = multiSelectMode;
    }

    /**
     * Another getter for the same flag as isMultiSelectMode.
     */
    public boolean isSelectMode() {
        return multiSelectMode;
    }

    /**
     * Ids equal positions, so an id stays tied to its item only while the list is not reordered,
     * inserted into or shortened.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        Indexable item = getItem(position);
        // Any item that is not a GroupMemberIndexLetter counts as a label, including the
        // StringIndexItem labels bound below.
        return item instanceof GroupMemberIndexLetter ? TYPE_MEMBER : TYPE_LABEL;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BaseViewHolder(inflate(viewType == TYPE_MEMBER ? R.layout.chat_group_member_item : R.layout.chat_group_member_label, parent));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        Indexable item = getItem(position);
        // An item of neither class gets no binding and keeps the label layout as it was inflated.
        if (item instanceof GroupMemberIndexLetter) {
            new GroupMemberViewHolder(this).convert(holder, (GroupMemberIndexLetter) item, position, false);
        } else if (item instanceof StringIndexItem) {
            new SimpleLabelViewHolder(this).convert(holder, (StringIndexItem) item, position, false);
        }
    }
}
