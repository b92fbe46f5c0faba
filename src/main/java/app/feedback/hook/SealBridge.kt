/*
 * Exposes one JavaScript bridge function that takes an action name and a data object, forwards
 * them to a single call on a shared SDK instance, and returns that call's result through the
 * callback's success path. run checks the action first. Until the phone-state and storage
 * permissions have all been granted once, it requests them before dispatching. dispatch maps the
 * action string to a private handler. Each handler reads its fields with the companion's getString
 * and getList readers, builds SDK request objects from nested JSON arrays where needed, and calls
 * the SDK synchronously. The only state kept between calls is the initialized flag.
 */
package app.feedback.hook

import android.Manifest
import android.content.Context
import app.bridge.BaseJsFunction
import app.core.common.permission.PermissionListener
import app.core.library.permission.PermissionRequest
import app.res.ErrorCode
import com.melrorix.gmsdk.entity.ChildSeal
import com.melrorix.gmsdk.entity.SynData
import com.melrorix.gmsdk.hfService.GomanServerSdk
import com.melrorix.gmsdk.hfService.SignSeal
import com.melrorix.gmsdk.request.OldLegalAuthInfo
import com.melrorix.gmsdk.request.TakeoverApplyNum
import com.melrorix.gmsdk.request.TakeoverSealP10
import com.tencent.smtt.bridge.api.ExecuteThread
import com.tencent.smtt.bridge.api.IBridgeSource
import com.tencent.smtt.bridge.api.IJSFunctionCallback
import json.JsonObject2

/**
 * JS bridge function that forwards seal actions to [GomanServerSdk].
 */
class SealBridge : BaseJsFunction<JsonObject2>() {
    /**
     * Fetched once per bridge instance from the SDK's static accessor, and every handler calls
     * through this same reference.
     */
    private val sdk: GomanServerSdk = GomanServerSdk.GetInstance()
    /**
     * Every action reaches this one name from JavaScript. The permission-failure message also
     * embeds this name.
     */
    override fun funcName() = "hoofooYST"
    /**
     * 已获取权限则为true，否则为false
     */
    private var initialized = false
    @ExecuteThread(thread = 2)
    override fun run(
        source: IBridgeSource,
        param: JsonObject2,
        callback: IJSFunctionCallback
    ) {
        // A missing or empty action is rejected here, before any permission prompt is shown.
        val action = param.optString("action")
        // May be null. dispatch substitutes an empty object, so handlers never receive null.
        val data = param.optJsonObject("data")
        if (action.isNullOrEmpty()) {
            callback.onFail(ErrorCode.NON_EMPTY_PARAMETER.errCode, "action不可为空")
            return
        }
        // After a full grant, later calls skip the request and go straight to the handler.
        if (initialized) {
            dispatch(source, action, data, callback)
        } else {
            // The request completes through the listener below. On that path the JS side gets its
            // answer only from onGranted or onDenied, not from run itself.
            PermissionRequest.with(source.context())
                .permission(
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
                .request(object : PermissionListener {
                    override fun onGranted(permissions: List<String>?, all: Boolean) {
                        // Dispatch happens only when all three permissions were granted. The flag
                        // is set before dispatching, so any call after this one bypasses the
                        // request.
                        if (all) {
                            initialized = true
                            dispatch(source, action, data, callback)
                        }
                    }

                    override fun onDenied(permissions: List<String>?, never: Boolean) {
                        super.onDenied(permissions, never)
                        // A caller can put ignorePermission true inside data to run the action
                        // anyway after a denial. The flag stays false in that case.
                        if (data?.optBoolean("ignorePermission") == true) {
                            dispatch(source, action, data, callback)
                        } else {
                            // Builds the failure text from the denied list. Example: denied
                            // [READ_PHONE_STATE, READ_EXTERNAL_STORAGE] gives phone "电话" and
                            // storage "、存储". If only a storage permission is denied, phone is
                            // empty and the inserted text starts with the separator.
                            val phone =
                                if (permissions?.contains(Manifest.permission.READ_PHONE_STATE) == true) "电话" else ""
                            val storage =
                                if (permissions?.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE) == true || permissions?.contains(
                                        Manifest.permission.READ_EXTERNAL_STORAGE
                                    ) == true
                                ) "、存储" else ""
                            // Reported with PERMISSION_DENIED. When permissions is null, both
                            // parts are empty and the message names neither permission.
                            callback.onFail(
                                ErrorCode.PERMISSION_DENIED.errCode,
                                "调用hoofooYST获取${phone}${storage}权限失败"
                            )
                        }
                    }
                })
        }
    }

