/*
 * Turns typed request objects, or the few raw parameters some methods take, into calls on the
 * j.h.a request chain, scoped to the caller's LifecycleOwner and answered through a callback. One
 * shared instance serves the whole app. init must run first. It builds the base URL from ip and
 * port and creates an OkHttpClient whose interceptor and authenticator are both built from one
 * merged HttpConfig. It then registers that client with the RequestHandler, the common parameters
 * and the language header, and sets isInit last. Every request method checks isInit and a non-null
 * callback, sends any exception thrown while building the call to onFail, and returns null in that
 * case.
 */
package com.belvilor.http;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.belvilor.http.authentication.AcHttpDigest;
import com.belvilor.http.authentication.AuthenticatorRequest;
import com.belvilor.http.authentication.HttpAuthenticator;
import com.belvilor.http.authentication.HttpConfig;
import com.belvilor.http.authentication.IgnoredSSLSocketFactory;
import com.belvilor.http.model.RequestHandler;
import com.belvilor.http.protocol.Imageverification.GetVerificationApi;
import com.belvilor.http.protocol.Imageverification.VerificationBean;
import com.belvilor.http.protocol.Login.LoginRecordApi;
import com.belvilor.http.protocol.Login.LoginRecordResponse;
import com.belvilor.http.protocol.Login.RefreshTokenApi;
import com.belvilor.http.protocol.Login.RefreshTokenResponse;
import com.belvilor.http.protocol.Login.UserLogin;
import com.belvilor.http.protocol.Login.UserLoginApi;
import com.belvilor.http.protocol.Loginout.UserLoginOutApi;
import com.belvilor.http.protocol.alarm.alarmCheck.AlarmCheckApi;
import com.belvilor.http.protocol.alarm.alarmCheck.AlarmConfirmApi;
import com.belvilor.http.protocol.alarm.alarmGroup.AlarmGroupApi;
import com.belvilor.http.protocol.alarm.alarmGroup.AlarmGroupResponse;
import com.belvilor.http.protocol.alarm.alarmList.AlarmListApi;
import com.belvilor.http.protocol.alarm.alarmList.AlarmListResponse;
import com.belvilor.http.protocol.alarm.alarmList.AlarmSearch;
import com.belvilor.http.protocol.alarm.alarmPush.AlarmPushListApi;
import com.belvilor.http.protocol.alarm.alarmType.AlarmTypeApi;
import com.belvilor.http.protocol.alarm.alarmType.AlarmTypeResponse;
import com.belvilor.http.protocol.alarm.alarmUrl.AlarmSnapUrlApi;
import com.belvilor.http.protocol.alarm.alarmUrl.AlarmSnapUrlResponse;
import com.belvilor.http.protocol.alarm.deviceAlarm.DeviceAlarmApi;
import com.belvilor.http.protocol.alarm.deviceAlarm.DeviceAlarmResponse;
import com.belvilor.http.protocol.audiotalk.AudioTalkApi;
import com.belvilor.http.protocol.base.BaseBean;
import com.belvilor.http.protocol.base.PageInfo;
import com.belvilor.http.protocol.camera.CameraDetailInfoResponse;
import com.belvilor.http.protocol.camera.CameraInfoDetailApi;
import com.belvilor.http.protocol.camera.ChangeCameraInfoApi;
import com.belvilor.http.protocol.cameralocation.CameraLocationApi;
import com.belvilor.http.protocol.cameralocation.CameraLocationBean;
import com.belvilor.http.protocol.device.DeviceTree;
import com.belvilor.http.protocol.device.DeviceTreeNodeLocationApi;
import com.belvilor.http.protocol.device.DeviceTreeNodeLocationResponse;
import com.belvilor.http.protocol.device.DeviceTtreeApi;
import com.belvilor.http.protocol.device.SyncDeviceStatusApi;
import com.belvilor.http.protocol.device.SyncDeviceStatusResponse;
import com.belvilor.http.protocol.favorites.CatalogAddRequestApi;
import com.belvilor.http.protocol.favorites.CatalogAddResponse;
import com.belvilor.http.protocol.favorites.CatalogDeleteRequestApi;
import com.belvilor.http.protocol.favorites.CollectRequestApi;
import com.belvilor.http.protocol.favorites.FavoriteCameraListApi;
import com.belvilor.http.protocol.favorites.FavoriteGroupListResponse;
import com.belvilor.http.protocol.favorites.FavoritesGroupRequestApi;
import com.belvilor.http.protocol.live.LiveApi;
import com.belvilor.http.protocol.live.LiveBean;
import com.belvilor.http.protocol.messageverification.GetVerificationSmsApi;
import com.belvilor.http.protocol.messageverification.GetVerificationSmsApiNew;
import com.belvilor.http.protocol.messageverification.MessageSendJudgeBean;
import com.belvilor.http.protocol.messageverification.MessageSendJudgeRequestApi;
import com.belvilor.http.protocol.passwordrule.PasswordRuleApi;
import com.belvilor.http.protocol.passwordrule.PasswordRuleBean;
import com.belvilor.http.protocol.permission.UserPermissionCodeApi;
import com.belvilor.http.protocol.permission.UserPermissionListResponse;
import com.belvilor.http.protocol.preset.PresetAddRequest;
import com.belvilor.http.protocol.preset.PresetAddResponse;
import com.belvilor.http.protocol.preset.PresetDeleteRequest;
import com.belvilor.http.protocol.preset.PresetModifyRequest;
import com.belvilor.http.protocol.preset.PresetQueryRequest;
import com.belvilor.http.protocol.preset.PresetQueryResponse;
import com.belvilor.http.protocol.ptz.DeviceAzimuthApi;
import com.belvilor.http.protocol.ptz.DeviceAzimuthResponse;
import com.belvilor.http.protocol.ptz.PTZControlApi;
import com.belvilor.http.protocol.record.CameraBean;
import com.belvilor.http.protocol.record.RecordAlarmListExApi;
import com.belvilor.http.protocol.record.RecordBean;
import com.belvilor.http.protocol.record.RecordListApi;
import com.belvilor.http.protocol.record.RecordListBean;
import com.belvilor.http.protocol.record.RecordUrlApi;
import com.belvilor.http.protocol.record.RecordUrlBean;
import com.belvilor.http.protocol.record.SearchInfo;
import com.belvilor.http.protocol.record.VodInfo;
import com.belvilor.http.protocol.resetUserInfo.RestAliasApi;
import com.belvilor.http.protocol.resetpassword.ChangePasswordApi;
import com.belvilor.http.protocol.resetpassword.PasswordRestApi;
import com.belvilor.http.protocol.resetpassword.PasswordRestApiNew;
import com.belvilor.http.protocol.restPhoneNumber.CheckPhoneNumberSmsApi;
import com.belvilor.http.protocol.restPhoneNumber.RestPhoneNumberApi;
import com.belvilor.http.protocol.restPhoneNumber.RestPhoneNumberApiNew;
import com.belvilor.http.protocol.restPhoneNumber.RestPhoneNumberVerApi;
import com.belvilor.http.protocol.restPhoneNumber.RestPhoneNumberVerApiNew;
import com.belvilor.http.protocol.searchcamera.SearchCameraListApi;
import com.belvilor.http.protocol.searchcamera.SearchDevicesBlurryListApi;
import com.belvilor.http.protocol.searchcamera.SearchDevicesBlurryResponse;
import com.belvilor.http.protocol.snap.DevSanpApi;
import com.belvilor.http.protocol.snap.DevSnapListApi;
import com.belvilor.http.protocol.snap.DevSnapListResponse;
import com.belvilor.http.protocol.soft.LocationReportApi;
import com.belvilor.http.protocol.soft.SoftDeviceResponse;
import com.belvilor.http.protocol.soft.SoftListApi;
import com.belvilor.http.util.LocationLanguageUtils;

