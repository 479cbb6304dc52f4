/*
 * Default behaviour shared by server-list view models, with implementers supplying the services,
 * executors and a BaseView. It covers three concerns: probing each server's latency and copying
 * results into the displayed groups, checking and toggling favourites stored as a map from group
 * title to server names, and reloading the server list with retries. updateServerListView is the
 * one member each implementer must write. reloadServers calls it and then restarts latency probing
 * after clearing the view's loaded flag.
 */
package com.tallanex.privatevpn.servers

import android.content.SharedPreferences
import com.google.gson.Gson
import com.tallanex.privatevpn.VPNApplication
import com.tallanex.privatevpn.api.ApiSwitcherService
import com.tallanex.privatevpn.api.shouldTryAgain
import com.tallanex.privatevpn.model.Server
import com.tallanex.privatevpn.model.ServerChild
import com.tallanex.privatevpn.model.ServerGroup
import com.tallanex.privatevpn.util.AppExecutors
import com.tallanex.privatevpn.util.LiveUpdates
import com.tallanex.privatevpn.util.getNetworkError
import com.stealthcopter.networktools.Ping
import com.stealthcopter.networktools.ping.PingResult
import com.stealthcopter.networktools.ping.PingStats
import de.blinkt.openvpn.core.VpnStatus
import okhttp3.Credentials

interface ServerListFragmentViewModel {
    val sharedPreferences: SharedPreferences
    val serverListService: ServerListService
    val apiSwitcherService: ApiSwitcherService
    val liveUpdates: LiveUpdates
    val appExecutors: AppExecutors
    val vpnApplication: VPNApplication
    val baseView: BaseView

    interface BaseView {
        fun isPingLatencyLoaded(): Boolean
        fun setPingLatencyLoaded(loaded: Boolean)
        fun setSearchEditText(text: String)
        fun updateServerGroupList(newServerGroupList: List<ServerGroup>)
        fun getServerGroupList(): List<ServerGroup>
        fun adapterItemsChanged()
        fun toast(textResId: Int)
        fun setRefreshing(visible: Boolean)
    }

    /**
     * Returns early when the list is missing or a VPN connection is active. It also returns when
     * the view reports latency as already loaded. Otherwise it pings each server once with
     * PING_TIMEOUT as the limit.
     */
    fun loadPingLatency() {
        val list: List<Server> = serverListService.serverList ?: return
        if (VpnStatus.isVPNActive()) return
        if (baseView.isPingLatencyLoaded()) return
        // The flag is set before any ping starts, so a second call during probing returns at once;
        // reloadServers clears it to allow a new round.
        baseView.setPingLatencyLoaded(true)
        var i = 0
        for (server in list) {
            Ping.onAddress(server.ip).setTimeOutMillis(VPNApplication.PING_TIMEOUT).setTimes(1).doPing(object : Ping.PingListener {
                override fun onResult(pingResult: PingResult) {
                    if (pingResult.isReachable) {
                        // At least 1, as 0 stands for no reading and shows nothing; a reply under
                        // 1 ms would otherwise be dropped.
                        server.latency = pingResult.timeTaken.toInt().coerceAtLeast(1)
                    } else {
                        // An unreachable server is given the timeout value itself as its latency.
                        server.latency = VPNApplication.PING_TIMEOUT
                    }
                    // Groups hold their own child objects, so the new latency is copied by server
                    // name into every matching child across all groups.
                    for (serverGroup in baseView.getServerGroupList()) {
                        for (child in serverGroup.serverChildList) {
                            if (child.name == server.name) {
                                child.latency = server.latency
                            }
                        }
                    }
                    // The adapter is notified on the main thread after each result.
                    appExecutors.mainThread().execute {
                        baseView.adapterItemsChanged()
                    }
                }

                override fun onFinished(pingStats: PingStats) {
                }

                override fun onError(e: Exception) {
                }
            })
            i++
            // Pause after every 10 pings
            if (i % 10 == 0) {
                try {
                    Thread.sleep(1000)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }
        }
    }

    fun updateServerListView(searchText: String)

    /**
     * Returns false when no favourites are stored. For example, with favourites {"Group": ["A"]},
     * child "A" is a favourite only when checked under group title "Group".
     */
    fun isFavoriteServer(serverGroupName: String, serverChild: ServerChild): Boolean {
        val favorites = serverListService.favorites ?: return false
        return favorites.containsKey(serverGroupName) && favorites[serverGroupName]?.contains(serverChild.name) ?: false
    }

    /**
     * serverName is the group key, not the server's name. The child's current isFavorite decides
     * between adding and removing its name. A group left with no names is removed, and the whole
     * map is written as JSON under "favorite_server_list".
     */
    fun onFavoriteServerSelected(serverChild: ServerChild, serverName: String) {
        var favoriteMap = serverListService.favorites
        if (favoriteMap == null) favoriteMap = HashMap()
        if (favoriteMap[serverName] == null) favoriteMap[serverName] = ArrayList()
        if (serverChild.isFavorite) {
            favoriteMap[serverName]?.add(serverChild.name)
        } else {
            favoriteMap[serverName]?.remove(serverChild.name)
        }
        if (favoriteMap[serverName].isNullOrEmpty()) {
            favoriteMap.remove(serverName)
        }
        val gson = Gson()
        val json = gson.toJson(favoriteMap)
        sharedPreferences.edit().putString("favorite_server_list", json).apply()
    }

    /**
     * Sends Basic-auth credentials and the current failure count to getServers. On success it
     * stops the refresh indicator, saves the list, clears the search text, rebuilds the view and
     * restarts latency probing.
     */
    suspend fun reloadServers(email: String?, password: String?, failureCount: Int = 0) {
        try {
            val authToken = Credentials.basic(email, password)
            val serverRes = apiSwitcherService.getServers(authToken, failureCount)
            baseView.setRefreshing(false)
            serverListService.saveServerListAndUpdateCachedList(serverRes)
            baseView.setSearchEditText("")
            updateServerListView("")
            baseView.setPingLatencyLoaded(false)
            appExecutors.networkIO().execute {
                loadPingLatency()
            }
        } catch (e: Exception) {
            // An exception that getNetworkError maps to null ends the call without touching the
            // view.
            val networkError = e.getNetworkError() ?: return
            val newFailureCount = failureCount + 1
            // Each failure raises the count by one (0, then 1, then 2) and retries recursively
            // until shouldTryAgain refuses. Then it stops refreshing and shows the error's title.
            if (shouldTryAgain(newFailureCount)) {
                reloadServers(email, password, newFailureCount)
            } else {
                baseView.setRefreshing(false)
                baseView.toast(networkError.titleResId)
            }
        }
    }
}
