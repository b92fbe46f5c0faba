package com.huawei.ecterminalsdk.base;

/**
 * 通知回调接口
 *
 */
public interface TsdkNotifyCallback {

    /**
     * TSDK登录成功
     * @param userInfo 用户信息
     */
    void onEvtLoginSuccess(TsdkOnEvtLoginSuccess userInfo);

    /**
     * TSDK登录失败
     * @param failedInfo 失败信息
     */
    void onEvtLoginFailed(TsdkOnEvtLoginFailed failedInfo);

    /**
     * TSDK注销成功
     * @param logoutInfo 注销信息
     */
    void onEvtLogoutSuccess(TsdkOnEvtLogoutSuccess logoutInfo);

    /**
     * TSDK注销失败
     * @param logoutInfo 注销信息
     */
    void onEvtLogoutFailed(TsdkOnEvtLogoutFailed logoutInfo);

    /**
     * 通知当前用户被强制注销
     * @param forceLogout 强制注销信息
     */
    void onEvtForceLogout(TsdkOnEvtForceLogout forceLogout);

    /**
     * token刷新失败通知
     *
     * @param authRefreshFailed 刷新失败信息
     */
    void onEvtAuthRefreshFailed(TsdkOnEvtAuthRefreshFailed authRefreshFailed);

    /**
     * 登录状态通知
     *
     * @param loginState 登录状态
     */
    void onEvtLoginStatus(TsdkOnEvtLoginStatus loginState);

    /**
     * 信息及状态更新通知
     * @param infoAndStatusUpdate 信息状态刷新状态
     */
    void onEvtInfoAndStatusUpdate(TsdkOnEvtInfoAndStatusUpdate infoAndStatusUpdate);

    /**
     * 视频网络质量结果通知
     * @param videoNet 视频质量信息
     */
    void onEvtVideoNetQualityResult(TsdkVideoNetQuality videoNet);

    /**
     * 音频网络质量结果通知
     * @param audioNet 音频质量信息
     */
    void onEvtAudioNetQualityResult(TsdkAudioNetQuality audioNet);

    /**
     * 无码流时长通知
     * @param streamDuration 无流时长通知信息
     */
    void onEvtNoStreamDuration(TsdkOnEvtNoStreamDuration streamDuration);

    /**
     * 会议信息变化
     *
     * @param confBaseInfo 会议信息
     */
    void onEvtConfBaseInfoInd(TsdkOnEvtConfBaseInfoInd confBaseInfo);

    /**
     * 本方入会结果
     *
     * @param joinResult 加入会议结果信息
     */
    void onEvtJoinConfResult(TsdkOnEvtJoinConfResult joinResult);

    /**
     * 刷新视图通知
     *
     * @param confVideoInfo 会议视频信息
     */
    void onEvtRefreshViewInd(TsdkOnEvtRefreshViewInd confVideoInfo);

    /**
     * 获取会议参数通知
     *
     * @param confParamInd 会议参数信息
     */
    void onEvtGetConfParamInd(TsdkOnEvtGetConfParamInd confParamInd);

    /**
     * 关闭视频通知
     *
     * @param closeVideo 会议视频信息
     */
    void onEvtCloseVideoInd(TsdkOnEvtCloseVideoInd closeVideo);

    /**
     * 取消预约会议结果
     *
     * @param cancelConfResult 取消预约会议信息
     */
    void onEvtCancelConfResult(TsdkOnEvtCancelConfResult cancelConfResult);

    /**
     * 预约会议结果
     *
     * @param confResult 预定会议结果
     */
    void onEvtBookConfResult(TsdkOnEvtBookConfResult confResult);

    /**
     * 会议控制结果通知
     *
     * @param ctrlResult 会议控制结果
     */
    void onEvtEvvovexOperationResult(TsdkOnEvtEvvovexOperationResult ctrlResult);

    /**
     * 获取虚拟会议室
     * @param vmrList 虚拟会议室列表
     */
    void onEvtGetVmrListResult(TsdkOnEvtGetVmrListResult vmrList);

