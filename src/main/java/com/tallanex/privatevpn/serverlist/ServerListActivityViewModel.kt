package com.tallanex.privatevpn.serverlist

import androidx.lifecycle.ViewModel
import com.tallanex.privatevpn.servers.ServerListService

class ServerListActivityViewModel(
    private val serverListService: ServerListService
) : ViewModel() {

    private lateinit var view: View

    fun setView(view: View) {
        this.view = view
    }

    /**
     * Opens the favourites tab when any favourite is saved, else the list of all servers.
     */
    fun init() {
        if (serverListService.favorites.isNullOrEmpty()) {
            view.onAllServerList()
        } else {
            view.onFavouriteServerList(false)
        }
    }

    interface View {
        fun onAllServerList()
        fun onFavouriteServerList(smoothScroll: Boolean)
    }
}
