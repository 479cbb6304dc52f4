/*
 * Presentation logic for the main VPN screen, which turns the stored server selection and
 * preferences into a running tunnel and reports results to a passive View. The init method must
 * run after view is assigned: it refreshes the server list, draws the selection and subscribes to
 * VPN state. The startVPN method filters servers, picks one at random into currentServer and
 * optionally prepares a Shadowsocks profile, then hands off to startOpenVPN or startWireGuard.
 * Those read currentServer and write a profile or config to storage before signalling
 * globalBehaviorController. Login runs in viewModelScope and retries itself with a growing failure
 * count.
 */
package com.tallanex.privatevpn.main

import android.content.SharedPreferences

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.github.shadowsocks.Profile
import com.github.shadowsocks.ShadowsocksService
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.tallanex.privatevpn.R
import com.tallanex.privatevpn.VPNApplication
import com.tallanex.privatevpn.account.UserAccountService
import com.tallanex.privatevpn.api.ApiSwitcherService
import com.tallanex.privatevpn.api.IpApiService
import com.tallanex.privatevpn.api.shouldTryAgain
import com.tallanex.privatevpn.model.Server
import com.tallanex.privatevpn.prefs.ProfileStorage
import com.tallanex.privatevpn.prefs.Settings
import com.tallanex.privatevpn.servers.ServerListService
import com.tallanex.privatevpn.servers.ServiceName
import com.tallanex.privatevpn.ui.connect.ConnectionState
import com.tallanex.privatevpn.ui.protocol.port.Port
import com.tallanex.privatevpn.util.FileUtils
import com.tallanex.privatevpn.util.getNetworkError
import com.tallanex.privatevpn.util.isDedicatedIpAndNotCorrectConfiguration
import com.tallanex.privatevpn.util.Util
import com.tallanex.privatevpn.vpn.GlobalBehaviorController
import com.tallanex.privatevpn.vpn.Protocol
import com.tallanex.privatevpn.vpn.ProtocolController
import com.tallanex.privatevpn.vpn.controller.DefaultVPNStateListener

import de.blinkt.openvpn.core.ConfigParser
import de.blinkt.openvpn.core.Connection

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.IOException
import java.io.InputStreamReader
import java.util.ArrayList
import java.util.Random

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.Credentials

/**
 * All collaborators come in through the constructor, so this class keeps no state of its own
 * beyond view and currentServer.
 */