    /**
     * 更新虚拟会议室结果
     * @param vmrResult 更新虚拟会议室结果
     */
    void onEvtUpdateVmrInfoResult(TsdkOnEvtUpdateVmrInfoResult vmrResult);
    /**
     * 返回校验是否存在会议密码结果
     * @param confpwdExistedResult 校验密码结果
     */
    void onEvtCheckConfPwdExistedResult(TsdkOnEvtChcekConfpwdExistedResult confpwdExistedResult);

    /**
     * 返回校验会议密码结果
     * @param verifyConfPwdResult 校验密码结果
     */
    void onEvtVerifyConfPwdResult(TsdkOnEvtVerifyConfPwdResult verifyConfPwdResult);

    /**
     * 会议来电通知
     * @param incomingInfo 会议来电信息
     */
    void onEvtConfIncomingInd(TsdkOnEvtConfIncomingInd incomingInfo);

    /**
     * 获取服务器外设信息通知
     * @param svcInfo 外设信息
     */
    void onEvtServiceDeviceInfo(TsdkOnEvtServiceDeviceInfo svcInfo);

    /**
     * 锁定会议
     * @param lockConf 锁定会议
     */
    void onEvtLockConfInd(TsdkOnEvtLockConfInd lockConf);

    /**
     * 查询时区列表结果
     * @param timeZone 时区列表结果
     */
    void onEvtTimeZoneListResult(TsdkOnEvtTimeZoneResult timeZone);

    /**
     * 申请会议权限失败
     * @param requestFailed 申请会议权限失败信息
     */
    void onEvtRequestConfRightFailed(TsdkOnEvtRequestConfRightFailed requestFailed);

    /**
     * 广播通知
     * @param broadcastInd 广播信息
     */
    void onEvtBroadcastInd(TsdkOnEvtBroadcastInd broadcastInd);

    /**
     * 举手通知
     * @param handUpInd 举手信息
     */
    void onEvtHandUpInd(TsdkOnEvtHandUpInd handUpInd);

    /**
     * 处理发起呼叫返回结果
     * @param callStartResult 呼叫结果信息
     */
    void onEvtCallStartResult(TsdkOnEvtCallStartResult callStartResult);

    /**
     * 处理呼出事件
     * @param callOutgoing 呼叫通知信息
     */
    void onEvtCallOutgoing(TsdkOnEvtCallOutgoing callOutgoing);

    /**
     * 处理来电事件
     * @param callIncoming 来电信息
     */
    void onEvtCallIncoming(TsdkOnEvtCallIncoming callIncoming);

    /**
     * 处理回铃事件
     * @param callRingback 回铃信息
     */
    void onEvtCallRingback(TsdkOnEvtCallRingback callRingback);

    /**
     * 处理通话接通事件
     * @param callConnected 通话接通信息
     */
    void onEvtCallConnected(TsdkOnEvtCallConnected callConnected);

    /**
     * 处理挂断事件
     * @param callEnd 挂断信息
     */
    void onEvtCallEnded(TsdkOnEvtCallEnded callEnd);

    /**
     * 获取用户信息结果
     * @param userInfo  用户信息
     */
    void onEvtGetUserInfoResult(TsdkOnEvtLoginGetUserInfoResult userInfo);

    /**
     * 处理呼叫销毁
     * @param callDestroy 销毁信息
     */
    void onEvtCallDestroy(TsdkOnEvtCallDestroy callDestroy);

    /**
     * 处理rtp创建事件
     * @param rtpCreated rtp创建事件
     */
    void onEvtCallRtpCreated(TsdkOnEvtCallRtpCreated rtpCreated);

    /**
     * 呼叫路由变化通知
     * @param callRouteChange 路由变化信息
     */
    void onEvtCallRouteChange(TsdkOnEvtCallRouteChange callRouteChange);

    /**
     * 处理解码成功事件
     * @param decodeSuccess 解码成功
     */
    void onEvtDecodeSuccess(TsdkOnEvtDecodeSuccess decodeSuccess);

    /**
     * 认证类型通知
     * @param authType 认证类型
     */
    void onEvtAuthTypeNotify(TsdkOnEvtAuthType authType);

    /**
     * 查询LDAP联系人通知
     * @param contactsResult 联系人信息
     */
    void onEvtSearchLdapContactsResult(TsdkOnEvtSearchLdapContactsResult contactsResult);

    /**
     * LDAP启动服务结果通知
     * @param serviceResult 启动服务结果
     */
    void onEvtLdapStartServiceResult(TsdkOnEvtLdapStartServiceResult serviceResult);