import j.h.a.h.f_2;
import j.h.a.h.h_2;
import j.h.a.h.i_2;
import j.h.a.j.b_2;
import j.h.a.k.a_2;
import j.h.a.k.e_2;
import j.h.a.l.c_2;
import j.h.a.l.d_2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import okhttp3.OkHttpClient;

/**
 * BelvilorApi 接口发送请求
 *
 */
public class BelvilorApi {
    /**
     * Seconds used by init for the connect and write timeouts; the read timeout is twice this, so
     * the default gives 60 s, 60 s and 120 s. It is static and only read inside init, so a change
     * takes effect only if it is made before init runs.
     */
    public static int HTTP_REQUEST_TIMEOUT = 60;
    /**
     * Passed to the r(...) step of the client chain during init and read only at that moment;
     * changing it afterwards does not reach the registered client.
     */
    public static int NUMBER_OF_RETRIES = 1;
    /**
     * Passed to the s(...) step of the client chain during init; like the two fields above it, it
     * is read once, when init runs.
     */
    public static int NUMBER_OF_TIME = 1000;
    /**
     * Interceptor added to the OkHttpClient. init builds it a second time after the base config
     * has been merged, so the instance the client uses was constructed from the merged HttpConfig.
     */
    private AuthenticatorRequest authenticatorRequest;
    /**
     * Read by the common-parameter interceptor every time it runs, so a value set after init still
     * applies to later requests; it stays null until setClientNonce is called.
     */
    private String clientNonce;
    /**
     * Authenticator given to the OkHttpClient; like authenticatorRequest, it is rebuilt in init
     * and later receives each merged config from updateConfig.
     */
    private HttpAuthenticator httpAuthenticator;
    /**
     * Null until the first updateConfig call. That call stores the passed object itself, and later
     * calls merge into that same object with updateFrom.
     */
    private HttpConfig httpConfig;
    /**
     * Becomes true only as the last step of the private init, so request methods keep failing
     * checkIsInit until the whole client chain has been registered.
     */
    private boolean isInit;
    /**
     * Passed to q(...) when the client is registered and tested again in setException; calling
     * setEnableLog after init changes only the second use.
     */
    private boolean log;
    /**
     * Holds the application context rather than the one passed to init, so this long-lived
     * singleton does not keep an Activity alive.
     */
    private Context mContext;
    /**
     * Created in init from the application context and handed to n(...) of the client chain; it
     * receives the token-error listener only when one is supplied.
     */
    private RequestHandler requestHandler;

    /**
     * Private, so getInstance is the only way to reach the object.
     */
    private BelvilorApi() {}

    /**
     * Holder idiom: the JVM initialises this nested class, and so creates the instance, exactly
     * once and only when getInstance first touches it.
     */
    public static class SingletonHolder{
        public final static BelvilorApi instance = new BelvilorApi();

        private SingletonHolder() {}
    }

    /**
     * All callers share this one object, so init, updateConfig and setClientNonce affect every
     * request made through it.
     */
    public static BelvilorApi getInstance(){
        return SingletonHolder.instance;
    }

    /**
     * Order matters: the init test runs first, so when neither init nor a callback is present the
     * exception reports the missing init. Both tests throw IllegalStateException, which each
     * request method catches and passes to setException.
     */
    private void check(b_2 callback){
        checkIsInit();
        checkCallBack(callback);
    }