    /**
     * Routes an action by exact, case-sensitive string match. Any unmatched name fails with
     * FUNCTION_NOT_IMPL, and the message echoes the action it received.
     */
    private fun dispatch(
        source: IBridgeSource,
        action: String,
        params: JsonObject2?,
        callback: IJSFunctionCallback
    ) {
        val context = source.context()
        // Handlers always get a non-null object. With no data, every field read through getString
        // comes back null and is passed to the SDK as null.
        val c = params ?: JsonObject2()
        when (action) {
            "setPinAndCreateApplication" -> setPinAndCreateApplication(context, c, callback)
            "getCurrentSealcodeAndPubkey" -> getCurrentSealcodeAndPubkey(context, c, callback)
            "sealMake" -> sealMake(context, c, callback)
            "newSelfAuthpack" -> newSelfAuthpack(context, c, callback)
            "changeNormalSealManager" -> changeNormalSealManager(context, c, callback)
            "updateDeviceStatus" -> updateDeviceStatus(context, c, callback)
            "queryDeviceList" -> queryDeviceList(context, c, callback)
            "genSealP10" -> genSealP10(context, c, callback)
            "genTakeoverSealP10" -> genTakeoverSealP10(context, c, callback)
            "authTakeover" -> authTakeover(context, c, callback)
            "authTakeoverApply" -> authTakeoverApply(c, callback)
            "synStatus" -> synStatus(context, c, callback)
            "noneDeviceSign" -> noneDeviceSign(context, c, callback)
            "enumApplication" -> enumApplication(context, callback)
            "createSealTask" -> createSealTask(context, c, callback)
            "p7Sign" -> p7Sign(context, c, callback)
            "modifyPin" -> modifyPin(context, c, callback)
            "resetPin" -> resetPin(context, c, callback)
            "getDeviceFingerPrint" -> getDeviceFingerPrint(context, callback)
            "getUserContainer" -> getUserContainer(context, c, callback)
            "submitScanQrcodeResult" -> submitScanQrcodeResult(c, callback)
            "noneDeviceSignNoInterface" -> noneDeviceSignNoInterface(context, c, callback)
            "creatDecrypt" -> creatDecrypt(context, c, callback)
            else -> callback.onFail(ErrorCode.FUNCTION_NOT_IMPL.errCode, "不支持此action：$action")
        }
    }

    /**
     * Reads the signing fields and forwards them to the SDK's p7Sign. The value stored under
     * sealId is held in extraData and passed in the slot after signData.
     */
    private fun p7Sign(context: Context, c: JsonObject2, callback: IJSFunctionCallback) {
        val userId = getString(c, "userId")
        val pin = getString(c, "pin")
        val signData = getString(c, "signData")
        val extraData = getString(c, "sealId")
        val systemId = getString(c, "systemId")
        val signType = getString(c, "signType")
        val signerCert = getString(c, "signerCert")
        val detach = c.optBoolean("detach")
        // Like every handler here, this one reports the SDK's return value through onSuccess and
        // never calls onFail, so the JS side must read the outcome from the payload itself.
        callback.onSuccess(
            sdk.p7Sign(
                context,
                userId,
                pin,
                signData,
                extraData,
                systemId,
                signType,
                signerCert,
                detach
            )
        )
    }

