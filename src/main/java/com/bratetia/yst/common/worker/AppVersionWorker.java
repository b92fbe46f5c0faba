/*
 * Asks the server for the latest app version and broadcasts it on the key_app_version event
 * channel. A successful response with data posts that data. Error code 21006 instead wipes the
 * cached version prompt keys and posts null. Other errors and request failures are ignored, and
 * the worker reports success either way.
 */
package com.bratetia.yst.common.worker;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.bratetia.module.network.biz.BizResult;
import com.bratetia.yst.model.version.VersionEntity;

import base.core.library.event.AppEventBus;
import lib.app.base.callback.RequestCallback;
import lib.app.base.context.AppContext;
import app.common.Logger;
import lib.app.core.common.network.RequestExecutor;
import lib.app.core.common.network.api.ApiProvider;

public class AppVersionWorker extends Worker {

    public AppVersionWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Logger.log("----->doWork AppVersionWorker");

        RequestExecutor.execute(
                ApiProvider.INSTANCE.getAppApi().getAppVersion(),
                new RequestCallback<BizResult<VersionEntity>>() {
                    @Override
                    public void onSuccess(BizResult<VersionEntity> repData) {
                        // A null response is dropped without posting anything.
                        if (repData == null) {
                            return;
                        }
                        if (repData.isSuccessful() && repData.getData() != null) {
                            AppEventBus.get().channel("key_app_version").post(repData.getData());
                        } else if (repData.getErrcode() == 21006) {
                            //clear the cached version prompt
                            AppContext.getInstance().getKvStore().removeKeys("app_version_info", "app_version_tip_count", "app_version_tip_time");
                            // The null post comes after the keys are removed, so a subscriber
                            // reading them finds them gone.
                            AppEventBus.get().channel("key_app_version").post(null);
                        }
                    }

                    @Override
                    public void onFailure(int errCode, String errMsg, Object whoThrow) {

                    }
                });

        // Indicate whether the work finished successfully with the Result
        return Result.success();
    }
}
