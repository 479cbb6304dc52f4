/*
 * Display texts for the service names ServerListService treats specially.
 */
package com.tallanex.privatevpn.servers

enum class ServiceName(val text: String) {
  ALL_SERVERS("All Servers"),
  DEDICATED_IP("Dedicated IP/Torrent")
}