    /**
     * Reads nothing from data. The dispatch branch for this action does not even pass the params
     * object.
     */
    private fun enumApplication(context: Context, callback: IJSFunctionCallback) {
        callback.onSuccess(sdk.enumApplication(context))
    }

    /**
     * Collects SignSeal entries from the signatories array and passes them with the task-level
     * fields to createSealTask. A missing signatories key gives the SDK null rather than an empty
     * list.
     */
    private fun createSealTask(context: Context, c: JsonObject2, callback: IJSFunctionCallback) {
        val userId = getString(c, "userId")
        val pin = getString(c, "pin")
        val signRequestNum = getString(c, "signRequestNum")
        val systemId = getString(c, "systemId")
        val localSystemId = getString(c, "localSystemId")
        val a = c.optJsonArray("signatories")
        val signatorie: ArrayList<SignSeal>? = if (a == null) {
            null
        } else {
            val list = ArrayList<SignSeal>()
            var i = 0
            val len = a.length()
            while (i < len) {
                // Elements that come back null from optJsonObject are skipped. The index advances
                // on every pass either way, so the loop always ends. Example: [obj, 5, obj] yields
                // two entries if the middle element reads as null.
                val o = a.optJsonObject(i++)
                if (o != null) {
                    // sealId and staySignData go through the constructor. Each signatory also
                    // carries its own signRequestNum and systemId, separate from the task-level
                    // values read above.
                    val bean = SignSeal(
                        getString(o, "sealId"),
                        getString(o, "staySignData")
                    )
                    bean.signRequestNum = getString(o, "signRequestNum")
                    bean.systemId =
                        getString(o, "systemId")
                    list.add(bean)
                }
            }
            list
        }
        callback.onSuccess(
            sdk.createSealTask(
                context,
                userId,
                pin,
                signRequestNum,
                systemId,
                signatorie,
                localSystemId
            )
        )
    }

    /**
     * Reads sixteen string fields and passes them in the SDK's parameter order, which differs from
     * the order they are read in. For example, pin is read first but passed right after userId.
     */
    private fun noneDeviceSign(context: Context, c: JsonObject2, callback: IJSFunctionCallback) {
        val pin = getString(c, "pin")
        val sealCode = getString(c, "sealCode")
        val systemId = getString(c, "systemId")
        val signType = getString(c, "signType")
        val signRequestNum = getString(c, "signRequestNum")
        val userId = getString(c, "userId")
        val fileName = getString(c, "fileName")
        val thirdSystemId = getString(c, "thirdSystemId")
        val businessType = getString(c, "businessType")
        val thirdSystemAddress = getString(c, "thirdSystemAddress")
        val companyId = getString(c, "companyId")
        val companyName = getString(c, "companyName")
        val operationType = getString(c, "operationType")
        val sealType = getString(c, "sealType")
        val sealData = getString(c, "sealData")
        val localSystemId = getString(c, "localSystemId")
        callback.onSuccess(
            sdk.noneDeviceSign(
                context, sealCode, systemId, signType, signRequestNum, userId, pin, fileName,
                thirdSystemId, businessType, thirdSystemAddress, companyId,
                companyName, operationType, sealType, sealData, localSystemId
            )
        )
    }

