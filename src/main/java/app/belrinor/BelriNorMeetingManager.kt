/*
 * A process-wide object that holds meeting state. startMeeting records the context and params,
 * swaps in a fresh joiner wired to the caller's callback, and launches the meeting screen by class
 * name with the params as extras. initSdk must succeed before conference requests are sent, and
 * isAvailable and isSdkInitialized report its outcome. The screens set and read the member and the
 * call info; clearMeeting drops them and the params, and leaves the joiner and the SDK as they
 * are.
 */
package app.belrinor

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import app.belrinor.conference.CertificateManager
import app.belrinor.conference.ConferenceManager
import app.belrinor.conference.TerminalSdkManager
import app.cloudlink.notify.StatusListener
import app.common.utils.AppInfo
import app.conf.event.ConfEventBroadcaster
import app.meeting.join.AnonymousMeetingJoiner
import app.meeting.join.MeetingJoiner
import com.bratetia.module.belrinor.bean.MeetingParams
import com.bratetia.module.belrinor.bean.Member
import com.huawei.ecterminalsdk.base.TsdkCallInfo

/**
 * The meeting hub: starts the terminal SDK and its certificates, opens the meeting screen for a
 * meeting to join, and keeps what the screens share (the join controller, the meeting parameters,
 * the watched member and the current call).
 */
object BelriNorMeetingManager {

    /**
     * The meeting screen (route activity_meeting).
     */
    private const val MEETING_ACTIVITY =
        "com.bratetia.module.belrinor.meeting.view.activity.SponsorMeetingActivity"

    /**
     * Only an application context is ever stored, because the setter unwraps it, so no activity is
     * kept alive here.
     */
    private var appContext: Context? = null

    /**
     * The application context; before a meeting was started, the application's.
     */
    var context: Context
        get() = appContext ?: AppInfo.get()
        set(value) {
            appContext = value.applicationContext
        }

    private var sdkInitialized = false
    private var params: MeetingParams? = null
    private var currentMember: Member? = null
    private var currentCallInfo: TsdkCallInfo? = null
    /**
     * Starts as a joiner made without setListener, so getController never returns null; each
     * startMeeting replaces it.
     */
    private var controller: MeetingJoiner = AnonymousMeetingJoiner()

    /**
     * Opens the meeting screen for params. callback hears the join result from the controller.
     */
    fun startMeeting(
        context: Context,
        params: MeetingParams,
        callback: (isSuccess: Boolean, errorCode: Int, errorMsg: String?) -> Unit
    ) {
        this.context = context
        this.params = params
        // The old joiner is discarded, so only the latest caller's callback hears join results.
        controller = AnonymousMeetingJoiner().setListener(StatusListener { canMakeCall, code, msg ->
            callback(canMakeCall, code, msg)
        })
        val intent = Intent().setClassName(context, MEETING_ACTIVITY).apply {
            putExtra("meetingId", params.meetingId)
            putExtra("password", params.password)
            // hwConfId falls back to meetingId when it is null.
            putExtra("hwConfId", params.hwConfId ?: params.meetingId)
            putExtra("userName", params.userName)
            putExtra("meetingName", params.meetingName)
            putExtra("defaultCamera", params.defaultCamera)
            // The screen receives the ints 1 or 0, and a null flag counts as 0.
            putExtra("defaultMuteAudio", if (params.defaultMuteAudio == true) 1 else 0)
            putExtra("defaultMuteVideo", if (params.defaultMuteVideo == true) 1 else 0)
            putExtra("addressTips", params.addressTips)
            putExtra("dateTips", params.dateTips)
            putExtra("serviceProvider", params.serviceProvider)
            // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK;
            // without it startActivity throws.
            if (context !is Activity) {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        }
        // The launch goes by class name, so a screen that cannot be resolved fails only here, at
        // runtime.
        context.startActivity(intent)
    }

    /**
     * Starts the terminal SDK once: log settings, init, then the TLS certificates; the conference
     * events go out as the screens' broadcasts.
     */
    fun initSdk() {
        // A failed start leaves the flag false, so a later call tries again.
        if (sdkInitialized) {
            return
        }
        // The native library folder is handed to the SDK as its path, and the files folder only
        // when that is null.
        val appPath = context.applicationInfo.nativeLibraryDir ?: context.filesDir.absolutePath
        sdkInitialized = TerminalSdkManager.getInstance().startServiceDefault(context, appPath)
        if (sdkInitialized) {
            // The certificates and the event listener are set only after a successful start.
            CertificateManager.initHwCertificate()
            ConferenceManager.getInstance().setEventListener(ConfEventBroadcaster.getInstance())
        }
    }

    fun isSdkInitialized(): Boolean = sdkInitialized

    /**
     * The terminal SDK runs from Android 5.0 on.
     */
    fun isSdkSupported(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP

    /**
     * Whether the SDK is up, so conference requests can be sent.
     */
    fun isAvailable(): Boolean = sdkInitialized

    fun getController(): MeetingJoiner = controller

    fun getParams(): MeetingParams? = params

    @JvmStatic
    fun getMember(): Member? = currentMember

    @JvmStatic
    fun setMember(member: Member?) {
        currentMember = member
    }

    @JvmStatic
    fun getCallInfo(): TsdkCallInfo? = currentCallInfo

    @JvmStatic
    fun setCallInfo(callInfo: TsdkCallInfo?) {
        currentCallInfo = callInfo
    }

    /**
     * Forgets the meeting when its screen closes.
     */
    fun clearMeeting() {
        params = null
        currentMember = null
        currentCallInfo = null
    }
}