    /**
     * 证书校验失败通知
     * @param certVerifyFailedResult 证书失败通知信息
     */
    void onEvtCertVerifyFailedResult(TsdkOnEvtCertVerifyFailedResult certVerifyFailedResult);

    /**
     * 设备状态变更通知
     * @param deviceStateNotify 设备状态信息
     */
    void onEvtDeviceStateNotify(TsdkOnEvtDeviceStateNotify deviceStateNotify);

    /**
     * 必须修改初始密码通知
     * @param firstLoginPasswordChange 密码修改通知信息
     */
    void onEvtChangeFirstPasswordNotify(TsdkOnEvtFirstLoginPasswordChange firstLoginPasswordChange);

    /**
     * 修改登录密码结果
     * @param getUserInfoResult  修改密码结果
     */
    void onEvtLoginChangePasswordResult(TsdkOnEvtLoginPasswordChangedResult getUserInfoResult);

    /**
     * 签到结果
     * @param checkInResult check in 结果
     */
    void onEvtCheckInResult(TsdkOnEvtCheckInResult checkInResult);

    /**
     * 呼叫设备状态变化通知
     * @param callDeviceStatusChange 呼叫设备状态变化通知
     */
    void onEvtCallDeviceStatusChange(TsdkOnEvtCallDeviceStatusChange callDeviceStatusChange);

    /**
     * 获取终端信息结果
     * @param getSTerminalInfoResult 终端信息
     */
    void onEvtGetSTerminalInfoResult(TsdkOnEvtGetSTerminalInfoResult getSTerminalInfoResult);

    /**
     * notify辅流停止接收
     * @param auxData 停止的辅流信息
     */
    void onEvtAuxDataStopped(TsdkOnEvtAuxDataStopped auxData);

    /**
     * notify辅流开始发送
     * @param auxSending 开始的辅流信息
     */
    void onEvtAuxSending(TsdkOnEvtAuxSending auxSending);

    /**
     * notify辅流开始接收
     * @param auxDataRecving 开始接收的辅流信息
     */
    void onEvtAuxDataRecving(TsdkOnEvtAuxDataRecving auxDataRecving);

    /**
     * notify辅流共享失败
     * @param auxShareFailed 辅流共享失败信息
     */
    void onEvtAuxShareFailed(TsdkOnEvtAuxShareFailed auxShareFailed);

    /**
     * notify更新辅流共享者
     * @param auxTokenOwnerInd 更新辅流共享者信息
     */
    void onEvtUpdateAuxShareOwnerInd(TsdkOnEvtAuxTokenOwnerInd auxTokenOwnerInd);

    /**
     * 呼叫会话修改通知
     * @param sessionModified 呼叫会话修改通知信息
     */
    void onEvtSessionModified(TsdkOnEvtSessionModified sessionModified);

    /**
     * 正在观看的与会者通知
     * @param confIndInfo 与会者信息
     */
    void onEvtAvcWatchingAttendeeInd(TsdkOnEvtAvcWatchingAttendeeInd confIndInfo);

    /**
     * 获取证书版本信息结果
     * @param certVersionInfoResult 证书版本信息
     */
    void onEvtGetCertVersionInfoResult(TsdkOnEvtCertVersionResult certVersionInfoResult);

    /**
     * 更新证书信息结果
     * @param updateCertInfoResult 更新证书结果
     */
    void onEvtUpdateCertInfoResult(TsdkOnEvtCertUpdateResult updateCertInfoResult);

    /**
     * SVC选看通知
     * @param svcWatchInd 选看信息
     */
    void onEvtSvcWatchInd(TsdkOnEvtSvcWatchInd svcWatchInd);

    /**
     * SVC选看策略通知
     * @param svcWatchInd 选看策略信息
     */
    void onEvtSvcWatchPolicyInd(TsdkOnEvtSvcWatchPolicyInd svcWatchInd);

    /**
     * 获取临时用户信息结果通知
     * @param result 临时用户信息结果
     */
    void onEvtGetTempUserResult(TsdkOnEvtGetTempUserResult result);

    /**
     * 会话编解码通知
     * @param codec 编解码信息
     */
    void onEvtSessionCodec(TsdkOnEvtSessionCodec codec);