    /**
     * A null callback throws here. setException skips onFail when the callback is null, so such a
     * call ends with only a null return value and no report.
     */
    private void checkCallBack(b_2 callback){
        if(callback == null){
            throw  new IllegalStateException("callback cannot be null.");
        }
    }

    private void checkIsInit(){
        if(!isInit){
            throw new IllegalStateException("you should init sdk first.");
        }
    }

    /**
     * Single failure path for the request methods. It forwards the exception to onFail when a
     * callback exists; with a null callback nothing is reported, and the caller sees only the null
     * return.
     */
    private void setException(b_2 callback,Exception exception){
        if(callback != null){
            callback.onFail(exception);
        }
        if(log){
            exception.getMessage();
        }
    }

    /**
     * Pattern shared by most request methods below: run check, pass the prepared request object
     * through j.h.a.b_2.e(owner).a(...).k(callback), and return the d_2 from that chain. Any
     * exception goes to the callback's onFail, and null is returned.
     */
    public d_2 addCatalog(LifecycleOwner owner,
                             CatalogAddRequestApi catalogAddRequestApi,
                             b_2<CatalogAddResponse> callback) {
        try {
            check(callback);
            return j.h.a.b_2.e(owner).a(catalogAddRequestApi).k(callback);
        }catch (Exception e){
            setException(callback,e);
        }
        return null;
    }

    /**
     * The type argument of b_2 decides the result class. Update-style calls such as this one use
     * BaseBean, while query calls use their own response class.
     */
    public d_2 changCameraInfo(LifecycleOwner owner,
                             ChangeCameraInfoApi changeCameraInfoApi,
                             b_2<BaseBean> callback) {
        try {
            check(callback);
            return j.h.a.b_2.e(owner).a(changeCameraInfoApi).k(callback);
        }catch (Exception e){
            setException(callback,e);
        }
        return null;
    }

    public d_2 changeAlias(LifecycleOwner owner,
                               RestAliasApi restAliasApi,
                               b_2<BaseBean> callback) {
        try {
            check(callback);
            return j.h.a.b_2.e(owner).a(restAliasApi).k(callback);
        }catch (Exception e){
            setException(callback,e);
        }
        return null;
    }

    public d_2 changePassword(LifecycleOwner owner,
                             ChangePasswordApi changePasswordApi,
                             b_2<BaseBean> callback) {
        try {
            check(callback);
            return j.h.a.b_2.e(owner).a(changePasswordApi).k(callback);
        }catch (Exception e){
            setException(callback,e);
        }
        return null;
    }

    public d_2 checkAlarm(LifecycleOwner owner,
                          AlarmCheckApi alarmCheckApi,
                          b_2<BaseBean> callback) {
        try {
            check(callback);
            return j.h.a.b_2.e(owner).a(alarmCheckApi).k(callback);
        }catch (Exception e){
            setException(callback,e);
        }
        return null;
    }

    public d_2 checkAlarmConfirm(LifecycleOwner owner,
                          AlarmConfirmApi alarmConfirmApi,
                          b_2<BaseBean> callback) {
        try {
            check(callback);
            return j.h.a.b_2.e(owner).a(alarmConfirmApi).k(callback);
        }catch (Exception e){
            setException(callback,e);
        }
        return null;
    }

    @Deprecated
    public d_2 checkPhoneNumberSms(LifecycleOwner owner,
                                             CheckPhoneNumberSmsApi checkPhoneNumberSmsApi,
                                             b_2<BaseBean> callback) {
        try {
            check(callback);
            return j.h.a.b_2.e(owner).a(checkPhoneNumberSmsApi).k(callback);
        }catch (Exception e){
            setException(callback,e);
        }
        return null;
    }

    public d_2 collectStatusChange(LifecycleOwner owner,
                          CollectRequestApi collectRequestApi,
                          b_2<BaseBean> callback) {
        try {
            check(callback);
            return j.h.a.b_2.e(owner).a(collectRequestApi).k(callback);
        }catch (Exception e){
            setException(callback,e);
        }
        return null;
    }

    public d_2 deleteCatalog(LifecycleOwner owner,
                          CatalogDeleteRequestApi catalogDeleteRequestApi,
                          b_2<BaseBean> callback) {
        try {
            check(callback);
            return j.h.a.b_2.e(owner).a(catalogDeleteRequestApi).k(callback);
        }catch (Exception e){
            setException(callback,e);
        }
        return null;
    }

    /**
     * Builds the DevSanpApi from cameraId alone. It runs neither check nor a try block, so an
     * uninitialised sdk or a thrown exception reaches the caller directly instead of onFail.
     */
    public d_2 devSnap(LifecycleOwner owner,
                                   String cameraId,
                                   b_2<BaseBean> callback) {
        DevSanpApi devSanpApi = new DevSanpApi();
        devSanpApi.setCameraId(cameraId);
        return j.h.a.b_2.e(owner).a(devSanpApi).k(callback);
    }

    /**
     * Takes a different route from post and the typed methods: it uses j.h.a.b_2.d(owner) with
     * g(callback) and returns a c_2 rather than a d_2. It accepts any j.h.a.h.c_2 request and a
     * raw callback.
     */
    public c_2 get(LifecycleOwner owner,
                                   j.h.a.h.c_2 request,
                                   b_2 callback) {
        try {
            check(callback);
            return j.h.a.b_2.d(owner).a(request).g(callback);
        }catch (Exception e){
            setException(callback,e);
        }
        return null;
    }

