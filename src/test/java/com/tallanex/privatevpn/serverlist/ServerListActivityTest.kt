/*
 * Exercises ServerListActivity and its three ViewPager2 pages, where the tests treat 0 as all
 * servers, 1 as dedicated servers and 2 as favourites. Rows are read and clicked through the list
 * adapters, not through laid-out views. A row's favourite button saves a favourite, and pull to
 * refresh reloads the list from the main or backup API. Picking a server returns a result to
 * MainActivity, which then shows and connects to it. Connection checks poll
 * GlobalBehaviorController and the first connection of the profile saved in ProfileStorage.
 */
package com.tallanex.privatevpn.serverlist

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ExpandableListView
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager2.widget.ViewPager2
import com.tallanex.privatevpn.AppTest
import com.tallanex.privatevpn.R
import com.tallanex.privatevpn.main.MainActivity
import com.tallanex.privatevpn.model.ServerChild
import com.tallanex.privatevpn.model.ServerGroup
import com.tallanex.privatevpn.prefs.ProfileStorage
import com.tallanex.privatevpn.servers.ServerListService
import com.tallanex.privatevpn.start.Screens
import com.tallanex.privatevpn.vpn.GlobalBehaviorController
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVpnService
import org.robolectric.util.ReflectionHelpers

class ServerListActivityTest : AppTest() {

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Accepts an intent so that pickOnMain can open the list with the exact intent Main started
     * for a result.
     */
    private fun openList(intent: Intent = Intent(app, ServerListActivity::class.java)) = Screens.open(intent) as FragmentActivity

    private fun FragmentActivity.page() = findViewById<ViewPager2>(R.id.view_pager).currentItem

    /** The list of the page shown: each group's title, then its servers' names, as its adapter gives them. */
    private fun FragmentActivity.rows(listId: Int = R.id.all_server_list_view): List<String> {
        // Flattens the adapter into titles and names in adapter order, so an assertion sees
        // grouping, filtering and sorting in one list.
        val adapter = findViewById<ExpandableListView>(listId).expandableListAdapter
        return (0 until adapter.groupCount).flatMap { g ->
            listOf((adapter.getGroup(g) as ServerGroup).title) +
                (0 until adapter.getChildrenCount(g)).map { (adapter.getChild(g, it) as ServerChild).name }
        }
    }

    /** The row the list draws for a server. */
    private fun FragmentActivity.row(name: String, listId: Int = R.id.all_server_list_view): View {
        val list = findViewById<ExpandableListView>(listId)
        val adapter = list.expandableListAdapter
        // Scans every group and child for the name and has the adapter build a new view for it
        // with no recycled view; a name not listed fails the test.
        for (g in 0 until adapter.groupCount) for (c in 0 until adapter.getChildrenCount(g)) {
            if ((adapter.getChild(g, c) as ServerChild).name == name) return adapter.getChildView(g, c, false, null, list)
        }
        throw AssertionError("$name not listed")
    }

    private fun FragmentActivity.pullToRefresh() {
        val layout = findViewById<SwipeRefreshLayout>(R.id.swiperefresh)
        // Marks the layout as refreshing and calls its private "mListener" through reflection,
        // since Robolectric does not play the swipe gesture.
        layout.isRefreshing = true
        ReflectionHelpers.getField<SwipeRefreshLayout.OnRefreshListener>(layout, "mListener").onRefresh()
        // The reload counts as done once the activity clears the refreshing state.
        Screens.waitFor { !layout.isRefreshing }
    }

    private fun openMain() = Screens.open(Intent(app, MainActivity::class.java))

