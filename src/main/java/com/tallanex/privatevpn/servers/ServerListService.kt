/*
 * Keeps the server list and the user's service, server and favorites choices in SharedPreferences
 * as Gson JSON, with in-memory copies of the list and favorites. Lookups such as services,
 * getFlagUrl and getLocalizedCountryName read only the cached list, so they give null or empty
 * until refreshCachedServerListIfNull or saveServerListAndUpdateCachedList fills it.
 */
package com.tallanex.privatevpn.servers

import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tallanex.privatevpn.VPNApplication
import com.tallanex.privatevpn.model.Server
import com.tallanex.privatevpn.util.LiveUpdates
import com.tallanex.privatevpn.util.Util
import java.lang.reflect.Type

class ServerListService(
  val sharedPreferences: SharedPreferences,
  val application: VPNApplication,
  val liveUpdates: LiveUpdates
) {

  // Memory caches
  var serverList: List<Server>? = null
  /**
   * Map of string keys to string lists, filled lazily through favorites.
   */
  var favoriteServerList: MutableMap<String, MutableList<String>>? = null

  /**
   * If preferences hold no favorites, the load yields null, so the cache stays null and each later
   * access reads preferences again.
   */
  val favorites: MutableMap<String, MutableList<String>>? get() {
    if (favoriteServerList == null) {
      this.favoriteServerList = loadFavoriteServerListFromSharedPrefs()
    }
    return favoriteServerList
  }

  fun getLocalizedCountryName(serverName: String?): String? {
    serverName ?: return null
    return serverList?.find { it.name == serverName }?.let { Util.getCountryName(it.country) }
  }

  // All available services, sorted, with Dedicated IP moved to the front.
  val services: List<String> get() {
    // The acc.contains check keeps duplicates out, e.g. servers offering [Streaming, Dedicated
    // IP/Torrent] and [Basic] give [Dedicated IP/Torrent, Basic, Streaming]; with no cached list
    // the result is empty.
    return serverList
      ?.fold(mutableListOf<String>()) { acc, server ->
        server.services.forEach { service ->
          if (!acc.contains(service)) acc.add(service)
        }
        acc
      }
      ?.apply { sort() }
      ?.apply {
        if (this.contains(ServiceName.DEDICATED_IP.text)) {
          this.remove(ServiceName.DEDICATED_IP.text)
          add(0, ServiceName.DEDICATED_IP.text)
        }
      }
      .orEmpty()
  }

  fun getServerListFromSharedPrefs(): List<Server>? {
    val type: Type =
      object :
        TypeToken<List<Server>>() {}.type
    // With no stored value Gson receives null and returns null rather than throwing.
    return Gson().fromJson<List<Server>>(sharedPreferences.getString(PREF_SERVERS, null), type)
  }

  /**
   * The cache is replaced right after apply() queues the asynchronous write, so readers see the
   * new list before it reaches disk.
   */
  fun saveServerListAndUpdateCachedList(serverList: List<Server>) {
    saveServerList(serverList)
    this.serverList = serverList
  }

  private fun saveServerList(serverList: List<Server>) {
    val gson = Gson()
    val json = gson.toJson(serverList)
    sharedPreferences.edit().putString(PREF_SERVERS, json).apply()
  }

  fun getFlagUrl(serverName: String?): String? {
    serverName ?: return null
    return this.serverList?.find { it.name == serverName }?.flagUrl
  }

  private fun loadFavoriteServerListFromSharedPrefs(): MutableMap<String, MutableList<String>>? {
    return sharedPreferences.getString(PREF_FAVORITE_SERVER_LIST, null)?.let { json ->
      val type: Type = object :
        TypeToken<Map<String, List<String>>>() {}.type
      Gson().fromJson(json, type)
    }
  }

  fun getServiceName(): String? {
    return sharedPreferences.getString(PREF_SERVICE_NAME, ServiceName.ALL_SERVERS.text)
  }

  fun setServiceName(serviceName: String?) {
    sharedPreferences.edit().putString(PREF_SERVICE_NAME, serviceName).apply()
  }

  fun getServerName(): String? {
    // Falls back to this fixed server name when none has been saved.
    return sharedPreferences.getString(PREF_SERVER_NAME, "Sweden - Kista")
  }

  fun setServerName(serverName: String?) {
    sharedPreferences.edit().putString(PREF_SERVER_NAME, serverName).apply()
  }

  fun refreshCachedServerListIfNull() {
    if (this.serverList == null) {
      this.serverList = getServerListFromSharedPrefs()
    }
  }

  companion object {
    const val PREF_SERVERS = "servers"
    const val PREF_SERVICE_NAME = "service_name"
    const val PREF_SERVER_NAME = "server_name"
    const val PREF_FAVORITE_SERVER_LIST = "favorite_server_list"
  }

}