    public d_2 getAlarmExList(LifecycleOwner owner,
                                             RecordAlarmListExApi recordAlarmListExApi,
                                             b_2<AlarmListResponse> callback) {
        try {
            check(callback);
            return j.h.a.b_2.e(owner).a(recordAlarmListExApi).k(callback);
        }catch (Exception e){
            setException(callback,e);
        }
        return null;
    }

    public d_2 getAlarmGroupType(LifecycleOwner owner,
                                             AlarmGroupApi alarmGroupApi,
                                             b_2<AlarmGroupResponse> callback) {
        try {
            check(callback);
            return j.h.a.b_2.e(owner).a(alarmGroupApi).k(callback);
        }catch (Exception e){
            setException(callback,e);
        }
        return null;
    }

    /**
     * Builds the AlarmListApi here from pageInfo and alarmSearch, so callers supply paging and
     * search criteria instead of a prepared request object.
     */
    public d_2 getAlarmList(LifecycleOwner owner,
                                  PageInfo pageInfo,
                                  AlarmSearch alarmSearch,
                                             b_2<AlarmListResponse> callback) {
        try {
            check(callback);
            // A new request object is created on each call, so two concurrent calls never share
            // paging state.
            AlarmListApi alarmListApi = new AlarmListApi();
            alarmListApi.setPageInfo(pageInfo);
            alarmListApi.setSearchInfo(alarmSearch);
            return j.h.a.b_2.e(owner).a(alarmListApi).k(callback);
        }catch (Exception e){
            setException(callback,e);
        }
        return null;
    }

    public d_2 getAlarmPushList(LifecycleOwner owner,
                                             AlarmPushListApi alarmPushListApi,
                                             b_2<AlarmListResponse> callback) {
        try {
            check(callback);
            return j.h.a.b_2.e(owner).a(alarmPushListApi).k(callback);
        }catch (Exception e){
            setException(callback,e);
        }
        return null;
    }

    public d_2 getAlarmSnapUrl(LifecycleOwner owner,
                                             AlarmSnapUrlApi alarmSnapUrlApi,
                                             b_2<AlarmSnapUrlResponse> callback) {
        try {
            check(callback);
            return j.h.a.b_2.e(owner).a(alarmSnapUrlApi).k(callback);
        }catch (Exception e){
            setException(callback,e);
        }
        return null;
    }

    public d_2 getAlarmType(LifecycleOwner owner,
                                             AlarmTypeApi alarmTypeApi,
                                             b_2<AlarmTypeResponse> callback) {
        try {
            check(callback);
            return j.h.a.b_2.e(owner).a(alarmTypeApi).k(callback);
        }catch (Exception e){
            setException(callback,e);
        }
        return null;
    }

    /**
     * Only cameraId is set on the AudioTalkApi. The result is typed as LiveBean, the same type
     * getLiveUrl uses.
     */
    public d_2 getAudioTalkUrl(LifecycleOwner owner,
                            String cameraId,
                                             b_2<LiveBean> callback) {
        try {
            check(callback);
            AudioTalkApi audioTalkApi = new AudioTalkApi();
            return j.h.a.b_2.e(owner).a(audioTalkApi.setCameraId(cameraId)).k(callback);
        }catch (Exception e){
            setException(callback,e);
        }
        return null;
    }

    public d_2 getCameraInfoDetail(LifecycleOwner owner,
                                             CameraInfoDetailApi cameraInfoDetailApi,
                                             b_2<CameraDetailInfoResponse> callback) {
        try {
            check(callback);
            return j.h.a.b_2.e(owner).a(cameraInfoDetailApi).k(callback);
        }catch (Exception e){
            setException(callback,e);
        }
        return null;
    }

    public d_2 getCameraLocation(LifecycleOwner owner,
                                             CameraLocationApi cameraLocationApi,
                                             b_2<CameraLocationBean> callback) {
        try {
            check(callback);
            return j.h.a.b_2.e(owner).a(cameraLocationApi).k(callback);
        }catch (Exception e){
            setException(callback,e);
        }
        return null;
    }

    /**
     * Returns the value the interceptor sends as clientNonce, or null if setClientNonce has not
     * been called.
     */
    public String getClientNonce() {
        return clientNonce;
    }

    public d_2 getDeviceAlarm(LifecycleOwner owner,
                                             DeviceAlarmApi deviceAlarmApi,
                                             b_2<DeviceAlarmResponse> callback) {
        try {
            check(callback);
            return j.h.a.b_2.e(owner).a(deviceAlarmApi).k(callback);
        }catch (Exception e){
            setException(callback,e);
        }
        return null;
    }

    public d_2 getDeviceAzimuth(LifecycleOwner owner,
                                             DeviceAzimuthApi deviceAzimuthApi,
                                             b_2<DeviceAzimuthResponse> callback) {
        try {
            check(callback);
            return j.h.a.b_2.e(owner).a(deviceAzimuthApi).k(callback);
        }catch (Exception e){
            setException(callback,e);
        }
        return null;
    }

    public d_2 getDeviceLocation(LifecycleOwner owner,
                                             DeviceTreeNodeLocationApi deviceTreeNodeLocationApi,
                                             b_2<DeviceTreeNodeLocationResponse> callback) {
        try {
            check(callback);
            return j.h.a.b_2.e(owner).a(deviceTreeNodeLocationApi).k(callback);
        }catch (Exception e){
            setException(callback,e);
        }
        return null;
    }