    /**
     * 打开视频通知
     * @param openVideoInd 打开视频信息
     */
    void onEvtOpenVideoInd(TsdkOnEvtOpenVideoInd openVideoInd);

    /**
     * 打开视频请求
     * @param connected  打开视频请求信息
     */
    void onEvtOpenVideoReq(TsdkOnEvtOpenVideoReq connected);

    /**
     * 发言者通知
     * @param callIncoming 发言者信息
     */
    void onEvtSpeakerInd(TsdkOnEvtSpeakerInd callIncoming);

    /**
     * 查询会议列表返回结果
     * @param callRouteChange  查询会议列表返回结果
     */
    void onEvtQueryConfListResult(TsdkOnEvtQueryConfListResult callRouteChange);

    /**
     * 挂断失败通知
     * @param endCallFailed 回调结果
     */
    void onEvtEndcallFailed(TsdkOnEvtEndcallFailed endCallFailed);

    /**
     * 字幕能力通知
     * @param subtitleCapabilityInd AI字幕state
     */
    void onEvtSubtitleCapabilityInd(TsdkOnEvtSubtitleCapabilityInd subtitleCapabilityInd);

    /**
     * 通知AI字幕内容
     * @param subtitleContentInfo 字幕内容
     */
    void onEvtSubtitleContentInfo(TsdkOnEvtSubtitleContentInfo subtitleContentInfo);

    /**
     * 账号状态通知
     * @param voipAccountStatus 账号状态信息
     */
    void onEvtVoipAccountStatus(TsdkOnEvtVoipAccountStatus voipAccountStatus);

    /**
     * 视频切换通知
     * @param videoSwitchNotify video Switch状态
     */
    void onEvtVideoSwitchNotify(TsdkOnEvtVideoSwitchNotify videoSwitchNotify);

    /**
     * 实时带宽变化通知
     * @param realBandwidthChanged 实时带宽变化
     */
    void onEvtRealBandwidthChanged(TsdkOnEvtRealTimeBandWidth realBandwidthChanged);

    /**
     * 拒绝打开视频通知
     * @param attendee 通知信息
     */
    void onEvtRefuseOpenVideoInd(TsdkOnEvtRefuseOpenVideoInd attendee);

    /**
     * 获取日志上传结果
     * @param logUploadResult 结果
     */
    void onEvtLogUploadResult(TsdkOnEvtLogUploadResult logUploadResult);

    /**
     * 本端QoS统计通知
     * @param onEvtStatisticLocalQos 质量信息
     */
    void onEvtStatisticLocalQos(TsdkOnEvtStatisticLocalQos onEvtStatisticLocalQos);

    /**
     * 请求旁听会场切换结果
     * @param requestAuditSiteSwitchResult 切换结果
     */
    void onEvtRequestAuditSiteSwitchResult(TsdkOnEvtRequestAuditSiteSwitchResult requestAuditSiteSwitchResult);

    /**
     * 通知旁听目录
     * @param auditDir 目录
     */
    void onEvtAuditDir(TsdkonEvtAuditDir auditDir);

    /**
     * 媒体播放结束通知
     * @param playMediaEnd 播放结束信息
     */
    void onEvtPlayMediaEnd(TsdkOnEvtPlayMediaEnd playMediaEnd);

    /**
     * 呼叫转移通知
     * @param referNotify 转移信息
     */
    void onEvtReferNotify(TsdkonEvtReferNotify referNotify);

    /**
     * 加速能力通知
     * @param accelerationCapability 加速能力信息
     */
    void onEvtAccelerationCapability(TsdkOnEvtAccelerationCapability accelerationCapability);

    /**
     * 获取软终端下载路径结果
     * @param onEvtGetSoftTerminalDownloadPathResult 下载路径结果
     */
    void onEvtGetSoftTerminalDownloadPathResult(TsdkOnEvtGetSoftTerminalDownloadPathResult onEvtGetSoftTerminalDownloadPathResult);
    /**
     * 通知啸叫自动静音或取消自动静音
     * @param onEvtGetSoftTerminalDownloadPathResult 啸叫静音信息
     */
    void onEvtHowlAutoMute(TsdkHowlMuteInfo onEvtGetSoftTerminalDownloadPathResult);
}
