/*
 * Maps a message to the MsgViewHolderBase class that draws it. Basic message types map to fixed
 * classes. Other messages are resolved by the class of their attachment through the static
 * viewHolders registry, which walks up the superclasses and checks the interfaces each class
 * declares directly. MsgAdapter uses the result both as its view-type key and as the class it
 * constructs by reflection, and getAllViewHolders lists every class that can be returned.
 */
package com.bratetia.module.chat.session.viewholder;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 消息类型到 ViewHolder 的对应：基本类型固定，附件类型按注册（向父类查找）。
 */
public class MsgViewHolderFactory {

    /**
     * This registry is static and shared by all callers. Registering the same attachment class
     * again replaces the earlier holder.
     */
    private static final HashMap<Class<? extends MsgAttachment>, Class<? extends MsgViewHolderBase>> viewHolders = new HashMap<>();
    /**
     * This can be replaced through registerTipMsgViewHolder. It is used for tip messages and for
     * notifications whose attachment is not a NotificationAttachment.
     */
    private static Class<? extends MsgViewHolderBase> tipMsgViewHolder = MsgViewHolderTip.class;

    public static void register(Class<? extends MsgAttachment> attach, Class<? extends MsgViewHolderBase> viewHolder) {
        viewHolders.put(attach, viewHolder);
    }

    public static void registerTipMsgViewHolder(Class<? extends MsgViewHolderBase> viewHolder) {
        tipMsgViewHolder = viewHolder;
    }

    public static Class<? extends MsgViewHolderBase> getViewHolderByType(IMMessage message) {
        switch (message.getMsgType()) {
            case text:
                return MsgViewHolderText.class;
            case tip:
                return tipMsgViewHolder;
            case image:
                return MsgViewHolderImage.class;
            case video:
                return MsgViewHolderVideo.class;
            case location:
                return MsgViewHolderLocation.class;
            case notification:
                // A notification with a NotificationAttachment falls through to the registry
                // lookup below; any other notification is drawn as a tip.
                if (!(message.getAttachment() instanceof NotificationAttachment)) {
                    return tipMsgViewHolder;
                }
                break;
            default:
                break;
        }
        Class<? extends MsgViewHolderBase> viewHolder = null;
        if (message.getAttachment() != null) {
            Class<?> clazz = message.getAttachment().getClass();
            while (viewHolder == null && clazz != null) {
                viewHolder = viewHolders.get(clazz);
                if (viewHolder == null) {
                    for (Class<?> face : clazz.getInterfaces()) {
                        viewHolder = viewHolders.get(face);
                        if (viewHolder != null) {
                            break;
                        }
                    }
                }
                clazz = clazz.getSuperclass();
            }
        }
        // An unregistered NotificationAttachment falls back to the tip holder, and anything else
        // still unresolved becomes MsgViewHolderUnknown.
        if (viewHolder == null && message.getAttachment() instanceof NotificationAttachment) {
            viewHolder = tipMsgViewHolder;
        }
        return viewHolder == null ? MsgViewHolderUnknown.class : viewHolder;
    }

    public static List<Class<? extends MsgViewHolderBase>> getAllViewHolders() {
        List<Class<? extends MsgViewHolderBase>> list = new ArrayList<>();
        list.add(MsgViewHolderText.class);
        list.add(MsgViewHolderImage.class);
        list.add(MsgViewHolderVideo.class);
        list.add(MsgViewHolderLocation.class);
        list.add(MsgViewHolderUnknown.class);
        list.add(tipMsgViewHolder);
        // Registered classes are appended only if they are not already listed, so a class such as
        // the tip holder appears once.
        for (Class<? extends MsgViewHolderBase> c : viewHolders.values()) {
            if (!list.contains(c)) {
                list.add(c);
            }
        }
        return list;
    }
}