    /**
     * type, parentId and subUserId go through the chained DeviceTtreeApi setters, and the object
     * the last setter returns is what gets sent.
     */
    public d_2 getDeviceTree(LifecycleOwner owner,
                             int type,
                             String parentId,
                             String subUserId,
                             b_2<DeviceTree> callback) {
        try {
            check(callback);
            DeviceTtreeApi deviceTtreeApi = new DeviceTtreeApi();
            return j.h.a.b_2.e(owner).a(deviceTtreeApi.setType(type).setParentId(parentId).setSubUserId(subUserId)).k(callback);
        }catch (Exception e){
            setException(callback,e);
        }
        return null;
    }

    /**
     * Overload that fixes type to 1. For example, getDeviceTree(o, p, s, cb) behaves exactly like
     * getDeviceTree(o, 1, p, s, cb), including the init and callback checks.
     */
    public d_2 getDeviceTree(LifecycleOwner owner, String parentId, String subUserId, b_2<DeviceTree> callback){
        return getDeviceTree(owner,1,parentId,subUserId,callback);
    }

    public d_2 getFavoritesCameraList(LifecycleOwner owner,
                             FavoriteCameraListApi favoriteCameraListApi,
                             b_2<FavoriteGroupListResponse> callback) {
        try {
            check(callback);
            return j.h.a.b_2.e(owner).a(favoriteCameraListApi).k(callback);
        }catch (Exception e){
            setException(callback,e);
        }
        return null;
    }

    public d_2 getFavoritesGroupList(LifecycleOwner owner,
                                          FavoritesGroupRequestApi favoritesGroupRequestApi,
                                          b_2<FavoriteGroupListResponse> callback) {
        try {
            check(callback);
            return j.h.a.b_2.e(owner).a(favoritesGroupRequestApi).k(callback);
        }catch (Exception e){
            setException(callback,e);
        }
        return null;
    }

    /**
     * streamType is passed on as an int, while the long getRecordUrl overload takes its stream
     * type as a String.
     */
    public d_2 getLiveUrl(LifecycleOwner owner,
                                        String cameraId,
                                        int streamType,
                                        b_2<LiveBean> callback) {
        try {
            check(callback);
            LiveApi liveApi = new LiveApi();
            return j.h.a.b_2.e(owner).a(liveApi.setCameraId(cameraId).setStreamType(streamType)).k(callback);
        }catch (Exception e){
            setException(callback,e);
        }
        return null;
    }

    public d_2 getLoginHistory(LifecycleOwner owner,
                                          LoginRecordApi loginRecordApi,
                                          b_2<LoginRecordResponse> callback) {
        try {
            check(callback);
            return j.h.a.b_2.e(owner).a(loginRecordApi).k(callback);
        }catch (Exception e){
            setException(callback,e);
        }
        return null;
    }

    public d_2 getPasswordRule(LifecycleOwner owner,
                                          PasswordRuleApi passwordRuleApi,
                                          b_2<PasswordRuleBean> callback) {
        try {
            check(callback);
            return j.h.a.b_2.e(owner).a(passwordRuleApi).k(callback);
        }catch (Exception e){
            setException(callback,e);
        }
        return null;
    }

    /**
     * RecordListApi takes a camera list, so the single cameraId is wrapped in a one-element
     * CameraBean list. This method always searches exactly one camera.
     */
    public d_2 getRecordList(LifecycleOwner owner,
                                PageInfo pageInfo,
                                SearchInfo searchInfo,
                                String cameraId,
                                b_2<RecordBean> callback) {
        try {
            check(callback);

            List<CameraBean> camList = new ArrayList<>();
            CameraBean camera = new CameraBean(cameraId);
            camList.add(camera);
            RecordListApi recordListApi = new RecordListApi();
            return j.h.a.b_2.e(owner).a(recordListApi.setPageInfo(pageInfo).setSearchInfo(searchInfo).setCameraList(camList)).k(callback);
        }catch (Exception e){
            setException(callback,e);
        }
        return null;
    }

    /**
     * Every parameter is copied into a new RecordUrlApi through its chained setters. urlMode is
     * passed to setVodType and vodInfo to setVodInfo.
     */
    public d_2 getRecordUrl(LifecycleOwner owner,
                                        String cameraId,
                                        String streamType,
                                        String urlType,
                                        String protocalType,
                                        String urlMode,
                                        VodInfo vodInfo,
                                        b_2<RecordUrlBean> callback) {
        try {
            check(callback);
            RecordUrlApi recordUrlApi = new RecordUrlApi();
            return j.h.a.b_2.e(owner).a(recordUrlApi.setCameraId(cameraId).setStreamType(streamType).setUrlType(urlType).setUrlType(protocalType).setVodType(urlMode).setVodInfo(vodInfo)).k(callback);
        }catch (Exception e){
            setException(callback,e);
        }
        return null;
    }

    /**
     * Derives a VodInfo from a record-list entry: begin and end time, content id, camera id,
     * location and nvr code. It then delegates with fixed strings: streamType "1", urlType "1",
     * protocalType "1" and urlMode "vod". The copying happens before any check, so a null bean
     * throws to the caller rather than reaching onFail.
     */
    public d_2 getRecordUrl(LifecycleOwner owner,
                                        RecordListBean bean,
                                        b_2<RecordUrlBean> callback) {

        VodInfo vodInfo = new VodInfo();
        vodInfo.setBeginTime(bean.getBeginTime());
        vodInfo.setEndTime(bean.getEndTime());
        vodInfo.setContentId(bean.getContentId());
        vodInfo.setCameraId(bean.getCameraId());
        vodInfo.setLocation(bean.getLocation());
        vodInfo.setNvrCode(bean.getNvrCode());
        return getRecordUrl(owner,bean.getCameraId(),"1","1","1","vod",vodInfo,callback);
    }

