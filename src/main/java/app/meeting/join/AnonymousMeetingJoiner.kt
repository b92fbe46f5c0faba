/*
 * Joins a conference anonymously in two stages: it first fetches a one-time random token from the
 * conference portal over Retrofit, then hands that token to the terminal SDK's anonymous join. The
 * request is queued with enqueue, so join returns at once and every outcome arrives in the
 * callback. A failure in the fetch stage is reported twice: as a message on the join-failed
 * LiveEventBus channel and through the listener set with setListener. That listener must be set
 * before join to see these failures, and no success status is sent to it here.
 */
package app.meeting.join

import app.join.api.JoinInfoApi
import app.belrinor.conference.TerminalSdkManager
import app.cloudlink.notify.StatusListener
import app.util.TsdkConfigFactory
import com.bratetia.library.livebus.LiveEventBus
import com.bratetia.module.belrinor.bean.AnonymousJoinInfo
import com.bratetia.module.network.DGRetrofitClient
import com.huawei.ecterminalsdk.base.TsdkConfAnonymousAuthType
import com.huawei.ecterminalsdk.base.TsdkConfAnonymousJoinParam
import com.huawei.ecterminalsdk.models.TsdkManager
import core.common.format.ErrorMessageFormatter
import data.convert.CompositeConverterFactory
import app.common.Logger
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

//匿名会议
class AnonymousMeetingJoiner : MeetingJoiner {

    private val TAG = "DGCloudLinkMeetingModel"
    private var statusListener: StatusListener? = null

    override val listener: StatusListener?
        get() = statusListener


    /**
     * Created lazily on the first join. It uses the same ignoreVerifierRetrofit instance whose
     * base URL later forms the SDK server address, so the token request and the join go to the
     * same host.
     */
    private val meetingService: JoinInfoApi by lazy {
        DGRetrofitClient.ignoreVerifierRetrofit
            .create(JoinInfoApi::class.java)
    }

    override fun setListener(listener: StatusListener?): MeetingJoiner {
        this.statusListener = listener
        return this
    }

    /**
     * The path is relative and resolves against the Retrofit base URL. The uuid query is confId
     * followed directly by password, so confId "123" with password "456" gives uuid=123456.
     */
    override fun join(confId: String, password: String, displayName: String?) {
        val meetingApi =
            "conf-portal/online/conferences/$confId/simpleParam?uuid=${confId}${password}&isdataconf=3&languageId=1"

        meetingService.getJoinInfo(meetingApi)
            .enqueue(object : Callback<AnonymousJoinInfo?> {
                // Transport or conversion errors end here. The status code is always -1, and the
                // message carries the throwable's text.
                override fun onFailure(call: Call<AnonymousJoinInfo?>, t: Throwable) {
                    Logger.logE("joinByAnonymous---------onFailure")
                    val message = "获取random失败${t.message}"
                    LiveEventBus.get<String>("belrinor_event_join_conf_failed").post(message)
                    statusListener?.onStatusChanged(false, -1, "random获取失败${t.message}")
                }

                override fun onResponse(
                    call: Call<AnonymousJoinInfo?>,
                    response: Response<AnonymousJoinInfo?>
                ) {

                    // Retrofit gives no body for a non-2xx response, so the error body is parsed
                    // with the same converter to recover errorDesc and errorNo. Any parse
                    // exception yields null, which falls into the failure branch below.
                    var body = response.body();
                    if (body == null) {
                        val errorBody = response.errorBody();
                        body = if (errorBody != null) {
                            try {
                                CompositeConverterFactory.getDefault()
                                    .createBodyConverter(AnonymousJoinInfo::class.java)
                                    ?.convert(errorBody.string()) as AnonymousJoinInfo?
                            } catch (e: java.lang.Exception) {
                                null
                            }
                        } else {
                            null
                        }
                    }


                    // A missing or empty random counts as failure even on a 2xx response.
                    val random = body?.random
                    if (random.isNullOrEmpty()) {
                        val error = body?.errorDesc
                        // Only these four errorDesc codes map to fixed messages. Any other value,
                        // including null, gives no reason.
                        val reason = when (error) {
                            "TIMEOUT" -> "网络连接超时"
                            "CONFERENCE_NOT_ACTIVATED" -> "会议未开始"
                            "CONFERENCE_NOT_EXIST" -> "会议不存在"
                            "PARAM_INVALID" -> "参数错误"
                            else -> null
                        }

                        // A mapped reason gets errorNo appended in brackets, for example "TIMEOUT"
                        // with errorNo "E1" gives the timeout text followed by "(E1)". Without a
                        // reason, errorNo "0x2003d" (compared case-insensitively) gets its own
                        // fixed text. Anything else is formatted from the body by
                        // ErrorMessageFormatter, even when the body is null.
                        val errorMsg = if (reason.isNullOrEmpty()) {
                            if ("0x2003d".equals(body?.errorNo, true)) {
                                "会议号或者密码错误(${body?.errorNo})"
                            } else {
                                ErrorMessageFormatter.format(body)
                            }
                        } else {
                            "${reason}(${body?.errorNo})"
                        }

                        LiveEventBus.get<String>("belrinor_event_join_conf_failed").post(errorMsg)
                        statusListener?.onStatusChanged(false, -1, errorMsg)
                        // Returning here keeps the SDK untouched when no token was obtained.
                        return
                    }

                    // The local address is configured before the join parameters are built and the
                    // join is issued.
                    TerminalSdkManager.getInstance()
                        .setLocalAddress(TsdkConfigFactory.create(false))

                    val anonymousParam = TsdkConfAnonymousJoinParam()
                    // Retrofit requires its base URL to end in a slash, so appending the path
                    // directly yields a well-formed address.
                    val server = "${DGRetrofitClient.ignoreVerifierRetrofit.baseUrl()}conf-portal/online/conferences/${confId}"
                    anonymousParam.serverAddr = server
                    anonymousParam.smcVersion = 1
                    anonymousParam.confId = confId
                    // Random authentication is what makes the SDK use the token assigned to random
                    // just below.
                    anonymousParam.setAuthType(TsdkConfAnonymousAuthType.TSDK_E_CONF_ANONYMOUS_AUTH_RANDOM)
                    anonymousParam.random = random
                    anonymousParam.displayName = displayName

                    // From here the join result comes from the SDK, not from this class.
                    TsdkManager.getInstance().conferenceManager.joinConferenceByAnonymous(anonymousParam)
                }

            })
    }


}