    private fun View.shows(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    /** Picks a server from the list that Main's change-server layout opens, and hands Main the result. */
    private fun pickOnMain(main: Activity, name: String) {
        // Main starts the list for a result; the test opens it itself, clicks the row, and must
        // see the list finish.
        main.findViewById<View>(R.id.change_server_layout).performClick()
        val request = shadowOf(main).nextStartedActivityForResult
        val list = openList(request.intent)
        list.row(name).findViewById<View>(R.id.layout_container).performClick()
        assertTrue(list.isFinishing)
        // Delivers the list's result code and intent back to Main, which then acts on the choice.
        shadowOf(main).receiveResult(request.intent, shadowOf(list).resultCode, shadowOf(list).resultIntent)
    }

    /**
     * Waits until the VPN is up and the saved profile's first connection targets the given
     * address.
     */
    private fun connectedTo(ip: String) = Screens.waitFor {
        koin<GlobalBehaviorController>().isVpnActive() &&
            ProfileStorage.readProfile(app)!!.mConnections[0].mServerName == ip
    }

    @Test
    fun opensAllServersWithoutFavouritesAndSwitchesTabsOnTheButtons() {
        saveLogin()
        val list = openList()
        // With no favourites the list opens on the all-servers page.
        assertEquals(0, list.page())
        assertTrue(list.window.decorView.shows(R.id.all_view))

        list.findViewById<View>(R.id.service_button).performClick()
        // The dedicated page is built only after the switch, so its list view is awaited before
        // reading it.
        Screens.waitFor { list.findViewById<View>(R.id.service_server_list_view) != null }
        assertEquals(1, list.page())
        val dedicated = list.findViewById<ListView>(R.id.service_server_list_view)
        assertEquals(listOf("Sweden - Stockholm", "United States - New York"), (0 until dedicated.adapter.count).map {
            dedicated.adapter.getView(it, null, dedicated).findViewById<TextView>(R.id.name_text).text.toString()
        })

        list.findViewById<View>(R.id.favourites_button).performClick()
        // The favourites page shows its empty-state layout while nothing is starred.
        Screens.waitFor { list.findViewById<View>(R.id.no_favorite_layout)?.visibility == View.VISIBLE }
        assertEquals(2, list.page())
    }

    @Test
    fun favouriteIsKeptAndOpensTheFavouritesTabInTheNextList() {
        saveLogin()
        // Starring a server in one list makes the next list open on the favourites page, where it
        // sits under the "All Servers" group.
        openList().row("Sweden - Kista").findViewById<View>(R.id.favorite_button).performClick()

        val next = openList()
        Screens.waitFor { next.findViewById<View>(R.id.favorite_server_list_view) != null }
        assertEquals(2, next.page())
        assertEquals(listOf("All Servers", "Sweden - Kista"), next.rows(R.id.favorite_server_list_view))
    }

    @Test
    fun searchKeepsMatchingServersInTheirCountries() {
        saveLogin()
        val list = openList()
        // Upper-case "STOCK" still finds Stockholm, and its country header is kept above it while
        // Kista is dropped.
        list.findViewById<EditText>(R.id.search_edit_text).setText("STOCK")
        assertEquals(listOf("Sweden", "Sweden - Stockholm"), list.rows())
    }

    @Test
    fun pullToRefreshReloadsTheServersAndSavesThem() {
        saveLogin()
        val service = koin<ServerListService>()
        // The saved list is trimmed to its first server, so the list first shows only Sweden -
        // Kista; a refresh must restore all five servers in three countries and save them.
        service.saveServerListAndUpdateCachedList(service.serverList!!.take(1))
        val list = openList()
        assertEquals(listOf("Sweden", "Sweden - Kista"), list.rows())

        list.pullToRefresh()
        assertEquals(listOf("Germany", "Germany - Frankfurt", "Sweden", "Sweden - Kista", "Sweden - Stockholm",
            "United States", "United States - Los Angeles", "United States - New York"), list.rows())
        assertEquals(5, service.getServerListFromSharedPrefs()!!.size)
    }

    @Test
    fun pullToRefreshFallsBackToTheBackupApiAndReportsWhenBothAreDown() {
        saveLogin()
        val service = koin<ServerListService>()
        service.saveServerListAndUpdateCachedList(service.serverList!!.take(1))
        val list = openList()

        // With the main API stopped, a refresh still reaches all five servers through the backup
        // API.
        server.stopApi()
        list.pullToRefresh()
        assertEquals(5, service.serverList!!.size)

        // After trimming again and stopping the backup API, the refresh shows the general error
        // toast and leaves the one-server list in place.
        service.saveServerListAndUpdateCachedList(service.serverList!!.take(1))
        server.stopBackupApi()
        list.pullToRefresh()
        assertEquals(app.getString(R.string.general_error_title), ShadowToast.getTextOfLatestToast())
        assertEquals(1, service.serverList!!.size)
    }

    @Test
    fun showsTheMeasuredLatencyOfEachServer() {
        saveLogin()
        val list = openList()
        // Builds the row afresh on each call, so it reads whatever latency the adapter holds at
        // that moment.
        fun latency(name: String) = list.row(name).findViewById<TextView>(R.id.latency_text).text.toString()
        // 127.0.0.1 answers everywhere; other loopback addresses answer on Linux, elsewhere they may time out.
        Screens.waitFor { list.rows().filter { it.contains(" - ") }.none { latency(it).isEmpty() } }
        // A measured latency reads as digits followed by " ms", for example "3 ms".
        assertTrue(latency("Sweden - Kista").matches(Regex("\\d+ ms")))
    }

    @Test
    fun pickedServerGoesBackToMainWhichShowsAndConnectsIt() {
        saveLogin()
        val main = openMain()
        pickOnMain(main, "Germany - Frankfurt")

        assertEquals("Germany", main.findViewById<TextView>(R.id.country_name_text_view).text.toString())
        // Frankfurt is expected to connect to 127.0.0.3.
        connectedTo("127.0.0.3")
    }

    @Test
    fun pickingWhileConnectedAsksFirstAndReconnectsToTheNewServerOnContinue() {
        saveLogin()
        val main = openMain()
        // Clicking connect makes Main ask Android for VPN consent; the answer is faked as granted.
        main.findViewById<View>(R.id.disconnected_button).performClick()
        // The user allows the VPN when Android asks, and Android keeps the consent.
        shadowOf(main).receiveResult(shadowOf(main).nextStartedActivityForResult.intent, Activity.RESULT_OK, null)
        // From here on, prepare reports consent already given, so the connection can start.
        ShadowVpnService.setPrepareResult(null)
        connectedTo("127.0.0.1")

        pickOnMain(main, "Germany - Frankfurt")
        // Picking while connected shows a dialog and keeps the current server until the user
        // answers.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Sweden - Kista", koin<ServerListService>().getServerName())

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs the work the positive button posted to the main looper, so the new country shows.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Germany", main.findViewById<TextView>(R.id.country_name_text_view).text.toString())
        Screens.waitFor { !koin<GlobalBehaviorController>().isVpnActive() }
        // Advances the main looper's clock by a second, running tasks posted with a delay, before
        // waiting for the new connection.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        connectedTo("127.0.0.3")
        assertTrue(main.window.decorView.shows(R.id.connected_button))
    }
}
