// Stand-in for the NetEase IM SDK (NIM), which no registry serves: the members the chat code calls.
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.msg.MessageNotifierCustomization;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;

public class SDKOptions {

    public String appKey;
    public StatusBarNotificationConfig statusBarNotificationConfig;
    public UserInfoProvider userInfoProvider;
    public MessageNotifierCustomization messageNotifierCustomization;
    public String sdkStorageRootPath;
    public int thumbnailSize;
    public boolean preloadAttach = true;
    public boolean sessionReadAck;
    public boolean improveSDKProcessPriority = true;
    public boolean checkManifestConfig;
    public boolean enableTeamMsgAck;
    public boolean shouldConsiderRevokedMessageUnreadCount;
    public boolean notifyStickTopSession;
}