    /**
     * Converts the two-level childList structure into ChildSeal objects, each holding its own
     * SynData list. These go to synStatus together with the user's id and pin.
     */
    private fun synStatus(context: Context, c: JsonObject2, callback: IJSFunctionCallback) {
        val userId = getString(c, "userId")
        val userPin = getString(c, "pin")
        val a = c.optJsonArray("childList")
        val childSealList: ArrayList<ChildSeal>? = if (a == null) {
            null
        } else {
            val list = ArrayList<ChildSeal>()
            var i = 0
            val len = a.length()
            while (i < len) {
                val o = a.optJsonObject(i++)
                if (o != null) {
                    val childSeal = ChildSeal()
                    childSeal.code = getString(o, "code")
                    childSeal.synType = getString(o, "synType")
                    childSeal.status = getString(o, "status")

                    childSeal.userType = getString(o, "userType")
                    childSeal.systemId = getString(o, "systemId")
                    childSeal.companyId = getString(o, "companyId")
                    // The inner array follows the same rule as the outer one: an absent key gives
                    // a null synDataList, and an empty array gives an empty list.
                    val aa = o.optJsonArray("synDataList")
                    val synDataList: ArrayList<SynData>? = if (aa == null) {
                        null
                    } else {
                        val list1 = ArrayList<SynData>()
                        var j = 0
                        val len1 = aa.length()
                        while (j < len1) {
                            val o1 = aa.optJsonObject(j++)
                            if (o1 != null) {
                                val synData = SynData()
                                // Inner entries call optString directly instead of getString, so
                                // they skip the absent-or-JSON-null check that produces null for
                                // the outer fields.
                                synData.code = o1.optString("code")
                                synData.synType = o1.optString("synType")
                                synData.status = o1.optString("status")
                                synData.userType = o1.optString("userType")
                                list1.add(synData)
                            }
                        }
                        list1
                    }
                    childSeal.synDataList = synDataList
                    list.add(childSeal)
                }
            }
            list
        }

        callback.onSuccess(sdk.synStatus(context, userId, userPin, childSealList))
    }

    /**
     * Needs no Context. The value read from pin is passed last, after companyId.
     */
    private fun authTakeoverApply(c: JsonObject2, callback: IJSFunctionCallback) {
        val userId = getString(c, "userId")
        val userPin = getString(c, "pin")
        val systemId = getString(c, "systemId")
        val companyId = getString(c, "companyId")

        callback.onSuccess(sdk.authTakeoverApply(userId, systemId, companyId, userPin))
    }

    /**
     * Builds two optional lists, TakeoverApplyNum and OldLegalAuthInfo entries, from separate
     * arrays, and either list is null when its array is absent. The key legalSealMoudel must be
     * sent with exactly this spelling. Context goes last in the SDK call.
     */
    private fun authTakeover(context: Context, c: JsonObject2, callback: IJSFunctionCallback) {
        val userId = getString(c, "userId")
        val systemId = getString(c, "systemId")
        val companyId = getString(c, "companyId")
        val pin = getString(c, "pin")
        val legalSealMoudel = getString(c, "legalSealMoudel")
        val legalName = getString(c, "legalName")
        val a = c.optJsonArray("takeoverApplyNumList")
        val takeoverApplyNumList: ArrayList<TakeoverApplyNum>? = if (a == null) {
            null
        } else {
            val list = ArrayList<TakeoverApplyNum>()
            var i = 0
            val len = a.length()
            while (i < len) {
                val o = a.optJsonObject(i++)
                if (o != null) {
                    val takeoverApplyNum = TakeoverApplyNum()
                    // Each entry's four fields are copied through setters, and keys missing from
                    // the element become null.
                    takeoverApplyNum.setApplyNum(getString(o, "applyNum"))
                    takeoverApplyNum.setSignCert(getString(o, "signCert"))
                    takeoverApplyNum.setEncCert(getString(o, "encCert"))
                    takeoverApplyNum.setEnvKeyPair(getString(o, "envKeyPair"))
                    list.add(takeoverApplyNum)
                }
            }
            list
        }

        // The key is singular, oldLegalAuthInfo, even though it holds an array of entries.
        val a1 = c.optJsonArray("oldLegalAuthInfo")
        val oldLegalAuthInfos: ArrayList<OldLegalAuthInfo>? = if (a1 == null) {
            null
        } else {
            val list = ArrayList<OldLegalAuthInfo>()
            var i = 0
            val len = a1.length()
            while (i < len) {
                val o = a1.optJsonObject(i++)
                if (o != null) {
                    val oldLegalAuthInfo = OldLegalAuthInfo()
                    oldLegalAuthInfo.licenseeId = getString(o, "licenseeId")
                    oldLegalAuthInfo.roleType = getString(o, "roleType")
                    oldLegalAuthInfo.sealTypeCode = getString(o, "sealTypeCode")
                    oldLegalAuthInfo.sealTypeName = getString(o, "sealTypeName")
                    list.add(oldLegalAuthInfo)
                }
            }
            list
        }

        callback.onSuccess(
            sdk.authTakeover(
                userId, systemId, companyId,
                pin, legalSealMoudel, legalName, takeoverApplyNumList, oldLegalAuthInfos, context
            )
        )
    }

