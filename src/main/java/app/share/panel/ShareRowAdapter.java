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

import j.c.a.b_2;
import j.c.a.o.a.c.k_2;
import j.c.a.o.a.c.n_2;
import j.c.a.p.r.d.s_2;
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
    return rows == null ? 0 : rows.getAll().size();
  }

  public class ShareViewHolder extends RecyclerView.ViewHolder {

    public ImageView iconView;

    public TextView titleView;


    public ShareViewHolder(@NonNull View itemView) {
      super(itemView);
      iconView = itemView.findViewById(ShareIds.share_item_icon);
      titleView = itemView.findViewById(ShareIds.share_item_text);
    }

    private void onItemClick(BaseShareItem baseShareItem, View view) {
      if (listener != null && baseShareItem != null) {
        listener.accept(baseShareItem.getTagName());
      }
    }

    public void bind(BaseShareItem baseShareItem) {
      if (baseShareItem != null) {
        String icon = baseShareItem.getIcon();
        if (!TextUtils.isEmpty(icon)) {
          // 既不是网络地址、本地文件，也不是data开头时，按base64图片处理
          boolean skipDecodeIcon = icon.startsWith("http") ||
              new File(icon).exists() ||
              icon.startsWith("data");
          if (!skipDecodeIcon) {
            icon = "data:image/png;base64," + icon;
          }
          s_2 circleCrop = new s_2();
          b_2.u(iconView.getContext())
              .l(icon)
              .T(circleCrop)
              .V(k_2.class, new n_2(circleCrop))
              .z0(iconView);
        } else {
          iconView.setBackgroundResource(baseShareItem.getImageRes());
        }
        titleView.setText(baseShareItem.getText() == null ? "" : baseShareItem.getText());
      }
      itemView.setOnClickListener(v -> onItemClick(baseShareItem, v));

    }
  }
}
