/*
 * Callback interface for conference-control notifications and request results, with codes left as
 * raw ints and some values already mapped to enums or payload objects. Most methods take the
 * conference handle first. Booking, conference-list, login, hall and parameter callbacks take no
 * handle, because they are not about one running conference.
 */
package evvovex.common;

import java.util.List;

import evvovex.object.ConfHall;
import evvovex.object.ConfList;
import evvovex.object.DataconfParams;
import evvovex.object.FloorAttendee;
import evvovex.object.LockConfInfo;
import evvovex.object.LoginParams;
import evvovex.object.SiteInfo;
import telravia.common.TupBool;

/**
 * Receives the notifications of the conference-control module (TupEvvoVexManager). handle is the
 * conference handle, result 0 for success; m and t name a site (MCU number and terminal number).
 */
public interface TupEvvoVexNotify {
    void onBookConfResult(int result, String reason);

    void onBookConfAuthFailed();

    void onBookConfTimeOut();

    void OnConfListNotify(ConfList confList);

    void OnTimeRemantNotify(int handle, long time);

    void OnConfPostponeResult(int handle, int result);

    /**
     * If the caller maps the update number with AttendeeUpdateType.getByIndex, an unknown number
     * arrives as null, so implementations should tolerate a null updateType.
     */
    void OnAttendeeUpdateNotify(int handle, AttendeeUpdateType updateType, SiteInfo siteInfo);

    void OnReqChairmanResult(int handle, int result);

    void OnReleaseChairmanResult(int handle, int result);

    /**
     * Mapped with ReleaseType.getByIndex, an unknown release number arrives as null.
     */
    void OnReleasedNotify(int handle, ReleaseType releaseType);

    void OnBroadcastAttendeeResult(int handle, int result);

    void OnAttendeeBroadCastNotify(int handle, int m, int t);

    void OnLocalBroadCastStatusNotify(int handle, TupBool isBroadCast);

    void OnAddAttendeeResult(int handle, int result);

    void OnDelAttendeeResult(int handle, int result);

    void OnMultiPicResult(int handle, int result);

    void OnConfConnected(int handle, int m, int t);

    void OnChairmanInd(int handle, TupBool hasChairman, int m, int t);

    void OnCallAttendeeResult(int handle, int result, int reasonCode, String number);

    void OnConfHangupAttendeeResult(int handle, int result);

    /**
     * When the list is built by NotifyParser.parseFloorAttendee, it is never null, only possibly
     * empty.
     */
    void OnConfFloorAttendeeInd(int handle, List<FloorAttendee> floorAttendees);

    void OnConfCancelBroadCastAttendeeResult(int handle, int result);

    void OnWatchAttendeeResult(int handle, int result);

    void OnConfStateRecordInd(int handle, TupBool isRecord);

    /**
     * TupParser returns null for an empty payload, so loginParams can be null alongside the result
     * code; the same holds for the lock, hall and data-conference payloads below.
     */
    void OnLoginParamsResult(int result, LoginParams loginParams);

    void OnEnterPasswordToBeChairman(int handle, int result);

    void OnBroadcastAttendeeInd(int handle, int result, int m, int t);

    void OnCancelBroadcastAttendeeInd(int handle, int result, int m, int t);

    void OnLockConfResult(int handle, LockConfInfo lockInfo);

    void OnConfStateLockInd(int handle, TupBool isLock);

    void OnConfHallInd(ConfHall confHall);

    void OnConfParamsResult(int result, DataconfParams dataconfParams);

    void OnUpgradeConfResult(int handle, int result);

    void OnReqAuditSiteSwitchResult(int handle, int result, int oprationType);

    void OnBeAuditSiteSwitchInd(int handle);
}