class MainActivityViewModel(
    private val application: VPNApplication,
    private val sharedPreferences: SharedPreferences,
    private val globalBehaviorController: GlobalBehaviorController,
    private val protocolController: ProtocolController,
    private val settings: Settings,
    private val userAccountService: UserAccountService,
    private val serverListService: ServerListService,
    private val apiSwitcherService: ApiSwitcherService,
    private val ipApiService: IpApiService
) : ViewModel() {

    /**
     * Must be assigned before init or any method that touches the view, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var view: View

    // Server picked at random from the matching servers when the VPN is started.
    private var currentServer: Server? = null

    /**
     * The tutorial flag defaults to true, so a fresh install shows the tutorial until
     * onHideTutorialClick stores false.
     */
    fun init() {
        serverListService.refreshCachedServerListIfNull()
        updateServerUI()
        view.tryShowAppRateDialog()

        if (sharedPreferences.getBoolean("show_tutorial", true)) {
            view.showTutorial()
        } else {
            view.hideTutorial()
        }

        // The listener forwards only non-null connection states, and answers an auth failure by
        // logging in again with the stored credentials.
        globalBehaviorController.addVpnStateListener(object : DefaultVPNStateListener() {
            override fun onConnectionStateChanged(state: ConnectionState?) {
                if (state == null) return
                view.updateConnectionState(state)
            }

            // Retries start from a failure count of 0, so each auth failure gets a fresh retry
            // budget.
            override fun onAuthFailed() {
                val email = sharedPreferences.getString("email", null)
                val password = sharedPreferences.getString("password", null)
                login(email, password, 0)
            }
        })
    }

    fun onHideTutorialClick() {
        sharedPreferences.edit().putBoolean("show_tutorial", false).apply()
    }

    /**
     * Delegates directly; the value's unit and meaning come from globalBehaviorController.
     */
    fun getConnectionTime(): Long {
        return globalBehaviorController.getConnectionTime()
    }

    /**
     * Both the flag and the localized name are looked up from the currently stored server name.
     */
    private fun updateServerUI() {
        val flagUrl = serverListService.getFlagUrl(serverListService.getServerName())
        val localizedCountryName = serverListService.getLocalizedCountryName(serverListService.getServerName())
        view.updateServerUI(localizedCountryName, flagUrl)
    }

    /**
     * With an active VPN the change is only offered through a dialog and the stored selection
     * stays untouched; otherwise it is saved and a connection starts at once.
     */
    fun onServerUpdated(serviceName: String, serverName: String) {
        if (serverListService.serverList == null) return

        if (globalBehaviorController.isVpnActive()) {
            view.showServerChangedDialog(serviceName, serverName)
        } else {
            serverListService.setServiceName(serviceName)
            serverListService.setServerName(serverName)
            updateServerUI()
            startVPN()
        }
    }

    /**
     * Saves the selection even while connected, then leaves the reconnect to the view.
     */
    fun onServerChanged(serviceName: String, serverName: String) {
        serverListService.setServiceName(serviceName)
        serverListService.setServerName(serverName)
        updateServerUI()
        view.restartVPN()
    }

    private fun onTryLoginAgain(email: String?, password: String?, failureCount: Int) {
        login(email, password, failureCount)
    }

    /**
     * Returns the launched Job so callers can wait for or cancel it. A non-null email and password
     * are required; the force-unwrap throws inside the try and ends in the catch branch.
     */
    fun login(email: String?, password: String?, failureCount: Int): Job {
        return viewModelScope.launch {
            try {
                // The failure count goes to the API switcher along with the Basic auth header.
                val userAccount = apiSwitcherService.getAccount(Credentials.basic(email!!, password!!), failureCount)

                // Tag crash reports with the user
                FirebaseCrashlytics.getInstance().setUserId(userAccount.email)

                // Credentials are only stored after a successful fetch, so startOpenVPN and
                // onAuthFailed later read values that the server accepted.
                sharedPreferences.edit().putString("email", userAccount.email).apply()
                sharedPreferences.edit().putString("password", password).apply()
                userAccountService.saveAndUpdateAccount(userAccount)

                if (!userAccount.isPremium) {
                    view.showSubscriptionExpiredMessage()
                }
            } catch (e: Exception) {
                // Errors that yield no network error end the coroutine silently.
                val networkError = e.getNetworkError() ?: return@launch

                when (networkError.status) {
                    401 -> {
                        view.showIncorrectPasswordMessage()
                    }
                    else -> {
                        // Example: a 500 error with failureCount 0 checks shouldTryAgain(1) and,
                        // if allowed, launches a new login with count 1; a 401 never retries.
                        if (shouldTryAgain(failureCount + 1)) {
                            onTryLoginAgain(email, password, failureCount + 1)
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns quietly when the server list is missing or nothing matches, so the view stays in its
     * current layout.
     */
    fun startVPN() {
        // Without internet, show a tooltip instead of connecting.
        if (!Util.hasInternetConnection(application)) {
            val noInternetMessage = application.getString(R.string.no_internet_description)
            view.showConnectionTooltip(noInternetMessage)
            return
        }

        val serverList = serverListService.serverList
        if (serverList == null) {
            return
        }

        // Holds every server matching the stored server name, with duplicates kept, one entry per
        // match.
        val filterServerList = ArrayList<Server>()
        // In ALL_SERVERS mode only the name must match; for any other service the server's
        // services must also contain that service name.
        if (serverListService.getServiceName() == ServiceName.ALL_SERVERS.text) {
            for (server in serverList) {
                if (server.name == serverListService.getServerName()) {
                    filterServerList.add(server)
                }
            }
        } else {
            for (server in serverList) {
                if (server.name == serverListService.getServerName() &&
                        server.services.contains(serverListService.getServiceName())) {
                    filterServerList.add(server)
                }
            }
        }

        if (filterServerList.size == 0) {
            return
        }

        // A dedicated-IP service combined with the wrong mode stops the start here, before any
        // server is picked or layout changed.
        val incorrectConfiguration = isDedicatedIpAndNotCorrectConfiguration(serverListService.getServiceName(), sharedPreferences)
        if (incorrectConfiguration != null) {
            if (incorrectConfiguration.dedicatedIpCannotBeStealth) {
                GlobalScope.launch(Dispatchers.Main) {
                    view.toast(R.string.error_dedicated_ip_cannot_be_stealth)
                }
            } else if (incorrectConfiguration.dedicatedIpCannotBeVPN) {
                GlobalScope.launch(Dispatchers.Main) {
                    view.toast(R.string.error_dedicated_ip_cannot_be_vpn)
                }
            }

            return
        }

        // Example: three matches give nextInt(3), which is 0, 1 or 2, so each is chosen with equal
        // chance.
        currentServer = filterServerList[Random().nextInt(filterServerList.size)]
        view.showConnectingLayout()

        //if stealth is enabled than we should use TCP 443
        if (sharedPreferences.getBoolean("stealth_vpn", false)) {
            //set TCP Port
            sharedPreferences.edit().putString("vpn_protocol", "OpenVPN(TCP+443)").apply()
            // SharedPreferences.apply updates the in-memory values at once, so the read of
            // vpn_protocol further down already sees the forced TCP value.
            protocolController.setCurrentProtocol(Protocol.OPENVPN)
            settings.setOpenVPNPort(Port.TCP_443)
        }

        if (sharedPreferences.getBoolean("stealth_vpn", false)) {
            val profile = Profile()
            profile.host = currentServer?.ss
            // The stealth port is stored as a string and parsed to Int here, falling back to 22
            // when unset.
            profile.remotePort = sharedPreferences.getString("stealth_port", "22")!!.toInt()
            profile.password = "<SHADOWSOCKS_PASSWORD>"
            profile.method = "chacha20-ietf-poly1305"
            // The profile is set before view.startShadowsocks so the service starts with this
            // server's host.
            ShadowsocksService.setCurrentProfile(profile)

            view.startShadowsocks()
        } else {
            view.stopShadowsocks()
        }

        //clean the logs
        FileUtils.clearAllLogs()

        // Any value starting with OpenVPN takes the OpenVPN path; WireGuard must match exactly,
        // and any other value starts nothing.
        val vpnProtocol = sharedPreferences.getString("vpn_protocol", "OpenVPN(UDP+1194)")
        if (vpnProtocol?.startsWith("OpenVPN") == true) {
            startOpenVPN()
        } else if (vpnProtocol == "WireGuard") {
            startWireGuard()
        }
    }

    /**
     * Builds a wg-quick style config whose endpoint is currentServer's ip; if currentServer were
     * null the endpoint would read "null".
     */
    private fun startWireGuard() {
        val peerPublicKey = "W31EZNwNi1bhP+Y1L+8QU6Q5snHFJWg+neN7J7934wQ="
        val interfacePrivateKey = "<WIREGUARD_PRIVATE_KEY>"

        // trimIndent strips the common leading whitespace so each section header and key starts at
        // column zero.
        val wgQuickConfig = """
            [Interface]
            PrivateKey = $interfacePrivateKey
            Address = 10.34.0.120/16
            DNS = 10.35.53.1
            
            [Peer]
            PublicKey = $peerPublicKey
            AllowedIPs = 0.0.0.0/0,::/0
            Endpoint = ${currentServer?.ip}:3389
        """.trimIndent()

        // The config only reaches the tunnel through this preference, so it must be written before
        // onServerUpdated is called.
        sharedPreferences.edit().putString("wireguard_config", wgQuickConfig).apply()
        globalBehaviorController.onServerUpdated(true)
    }


    /**
     * Reads the chosen asset, fills in credentials, server and options, and stores the profile;
     * the connect action runs afterwards in every case.
     */
    private fun startOpenVPN() {
        try {
            val vpnProtocol = sharedPreferences.getString("vpn_protocol", "OpenVPN(UDP+1194)")
            val isOpenVPNTcp = vpnProtocol == "OpenVPN(TCP+443)"
            val isOpenVPNUdp = vpnProtocol == "OpenVPN(UDP+1194)"

            // A dedicated IP on TCP+443 still loads the UDP 1194 file, matching the port and UDP
            // override applied in the loop below; every non-TCP value also loads the UDP file.
            val fileName = if (isOpenVPNTcp) {
                if (serverListService.getServiceName() == ServiceName.DEDICATED_IP.text) {
                    "privatevpn-udp-1194.ovpn"
                } else {
                    "privatevpn-tcp-443.ovpn"
                }
            } else if (isOpenVPNUdp) {
                "privatevpn-udp-1194.ovpn"
            } else {
                "privatevpn-udp-1194.ovpn"
            }

            // Reading the requested config from assets.
            // Then we set data from account to the config.
            val inputStream = application.resources.assets.open(fileName)
            val inputStreamReader = InputStreamReader(inputStream)

            // use closes the reader, and with it the asset stream, even if parsing throws.
            val configParser = ConfigParser()
            inputStreamReader.use { configParser.parseConfig(it) }
            val vpnProfile = configParser.convertProfile()
            val email = sharedPreferences.getString("email", null)
            val password = sharedPreferences.getString("password", null)

            // Credentials come from the values login stored, so they are null until a login
            // succeeds.
            vpnProfile.mUsername = email
            vpnProfile.mPassword = password
            vpnProfile.mName = serverListService.getServerName()

            // Route IPv6 into the tunnel and block it to prevent leaks.
            if (sharedPreferences.getBoolean("ipv6_leak", true)) {
                val ipv6Config = "ifconfig-ipv6 fd15:53b6:dead::2/64 fd15:53b6:dead::1\n" +
                        "redirect-gateway ipv6\n" +
                        "block-ipv6"

                vpnProfile.mCustomConfigOptions = ipv6Config
            }

            // Every connection in the parsed profile is pointed at the same chosen server.
            for (profileConnection in vpnProfile.mConnections) {
                profileConnection.mServerName = currentServer?.ip

                // For UDP on a specific service, use the server's own service port.
                if (vpnProtocol == "OpenVPN(UDP+1194)" && serverListService.getServiceName() != ServiceName.ALL_SERVERS.text) {
                    // Keeps the file's port when the server has no service port.
                    profileConnection.mServerPort = currentServer?.servicePort?.toString() ?: profileConnection.mServerPort
                }

                // Dedicated IP over the TCP setting is switched to UDP on the server's service
                // port.
                if (vpnProtocol == "OpenVPN(TCP+443)" && serverListService.getServiceName() == ServiceName.DEDICATED_IP.text) {
                    profileConnection.mServerPort = currentServer?.servicePort?.toString() ?: profileConnection.mServerPort
                    profileConnection.mUseUdp = true
                }

                // Establishing a stealth tunnel here through the local shadowsocks SOCKS5 proxy.
                if (sharedPreferences.getBoolean("stealth_vpn", false)) {
                    profileConnection.mProxyType = Connection.ProxyType.SOCKS5
                    profileConnection.mProxyName = "127.0.0.1"
                    profileConnection.mProxyPort = "1080"
                } else {
                    profileConnection.mProxyType = Connection.ProxyType.NONE
                }
            }

            // The Shadowsocks host is excluded from the tunnel routes while stealth is on.
            if (sharedPreferences.getBoolean("stealth_vpn", false)) {
                vpnProfile.mExcludedRoutes = currentServer?.ss
            }

            // The four known ciphers are passed through unchanged; null or any other value falls
            // back to AES-128-GCM.
            val encryption = sharedPreferences.getString("openvpn_encryption", "AES-128-GCM")
            when (encryption) {
                "AES-256-CBC" -> vpnProfile.mCipher = "AES-256-CBC"
                "AES-256-GCM" -> vpnProfile.mCipher = "AES-256-GCM"
                "AES-128-CBC" -> vpnProfile.mCipher = "AES-128-CBC"
                "AES-128-GCM" -> vpnProfile.mCipher = "AES-128-GCM"
                else -> vpnProfile.mCipher = "AES-128-GCM"
            }

            // Only reached if parsing and reading succeed; both caught exceptions skip the write
            // but still fall through to the connect call.
            ProfileStorage.writeProfile(vpnProfile, application)
        } catch (e: ConfigParser.ConfigParseError) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        // Runs whether or not the profile was written above.
        globalBehaviorController.connectionActionByUser()
    }

    /**
     * The disconnecting layout is shown before the disconnect is requested.
     */
    fun stopVPN() {
        view.showDisconnectingLayout()
        globalBehaviorController.disconnect()

        // Short delay, then finish on the main thread.
        CoroutineScope(Dispatchers.IO).launch {
            // The scope is created here rather than taken from viewModelScope, so the delayed stop
            // still runs after the ViewModel is cleared.
            delay(200)

            withContext(Dispatchers.Main) {
                view.stopShadowsocks()
            }
        }
    }

    /**
     * retry(5) resubscribes up to five times after errors, so there are at most six attempts
     * before onFailedToLoadIpAddress runs. The caller owns the returned Disposable and must
     * dispose it to stop delivery to the view.
     */
    fun getIpAddressObservable(): Disposable {
        return ipApiService.getAddress()
                .retry(5)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    view.onNewIpAddress(it.ip)
                }, {
                    view.onFailedToLoadIpAddress()
                })
    }

    /**
     * Callbacks the screen implements; this class calls them and expects none of them to return
     * data.
     */
    interface View {
        fun hideTutorial()

        fun showTutorial()

        fun restartVPN()

        fun toast(textResId: Int)

        fun startShadowsocks()

        fun stopShadowsocks()

        fun tryShowAppRateDialog()

        fun showConnectionTooltip(text: String?)

        fun updateServerUI(text: String?, imageUrl: String?)

        fun showServerChangedDialog(serviceName: String, serverName: String)

        fun showIncorrectPasswordMessage()

        fun showSubscriptionExpiredMessage()

        fun showConnectingLayout()

        fun showDisconnectingLayout()

        fun onNewIpAddress(ip: String)

        fun onFailedToLoadIpAddress()

        fun updateConnectionState(state: ConnectionState)
    }
}
