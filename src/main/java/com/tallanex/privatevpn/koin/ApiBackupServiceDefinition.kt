/*
 * Koin factory that builds the Retrofit ApiBackupService on the shared OkHttp client from Util,
 * with Gson converting the bodies.
 */
package com.tallanex.privatevpn.koin

import com.tallanex.privatevpn.AppConstant
import com.tallanex.privatevpn.api.ApiBackupService
import com.tallanex.privatevpn.util.Util
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

internal object ApiBackupServiceDefinition : Function2<Scope, DefinitionParameters, ApiBackupService> {
    override fun invoke(scope: Scope, params: DefinitionParameters): ApiBackupService {
        return Retrofit.Builder()
            .client(
                Util.getOkHttpClient())
            .baseUrl(String.format("https://%s/v3/mac/",
                AppConstant.api2Server))
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiBackupService::class.java)
    }
}
