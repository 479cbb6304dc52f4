/*
 * Builds the dedicated-IP server list that the fragment displays. It filters the cached server
 * list by the search text and remembers that text, so onResume can rebuild the same view.
 * onRefresh reloads servers with stored credentials inside viewModelScope. init asks for the
 * cached list and starts ping loading on the network executor. The fragment must assign view
 * before init, onResume or any search, because view is lateinit. The nested View interface names
 * the callbacks the fragment has to provide.
 */
package com.tallanex.privatevpn.servers

import android.content.SharedPreferences

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.tallanex.privatevpn.R
import com.tallanex.privatevpn.VPNApplication
import com.tallanex.privatevpn.api.ApiSwitcherService
import com.tallanex.privatevpn.model.ServerChild
import com.tallanex.privatevpn.model.ServerGroup
import com.tallanex.privatevpn.util.AppExecutors
import com.tallanex.privatevpn.util.LiveUpdates

import java.util.Collections
import java.util.Locale

import kotlinx.coroutines.launch

class DedicatedServerListFragmentViewModel(
    private val application: VPNApplication,
    override val sharedPreferences: SharedPreferences,
    override val serverListService: ServerListService,
    override val apiSwitcherService: ApiSwitcherService,
    override val liveUpdates: LiveUpdates
) : ServerListFragmentViewModel, ViewModel() {

    override val appExecutors = AppExecutors()

    lateinit var view: View
    /**
     * Set from the group built in updateServerListView; the fragment reads it as the result's
     * service name and it keys favourite updates.
     */
    var serverGroupTitle = ""

    private var latestSearch = ""

    fun onRefresh() {
        // Either value may be null if it was never stored; both are passed on as they are.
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
        // Ping loading runs on the network executor, off the main thread.
        appExecutors.networkIO().execute {
            loadPingLatency()
        }
    }

    /**
     * latestSearch is saved before the null check, so a search typed before the list loads is
     * reapplied by the next onResume. If the list is null, the view is left unchanged.
     */
    override fun updateServerListView(searchText: String) {
        latestSearch = searchText
        val serverList = serverListService.serverList ?: return

        val serverGroup = ServerGroup()
        serverGroup.title = ServiceName.DEDICATED_IP.text

        // A server is kept only if its services include the dedicated-IP name and its name
        // contains the search text, ignoring case; for example "ams" matches "Amsterdam 2".
        // Duplicates, as judged by ServerChild.equals, are skipped, and the first one wins.
        for (vpnServer in serverList) {
            if (vpnServer.services.contains(ServiceName.DEDICATED_IP.text) &&
                vpnServer.name.lowercase(Locale.getDefault()).contains(searchText.lowercase(Locale.getDefault()))
            ) {
                val serverChild = ServerChild(vpnServer.name)
                if (!serverGroup.serverChildList.contains(serverChild)) {
                    serverChild.imageUrl = vpnServer.flagUrl
                    serverChild.latency = vpnServer.latency
                    serverChild.isFavorite = isFavoriteServer(serverGroup, serverChild)
                    serverGroup.serverChildList.add(serverChild)
                }
            }
        }

        // Plain String.compareTo is case-sensitive, so "Zurich" sorts before "amsterdam".
        Collections.sort(serverGroup.serverChildList) { o1, o2 ->
            o1.name.compareTo(
                o2.name
            )
        }

        val newList = listOf(serverGroup)
        serverGroupTitle = serverGroup.title
        view.updateServerGroupList(newList)

        // An empty match hides the list view instead of showing an empty list.
        if (serverGroup.serverChildList.size > 0) {
            view.showServerGroupList()
        } else {
            view.hideServerGroupList()
        }
    }

    private fun isFavoriteServer(serverGroup: ServerGroup, serverChild: ServerChild): Boolean {
        return isFavoriteServer(serverGroup.title, serverChild)
    }

    fun onFavoriteServerSelected(serverChild: ServerChild) {
        onFavoriteServerSelected(serverChild, serverGroupTitle)
    }

    override val vpnApplication: VPNApplication
        get() = application

    /**
     * The base interface gets the same view object the fragment set.
     */
    override val baseView: ServerListFragmentViewModel.BaseView
        get() = view

    interface View : ServerListFragmentViewModel.BaseView {
        fun setLocale(lang: String?)

        fun setSearchEditTextHint(hint: Int)

        fun hideServerGroupList()

        fun showServerGroupList()

        fun toast(text: String?)
    }
}