    /**
     * Unlike the other list builders, this one keeps a null slot for each element that reads as
     * null, so the list length always equals the array length. Example: [obj, 3] gives a two-item
     * list whose second item may be null.
     */
    private fun genTakeoverSealP10(context: Context, c: JsonObject2, callback: IJSFunctionCallback) {
        val userId = getString(c, "userId")
        val systemId = getString(c, "systemId")
        val userPin = getString(c, "pin")
        val ts = c.optJsonArray("takeoverSealP10List")

        val takeoverSealP10List: ArrayList<TakeoverSealP10?>? =
            if (ts == null) {
                null
            } else {
                val data: ArrayList<TakeoverSealP10?> = ArrayList<TakeoverSealP10?>()
                var i = 0
                val len = ts.length()
                while (i < len) {
                    val p = ts.optJsonObject(i++)
                    // Stores the element's dn in dn and its p10 value in applyNum.
                    val takeoverSealP10 = p?.let {
                        TakeoverSealP10().apply {
                            dn = getString(it, "dn")
                            applyNum = getString(it, "p10")
                        }
                    }
                    data.add(takeoverSealP10)
                }
                data
            }

        callback.onSuccess(
            sdk.genTakeoverSealP10(
                context,
                userId,
                systemId,
                userPin,
                takeoverSealP10List
            )
        )
    }

    /**
     * Forwards the single-request fields directly in the order read, with context last.
     */
    private fun genSealP10(context: Context, c: JsonObject2, callback: IJSFunctionCallback) {
        val userId = getString(c, "userId")
        val systemId = getString(c, "systemId")
        val pin = getString(c, "pin")
        val dn = getString(c, "dn")
        val applyNum = getString(c, "applyNum")
        callback.onSuccess(sdk.genSealP10(userId, systemId, pin, dn, applyNum, context))
    }

    /**
     * systemIds becomes an array only when the key is present, so an absent key sends null. The
     * Context parameter is not passed to the SDK here.
     */
    private fun queryDeviceList(context: Context, c: JsonObject2, callback: IJSFunctionCallback) {
        val userId = getString(c, "userId")
        val systemIds = getList(c, "systemIds")
        val res = sdk.queryDeviceList(userId, systemIds?.toTypedArray())
        callback.onSuccess(res)
    }

    private fun updateDeviceStatus(
        context: Context,
        c: JsonObject2,
        callback: IJSFunctionCallback
    ) {
        // deviceStatus is passed as the string it was read as, and no range or set of values is
        // checked here.
        val userId = getString(c, "userId")
        val deviceId = getString(c, "deviceId")
        val deviceStatus = getString(c, "deviceStatus")
        val systemIds = getList(c, "systemIds")
        callback.onSuccess(
            sdk.updateDeviceStatus(
                userId,
                deviceId,
                deviceStatus,
                systemIds?.toTypedArray()
            )
        )
    }

