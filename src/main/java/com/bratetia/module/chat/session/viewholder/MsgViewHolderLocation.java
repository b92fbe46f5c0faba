/*
 * Shows a location message as a card with the address as the title, the message text as a subtitle
 * and a static map image loaded by Glide, and opens a map page on tap. bindContentView reads the
 * LocationAttachment, sets the texts, applies margins and backgrounds that depend on the side and
 * send status, then builds the map image request from the fixed pixel size and the coordinates.
 * onItemClick passes the same address, content and coordinates to the map page through DGRouter.
 */
package com.bratetia.module.chat.session.viewholder;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetia.library.router.impl.DGRouter;
import com.bratetia.library.uikit.utils.DGResource;
import com.bratetia.module.base.constant.PageKey;
import com.bratetia.module.chat.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.bratetia.module.chat.uikit.common.util.media.CornerTransform;
import com.netease.nimlib.sdk.msg.attachment.LocationAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import app.common.util.DensityUtil;
import app.chat.ChatConstants;
import app.chat.LayoutIds;
import app.chat.ViewIds;

import java.util.Locale;

public class MsgViewHolderLocation extends MsgViewHolderBase {
    /**
     * Format arguments in order: width and height in pixels, then latitude and longitude. Zoom 16
     * and a large red marker are fixed.
     */
    private static final String STATIC_MAP_URL_FORMAT = "https://maps.gateway.example" +
            "/api/r/transerv/open/ws/staticmap/v2/?zoom=16&size=%d*%d&maptype=roadmap&markers=size:large|color:red|%s,%s";

    // 图片展示宽高
    private final int WIDTH = DensityUtil.dp2px(211);
    /**
     * dp sizes are converted once per holder, so both the request size and Glide's override are in
     * pixels. For example, at density 3 the request is 633 by 285.
     */
    private final int HEIGHT = DensityUtil.dp2px(95);

    private TextView tvTitle;
    private TextView tvAddress;
    private ImageView ivLocation;

    public MsgViewHolderLocation(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    public void bindContentView() {
        LocationAttachment attachment = (LocationAttachment) message.getAttachment();

        // The title falls back to the literal 位置 when the attachment has no address. The subtitle
        // is hidden, not left blank, when the message content is empty.
        tvTitle.setText(TextUtils.isEmpty(attachment.getAddress()) ? "位置" : attachment.getAddress());
        tvAddress.setText(message.getContent());
        tvAddress.setVisibility(TextUtils.isEmpty(message.getContent()) ? View.GONE : View.VISIBLE);

        // 气泡对齐方式

        ViewGroup.MarginLayoutParams layoutP = (ViewGroup.MarginLayoutParams) flMessageState.getLayoutParams();
        ViewGroup.MarginLayoutParams layoutContainer = (ViewGroup.MarginLayoutParams) contentContainer.getLayoutParams();

        // Received cards sit at the start with a 20dp end gap. Sent cards get a 20dp start gap,
        // except while sending or failed, when both margins are zero and flMessageState gets a
        // 22dp start margin.
        if (isReceivedMessage()) {
            layoutContainer.setMarginStart(0);
            layoutContainer.setMarginEnd(DGResource.dip2px(20));
            contentContainer.setBackgroundResource(leftBackground());

            layoutP.setMarginStart(DGResource.dip2px(6));
        } else {
            contentContainer.setBackgroundResource(rightBackground());
            if (message.getStatus() == MsgStatusEnum.sending || message.getStatus() == MsgStatusEnum.fail) {
                layoutContainer.setMarginEnd(0);
                layoutContainer.setMarginStart(0);
                layoutP.setMarginStart(DGResource.dip2px(22));
            } else {
                layoutContainer.setMarginStart(DGResource.dip2px(20));
                layoutContainer.setMarginEnd(0);
            }
        }

        // The coordinates are doubles formatted with %s, so they appear through their toString
        // form at full precision.
        String staticMap = String.format(Locale.getDefault(), STATIC_MAP_URL_FORMAT, WIDTH, HEIGHT, attachment.getLatitude(),
                attachment.getLongitude());
        // The 3dp rounded-corner transform is applied after centerCrop to the pixel-size override,
        // and the placeholder image is also shown when loading fails.
        CornerTransform transformation = new CornerTransform(context, DensityUtil.dp2px(3));
        RequestOptions options = new RequestOptions().override(WIDTH, HEIGHT)
                .centerCrop()
                .transform(transformation);
        RequestOptions optionsHolder = options.placeholder(ChatConstants.location_placeholder).error(ChatConstants.location_placeholder);

        Glide.with(context).asBitmap().apply(optionsHolder).load(staticMap).into(ivLocation);
    }

    @Override
    public int getContentResId() {
        return LayoutIds.msg_location;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void inflateContentView() {
        tvTitle = view.findViewById(ViewIds.location_title);
        tvAddress = view.findViewById(ViewIds.location_address);
        ivLocation = view.findViewById(ViewIds.location_image);
    }

    @Override
    public int leftBackground() {
        return ChatConstants.left_bubble;
    }

    @Override
    public void onItemClick() {
        // Runs the base click handling first, then opens the map page at scale 15 with the
        // attachment's address as name, the message content as address, and its coordinates.
        super.onItemClick();
        LocationAttachment locationAttachment = (LocationAttachment) message.getAttachment();

        DGRouter.with(context)
                .host(PageKey.Map.INSTANCE.getModule())
                .path("activity_map_tx")
                .putInt("scale", 15)
                .putString("name", locationAttachment.getAddress())
                .putString("address", message.getContent())
                .putDouble("latitude", locationAttachment.getLatitude())
                .putDouble("longitude", locationAttachment.getLongitude())

                .forward();

    }

    @Override
    public int rightBackground() {
        return ChatConstants.right_bubble_card;
    }
}
