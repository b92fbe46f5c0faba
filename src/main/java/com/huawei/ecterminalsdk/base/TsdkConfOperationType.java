/*
 * Names each conference operation with an int code from 0 to 31, with TSDK_E_CONF_OPERATION_BEGIN
 * and TSDK_E_CONF_OPERATION_BUTT at the two ends; every code matches the constant's position.
 * TsdkConfOperationResult stores these codes. enumOf turns a code back into its constant and
 * returns null for a code outside the list, such as 32. toString prints the code, so logs show
 * numbers rather than names.
 */
package com.huawei.ecterminalsdk.base;

/**
 * 会议操作类型
 */
public enum TsdkConfOperationType {
  TSDK_E_CONF_OPERATION_BEGIN(0),
  /**
   * 转普通会议
   */
  TSDK_E_CONF_UPGRADE_CONF(1),

  /**
   * 会议静音
   */
  TSDK_E_CONF_MUTE_CONF(2),

  TSDK_E_CONF_UNMUTE_CONF(3),

  /**
   * 会议锁定
   */
  TSDK_E_CONF_LOCK_CONF(4),

  TSDK_E_CONF_UNLOCK_CONF(5),
  /**
   * 添加与会人
   */
  TSDK_E_CONF_ADD_ATTENDEE(6),

  /**
   * 移除与会人
   */
  TSDK_E_CONF_REMOVE_ATTENDEE(7),

  /**
   * 重呼与会人
   */
  TSDK_E_CONF_REDIAL_ATTENDEE(8),

  /**
   * 挂断与会人
   */
  TSDK_E_CONF_HANG_UP_ATTENDEE(9),
  /**
   * 与会人静音
   */
  TSDK_E_CONF_MUTE_ATTENDEE(10),

  TSDK_E_CONF_UNMUTE_ATTENDEE(11),
  /**
   * 举手
   */
  TSDK_E_CONF_SET_HANDUP(12),

  /**
   * 取消举手
   */
  TSDK_E_CONF_CANCLE_HANDUP(13),

  /**
   * 切换视频模式
   */
  TSDK_E_CONF_SET_VIDEO_MODE(14),

  /**
   * 观看与会人
   */
  TSDK_E_CONF_WATCH_ATTENDEE(15),

  /**
   * 广播与会人
   */
  TSDK_E_CONF_BROADCAST_ATTENDEE(16),
  /**
   * 取消广播与会人
   */
  TSDK_E_CONF_CANCEL_BROADCAST_ATTENDEE(17),
  /**
   * 申请主席
   */
  TSDK_E_CONF_REQUEST_CHAIRMAN(18),

  /**
   * 释放主席
   */
  TSDK_E_CONF_RELEASE_CHAIRMAN(19),
  /**
   * 延长会议
   */
  TSDK_E_CONF_POSTPONE_CONF(20),
  /**
   * 申请演讲者
   */
  TSDK_E_CONF_REQUEST_PRESENTER(21),
  /**
   * 设置演讲者
   */
  TSDK_E_CONF_SET_PRESENTER(22),

  /**
   * 录制并广播开始
   */
  TSDK_E_CONF_START_RECORD_BROADCAST(23),
  /**
   * 录制并广播停止
   */
  TSDK_E_CONF_STOP_RECORD_BROADCAST(24),
  /**
   * 直播广播开始
   */
  TSDK_E_CONF_START_LIVE_BROADCAST(25),
  /**
   * 直播广播停止
   */
  TSDK_E_CONF_STOP_LIVE_BROADCAST(26),
  /**
   * 点名
   */
  TSDK_E_CONF_ROLL_CALL(27),

  /**
   * 设置混合画面
   */
  TSDK_E_CONF_SET_MIXED_PICTRUE(28),

  /**
   * 观看SVC与会人
   */
  TSDK_E_CONF_WATCH_SVC_ATTENDEE(29),

 /**
 * 字幕开关
 */
  TSDK_E_CONF_CONF_SUBTITLE_SWITCH(30),

  /**
   * Has code 31; enumOf returns the first constant whose code matches, so two constants sharing a
   * code would leave the later one unreachable.
   */
  TSDK_E_CONF_OPERATION_BUTT(31);



    private int index;
    TsdkConfOperationType(int index){
        this.index = index;
    }
    /**
     * Scans values() on each call, which builds a fresh copy of the 32-constant array every time.
     */
    public static TsdkConfOperationType enumOf(int index){
        for (TsdkConfOperationType type : TsdkConfOperationType.values()){
            if(type.index == index) return type;
        }
        return null;
    }
    public int getIndex(){
        return index;
    }

    @Override
    public String toString() {
        return String.valueOf(index);
    }
}
