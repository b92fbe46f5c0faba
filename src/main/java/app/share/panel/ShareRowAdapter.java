/*
 * RecyclerView adapter that shows the items of one BaseShareRow as cells with an icon and a title,
 * and reports the tag name of a tapped item to the listener. The row and listener passed to the
 * constructor are kept unchanged, and every view holder reads the adapter's listener. Icons are
 * loaded with Glide, and an item with no icon string shows its image resource instead.
 */
package app.share.panel;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bratetia.module.share.model.item.BaseShareItem;
import com.bratetia.module.share.model.row.BaseShareRow;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.app.common.share.ShareIds;
import com.app.common.share.ShareLayouts;
import share.bridge.StringCallback2;

import java.io.File;

public class ShareRowAdapter extends RecyclerView.Adapter<ShareRowAdapter.ShareViewHolder> {
  @NonNull
  public final BaseShareRow rows;

  @NonNull
  public final StringCallback2 listener;

  public ShareRowAdapter(@NonNull BaseShareRow rows, @NonNull StringCallback2 listener) {
    this.rows = rows;
    this.listener = listener;
  }

  @Override
  public void onBindViewHolder(@NonNull ShareViewHolder holder, int position) {
    if (getItemCount() >= position) {
      holder.bind(rows.getAll().get(position));
    }
  }

  @NonNull
  @Override
  public ShareViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View itemView = LayoutInflater.from(parent.getContext()).inflate(ShareLayouts.share_item, parent, false);
    return new ShareViewHolder(itemView);
  }

  @Override
  public int getItemCount() {
    // A null row counts as empty, giving zero cells.
    return rows == null ? 0 : rows.getAll().size();
  }

  /**
   * Non-static so that click handling can reach the adapter's listener.
   */
  public class ShareViewHolder extends RecyclerView.ViewHolder {

    public ImageView iconView;

    public TextView titleView;


    public ShareViewHolder(@NonNull View itemView) {
      super(itemView);
      iconView = itemView.findViewById(ShareIds.share_item_icon);
      titleView = itemView.findViewById(ShareIds.share_item_text);
    }

    /**
     * Null items and null listeners are ignored, so a cell with no item does nothing when tapped.
     */
    private void onItemClick(BaseShareItem baseShareItem, View view) {
      if (listener != null && baseShareItem != null) {
        listener.accept(baseShareItem.getTagName());
      }
    }

    public void bind(BaseShareItem baseShareItem) {
      if (baseShareItem != null) {
        String icon = baseShareItem.getIcon();
        // Web addresses, existing file paths and strings starting with "data" are loaded as they
        // are. Any other string is treated as bare base64 and given a data:image/png;base64
        // prefix.
        if (!TextUtils.isEmpty(icon)) {
          // 既不是网络地址、本地文件，也不是data开头时，按base64图片处理
          boolean skipDecodeIcon = icon.startsWith("http") ||
              new File(icon).exists() ||
              icon.startsWith("data");
          if (!skipDecodeIcon) {
            icon = "data:image/png;base64," + icon;
          }
          // The circle crop applies to static images and, through the WebP transformation, to
          // animated WebP images as well.
          CircleCrop circleCrop = new CircleCrop();
          Glide.with(iconView.getContext())
              .load(icon)
              .transform(circleCrop)
              .optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(circleCrop))
              .into(iconView);
        } else {
          // Without an icon string, the item's resource is set as the view background.
          iconView.setBackgroundResource(baseShareItem.getImageRes());
        }
        titleView.setText(baseShareItem.getText() == null ? "" : baseShareItem.getText());
      }
      // The click listener is set even for a null item; onItemClick ignores the tap.
      itemView.setOnClickListener(v -> onItemClick(baseShareItem, v));

    }
  }
}
