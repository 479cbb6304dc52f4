/*
 * Koin factory for IpApiService that uses AppConstant.ipApiBaseUrl as its base URL. No client is
 * set here, so Retrofit builds its own default OkHttp client instead of using Util's. The RxJava2
 * call adapter lets interface methods return RxJava2 types as well as Call.
 */
package com.tallanex.privatevpn.koin

import com.tallanex.privatevpn.AppConstant
import com.tallanex.privatevpn.api.IpApiService
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

internal object IpApiServiceDefinition : Function2<Scope, DefinitionParameters, IpApiService> {
    override fun invoke(scope: Scope, params: DefinitionParameters): IpApiService {
        return Retrofit.Builder()
            .baseUrl(AppConstant.ipApiBaseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(IpApiService::class.java)
    }
}
