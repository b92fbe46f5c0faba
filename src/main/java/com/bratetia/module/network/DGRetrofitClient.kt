/*
 * Supplies Retrofit instances for the app API, the web bridge and the ignore-verifier client, plus
 * one for each base URL passed to build. All of them share the same call adapter and converter
 * chain and differ only in base URL and in which DGOkHttpManager client runs the calls. Instances
 * are cached in one map, and the client is fixed when an instance is created. Interceptors must
 * therefore be registered with DGOkHttpManager before an instance is first created.
 */
package com.bratetia.module.network

import com.bratetia.library.router.impl.service.DGServiceManager
import com.bratetia.module.base.service.IDGConfigService
import com.bratetia.module.network.biz.BizLiveDataCallAdapterFactory
import com.bratetia.module.network.biz.BizLiveDataConverterFactory
import com.bratetia.module.network.retrofit.global.LiveDataCallAdapterFactory
import com.bratetia.module.network.retrofit.global.LiveDataConverterFactory

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object DGRetrofitClient {

    /**
     * One cache holds both Type-constant keys from the lazy properties and raw base-URL keys from
     * build.
     */
    internal val mRetrofitClients: MutableMap<String, Retrofit> = mutableMapOf()

    /**
     * Built on first access: an instance already stored under APP is reused, and otherwise one is
     * created using the app base URL from the config service as it stands at that moment.
     */
    val appRetrofit: Retrofit by lazy {
        var retrofit: Retrofit? = mRetrofitClients[DGOkHttpManager.Type.APP]
        if (retrofit == null) {
            // Retrofit tries factories in the order they are registered and uses the first that
            // accepts the type. The LiveData factories are asked first, the Biz factories next,
            // and Gson, which accepts any type, comes last as the fallback.
            retrofit = Retrofit.Builder()
                .baseUrl(DGServiceManager.requiredGet(IDGConfigService::class.java).getAppEnvironmentConfig().appBaseUrl)
                .callFactory(DGOkHttpManager.appOkHttpClient())
                .addCallAdapterFactory(LiveDataCallAdapterFactory.create())
                .addConverterFactory(LiveDataConverterFactory.create())
                .addCallAdapterFactory(BizLiveDataCallAdapterFactory.create())
                .addConverterFactory(BizLiveDataConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
            mRetrofitClients[DGOkHttpManager.Type.APP] = retrofit
        }
        retrofit
    }

    /**
     * Same chain as the app instance, but it uses the web base URL and the bridge client, which
     * logs only headers in debug builds.
     */
    val bridgeRetrofit: Retrofit by lazy {
        var retrofit: Retrofit? = mRetrofitClients[DGOkHttpManager.Type.BRIDGE]
        if (retrofit == null) {
            retrofit = Retrofit.Builder()
                .baseUrl(DGServiceManager.requiredGet(IDGConfigService::class.java).getAppEnvironmentConfig().webBaseUrl)
                .callFactory(DGOkHttpManager.bridgeOkHttpClient())
                .addCallAdapterFactory(LiveDataCallAdapterFactory.create())
                .addConverterFactory(LiveDataConverterFactory.create())
                .addCallAdapterFactory(BizLiveDataCallAdapterFactory.create())
                .addConverterFactory(BizLiveDataConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
            mRetrofitClients[DGOkHttpManager.Type.BRIDGE] = retrofit
        }
        retrofit
    }

    /**
     * Uses the app base URL with the client from createCertificateIgnore, which lacks the
     * APP-specific interceptors.
     */
    val ignoreVerifierRetrofit: Retrofit by lazy {
        var retrofit: Retrofit? = mRetrofitClients[DGOkHttpManager.Type.IGNORE_VERIFIER]
        if (retrofit == null) {
            retrofit = Retrofit.Builder()
                .baseUrl(DGServiceManager.requiredGet(IDGConfigService::class.java).getAppEnvironmentConfig().appBaseUrl)
                .callFactory(DGOkHttpManager.createCertificateIgnore())
                .addCallAdapterFactory(LiveDataCallAdapterFactory.create())
                .addConverterFactory(LiveDataConverterFactory.create())
                .addCallAdapterFactory(BizLiveDataCallAdapterFactory.create())
                .addConverterFactory(BizLiveDataConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
            mRetrofitClients[DGOkHttpManager.Type.IGNORE_VERIFIER] = retrofit
        }
        retrofit
    }

    /**
     * The base URL string also serves as the interceptor type for createOkHttpClient, so only the
     * ALL interceptors apply unless a type with that exact name was registered. Retrofit rejects a
     * base URL whose path does not end in a slash.
     */
    fun build(baseUrl: String, ): Retrofit {
        var retrofit: Retrofit? = mRetrofitClients[baseUrl]
        if (retrofit == null) {
            retrofit = Retrofit.Builder().baseUrl(baseUrl)
                .callFactory(DGOkHttpManager.createOkHttpClient(baseUrl))
                // 通用转换器，由使用方按规则定义
                .addCallAdapterFactory(LiveDataCallAdapterFactory.create())
                .addConverterFactory(LiveDataConverterFactory.create())
                // 业务固定结构的转换器
                .addCallAdapterFactory(BizLiveDataCallAdapterFactory.create())
                .addConverterFactory(BizLiveDataConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
            mRetrofitClients[baseUrl] = retrofit
        }
        return retrofit
    }
}
