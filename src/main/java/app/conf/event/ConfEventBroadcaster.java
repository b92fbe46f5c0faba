/*
 * Relays conference events into named EventDispatcher broadcasts, so receivers elsewhere can react
 * by action string. onConfEvent maps each ConfEvent case to one action and dispatches the
 * listener's param unchanged. A few cases instead, or also, post a numbered message to a
 * main-looper Handler, and a join failure is dispatched after a delay. The shared INSTANCE is
 * built at class load, and every construction registers broadcastListener with EventDispatcher for
 * the receiverActions list. Events with no case are logged and then dropped.
 */
package app.conf.event;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.huawei.ecterminalsdk.models.conference.TsdkConference;

import app.common.thread.MainThreadExecutor;
import app.platform.module.belrinor.broadcast.EventDispatcher;
import app.platform.module.belrinor.broadcast.EventReceiver;
import conf.call.ConfEvent;
import app.util.LogUtil;

public class ConfEventBroadcaster implements ConfEventListener {

    /**
     * Eagerly created singleton. Because the constructor registers with EventDispatcher,
     * initialising this class is enough to subscribe its receiver.
     */
    public static final ConfEventBroadcaster INSTANCE = new ConfEventBroadcaster();

    public static ConfEventBroadcaster getInstance() {
        return INSTANCE;
    }

    /**
     * Actions that broadcastListener is registered for. The constructor reads this array once, at
     * registration.
     */
    public String[] receiverActions = {
            "com.isoftstone.cloundlink.conf.dataconfparam"
    };


    /**
     * Bound to the main looper, so handleMessage runs on the UI thread whatever thread onConfEvent
     * is called on. Senders only enqueue a message, keyed by its what code.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Codes 103 and 104 each write a device-tagged log line. Any other what value reaches
            // no logging branch.
            switch (msg.what) {
                // 查询会议列表失败
                case 103:
                    LogUtil.logWithDeviceInfo("query conf list failed.");
                    break;
                // 查询会议详情失败
                case 104:
                    LogUtil.logWithDeviceInfo("query conf detail failed.");
                    break;
                // 进入视频会议成功
                case 110:
                    boolean isConference = msg.obj instanceof TsdkConference;
                    break;
                default:
                    break;
            }
        }
    };

    public EventReceiver broadcastListener = new EventReceiver() {
        @Override
        public void onEvent(String eventName, Object param) {

        }
    };

    /**
     * 注册广播监听
     */
    public ConfEventBroadcaster() {
        // Registration happens per instance. The eager INSTANCE is subscribed as soon as the class
        // initialises, and any further new instance registers its own receiver as well.
        EventDispatcher.getInstance().register(broadcastListener, receiverActions);
    }

