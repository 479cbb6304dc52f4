/*
 * Robolectric tests that open ServerListActivity and read or click its rows through the list
 * adapters. Search text is typed into the shared search field and checked against the all-servers
 * and dedicated lists. Favourites are starred in the lists, then checked in the JSON stored in
 * SharedPreferences, in a new ServerListService, and in the favourites page of a reopened list.
 */
package com.tallanex.privatevpn.servers

import android.content.Intent
import android.content.SharedPreferences
import android.view.View
import android.widget.EditText
import android.widget.ExpandableListView
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.google.gson.JsonParser
import com.tallanex.privatevpn.AppTest
import com.tallanex.privatevpn.R
import com.tallanex.privatevpn.model.ServerChild
import com.tallanex.privatevpn.model.ServerGroup
import com.tallanex.privatevpn.serverlist.ServerListActivity
import com.tallanex.privatevpn.start.Screens
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The rules of the server lists: how search filters and sorts them, and how favourites are saved. */
class ServerListRulesTest : AppTest() {

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Opens a new ServerListActivity each time, so state must come from storage, not from an
     * earlier screen.
     */
    private fun openList() = Screens.open(Intent(app, ServerListActivity::class.java)) as FragmentActivity

    private fun FragmentActivity.rows(listId: Int = R.id.all_server_list_view): List<String> {
        val adapter = findViewById<ExpandableListView>(listId).expandableListAdapter
        return (0 until adapter.groupCount).flatMap { g ->
            listOf((adapter.getGroup(g) as ServerGroup).title) +
                (0 until adapter.getChildrenCount(g)).map { (adapter.getChild(g, it) as ServerChild).name }
        }
    }

    /**
     * Finds the server's group and child indices and clicks the favourite button on a freshly
     * built row; the button toggles, and first() throws if the name is not listed.
     */
    private fun FragmentActivity.star(name: String, listId: Int = R.id.all_server_list_view) {
        val list = findViewById<ExpandableListView>(listId)
        val adapter = list.expandableListAdapter
        val (g, c) = (0 until adapter.groupCount).flatMap { g -> (0 until adapter.getChildrenCount(g)).map { g to it } }
            .first { (g, c) -> (adapter.getChild(g, c) as ServerChild).name == name }
        adapter.getChildView(g, c, false, null, list).findViewById<View>(R.id.favorite_button).performClick()
    }

    /**
     * Builds one view per adapter position of the dedicated list, in adapter order.
     */
    private fun FragmentActivity.dedicatedRows(): List<View> {
        val list = findViewById<ListView>(R.id.service_server_list_view)
        return (0 until list.adapter.count).map { list.adapter.getView(it, null, list) }
    }

    private fun FragmentActivity.search(text: String) = findViewById<EditText>(R.id.search_edit_text).setText(text)

    /**
     * Parses the stored JSON and prints it again, so comparisons ignore spacing but keep key
     * order; a missing key reads as "{}".
     */
    private fun savedFavourites() = JsonParser.parseString(koin<SharedPreferences>().getString("favorite_server_list", "{}")).toString()

    @Test
    fun searchMatchesTheCountryCodeOrTheServerNameIgnoringCaseAndHidesAnEmptyResult() {
        saveLogin()
        val list = openList()
        // "US" matches the country code of United States, even though none of its server names
        // contain it.
        list.search("US")
        assertEquals(listOf("United States", "United States - Los Angeles", "United States - New York"), list.rows())

        list.search("zzz")
        assertEquals(emptyList<String>(), list.rows())
        // An empty result hides the whole list view, and clearing the search shows it again with
        // all three countries.
        assertEquals(View.GONE, list.findViewById<View>(R.id.all_server_list_view).visibility)

        list.search("")
        assertEquals(View.VISIBLE, list.findViewById<View>(R.id.all_server_list_view).visibility)
        assertEquals(listOf("Germany", "Sweden", "United States"), list.rows().filter { !it.contains(" - ") })
    }

    @Test
    fun dedicatedListKeepsOnlyDedicatedServersMatchingTheSearchAndReturnsTheirService() {
        saveLogin()
        val list = openList()
        list.findViewById<View>(R.id.service_button).performClick()
        Screens.waitFor { list.findViewById<View>(R.id.service_server_list_view) != null }

        // "YORK" matches New York case-insensitively and keeps only that dedicated server.
        list.search("YORK")
        val rows = list.dedicatedRows()
        assertEquals(listOf("United States - New York"), rows.map { it.findViewById<TextView>(R.id.name_text).text.toString() })

        rows[0].findViewById<View>(R.id.layout_container).performClick()
        val result = shadowOf(list).resultIntent
        // Clicking a dedicated row returns the dedicated service's text and the server name as the
        // result.
        assertEquals(ServiceName.DEDICATED_IP.text, result.getStringExtra(AllServerListFragment.ARG_SERVICE_NAME))
        assertEquals("United States - New York", result.getStringExtra(AllServerListFragment.ARG_SERVER_NAME))
    }

    @Test
    fun favouritesAreSavedAsJsonUnderTheirListAndDroppedWhenUnstarred() {
        saveLogin()
        val list = openList()
        list.star("Sweden - Kista")
        list.star("Germany - Frankfurt")
        list.findViewById<View>(R.id.service_button).performClick()
        Screens.waitFor { list.findViewById<View>(R.id.service_server_list_view) != null }
        // Position 1 of the dedicated list is New York, after Stockholm at position 0.
        list.dedicatedRows()[1].findViewById<View>(R.id.favorite_button).performClick()
        // Favourites are stored per list, in the order they were starred: Kista before Frankfurt.
        assertEquals("""{"All Servers":["Sweden - Kista","Germany - Frankfurt"],"Dedicated IP/Torrent":["United States - New York"]}""",
            savedFavourites())

        // As a restarted app reads them.
        val restarted = ServerListService(koin(), koin(), koin())
        assertEquals(mapOf("All Servers" to listOf("Sweden - Kista", "Germany - Frankfurt"),
            "Dedicated IP/Torrent" to listOf("United States - New York")), restarted.favorites)

        val favourites = openList()
        Screens.waitFor { favourites.findViewById<View>(R.id.favorite_server_list_view) != null }
        // The favourites page shows servers sorted by name within each group (Germany before
        // Sweden), though storage keeps starring order.
        assertEquals(listOf("All Servers", "Germany - Frankfurt", "Sweden - Kista", "Dedicated IP/Torrent", "United States - New York"),
            favourites.rows(R.id.favorite_server_list_view))

        favourites.star("United States - New York", R.id.favorite_server_list_view)
        // Unstarring the only dedicated favourite removes its whole key from the stored JSON.
        assertEquals("""{"All Servers":["Sweden - Kista","Germany - Frankfurt"]}""", savedFavourites())
    }
}
