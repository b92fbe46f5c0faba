/*
 * Checks a separate version service for the newest build of the app identified by
 * FirConstants.APP_ID. It posts the response on the key_fir_app channel when the response carries
 * an install URL. An empty APP_ID turns the check off, and the worker reports success in every
 * case.
 */
package com.bratetia.yst.common.worker;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.bratetia.yst.common.network.resp.FirVersionResp;

import base.core.library.event.AppEventBus;
import lib.app.base.callback.RequestCallback;
import lib.app.core.common.FirConstants;
import com.bratetia.module.network.DGRetrofitClient;
import lib.app.core.common.network.RequestExecutor;
import lib.app.core.common.network.api.FirApi;

public class FirAppVersionWorker extends Worker {
    /**
     * Left public and only created in doWork when null, so a value assigned beforehand is used as
     * is.
     */
    public FirApi versionService;

    public FirAppVersionWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        String appId = FirConstants.APP_ID;
        if (TextUtils.isEmpty(appId)) {
            return Result.success();
        }
        if (versionService == null) {
            // Built from the shared app Retrofit instance on first use and kept for later calls on
            // this worker.
            versionService = DGRetrofitClient.INSTANCE.getAppRetrofit().create(FirApi.class);
        }
        RequestExecutor.execute(
                versionService.getLatestVersion(appId),
                new RequestCallback<FirVersionResp>() {
                    @Override
                    public void onSuccess(FirVersionResp versionResp) {
                        // Responses without an install URL are dropped, so every posted response
                        // has a non-empty install URL.
                        if (versionResp != null && !TextUtils.isEmpty(versionResp.getInstallUrl())) {
                            AppEventBus.get().channel("key_fir_app").post(versionResp);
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