    public d_2 getSnapList(LifecycleOwner owner,
                                          DevSnapListApi devSnapListApi,
                                          b_2<DevSnapListResponse> callback) {
        try {
            check(callback);
            return j.h.a.b_2.e(owner).a(devSnapListApi).k(callback);
        }catch (Exception e){
            setException(callback,e);
        }
        return null;
    }

    public d_2 getSubAreaList(LifecycleOwner owner,
                                          SoftListApi softListApi,
                                          b_2<SoftDeviceResponse> callback) {
        try {
            check(callback);
            return j.h.a.b_2.e(owner).a(softListApi).k(callback);
        }catch (Exception e){
            setException(callback,e);
        }
        return null;
    }

    public d_2 getUserPermission(LifecycleOwner owner,
                                          UserPermissionCodeApi userPermissionCodeApi,
                                          b_2<UserPermissionListResponse> callback) {
        try {
            check(callback);
            return j.h.a.b_2.e(owner).a(userPermissionCodeApi).k(callback);
        }catch (Exception e){
            setException(callback,e);
        }
        return null;
    }

    @Deprecated
    public d_2 getVerPhoneSms(LifecycleOwner owner,
                              RestPhoneNumberVerApi restPhoneNumberVerApi,
                              b_2<BaseBean> callback) {
        try {
            check(callback);
            return j.h.a.b_2.e(owner).a(restPhoneNumberVerApi).k(callback);
        }catch (Exception e){
            setException(callback,e);
        }
        return null;
    }

    public d_2 getVerification(LifecycleOwner owner,
                              GetVerificationApi getVerificationApi,
                              b_2<VerificationBean> callback) {
        try {
            check(callback);
            return j.h.a.b_2.e(owner).a(getVerificationApi).k(callback);
        }catch (Exception e){
            setException(callback,e);
        }
        return null;
    }

    @Deprecated
    public d_2 getVerificationSms(LifecycleOwner owner,
                              GetVerificationSmsApi getVerificationSmsApi,
                              b_2<BaseBean> callback) {
        try {
            check(callback);
            return j.h.a.b_2.e(owner).a(getVerificationSmsApi).k(callback);
        }catch (Exception e){
            setException(callback,e);
        }
        return null;
    }

    public d_2 getVerificationSmsNew(LifecycleOwner owner,
                                  GetVerificationSmsApiNew gvsan,
                                  b_2<BaseBean> callback) {
        try {
            check(callback);
            return j.h.a.b_2.e(owner).a(gvsan).k(callback);
        }catch (Exception e){
            setException(callback,e);
        }
        return null;
    }

    public d_2 getVerificationSmsPhone(LifecycleOwner owner,
                                     RestPhoneNumberVerApiNew rpnvan,
                                     b_2<BaseBean> callback) {
        try {
            check(callback);
            return j.h.a.b_2.e(owner).a(rpnvan).k(callback);
        }catch (Exception e){
            setException(callback,e);
        }
        return null;
    }

    /**
     * Same as the four-argument init with no token-error listener; the handler's setter is then
     * never called.
     */
    public void init(Context context,String ip,int port){
        init(context,ip,port,null);
    }

    /**
     * Must run before any request method. It stores the application context, builds the
     * RequestHandler, optionally attaches the listener, prepares the language setting, and hands
     * the derived base URL to the private init.
     */
    public void init(Context context, String ip, int port, j.h.a.j.c_2 onTokenErrorListener){
        this.mContext = context.getApplicationContext();
        // Created before the private init because the client chain registered there receives this
        // handler through n(...).
        requestHandler = new RequestHandler(mContext);
        // The setter is skipped entirely when no listener is given.
        if(onTokenErrorListener != null)
            requestHandler.setOnTokenErrorListener(onTokenErrorListener);
        // Same call that updateLanguage makes; here it runs once, before the client and its
        // Accept-Language interceptor are registered.
        LocationLanguageUtils.getInstance().getLocationLanguage();
        init((10002 == port) ?"https://" + ip + ":" + port :"http://" + ip + ":" + port);
    }

    @Deprecated
    public d_2 msgSendJudge(LifecycleOwner owner,
                                      MessageSendJudgeRequestApi getMessageSendJudgeApi,
                                      b_2<MessageSendJudgeBean> callback) {
        try {
            check(callback);
            return j.h.a.b_2.e(owner).a(getMessageSendJudgeApi).k(callback);
        }catch (Exception e){
            setException(callback,e);
        }
        return null;
    }

    /**
     * Generic counterpart of get: any j.h.a.h.c_2 request goes through the same
     * e(owner)...k(callback) chain the typed methods use, with a raw callback.
     */
    public d_2 post(LifecycleOwner owner,
                                   j.h.a.h.c_2 request,
                                   b_2 callback) {
        try {
            check(callback);
            return j.h.a.b_2.e(owner).a(request).k(callback);
        }catch (Exception e){
            setException(callback,e);
        }
        return null;
    }

    public d_2 presetAdd(LifecycleOwner owner,
                                       PresetAddRequest presetAddRequest,
                                       b_2<PresetAddResponse> callback){
        try {
            check(callback);
            return j.h.a.b_2.e(owner).a(presetAddRequest).k(callback);
        }catch (Exception e){
            setException(callback,e);
        }
        return null;
    }

    public d_2 presetDelete(LifecycleOwner owner,
                                          PresetDeleteRequest presetDeleteRequest,
                                          b_2<BaseBean> callback){
        try {
            check(callback);
            return j.h.a.b_2.e(owner).a(presetDeleteRequest).k(callback);
        }catch (Exception e){
            setException(callback,e);
        }
        return null;
    }