    /**
     * 将会议事件转发为广播
     *
     * @param eventId 会议事件
     * @param param 事件参数
     */
    @Override
    public void onConfEvent(ConfEvent eventId, Object param) {
        // Every event is logged under the ConfFunc tag before the switch, whether or not a case
        // handles it.
        LogUtil.logTagged("ConfFunc", "confEvent" + eventId);

        // Most cases forward param unchanged as the broadcast payload, so each receiver must cast
        // it to whatever type the producer supplied for that event.
        switch (eventId) {
            // 预约会议成功
            case BOOK_CONF_SUCCESS:
                EventDispatcher.getInstance().dispatch("com.isoftstone.cloundlink.conf.bookconfresult", param);
                break;
            // 预约会议失败
            case BOOK_CONF_FAILED:
                EventDispatcher.getInstance().dispatch("com.isoftstone.cloundlink.conf.bookconffail", param);
                break;
            // 查询会议列表失败
            case QUERY_CONF_LIST_FAILED:
                EventDispatcher.getInstance().dispatch("com.isoftstone.cloundlink.conf.get_conf_list_failed", param);
                break;
            // 查询会议列表为空
            case QUERY_CONF_LIST_NULL:
                EventDispatcher.getInstance().dispatch("com.isoftstone.cloundlink.conf.get_conf_list_null", param);
                break;
            // 查询会议列表成功
            case QUERY_CONF_LIST_SUCCESS:
                EventDispatcher.getInstance().dispatch("com.isoftstone.cloundlink.conf.getconflistresult", param);
                break;
            // 查询会议详情失败
            case QUERY_CONF_DETAIL_FAILED:
                // A detail-query failure is not broadcast. It only reaches the handler, which logs
                // it on the main thread.
                handler.sendEmptyMessage(104);
                break;

            // 进入会议成功
            case JOIN_VOICE_CONF_SUCCESS:
                // Voice and video joins both announce the same connected action, so receivers
                // cannot tell them apart by name. Only the handler message differs: 109 here, 110
                // for video.
                EventDispatcher.getInstance().dispatch("com.isoftstone.cloundlink.conf.confcallconnected", param);
                // obtainMessage sets param as msg.obj and takes the Message from Android's pool.
                // The variable is declared in the switch block, so the video case below reassigns
                // this same local.
                Message message = handler.obtainMessage(109, param);
                handler.sendMessage(message);
                break;
            // 虚拟会议室列表查询结果失败
            case GET_VMR_LIST_FAILED:
                // The handler message is only queued here, and its handling waits for the main
                // looper. The failure broadcast goes out directly.
                handler.sendEmptyMessage(106);
                EventDispatcher.getInstance().dispatch("com.isoftstone.cloundlink.conf.getvmrlistresultfail", param);
                break;
            // 虚拟会议室列表成功
            case GET_VMR_LIST_SUCCESS:
                EventDispatcher.getInstance().dispatch("com.isoftstone.cloundlink.conf.getvmrlistresult", param);
                break;
            // 进入会议成功
            case JOIN_VIDEO_CONF_SUCCESS:
                EventDispatcher.getInstance().dispatch("com.isoftstone.cloundlink.conf.confcallconnected", param);

                // The enqueue is wrapped, so an exception while obtaining or sending the message
                // is printed and does not undo the connected broadcast already sent above.
                try {
                    message = handler.obtainMessage(110, param);
                    handler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // 进入失败
            case JOIN_CONF_FAILED:
                // The failure broadcast is deferred by 500 ms through MainThreadExecutor, while
                // the handler message is queued at once. The handler therefore normally sees the
                // failure before receivers do.
                MainThreadExecutor.postDelayed(500L, () -> EventDispatcher.getInstance().dispatch("com.isoftstone.cloundlink.conf.conf_call_failed", param));
                handler.sendEmptyMessage(111);
                break;

            // 请求会议申主失败
            case REQUEST_RIGHT_FAILED:
                EventDispatcher.getInstance().dispatch("com.isoftstone.cloundlink.conf.requestconfrightresult", param);
                break;
            // 会议状态更新
            case STATE_UPDATE:
                EventDispatcher.getInstance().dispatch("com.isoftstone.cloundlink.conf.confstateupdate", param);
                break;
            // Only the failure of adding oneself has a case, dispatched under the addselfresult
            // action.
            case ADD_YOURSELF_FAILED:
                EventDispatcher.getInstance().dispatch("com.isoftstone.cloundlink.conf.addselfresult", param);
                break;
            // 邀请与会者
            case ADD_ATTENDEE_RESULT:
                EventDispatcher.getInstance().dispatch("com.isoftstone.cloundlink.conf.addattendeeresult", param);
                break;
            case DEL_ATTENDEE_RESULT:
                EventDispatcher.getInstance().dispatch("com.isoftstone.cloundlink.conf.delattendeeresult", param);
                break;
            case MUTE_ATTENDEE_RESULT:
                EventDispatcher.getInstance().dispatch("com.isoftstone.cloundlink.conf.muteattendeeresult", param);
                break;
            case UN_MUTE_ATTENDEE_RESULT:
                EventDispatcher.getInstance().dispatch("com.isoftstone.cloundlink.conf.unmuteattendeeresult", param);
                break;
            case MUTE_CONF_RESULT:
                EventDispatcher.getInstance().dispatch("com.isoftstone.cloundlink.conf.muteconfresult", param);
                break;
            case UN_MUTE_CONF_RESULT:
                EventDispatcher.getInstance().dispatch("com.isoftstone.cloundlink.conf.unmuteconfresult", param);
                break;
            case LOCK_CONF_RESULT:
                EventDispatcher.getInstance().dispatch("com.isoftstone.cloundlink.conf.lockconfresult", param);
                break;
            case UN_LOCK_CONF_RESULT:
                EventDispatcher.getInstance().dispatch("com.isoftstone.cloundlink.conf.unlockconfresult", param);
                break;
            case HAND_UP_RESULT:
                EventDispatcher.getInstance().dispatch("com.isoftstone.cloundlink.conf.handupresult", param);
                break;
            case CANCEL_HAND_UP_RESULT:
                EventDispatcher.getInstance().dispatch("com.isoftstone.cloundlink.conf.cancelhandupresult", param);
                break;
            case REQUEST_CHAIRMAN_RESULT:
                EventDispatcher.getInstance().dispatch("com.isoftstone.cloundlink.conf.requestchairmanresult", param);
                break;
            case RELEASE_CHAIRMAN_RESULT:
                EventDispatcher.getInstance().dispatch("com.isoftstone.cloundlink.conf.releasechairmanresult", param);
                break;
            case WILL_TIMEOUT:
                EventDispatcher.getInstance().dispatch("com.isoftstone.cloundlink.conf.willtimeout", param);
                break;
            case POSTPONE_CONF_RESULT:
                EventDispatcher.getInstance().dispatch("com.isoftstone.cloundlink.conf.postponeconfresult", param);
                break;
            case REQUEST_PRESENTER_RESULT:
                EventDispatcher.getInstance().dispatch("com.isoftstone.cloundlink.conf.requestpesenterresult", param);
                break;
            case SPEAKER_LIST_IND:
                EventDispatcher.getInstance().dispatch("com.isoftstone.cloundlink.conf.speakerlistind", param);
                break;
            // This action and several below lack the .conf segment in their names, so receivers
            // must subscribe with these exact strings.
            case BAND_WATCH:
                EventDispatcher.getInstance().dispatch("com.isoftstone.cloundlink.bandChangedWatch", param);
                break;
            case SET_CONF_MODE_RESULT:
                EventDispatcher.getInstance().dispatch("com.isoftstone.cloundlink.conf.setconfmoderesult", param);
                break;
            case WATCH_ATTENDEE_RESULT:
                EventDispatcher.getInstance().dispatch("com.isoftstone.cloundlink.conf.watchattendeeconfresult", param);
                break;
            case WATCH_SVC_ATTENDEE_RESULT:
                EventDispatcher.getInstance().dispatch("com.isoftstone.cloundlink.conf.watchsvcattendeeconfresult", param);
                break;
            case BROADCAST_ATTENDEE_RESULT:
                EventDispatcher.getInstance().dispatch("com.isoftstone.cloundlink.conf.broadcastattendeeconfresult", param);
                break;
            case CANCEL_BROADCAST_RESULT:
                EventDispatcher.getInstance().dispatch("com.isoftstone.cloundlink.conf.cancelbroadcastconfresult", param);
                break;
            case START_RECORD_RESULT:
                EventDispatcher.getInstance().dispatch("com.isoftstone.cloundlink.conf.startrecordresult", param);
                break;
            case STOP_RECORD_RESULT:
                EventDispatcher.getInstance().dispatch("com.isoftstone.cloundlink.conf.stoprecordresult", param);
                break;
            case GET_DATA_CONF_PARAM_RESULT:
                // Unboxing needs an Integer param, and null or another type throws here. Whether
                // the result is 0 or not, nothing is dispatched for this event.
                int result = (int) param;
                if (result != 0) {
                    return;
                }
                break;

            case UPGRADE_CONF_RESULT:
                EventDispatcher.getInstance().dispatch("com.isoftstone.cloundlink.conf.upgradeconfresult", param);
                break;
            case JOIN_DATA_CONF_RESULT:
                EventDispatcher.getInstance().dispatch("com.isoftstone.cloundlink.conf.dataconferencejoinresult", param);
                break;
            case CAMERA_STATUS_UPDATE:
                EventDispatcher.getInstance().dispatch("com.isoftstone.cloundlink.conf.dataconferencecamerastatusupdate", param);
                break;
            case CONF_INCOMING_TO_CALL_INCOMING:
                EventDispatcher.getInstance().dispatch("com.isoftstone.cloundlink.conf.conftocall", param);
                break;
            case LEAVE_CONF:
                LogUtil.logWithDeviceInfo("离开会议");
                EventDispatcher.getInstance().dispatch("com.isoftstone.cloundlink.conf.getconfend", param);
                break;
            case CONF_CHAT_MSG:
                EventDispatcher.getInstance().dispatch("com.isoftstone.cloundlink.conf.dateconferencechatmsg", param);
                break;
            case GET_TEMP_USER_RESULT:
                EventDispatcher.getInstance().dispatch("com.isoftstone.cloundlink.conf.gettempuserresult", param);
                break;
            case CALL_TRANSFER_TO_CONFERENCE:
                EventDispatcher.getInstance().dispatch("com.isoftstone.cloundlink.conf.calltransfertoconference", param);
                break;
            case AUX_DATA_STATE:
                EventDispatcher.getInstance().dispatch("com.isoftstone.cloundlink.conf.dateconferenceauxdatastate", param);
                break;
            case AUX_DATA_SEND:
                EventDispatcher.getInstance().dispatch("com.isoftstone.cloundlink.conf.auxdatasend", param);
                break;
            case AUX_DATA_FAILED:
                EventDispatcher.getInstance().dispatch("com.isoftstone.cloundlink.conf.auxdatafailed", param);
                break;
            case MUTESUCCESS_AND_UPDATEUI:
                EventDispatcher.getInstance().dispatch("com.isoftstone.cloundlink.mutesuccessandupdateui", param);
                break;
            case UPDATE_VMR_SUCCEED:
                EventDispatcher.getInstance().dispatch("com.isoftstone.cloundlink.conf.updateVmrSucceed", param);
                break;
            case GET_SUBJECT_SUCCEED:
                EventDispatcher.getInstance().dispatch("com.isoftstone.cloundlink.meeting_get_subject", param);
                break;
            case HAS_HANDUP_MEMBER:
                EventDispatcher.getInstance().dispatch("com.isoftstone.cloundlink.has_handup_member", param);
                break;
            case CHANGE_SC:
                EventDispatcher.getInstance().dispatch("com.isoftstone.cloundlink.change_sc", param);
                break;
            case SCCHANGEREFRESH:
                EventDispatcher.getInstance().dispatch("com.isoftstone.cloundlink.scchangerefresh", param);
                break;
            case VERIFY_CONF_PWD:
                EventDispatcher.getInstance().dispatch("com.isoftstone.cloundlink.verify_conf_pwd", param);
                break;
            case QUERY_CONF_PWD:
                EventDispatcher.getInstance().dispatch("com.isoftstone.cloundlink.query_conf_pwd", param);
                break;
            case CONF_SUBTITLE_SWITCH:
                // No break follows, so control falls into default, which only breaks. The outcome
                // is the same as an explicit break.
                EventDispatcher.getInstance().dispatch("com.isoftstone.cloundlink.evt_meeting_subtitle_switch", param);

            default:
                break;
        }
    }
}
