/*
 * Registers the application and its shared services as Koin singletons. Each get() is filled by
 * type from the definitions Koin holds when that single is first requested. networkModule runs
 * NetworkModuleDefinitions with the module as its receiver.
 */
package com.tallanex.privatevpn.koin

import android.content.Context
import android.content.SharedPreferences
import com.tallanex.privatevpn.VPNApplication
import com.tallanex.privatevpn.account.UserAccountService
import com.tallanex.privatevpn.prefs.Settings
import com.tallanex.privatevpn.servers.ServerListService
import com.tallanex.privatevpn.util.LiveUpdates
import com.tallanex.privatevpn.vpn.GlobalBehaviorController
import com.tallanex.privatevpn.vpn.ProtocolController
import com.tallanex.privatevpn.vpn.local.NetworkController
import com.tallanex.privatevpn.vpn.wireguard.ConfigManager
import org.koin.dsl.module

/**
 * The application and the app-wide services, each made once. Every preference lives in the one
 * file "<package>_preferences".
 */
fun appModule(application: VPNApplication) = module {
    single(definition = AppModuleApplicationDefinition(application))
    single<SharedPreferences> {
        // This is the instance every get() of SharedPreferences receives, so screens and services
        // read and write one file.
        application.getSharedPreferences(application.packageName + "_preferences", Context.MODE_PRIVATE)
    }
    single { Settings(application) }
    single { LiveUpdates() }
    single { UserAccountService(get()) }
    // Two get() calls here resolve by the constructor's parameter types.
    single { ServerListService(get(), application, get()) }
    single { ConfigManager(get()) }
    single { ProtocolController(get()) }
    single { GlobalBehaviorController(application, get(), get()) }
    single { NetworkController(application) }
}

val networkModule = module { NetworkModuleDefinitions(this) }
