/*
 * Shows the user's favourite VPN servers as an expandable list of service groups, each holding
 * server rows, and lets the user pick a server or toggle its favourite star. The view model drives
 * the fragment through the View interface it implements: it pushes new group lists, toggles
 * visibility, shows toasts and controls the refresh spinner. The inner adapter holds the current
 * group list and builds group and child rows from it. Picking a row returns the group title and
 * server name to the hosting activity and finishes it. The adapter must exist before the view
 * model is initialised, since its callbacks go through the adapter.
 */
package com.tallanex.privatevpn.servers

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.tallanex.privatevpn.R
import com.tallanex.privatevpn.VPNApplication
import com.tallanex.privatevpn.databinding.FragmentFavouriteServerlistBinding
import com.tallanex.privatevpn.model.ServerChild
import com.tallanex.privatevpn.model.ServerGroup
import com.tallanex.privatevpn.serverlist.ServerListActivity
import com.tallanex.privatevpn.util.Util
import com.tallanex.privatevpn.util.loadImageWithFallback

import org.koin.android.viewmodel.ext.android.viewModel

import java.util.Locale

class FavoriteServerListFragment : Fragment(),
    FavoriteServerListFragmentViewModel.View {

    private var _binding: FragmentFavouriteServerlistBinding? = null

    /**
     * Throws when read before onCreateView has run or after onDestroy has cleared the backing
     * field.
     */
    private val binding get() = _binding ?: throw IllegalStateException("No binding")

    private val viewModel: FavoriteServerListFragmentViewModel by viewModel()

    private lateinit var adapter: ServerExpandableListAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        saveInstanceState: Bundle?
    ): View {
        // Inflates without attaching to the container; the caller attaches the returned root.
        _binding = FragmentFavouriteServerlistBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        viewModel.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        _binding = null
    }

    /**
     * A null language leaves the configuration untouched; otherwise the fragment's shared
     * Resources object is updated in place, so later getString calls use the new locale.
     */
    override fun setLocale(language: String?) {
        if (language == null) return

        val locale = Locale(language)

        val res = resources
        val dm = res.displayMetrics
        val conf = res.configuration

        conf.setLocale(locale)
        res.updateConfiguration(conf, dm)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The view must be set before setupViews, because setupViews ends with viewModel.init(),
        // which may call back into this view.
        viewModel.view = this
        setupViews()
    }

    private fun setupViews() {
        binding.favoriteServerListView.setItemsCanFocus(true)
        binding.swiperefresh.setOnRefreshListener { viewModel.onRefresh() }

        // Assigned before init so that updateServerGroupList and notify callbacks find the
        // lateinit adapter; reading it earlier would throw.
        adapter = ServerExpandableListAdapter()
        binding.favoriteServerListView.setAdapter(adapter)

        viewModel.init()
    }

    private fun showFavourite(isFavorite: Boolean) {
        // Posting defers the change until the list view's queued work has run; the list and the
        // empty-state layout always end up with opposite visibility.
        binding.favoriteServerListView.post {
            binding.favoriteServerListView.visibility = if (isFavorite) View.VISIBLE else View.GONE
            binding.noFavoriteLayout.visibility = if (isFavorite) View.GONE else View.VISIBLE
        }
    }

    private fun serverSelected(serverGroup: ServerGroup, serverChild: ServerChild) {
        // Both extras use the key names defined on AllServerListFragment, so the host reads the
        // result the same way for either list.
        val intent = Intent().apply {
            putExtra(AllServerListFragment.ARG_SERVICE_NAME, serverGroup.title)
            putExtra(AllServerListFragment.ARG_SERVER_NAME, serverChild.name)
        }
        // With no attached activity, both calls are skipped and the selection is dropped.
        activity?.setResult(Activity.RESULT_OK, intent)
        activity?.finish()
    }

    override fun hideServerGroupList() {
        // Hides the list at once; the posted showFavourite then hides it again and shows the
        // empty-state layout.
        binding.favoriteServerListView.visibility = View.GONE
        showFavourite(false)
    }

    override fun showServerGroupList() {
        binding.favoriteServerListView.visibility = View.VISIBLE
        showFavourite(true)
        adapter.notifyDataSetChanged()
    }

    override fun toast(text: String?) {
        text?.let {
            Toast.makeText(activity, it, Toast.LENGTH_LONG).show()
        }
    }

    override fun toast(textResId: Int) {
        Toast.makeText(activity, textResId, Toast.LENGTH_LONG).show()
    }

    override fun isPingLatencyLoaded(): Boolean {
        // The ping-loaded flag is stored on ServerListActivity, so fragments in that activity
        // share it; under any other host this reports false and the setter does nothing.
        if (activity is ServerListActivity) {
            return (activity as ServerListActivity).isPingLatencyLoaded
        }
        return false
    }

    override fun setPingLatencyLoaded(loaded: Boolean) {
        if (activity is ServerListActivity)
            (activity as ServerListActivity).isPingLatencyLoaded = loaded
    }

    override fun adapterItemsChanged() {
        adapter.notifyDataSetChanged()
    }

    override fun setRefreshing(visible: Boolean) {
        binding.swiperefresh.isRefreshing = visible
    }

    override fun setSearchEditText(text: String) {
    }

    private fun favoriteServerSelected(serverGroup: ServerGroup,
                                       serverChild: ServerChild) {
        // By this point the star handler has already flipped serverChild.isFavorite, so the view
        // model receives the new state.
        viewModel.onFavoriteServerSelected(serverChild, serverGroup.title)
    }

    override fun updateServerGroupList(newServerGroupList: List<ServerGroup>) {
        adapter.updateData(newServerGroupList)
    }

    /**
     * Returns the adapter's current list, which is empty until the first update.
     */
    override fun getServerGroupList() = adapter.data

    /**
     * An inner class, so it can reach binding, activity, getString and serverSelected on the
     * fragment.
     */
    inner class ServerExpandableListAdapter : BaseExpandableListAdapter() {

        private var serverGroupList = emptyList<ServerGroup>()

        val data get() = serverGroupList

        override fun isEmpty(): Boolean {
            return serverGroupList.isEmpty()
        }

        override fun getGroupCount(): Int {
            return serverGroupList.size
        }

        override fun getChildrenCount(groupPosition: Int): Int {
            return serverGroupList[groupPosition].serverChildList.size
        }

        override fun getGroup(groupPosition: Int): ServerGroup {
            return serverGroupList[groupPosition]
        }

        override fun getChild(groupPosition: Int, childPosition: Int): ServerChild {
            return serverGroupList[groupPosition].serverChildList[childPosition]
        }

        /**
         * A group's id follows its title, so its expanded state stays with it when positions
         * change. Child ids are positions and repeat across groups, since only childPosition is used.
         */
        override fun getGroupId(groupPosition: Int): Long {
            return serverGroupList[groupPosition].title.hashCode().toLong()
        }

        override fun getChildId(groupPosition: Int, childPosition: Int): Long {
            return childPosition.toLong()
        }

        override fun hasStableIds(): Boolean {
            return true
        }

        override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup
        ): View {
            val groupHolder: GroupViewHolder
            val v: View
            if (convertView != null) {
                // Recycled views carry the holder that was stored as their tag when they were
                // first inflated.
                groupHolder = convertView.tag as GroupViewHolder
                v = convertView
            } else {
                v = LayoutInflater.from(activity).inflate(R.layout.item_server_group, parent, false)
                groupHolder = GroupViewHolder()
                with(groupHolder) {
                    countryText = v.findViewById(R.id.name_text)
                    flagImage = v.findViewById(R.id.flag_image)
                    // Forces the flag to a square of 30 dp, converted to pixels.
                    flagImage!!.layoutParams.width = Util.dpToPx(30)
                    flagImage!!.layoutParams.height = Util.dpToPx(30)
                }
                // Newly created groups start expanded
                binding.favoriteServerListView.expandGroup(groupPosition)
                v.tag = groupHolder
            }
            val serverGroup = getGroup(groupPosition)
            // Only the two service-name constants are shown as localized strings; any other title
            // is shown as stored.
            val groupTitle = when (serverGroup.title) {
                ServiceName.ALL_SERVERS.text -> getString(R.string.all_servers)
                ServiceName.DEDICATED_IP.text -> getString(R.string.dedicated_ip)
                else -> serverGroup.title
            }
            groupHolder.countryText?.text = groupTitle
            if (serverGroup.title != ServiceName.ALL_SERVERS.text) {
                if (serverGroup.imageUrl != null) {
                    // A null imageUrl skips loading, so a recycled view keeps whatever image it
                    // last showed.
                    groupHolder.flagImage?.loadImageWithFallback(
                        serverGroup.imageUrl,
                        serverGroup.imageFallbackUrl,
                        serverGroup.usingFallbackImage) {
                        // The callback flips the group's usingFallbackImage flag, and the next
                        // bind passes that flag back in.
                        serverGroup.usingFallbackImage = !serverGroup.usingFallbackImage
                    }
                }
            } else {
                groupHolder.flagImage?.setImageResource(R.drawable.ic_all_servers)
            }

            // Rebuilt on every bind, so the listener toggles the position this view currently
            // shows and not the one it was first inflated for.
            val imageClicker = View.OnClickListener {
                if (binding.favoriteServerListView.isGroupExpanded(groupPosition)) {
                    binding.favoriteServerListView.collapseGroup(groupPosition)
                } else {
                    binding.favoriteServerListView.expandGroup(groupPosition)
                }
            }
            groupHolder.countryText?.setOnClickListener(imageClicker)
            v.findViewById<View>(R.id.layout_container).setOnClickListener(imageClicker)
            return v
        }

        override fun getChildView(groupPosition: Int,
                                  childPosition: Int,
                                  isLastChild: Boolean,
                                  convertView: View?,
                                  parent: ViewGroup): View {
            val serverGroup = getGroup(groupPosition)
            val serverChild = serverGroup.serverChildList[childPosition]

            val myView = convertView ?:
                LayoutInflater.from(activity).inflate(R.layout.item_server_child, parent, false)
            // Captures this bind's group and child objects, so a recycled row selects the server
            // it now displays.
            val serverChildSelector = View.OnClickListener { serverSelected(serverGroup, serverChild) }
            myView.findViewById<View>(R.id.layout_container).setOnClickListener(serverChildSelector)
            val flagImageView = myView.findViewById<ImageView>(R.id.flag_image)
            flagImageView.visibility = View.VISIBLE
            // Child flags have no fallback URL, and the completion callback does nothing.
            flagImageView.loadImageWithFallback(serverChild.imageUrl, null, false) { }
            val nameText = myView.findViewById<TextView>(R.id.name_text)
            nameText.text = serverChild.name
            nameText.setOnClickListener(serverChildSelector)

            val latencyText = myView.findViewById<TextView>(R.id.latency_text)
            // For example, a latency of 450 is above 300, so it shows "450 ms" in the same fixed
            // color as a timeout, while 120 shows "120 ms" in the accent color. An invalid ping
            // clears the text.
            when {
                serverChild.latency == VPNApplication.PING_INVALID -> {
                    latencyText.text = ""
                }
                serverChild.latency == VPNApplication.PING_TIMEOUT -> {
                    latencyText.setTextColor(Color.parseColor("#F65E54"))
                    latencyText.text = getString(R.string.timeout)
                }
                serverChild.latency > 300 -> {
                    latencyText.setTextColor(Color.parseColor("#F65E54"))
                    latencyText.text = "${serverChild.latency} ms"
                }
                else -> {
                    latencyText.setTextColor(resources.getColor(R.color.colorAccent))
                    latencyText.text = "${serverChild.latency} ms"
                }
            }
            val favoriteButton = myView.findViewById<ImageView>(R.id.favorite_button)
            if (serverChild.isFavorite) {
                favoriteButton.setImageResource(R.drawable.button_star_green)
            } else {
                favoriteButton.setImageResource(R.drawable.button_star_white)
            }
            // Flips the shared ServerChild's flag in place and swaps the icon directly, without
            // notifying the adapter, then reports the change to the view model.
            favoriteButton.setOnClickListener {
                if (serverChild.isFavorite) {
                    serverChild.isFavorite = false
                    favoriteButton.setImageResource(R.drawable.button_star_white)
                } else {
                    serverChild.isFavorite = true
                    favoriteButton.setImageResource(R.drawable.button_star_green)
                }
                favoriteServerSelected(serverGroup, serverChild)
            }
            return myView
        }

        override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
            return true
        }

        /**
         * Stores the given list itself and redraws; this path backs updateServerGroupList.
         */
        fun updateData(newServerGroupList: List<ServerGroup>) {
            serverGroupList = newServerGroupList
            notifyDataSetChanged()
        }

        /**
         * Caches a group row's views so a recycled row skips findViewById.
         */
        inner class GroupViewHolder {
            var countryText: TextView? = null
            var flagImage: ImageView? = null
        }
    }
}
