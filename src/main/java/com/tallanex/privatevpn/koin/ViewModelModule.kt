/*
 * Defines how Koin builds each screen's and server-list fragment's ViewModel. Each viewModel block
 * is a factory that runs when that ViewModel is requested. Each get() takes its wanted type from
 * the constructor parameter in its position and looks it up among the loaded definitions, so
 * dependencies are resolved at request time.
 */
package com.tallanex.privatevpn.koin

import com.tallanex.privatevpn.account.AccountActivityViewModel
import com.tallanex.privatevpn.configure.ConfigureActivityViewModel
import com.tallanex.privatevpn.language.LanguageActivityViewModel
import com.tallanex.privatevpn.login.LoginActivityViewModel
import com.tallanex.privatevpn.main.MainActivityViewModel
import com.tallanex.privatevpn.notification.NotificationActivityViewModel
import com.tallanex.privatevpn.serverlist.ServerListActivityViewModel
import com.tallanex.privatevpn.servers.AllServerListFragmentViewModel
import com.tallanex.privatevpn.servers.DedicatedServerListFragmentViewModel
import com.tallanex.privatevpn.servers.FavoriteServerListFragmentViewModel
import com.tallanex.privatevpn.settings.SettingsViewModel
import com.tallanex.privatevpn.splash.SplashActivityViewModel
import org.koin.android.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * The module only holds definitions; nothing is created until Koin loads it and a ViewModel is
 * asked for.
 */
val viewModelModule = module {

    // If an argument's type has no loaded definition, this factory throws when the ViewModel is
    // requested, not at startup.
    viewModel {
        AccountActivityViewModel(
            get(),
            get(),
            get(),
            get(),
        )
    }
    viewModel {
        SettingsViewModel(
            get(),
            get(),
            get(),
            get(),
            get(),
        )
    }
    viewModel {
        LanguageActivityViewModel(
            get(),
            get(),
            get(),
        )
    }
    viewModel {
        NotificationActivityViewModel(
            get(),
        )
    }
    viewModel {
        ServerListActivityViewModel(
            get(),
        )
    }
    viewModel {
        LoginActivityViewModel(
            get(),
            get(),
            get(),
            get(),
            get(),
        )
    }
    // Types are inferred per position, so reordering constructor parameters needs no change here,
    // but each added parameter needs one more get().
    viewModel {
        MainActivityViewModel(
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
        )
    }
    viewModel {
        ConfigureActivityViewModel(
            get(),
        )
    }

    viewModel {
        SplashActivityViewModel(
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
        )
    }
    viewModel {
        AllServerListFragmentViewModel(
            get(),
            get(),
            get(),
            get(),
            get(),
        )
    }
    viewModel {
        DedicatedServerListFragmentViewModel(
            get(),
            get(),
            get(),
            get(),
            get(),
        )
    }
    // Like the other two server-list fragment ViewModels, this instance is kept in its owner's
    // ViewModel store, so it survives configuration changes.
    viewModel {
        FavoriteServerListFragmentViewModel(
            get(),
            get(),
            get(),
            get(),
            get(),
        )
    }
}