    public d_2 presetModify(LifecycleOwner owner,
                                          PresetModifyRequest presetModifyRequest,
                                          b_2<BaseBean> callback){
        try {
            check(callback);
            return j.h.a.b_2.e(owner).a(presetModifyRequest).k(callback);
        }catch (Exception e){
            setException(callback,e);
        }
        return null;
    }

    public d_2 presetQuery(LifecycleOwner owner,
                                         PresetQueryRequest presetQueryRequest,
                                         b_2<PresetQueryResponse> callback){
        try {
            check(callback);
            return j.h.a.b_2.e(owner).a(presetQueryRequest).k(callback);
        }catch (Exception e){
            setException(callback,e);
        }
        return null;
    }

    public d_2 ptzControl(LifecycleOwner owner,
                                    PTZControlApi ptzControlApi,
                                    b_2<BaseBean> callback) {
        try {
            check(callback);
            return j.h.a.b_2.e(owner).a(ptzControlApi).k(callback);
        }catch (Exception e){
            setException(callback,e);
        }
        return null;
    }

    public d_2 refreshToken(LifecycleOwner owner,
                                       RefreshTokenApi refreshTokenApi,
                                       b_2<RefreshTokenResponse> callback){
        try {
            check(callback);
            return j.h.a.b_2.e(owner).a(refreshTokenApi).k(callback);
        }catch (Exception e){
            setException(callback,e);
        }
        return null;
    }

    public d_2 reportDeviceLocation(LifecycleOwner owner,
                              LocationReportApi locationReportApi,
                              b_2<BaseBean> callback) {
        try {
            check(callback);
            return j.h.a.b_2.e(owner).a(locationReportApi).k(callback);
        }catch (Exception e){
            setException(callback,e);
        }
        return null;
    }


    @Deprecated
    public d_2 resetPassword(LifecycleOwner owner,
                                  PasswordRestApi pass,
                                  b_2<BaseBean> callback) {
        try {
            check(callback);
            return j.h.a.b_2.e(owner).a(pass).k(callback);
        }catch (Exception e){
            setException(callback,e);
        }
        return null;
    }

    public d_2 resetPasswordNew(LifecycleOwner owner,
                                PasswordRestApiNew pran,
                                b_2<BaseBean> callback) {
        try {
            check(callback);
            return j.h.a.b_2.e(owner).a(pran).k(callback);
        }catch (Exception e){
            setException(callback,e);
        }
        return null;
    }

    @Deprecated
    public d_2 resetPhoneNumber(LifecycleOwner owner,
                                          RestPhoneNumberApi restPhoneNumberApi,
                                          b_2<BaseBean> callback) {
        try {
            check(callback);
            return j.h.a.b_2.e(owner).a(restPhoneNumberApi).k(callback);
        }catch (Exception e){
            setException(callback,e);
        }
        return null;
    }

    public d_2 resetPhoneNumberMew(LifecycleOwner owner,
                                        RestPhoneNumberApiNew rpnan,
                                        b_2<BaseBean> callback) {
        try {
            check(callback);
            return j.h.a.b_2.e(owner).a(rpnan).k(callback);
        }catch (Exception e){
            setException(callback,e);
        }
        return null;
    }

    @Deprecated
    public d_2 searchCameraList(LifecycleOwner owner,
                                SearchCameraListApi searchCameraListApi,
                                b_2<BaseBean> callback) {
        try {
            check(callback);
            return j.h.a.b_2.e(owner).a(searchCameraListApi).k(callback);
        }catch (Exception e){
            setException(callback,e);
        }
        return null;
    }

    public d_2 searchDeviceTreeBlurryList(LifecycleOwner owner,
                                                      SearchDevicesBlurryListApi searchDevicesBlurryListApi,
                                                      b_2<SearchDevicesBlurryResponse> callback) {
        try {
            check(callback);
            return j.h.a.b_2.e(owner).a(searchDevicesBlurryListApi).k(callback);
        }catch (Exception e){
            setException(callback,e);
        }
        return null;
    }

    /**
     * Takes effect from the next request on, because the interceptor reads the field every time it
     * runs; it can be called before or after init.
     */
    public void setClientNonce(String str) {
        this.clientNonce = str;
    }

    /**
     * After init, only setException sees the change, because the flag given to q(...) was read
     * when init ran.
     */
    public void setEnableLog(boolean isEnable) {
        this.log = isEnable;
    }

    public d_2 syncDeviceStatus(LifecycleOwner owner,
                                           SyncDeviceStatusApi syncDeviceStatusApi,
                                           b_2<SyncDeviceStatusResponse> callback) {
        try {
            check(callback);
            return j.h.a.b_2.e(owner).a(syncDeviceStatusApi).k(callback);
        }catch (Exception e){
            setException(callback,e);
        }
        return null;
    }

    /**
     * Merges a partial HttpConfig into the stored one. The first call adopts the passed object
     * itself, and later calls apply updateFrom to the stored object. Both authenticator objects
     * then receive the stored config, and before init they are null and skipped.
     */
    public void updateConfig(HttpConfig httpConfig) {
        if (this.httpConfig == null) {
            this.httpConfig = httpConfig;
        } else {
            this.httpConfig.updateFrom(httpConfig);
        }
        if (this.authenticatorRequest != null) {
            this.authenticatorRequest.setHttpConfig(this.httpConfig);
        }
        if (this.httpAuthenticator != null) {
            this.httpAuthenticator.setHttpConfig(this.httpConfig);
        }
    }

