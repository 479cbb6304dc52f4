/*
 * Koin factory that builds the Retrofit ApiService. It is set up like the backup definition except
 * for the host, which here is AppConstant.apiServer.
 */
package com.tallanex.privatevpn.koin

import com.tallanex.privatevpn.AppConstant
import com.tallanex.privatevpn.api.ApiService
import com.tallanex.privatevpn.util.Util
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

internal object ApiServiceDefinition : Function2<Scope, DefinitionParameters, ApiService> {
    override fun invoke(scope: Scope, params: DefinitionParameters): ApiService {
        return Retrofit.Builder()
            .client(
                Util.getOkHttpClient())
            .baseUrl(String.format("https://%s/v3/mac/",
                AppConstant.apiServer))
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)
    }
}