    /**
     * The legalId value is held in name and passed after context. authUserIds goes to the SDK as a
     * List, not converted to an array the way systemIds is in other handlers.
     */
    private fun changeNormalSealManager(
        context: Context,
        c: JsonObject2,
        callback: IJSFunctionCallback
    ) {
        val userId = getString(c, "userId")
        val systemId = getString(c, "systemId")
        val userPin = getString(c, "pin")
        val sealCode = getString(c, "sealCode")
        val licenseeId = getString(c, "licenseeId")
        val formerLicenseeId = getString(c, "formerLicenseeId")
        val companyId = getString(c, "companyId")
        val name = getString(c, "legalId")
        val authUserIds = getList(c, "authUserIds")
        callback.onSuccess(
            sdk.changeNormalSealManager(
                userId,
                systemId,
                userPin,
                sealCode,
                licenseeId,
                formerLicenseeId,
                companyId,
                context,
                name,
                authUserIds
            )
        )
    }

    /**
     * Forwards seven string fields to newSelfAuthpack with context last. authType is passed
     * through without validation.
     */
    private fun newSelfAuthpack(context: Context, c: JsonObject2, callback: IJSFunctionCallback) {
        val userId = getString(c, "userId")
        val systemId = getString(c, "systemId")
        val pin = getString(c, "pin")
        val sealCode = getString(c, "sealCode")
        val licenseeId = getString(c, "licenseeId")
        val companyId = getString(c, "companyId")
        val authType = getString(c, "authType")
        callback.onSuccess(
            sdk.newSelfAuthpack(
                userId,
                systemId,
                pin,
                sealCode,
                licenseeId,
                companyId,
                authType,
                context
            )
        )
    }

    /**
     * Passes the certificate and key-pair strings exactly as read, with context last.
     */
    private fun sealMake(context: Context, c: JsonObject2, callback: IJSFunctionCallback) {
        val userId = getString(c, "userId")
        val systemId = getString(c, "systemId")
        val pin = getString(c, "pin")
        val applyNum = getString(c, "applyNum")
        val signCert = getString(c, "signCert")
        val encCert = getString(c, "encCert")
        val encKeyPair = getString(c, "encKeyPair")
        callback.onSuccess(
            sdk.sealMake(
                userId,
                systemId,
                pin,
                applyNum,
                signCert,
                encCert,
                encKeyPair,
                context
            )
        )
    }

    /**
     * The systemId entry is read into sealCode and passed as the third argument, after userId and
     * pin.
     */
    private fun setPinAndCreateApplication(
        context: Context,
        c: JsonObject2,
        callback: IJSFunctionCallback
    ) {
        val userId = getString(c, "userId")
        val pin = getString(c, "pin")
        val sealCode = getString(c, "systemId")
        callback.onSuccess(sdk.setPinAndCreateApplication(userId, pin, sealCode, context))
    }

    /**
     * Only userId is read, and any other fields in data are ignored.
     */
    private fun getUserContainer(context: Context, c: JsonObject2, callback: IJSFunctionCallback) {
        val userId = getString(c, "userId")
        callback.onSuccess(sdk.getUserContainer(context, userId))
    }

    /**
     * Reads the new pin from pin and the current one from originalPin. The SDK call takes the new
     * pin before the old one.
     */
    private fun modifyPin(context: Context, c: JsonObject2, callback: IJSFunctionCallback) {
        val userId = getString(c, "userId")
        val newPin = getString(c, "pin")
        val oldPin = getString(c, "originalPin")
        callback.onSuccess(sdk.ModifyPin(userId, newPin, oldPin, context))
    }

    /**
     * Unlike modifyPin, no current pin is read here. Only userId and the new pin are sent.
     */
    private fun resetPin(context: Context, c: JsonObject2, callback: IJSFunctionCallback) {
        val userId = getString(c, "userId")
        val newPin = getString(c, "pin")
        callback.onSuccess(sdk.resetPin(userId, newPin, context))
    }