    /**
     * Reruns the LocationLanguageUtils call made in init. The interceptor reads headerString() on
     * every request instead of caching it, so the client does not need to be rebuilt.
     */
    public void updateLanguage() {
        LocationLanguageUtils.getInstance().getLocationLanguage();
    }

    /**
     * Requires init, because before it the authenticator objects do not exist to receive the
     * merged config. It builds a config holding only the USER digest type, the user name and the
     * password, and merges it through updateConfig, leaving the host and other settings in place.
     */
    public void updateUserAuth(String userName, String password) {
        if (!isInit) {
            throw new IllegalStateException("you should init sdk first.");
        }
        updateConfig(new HttpConfig.Builder().httpDigest(new AcHttpDigest(AcHttpDigest.Type.USER)).userName(userName)
                .password(password).build());
    }

    public d_2 userLogin(LifecycleOwner owner,
                                    UserLoginApi userLoginApi,
                                    b_2<UserLogin> callback) {
        try {
            check(callback);
            return j.h.a.b_2.e(owner).a(userLoginApi).k(callback);
        }catch (Exception e){
            setException(callback,e);
        }
        return null;
    }

    public d_2 userLoginOut(LifecycleOwner owner,
                                       UserLoginOutApi userLoginOutApi,
                                       b_2<BaseBean> callback) {
        try {
            check(callback);
            return j.h.a.b_2.e(owner).a(userLoginOutApi).k(callback);
        }catch (Exception e){
            setException(callback,e);
        }
        return null;
    }

    /**
     * Builds and registers the HTTP client. The first authenticator pair is created from whatever
     * httpConfig holds, which is null on a first init. updateConfig then pushes the merged base
     * config into that pair, and the pair is built again from the merged config; the second pair
     * is the one added to the OkHttpClient.
     */
    private void init(final String host){
        this.authenticatorRequest = new AuthenticatorRequest(this.httpConfig);
        this.httpAuthenticator = new HttpAuthenticator(this.httpConfig);
        BelvilorApi.this.updateConfig(new HttpConfig.Builder().httpUrl(host).hostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return true;
            }
        }).sslSocketFactory(IgnoredSSLSocketFactory.getSocketFactory()).x509TrustManager(IgnoredSSLSocketFactory.getX509TrustManager()).build());

        // These instances, built from the merged config, are the ones the client below uses;
        // updateConfig later reaches them through the same fields.
        this.authenticatorRequest = new AuthenticatorRequest(this.httpConfig);
        this.httpAuthenticator = new HttpAuthenticator(this.httpConfig);
        // OkHttp runs the interceptor on every request and consults the authenticator when a
        // response asks for credentials. retryOnConnectionFailure lets OkHttp itself retry some
        // failed connections.
        OkHttpClient.Builder builder = new OkHttpClient.Builder().connectTimeout((long) HTTP_REQUEST_TIMEOUT, TimeUnit.SECONDS).writeTimeout((long) HTTP_REQUEST_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout((long) (HTTP_REQUEST_TIMEOUT * 2), TimeUnit.SECONDS).addInterceptor(BelvilorApi.this.authenticatorRequest).authenticator(BelvilorApi.this.httpAuthenticator)
                .retryOnConnectionFailure(true);
        // Each optional setting is applied only when the merged config holds it; otherwise OkHttp
        // keeps its own default for that setting.
        if (BelvilorApi.this.httpConfig.sslSocketFactory != null) {
            builder.sslSocketFactory(BelvilorApi.this.httpConfig.sslSocketFactory, BelvilorApi.this.httpConfig.x509TrustManager);
        }
        if (BelvilorApi.this.httpConfig.hostnameVerifier != null) {
            builder.hostnameVerifier(BelvilorApi.this.httpConfig.hostnameVerifier);
        }
        // dns is never set by init itself, so it is present only if an earlier updateConfig
        // supplied it.
        if (BelvilorApi.this.httpConfig.dns != null) {
            builder.dns(BelvilorApi.this.httpConfig.dns);
        }
        // Registers the built client with j.h.a.a_2: log goes to q, the anonymous i_2 to t,
        // requestHandler to n, the f_2 interceptor to p, NUMBER_OF_RETRIES to r and NUMBER_OF_TIME
        // to s, and l() ends the chain.
        j.h.a.a_2.u(builder.build()).q(log).t(new i_2() {

            @Override
            public String getHost() {
                return host;
            }

            // Every request registered through this chain is given the type a_2.JSON.
            @Override
            public a_2 getType() {
                return a_2.JSON;
            }

            // The path comes from h_2.a applied to this anonymous object.
            @Override
            public String getPath() {
                return h_2.a(this);
            }
        }).n(requestHandler).p(new f_2() {
            // Receives the method, url, common parameters and common headers for a call. Values
            // are read at that moment, so later calls to setClientNonce or updateLanguage are
            // reflected.
            @Override
            public void intercept(String method, String url, e_2 commonParams, j.h.a.k.c_2 commonHeaders) {
                // cuType is always the Integer 3, and clientNonce is whatever the field holds at
                // that moment, including null before setClientNonce is called.
                commonParams.f("cuType", Integer.valueOf(3));
                commonParams.f("clientNonce", BelvilorApi.this.clientNonce);
                // The header value comes from LocationLanguageUtils each time rather than being
                // stored at init.
                commonHeaders.d("Accept-Language", LocationLanguageUtils.getInstance().headerString()); // 设置语言
            }
        }).r(BelvilorApi.NUMBER_OF_RETRIES).s(BelvilorApi.NUMBER_OF_TIME).l();
        // Set only after the whole chain above completes. An exception anywhere earlier leaves the
        // sdk uninitialised, so requests keep failing checkIsInit.
        isInit = true;
    }
}
