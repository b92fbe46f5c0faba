/*
 * The lazy delegate builds the AppApi proxy on first access, synchronized by default, so it is
 * created only once.
 */
package lib.app.core.common.network.api

import com.bratetia.module.network.DGRetrofitClient

/**
 * The app server's APIs, on the app's Retrofit client (the environment's base URL).
 */
object ApiProvider {

    val appApi: AppApi by lazy { DGRetrofitClient.appRetrofit.create(AppApi::class.java) }
}
