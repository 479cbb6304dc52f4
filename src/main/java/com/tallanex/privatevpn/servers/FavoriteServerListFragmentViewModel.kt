/*
 * Builds a favourites-only view of the cached server list and pushes it to the attached View.
 * updateServerListView makes one group titled with ServiceName.ALL_SERVERS.text plus one group per
 * service name, keeps only servers marked favourite under that group's title, drops empty groups,
 * sorts each group's children by name and then shows or hides the list. The view field must be
 * assigned before onResume, onRefresh or init runs, because each of them reaches it. init
 * refreshes the cache and then probes latency on the network executor. onRefresh reloads from the
 * API with the stored credentials through the shared interface's reloadServers.
 */
package com.tallanex.privatevpn.servers

import android.content.SharedPreferences
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tallanex.privatevpn.AppConstant
import com.tallanex.privatevpn.VPNApplication
import com.tallanex.privatevpn.api.ApiSwitcherService
import com.tallanex.privatevpn.model.ServerChild
import com.tallanex.privatevpn.model.ServerGroup
import com.tallanex.privatevpn.util.AppExecutors
import com.tallanex.privatevpn.util.LiveUpdates
import kotlinx.coroutines.launch

class FavoriteServerListFragmentViewModel constructor(
        private val application: VPNApplication,
        override val sharedPreferences: SharedPreferences,
        override val serverListService: ServerListService,
        override val apiSwitcherService: ApiSwitcherService,
        override val liveUpdates: LiveUpdates
) : ViewModel(), ServerListFragmentViewModel {

    interface View : ServerListFragmentViewModel.BaseView {
        fun showServerGroupList()
        fun hideServerGroupList()
        fun setLocale(language: String?)
        fun toast(text: String?)
    }

    /**
     * Assigned from outside after construction; reading it earlier throws
     * UninitializedPropertyAccessException, and baseView reads through it.
     */
    lateinit var view: View
    /**
     * Each instance creates its own AppExecutors, which the shared interface methods use for
     * network and main-thread work.
     */
    override val appExecutors: AppExecutors = AppExecutors()
    override val vpnApplication: VPNApplication
        get() = application
    override val baseView: ServerListFragmentViewModel.BaseView
        get() = view

    /**
     * Returns without touching the view when the cached list is null. The searchText argument is
     * not read here; both callers in this class pass an empty string.
     */
    override fun updateServerListView(searchText: String) {
        val list = serverListService.serverList ?: return
        val serverGroupList = mutableListOf<ServerGroup>()
        val serverGroup = ServerGroup()
        serverGroup.title = ServiceName.ALL_SERVERS.text
        for (server in list) {
            val serverChild = ServerChild(server.name)
            // Skips a child already in the group by equals, so the same server name appearing
            // twice in the list is added once.
            if (!serverGroup.serverChildList.contains(serverChild)) {
                if (isFavoriteServer(serverGroup.title, serverChild)) {
                    serverChild.imageUrl = server.flagUrl
                    serverChild.latency = server.latency
                    serverChild.isFavorite = isFavoriteServer(serverGroup.title, serverChild)
                    serverGroup.serverChildList.add(serverChild)
                }
            }
        }
        // A group with no favourites is left out entirely, so an empty result hides the list.
        if (serverGroup.serverChildList.size > 0) {
            serverGroupList.add(serverGroup)
        }
        val serviceList = serverListService.services
        for (service in serviceList) {
            val serverGroup = ServerGroup()
            serverGroup.title = service
            // The icon name replaces every space and slash with an underscore; for example, "Foo
            // Bar/Baz" becomes "Foo_Bar_Baz.png". The two URLs differ only by the boolean passed
            // to serviceIconBaseUrl.
            val imageUrl = AppConstant.serviceIconBaseUrl(false) + service.replace(" ", "_").replace("/", "_") + ".png"
            val imageFallbackUrl = AppConstant.serviceIconBaseUrl(true) + service.replace(" ", "_").replace("/", "_") + ".png"
            serverGroup.imageUrl = imageUrl
            serverGroup.imageFallbackUrl = imageFallbackUrl
            for (server in list) {
                if (serviceList.contains(service)) {
                    val serverChild = ServerChild(server.name)
                    if (!serverGroup.serverChildList.contains(serverChild)) {
                        if (isFavoriteServer(serverGroup.title, serverChild)) {
                            serverChild.imageUrl = server.flagUrl
                            serverChild.latency = server.latency
                            serverChild.isFavorite = isFavoriteServer(serverGroup.title, serverChild)
                            serverGroup.serverChildList.add(serverChild)
                        }
                    }
                }
            }
            if (serverGroup.serverChildList.size > 0) {
                serverGroupList.add(serverGroup)
            }
        }
        // Sorting happens after filtering, so each group is ordered alphabetically by server name
        // whatever order the service returned.
        for (serverGrp in serverGroupList) {
            serverGrp.serverChildList.sortBy { it.name }
        }

        view.updateServerGroupList(serverGroupList)
        if (serverGroupList.isNotEmpty()) {
            view.showServerGroupList()
        } else {
            view.hideServerGroupList()
        }
    }

    fun onResume() {
        view.setLocale(vpnApplication.language)
        updateServerListView("")
    }

    /**
     * Credentials are read as stored strings and may be null. The reload starts at failure count 0
     * and runs in viewModelScope, so it is cancelled when the ViewModel is cleared.
     */
    fun onRefresh() {
        val email: String? = sharedPreferences.getString("email", null)
        val password: String? = sharedPreferences.getString("password", null)
        viewModelScope.launch {
            reloadServers(email, password, 0)
        }
    }

    /**
     * The cache is refreshed first so that loadPingLatency, which returns early on a null list,
     * has servers to probe on the network thread.
     */
    fun init() {
        serverListService.refreshCachedServerListIfNull()
        appExecutors.networkIO().execute {
            loadPingLatency()
        }
    }
}
