/*
 * Builds the all-servers list for a server list screen: it groups the cached servers by country,
 * filters them by search text, sorts groups and cities alphabetically and hands the result to the
 * attached View. Lifecycle calls drive it. init refreshes the cached list and starts latency
 * measurement on the network executor, onResume reapplies locale, hint and the last search, and
 * onRefresh reloads servers in viewModelScope with stored credentials. Favorite lookup and
 * selection go through ServerListFragmentViewModel helpers keyed by the ALL_SERVERS service name.
 * The view must be assigned before onResume or updateServerListView runs.
 */
package com.tallanex.privatevpn.servers

import android.content.SharedPreferences

import androidx.annotation.StringRes
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.tallanex.privatevpn.R
import com.tallanex.privatevpn.VPNApplication
import com.tallanex.privatevpn.api.ApiSwitcherService
import com.tallanex.privatevpn.model.Server
import com.tallanex.privatevpn.model.ServerChild
import com.tallanex.privatevpn.model.ServerGroup
import com.tallanex.privatevpn.util.AppExecutors
import com.tallanex.privatevpn.util.LiveUpdates
import com.tallanex.privatevpn.util.Util

import java.util.ArrayList
import java.util.Locale

import kotlinx.coroutines.launch

class AllServerListFragmentViewModel(
    private val application: VPNApplication,
    override val sharedPreferences: SharedPreferences,
    override val serverListService: ServerListService,
    override val apiSwitcherService: ApiSwitcherService,
    override val liveUpdates: LiveUpdates
) : ViewModel(), ServerListFragmentViewModel {

    /**
     * Must be set by the screen before any call that reaches the view, because reading it earlier
     * throws UninitializedPropertyAccessException; baseView also reads it.
     */
    lateinit var view: View
    /**
     * Stays true until the first non-empty list is shown, so showServerGroupList receives true
     * exactly once.
     */
    private var initialSetup: Boolean = true
    /**
     * Kept so onResume can rebuild with the same filter; the initial empty string matches every
     * country, since contains("") is true.
     */
    private var latestSearch: String = ""
    override val appExecutors: AppExecutors = AppExecutors()

    override val vpnApplication: VPNApplication get() = application

    override val baseView: ServerListFragmentViewModel.BaseView get() = view


    fun onRefresh() {
        // Either value may be null if nothing was stored, and both are passed to reloadServers
        // unchanged.
        val email = sharedPreferences.getString("email", null)
        val password = sharedPreferences.getString("password", null)
        viewModelScope.launch {
            reloadServers(email, password, 0)
        }
    }

    fun onResume() {
        view.setLocale(application.language)

        view.setSearchEditTextHint(R.string.search_location)
        updateServerListView(latestSearch)
    }

    fun init() {
        serverListService.refreshCachedServerListIfNull()

        // Latency measurement runs on the networkIO executor, off the caller's thread.
        appExecutors.networkIO().execute {
            loadPingLatency()
        }
    }

    override fun updateServerListView(searchText: String) {
        latestSearch = searchText

        // With no cached list the view is left untouched.
        val serverList = serverListService.serverList ?: return

        val countryNameList: MutableList<String> = ArrayList()

        // Collects distinct country names in first-seen order; the destructuring is positional, so
        // the sixth component must stay the country name.
        serverList.forEach { (_, _, _, _, _, countryName): Server ->
            if (!countryNameList.contains(countryName)) countryNameList.add(countryName)
        }

        val serverGroupList: MutableList<ServerGroup> = ArrayList()

        countryNameList.forEach { countryName: String ->
            val serverGroup = ServerGroup()
            serverGroup.title = Util.getCountryName(countryName)

            when {
                // Case-insensitive match against the raw country name, not the display title from
                // Util.getCountryName. Searching "ger" keeps every city of "Germany", while
                // searching "berlin" falls to the city filter below.
                countryName.lowercase(Locale.getDefault()).contains(searchText.lowercase(Locale.getDefault())) -> {
                    serverList.forEach { (_, _, _, city, _, serverCountryName, _, _, latency, imageUrl): Server ->
                        if (serverCountryName == countryName) {
                            // A group uses the first non-null imageUrl found among its servers.
                            if (serverGroup.imageUrl == null && imageUrl != null) serverGroup.imageUrl = imageUrl
                            with(ServerChild(city)) {
                                // Relies on ServerChild equality, so for repeated cities only the
                                // first server's latency is kept.
                                if (!serverGroup.serverChildList.contains(this)) {
                                    this.latency = latency
                                    this.isFavorite = isFavoriteServer(this)
                                    serverGroup.serverChildList.add(this)
                                }
                            }
                        }
                    }
                }
                else -> {
                    // Country doesn't match the search, so filter its servers by name instead
                    serverList.forEach { (_, _, _, city, _, serverCountryName, _, _, latency, imageUrl): Server ->
                        if (serverCountryName == countryName) {
                            if (serverGroup.imageUrl == null && imageUrl != null) serverGroup.imageUrl = imageUrl
                            if (city.lowercase(Locale.getDefault()).contains(searchText.lowercase(Locale.getDefault()))) {
                                with(ServerChild(city)) {
                                    if (!serverGroup.serverChildList.contains(this)) {
                                        this.latency = latency
                                        this.isFavorite = isFavoriteServer(this)
                                        serverGroup.serverChildList.add(this)
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Countries with no matching cities are left out entirely.
            if (serverGroup.serverChildList.size > 0) serverGroupList.add(serverGroup)
        }

        // compareTo on strings is case-sensitive, so uppercase titles sort before lowercase ones.
        serverGroupList.sortWith { serverGroup1: ServerGroup, serverGroup2: ServerGroup -> serverGroup1.title.compareTo(serverGroup2.title) }
        serverGroupList.forEach { serverGroup: ServerGroup ->
            serverGroup.serverChildList.sortWith { serverChild: ServerChild, serverChild1: ServerChild -> serverChild.name.compareTo(serverChild1.name) }
        }

        view.updateServerGroupList(serverGroupList)
        if (serverGroupList.isNotEmpty()) {
            view.showServerGroupList(initialSetup)
            if (initialSetup) initialSetup = false
        } else {
            view.hideServerGroupList()
        }
    }

    private fun isFavoriteServer(serverChild: ServerChild): Boolean {
        // Favorites are looked up under the ALL_SERVERS service name so they stay separate from
        // other server lists.
        return isFavoriteServer(ServiceName.ALL_SERVERS.text, serverChild)
    }

    fun onFavoriteServerSelected(serverChild: ServerChild) {
        onFavoriteServerSelected(serverChild, ServiceName.ALL_SERVERS.text)
    }

    /**
     * Implemented by the screen; extends BaseView with locale, hint, list visibility and toast
     * callbacks.
     */
    interface View : ServerListFragmentViewModel.BaseView {

        fun setLocale(language: String?)

        fun setSearchEditTextHint(@StringRes textResId: Int)

        fun showServerGroupList(initialSetup: Boolean)

        fun hideServerGroupList()

        fun toast(text: String?)
    }
}