    /**
     * Reads fifteen fields, close to noneDeviceSign but without signType, and takes signData where
     * that handler takes sealData. The SDK order differs from the read order: signData comes
     * second to last and thirdSystemAddress last.
     */
    private fun noneDeviceSignNoInterface(
        context: Context,
        c: JsonObject2,
        callback: IJSFunctionCallback
    ) {
        val sealCode = getString(c, "sealCode")
        val sealType = getString(c, "sealType")
        val userId = getString(c, "userId")
        val userPin = getString(c, "pin")
        val signRequestNum = getString(c, "signRequestNum")
        val companyId = getString(c, "companyId")
        val companyName = getString(c, "companyName")
        val fileName = getString(c, "fileName")
        val systemId = getString(c, "systemId")
        val localSystemId = getString(c, "localSystemId")
        val thirdSystemId = getString(c, "thirdSystemId")
        val businessType = getString(c, "businessType")
        val operationType = getString(c, "operationType")
        val thirdSystemAddress = getString(c, "thirdSystemAddress")
        val signData = getString(c, "signData")
        callback.onSuccess(
            sdk.noneDeviceSignNoInterface(
                context, sealCode, sealType, userId, userPin,
                signRequestNum, companyId, companyName, fileName, systemId,
                localSystemId, thirdSystemId, businessType, operationType,
                signData, thirdSystemAddress
            )
        )
    }

    /**
     * Reads nothing from data, so the result depends only on the Context.
     */
    private fun getDeviceFingerPrint(context: Context, callback: IJSFunctionCallback) {
        callback.onSuccess(sdk.getDeviceFingerPrint(context))
    }

    /**
     * An absent systemIds key passes null to the SDK, while an empty array passes an empty array.
     */
    private fun getCurrentSealcodeAndPubkey(
        context: Context,
        c: JsonObject2,
        callback: IJSFunctionCallback
    ) {
        val systemIds = getList(c, "systemIds")
        callback.onSuccess(sdk.getCurrentSealcodeAndPubkey(context, systemIds?.toTypedArray()))
    }

    /**
     * Needs no Context. The thirdSystemId value is held as createJsonClientId and passed third.
     */
    private fun submitScanQrcodeResult(c: JsonObject2, callback: IJSFunctionCallback) {
        val userId = getString(c, "userId")
        val systemId = getString(c, "systemId")
        val createJsonClientId = getString(c, "thirdSystemId")
        val signRequestNum = getString(c, "signRequestNum")
        callback.onSuccess(
            sdk.submitScanQrcodeResult(
                userId,
                systemId,
                createJsonClientId,
                signRequestNum
            )
        )
    }

    /**
     * The action string must be spelled creatDecrypt to reach this handler. All six fields,
     * including ciphertext, are passed as strings in the order read.
     */
    private fun creatDecrypt(context: Context, c: JsonObject2, callback: IJSFunctionCallback) {
        val userId = getString(c, "userId")
        val sealCode = getString(c, "sealCode")
        val ciphertext = getString(c, "ciphertext")
        val pin = getString(c, "pin")
        val systemId = getString(c, "systemId")
        val encCert = getString(c, "encCert")
        callback.onSuccess(
            sdk.creatDecrypt(context,userId,sealCode,ciphertext,pin,systemId,encCert)
        )
    }

    /**
     * Holds the two readers every handler uses, so absent and JSON-null keys are treated the same
     * way across all actions.
     */
    companion object ParamReader {

        /** Returns the value for [key], or null when it is absent or JSON null. */
        private fun getString(c: JsonObject2, key: String): String? =
            if (c.has(key) && !c.isNull(key)) c.optString(key) else null

        /**
         * Returns null for a missing key or one that optJsonArray does not read as an array.
         * Otherwise it returns one entry per element, each read with a null fallback. Example:
         * ["a","b"] gives [a, b], and an empty array gives an empty list, which callers turn into
         * an empty array rather than null.
         */
        private fun getList(c: JsonObject2, key: String): List<String>? {
            val a = c.optJsonArray(key) ?: return null
            val list = ArrayList<String>()
            var i = 0
            val len = a.length()
            while (i < len) {
                list.add(a.optString(i++, null))
            }
            return list
        }
    }
}
