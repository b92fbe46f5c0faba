/*
 * Holds the state of one meeting screen. It turns launch Intent extras into MeetingParams, starts
 * the join through the controller, moves the speaker volume in steps of ten and publishes elapsed
 * meeting time as text. The expected order is parseIntent, then start, which stores the params and
 * reads the current volume before joining. The clock only begins when refresh is called. After
 * that it reposts itself every second on the main looper until onCleared removes it.
 */
package app.meeting.viewmodel

import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import app.belrinor.BelriNorMeetingManager
import conf.session.ConfSession
import com.bratetia.module.belrinor.bean.MeetingParams
import com.bratetia.module.belrinor.bean.Member
import com.huawei.ecterminalsdk.models.TsdkManager
import core.base.BaseViewModel
import java.text.DecimalFormat

class MeetingViewModel : BaseViewModel() {

    val joining = MutableLiveData<Boolean>()
    private val connected = MutableLiveData<Boolean>()
    private val muted = MutableLiveData<Boolean>()
    private val videoMuted = MutableLiveData<Boolean>()
    private val volumeLevel = MutableLiveData<Int>()
    /**
     * Local copy of the speaker volume, seeded in start and 0 when the SDK or call manager is
     * unavailable.
     */
    private var speakVolume = 0
    val durationText = MutableLiveData<String>()


    var meetingParams: MeetingParams? = null
        private set
    private var handler: Handler? = null
    private var members: List<Member> = ArrayList()
    /**
     * A single lazily built instance, so removeCallbacks in onCleared matches the one that was
     * posted.
     */
    val timerRunnable by lazy { Runnable { updateDuration() } }

    /**
     * Returns null if meetingId, password or hwConfId is missing or empty. The other extras are
     * optional, with fixed defaults for camera and provider. A mute flag is true for any non-zero
     * int and false when absent.
     */
    fun parseIntent(intent: Intent): MeetingParams? {
        val meetingId = intent.getStringExtra("meetingId")
        val password = intent.getStringExtra("password")
        val hwId = intent.getStringExtra("hwConfId")

        if (meetingId.isNullOrEmpty() || password.isNullOrEmpty() || hwId.isNullOrEmpty()) {
            return null
        }

        return MeetingParams(
            meetingId = meetingId,
            password = password,
            userName = intent.getStringExtra("userName"),
            meetingName = intent.getStringExtra("meetingName"),
            isVideoMeeting = true,
            hwConfId = hwId,
            defaultCamera = intent.getStringExtra("defaultCamera") ?: "front",
            defaultMuteAudio = intent.getIntExtra("defaultMuteAudio", 0) != 0,
            defaultMuteVideo = intent.getIntExtra("defaultMuteVideo", 0) != 0,
            addressTips = intent.getStringExtra("addressTips"),
            dateTips = intent.getStringExtra("dateTips"),
            serviceProvider = intent.getStringExtra("serviceProvider") ?: "huawei",
            imageWatermark = null
        )
    }

    fun start(meetingParams: MeetingParams) {
        this.meetingParams = meetingParams

        speakVolume = TsdkManager.getInstance()?.callManager?.speakVolume ?: 0

        join(meetingParams)
    }

    /**
     * The SDK join uses hwConfId, not meetingId. joining is posted as true before the call, and
     * nothing shown here sets it back.
     */
    fun join(meetingParams: MeetingParams) {
        val confId = meetingParams.hwConfId.orEmpty()
        val pwd = meetingParams.password.orEmpty()

        joining.postValue(true)

        BelriNorMeetingManager.getController().join(
            confId = confId,
            password = pwd,
            displayName = meetingParams.userName
        )
    }

    /**
     * Below 10 the value stays unchanged, so a volume of 5 remains 5 but is still sent to the SDK.
     */
    fun decreaseVolume() {
        if (speakVolume >= 10) {
            speakVolume -= 10
        }
        TsdkManager.getInstance()?.callManager?.setSpeakVolume(speakVolume)
    }

    /**
     * The result is capped at 100, so 95 becomes 100 rather than 105.
     */
    fun increaseVolume() {
        if (speakVolume + 10 <= 100) {
            speakVolume += 10
        } else {
            speakVolume = 100
        }
        TsdkManager.getInstance()?.callManager?.setSpeakVolume(speakVolume)
    }

    fun refresh() {
        updateDuration()
    }

    private fun updateDuration() {
        // Elapsed seconds since the session start are split into fields, so 3725 s gives 01:02:05.
        // Hours are not wrapped, so they can grow past two digits.
        val duration = (System.currentTimeMillis() - ConfSession.getInstance().startTime) / 1000
        val hour = duration / 3600
        val min = duration / 60 % 60
        val sec = duration % 60

        val formatter = DecimalFormat("00")
        durationText.postValue("${formatter.format(hour)}:${formatter.format(min)}:${formatter.format(sec)}")

        // The handler is created on first use on the main looper. Posting the same runnable again
        // each tick forms the one-second loop.
        if (this.handler == null) {
            this.handler = Handler(Looper.getMainLooper())
        }
        this.handler?.postDelayed(timerRunnable, 1000)
    }

    override fun onCleared() {
        super.onCleared()
        // Stops the loop so the pending runnable no longer calls into a cleared ViewModel.
        handler?.removeCallbacks(timerRunnable)
    }

    companion object
}
