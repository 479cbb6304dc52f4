/*
 * Shows servers in an expandable list of groups, with a search box and pull-to-refresh, and acts
 * as the View that AllServerListFragmentViewModel drives. onCreateView inflates the binding, and
 * onViewCreated registers the fragment with the view model before setupViews wires the adapter,
 * refresh and search to it and calls init. The view model then pushes data and state back through
 * the View methods. Tapping a server returns its name to the hosting activity as a result and
 * finishes it, while the star toggles the favorite flag on the model and reports it to the view
 * model.
 */
package com.tallanex.privatevpn.servers

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.tallanex.privatevpn.R
import com.tallanex.privatevpn.VPNApplication
import com.tallanex.privatevpn.databinding.FragmentAllServerlistBinding
import com.tallanex.privatevpn.model.ServerChild
import com.tallanex.privatevpn.model.ServerGroup
import com.tallanex.privatevpn.serverlist.ServerListActivity
import com.tallanex.privatevpn.util.loadImageWithFallback

import java.util.Locale

import org.koin.android.viewmodel.ext.android.viewModel

class AllServerListFragment : Fragment(), AllServerListFragmentViewModel.View {

    private var _binding: FragmentAllServerlistBinding? = null
    /**
     * Resolved through Koin's viewModel() delegate, so the instance is created on first access and
     * is not rebuilt with the view.
     */
    private val viewModel: AllServerListFragmentViewModel by viewModel()

    /**
     * Valid only from onCreateView, which sets _binding, until onDestroy clears it; any access
     * outside that window throws IllegalStateException.
     */
    private val binding: FragmentAllServerlistBinding get() = _binding ?: throw IllegalStateException("No binding")

    /**
     * Assigned in setupViews; adapterItemsChanged, showServerGroupList, updateServerGroupList and
     * getServerGroupList throw if the view model calls them before that.
     */
    private lateinit var adapter: ServerExpandableListAdapter

    /**
     * The flag is stored on the hosting ServerListActivity, not here; under any other host, reads
     * give false and writes are dropped.
     */
    override fun isPingLatencyLoaded(): Boolean =
        (activity as? ServerListActivity)?.isPingLatencyLoaded ?: false

    override fun setPingLatencyLoaded(loaded: Boolean) {
        (activity as? ServerListActivity)?.isPingLatencyLoaded = loaded
    }

    // Applies the given language to this fragment's resources
    override fun setLocale(language: String?) {
        // A null language leaves the current configuration untouched.
        if (language == null) return
        val locale = Locale(language)
        val res = resources
        val dm = res.displayMetrics
        val conf = res.configuration
        // Changes the Resources configuration in place, so later string lookups through these
        // resources use the new locale, e.g. "de" becomes Locale("de").
        conf.setLocale(locale)
        res.updateConfiguration(conf, dm)
    }

    override fun setSearchEditTextHint(textResId: Int) {
        binding.searchEditText.setHint(textResId)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must come before setupViews, because setupViews ends with viewModel.init(), which may
        // call back into this view.
        viewModel.view = this
        setupViews()
    }

    override fun adapterItemsChanged() {
        adapter.notifyDataSetChanged()
    }

    override fun hideServerGroupList() {
        binding.allServerListView.visibility = View.GONE
    }

    override fun showServerGroupList(initialSetup: Boolean) {
        binding.allServerListView.visibility = View.VISIBLE
        adapter.notifyDataSetChanged()

        // Every group is expanded only on initial setup, so later refreshes keep whatever the user
        // has collapsed.
        if (initialSetup) {
            for (i in 0 until binding.allServerListView.expandableListAdapter.groupCount) {
                binding.allServerListView.expandGroup(i)
            }
        }
    }

    override fun setRefreshing(visible: Boolean) {
        binding.swiperefresh.isRefreshing = visible
    }

    override fun toast(text: String?) {
        // A null message shows no toast.
        text ?: return
        Toast.makeText(activity, text, Toast.LENGTH_LONG).show()
    }

    override fun toast(textResId: Int) {
        Toast.makeText(activity, textResId, Toast.LENGTH_LONG).show()
    }

    override fun setSearchEditText(text: String) {
        binding.searchEditText.setText(text)
    }

    override fun updateServerGroupList(newServerGroupList: List<ServerGroup>) {
        adapter.updateData(newServerGroupList)
    }

    override fun getServerGroupList(): List<ServerGroup> {
        return adapter.getData()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        saveInstanceState: Bundle?
    ): View {
        // Inflates with the fragment's own layoutInflater and no parent; the container passed in
        // is not used.
        _binding = FragmentAllServerlistBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        // Runs each time the fragment resumes, not only the first time.
        viewModel.onResume()
    }

    private fun setupViews() {
        binding.allServerListView.setItemsCanFocus(true)

        binding.swiperefresh.setOnRefreshListener {
            viewModel.onRefresh()
        }

        adapter = ServerExpandableListAdapter()
        binding.allServerListView.setAdapter(adapter)

        // The text is cleared before the watcher is added, so this reset does not trigger a search
        // in the view model.
        binding.searchEditText.setText("")
        binding.searchEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Each change sends the whole current text to the view model, which does the
                // filtering.
                viewModel.updateServerListView(s.toString())
            }
        })

        // Called last, so the adapter and listeners already exist when the view model starts
        // pushing data.
        viewModel.init()
    }

    /**
     * Reports the choice under ARG_SERVICE_NAME and ARG_SERVER_NAME; if the fragment has no
     * activity, nothing is returned and nothing closes.
     */
    private fun serverSelected(serverChild: ServerChild) {
        val intent = Intent()
        intent.putExtra(ARG_SERVICE_NAME, ServiceName.ALL_SERVERS.text)
        intent.putExtra(ARG_SERVER_NAME, serverChild.name)
        activity?.setResult(Activity.RESULT_OK, intent)
        activity?.finish()
    }

    private fun favoriteServerSelected(serverChild: ServerChild) {
        viewModel.onFavoriteServerSelected(serverChild)
    }

    companion object {
        /**
         * Keys for the result extras; the code that reads the result must use these same strings.
         */
        val ARG_SERVICE_NAME = "service_name"
        val ARG_SERVER_NAME = "server_name"
    }

    inner class ServerExpandableListAdapter : BaseExpandableListAdapter() {

        /**
         * Holds the list reference passed to updateData, and getData returns that same reference.
         */
        private var serverGroupList: List<ServerGroup> = listOf()

        fun getData(): List<ServerGroup> {
            return serverGroupList
        }

        override fun isEmpty(): Boolean {
            return serverGroupList.isEmpty()
        }

        /**
         * Child IDs are plain positions within their group; a group's ID follows its title, so
         * its expanded state stays with it when positions change.
         */
        override fun getChildId(groupPosition: Int, childPosition: Int): Long {
            return childPosition.toLong()
        }

        override fun getGroupId(groupPosition: Int): Long {
            return serverGroupList[groupPosition].title.hashCode().toLong()
        }

        /**
         * Relies on the IDs above, so the list can keep its expansion state across data changes.
         */
        override fun hasStableIds(): Boolean {
            return true
        }

        override fun getGroupCount(): Int {
            return serverGroupList.size
        }

        override fun getChildrenCount(i: Int): Int {
            return serverGroupList[i].serverChildList.size
        }

        override fun getGroup(i: Int): ServerGroup {
            return serverGroupList[i]
        }

        override fun getChild(groupPosition: Int, childPosition: Int): ServerChild {
            return serverGroupList[groupPosition].serverChildList[childPosition]
        }

        override fun getGroupView(
            position: Int,
            isExpanded: Boolean,
            contentView: View?,
            parent: ViewGroup
        ): View {
            val view: View

            val holder: GroupViewHolder
            // A recycled row reuses the holder stored in its tag, so views are looked up only
            // once.
            if (contentView != null) {
                view = contentView
                holder = contentView.tag as GroupViewHolder
            } else {
                view = LayoutInflater.from(requireActivity())
                    .inflate(R.layout.item_server_group, parent, false)

                holder = GroupViewHolder()
                holder.countryText = view.findViewById(R.id.name_text)
                holder.flagImage = view.findViewById(R.id.flag_image)

                // Runs only when a new row is inflated, not when a row is reused, so the group at
                // that position is expanded at that moment.
                binding.allServerListView.expandGroup(position)

                view.tag = holder
            }

            val serverGroup = getGroup(position)

            holder.countryText?.text = serverGroup.title

            holder.flagImage?.let { imageView ->
                imageView.loadImageWithFallback(
                    image = serverGroup.imageUrl,
                    fallbackImage = serverGroup.imageFallbackUrl,
                    useFallbackImage = serverGroup.usingFallbackImage
                ) {
                    // The flag is kept on the ServerGroup model, so the next bind of this group
                    // passes the flipped value to loadImageWithFallback.
                    serverGroup.usingFallbackImage = !serverGroup.usingFallbackImage
                }
            }

            // Captures the position at bind time; rebinding sets new listeners, so a recycled row
            // never keeps an old position. Both the title and the container get it.
            val expandListener = View.OnClickListener {
                if (binding.allServerListView.isGroupExpanded(position)) {
                    binding.allServerListView.collapseGroup(position)
                } else {
                    binding.allServerListView.expandGroup(position)
                }
            }

            holder.countryText?.setOnClickListener(expandListener)

            view.findViewById<View>(R.id.layout_container)
                .setOnClickListener(expandListener)

            return view
        }

        override fun getChildView(
            groupPosition: Int,
            childPosition: Int,
            isLastChild: Boolean,
            contentView: View?,
            parent: ViewGroup
        ): View {
            // Child rows use no holder, so each bind looks up every view again with findViewById.
            val view =
                contentView
                    ?: LayoutInflater.from(requireActivity())
                    .inflate(R.layout.item_server_child, parent, false)

            val serverChild = getChild(groupPosition, childPosition)

            val listener = View.OnClickListener {
                serverSelected(serverChild)
            }

            view.findViewById<View>(R.id.layout_container)
                .setOnClickListener(listener)

            val nameTextView = view.findViewById<TextView>(R.id.name_text)
            nameTextView.text = serverChild.name

            nameTextView.setOnClickListener(listener)

            val latencyTextView = view.findViewById<TextView>(R.id.latency_text)
            // Both sentinel constants are checked before the 300 threshold, so their values are
            // never shown as milliseconds. For example, 450 shows red "450 ms", 120 shows "120 ms"
            // in the accent color, and PING_TIMEOUT shows the red timeout string.
            when {
                serverChild.latency == VPNApplication.PING_INVALID -> latencyTextView.text = ""
                serverChild.latency == VPNApplication.PING_TIMEOUT -> {
                    latencyTextView.setTextColor(Color.parseColor("#F65E54"))
                    latencyTextView.text = getString(R.string.timeout)
                }
                serverChild.latency > 300 -> {
                    latencyTextView.setTextColor(Color.parseColor("#F65E54"))
                    latencyTextView.text = "${serverChild.latency} ms"
                }
                else -> {
                    latencyTextView.setTextColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.colorAccent
                        )
                    )
                    latencyTextView.text = "${serverChild.latency} ms"
                }
            }

            val favoriteButton = view.findViewById<ImageView>(R.id.favorite_button)
            // The icon is set on every bind because a recycled row may still show another server's
            // star.
            if (serverChild.isFavorite) {
                favoriteButton.setImageResource(R.drawable.button_star_green)
            } else {
                favoriteButton.setImageResource(R.drawable.button_star_white)
            }
            // Flips isFavorite on the model object and swaps the icon at once, then passes the
            // already updated child to the view model.
            favoriteButton.setOnClickListener {
                if (serverChild.isFavorite) {
                    serverChild.isFavorite = false
                    favoriteButton.setImageResource(R.drawable.button_star_white)
                } else {
                    serverChild.isFavorite = true
                    favoriteButton.setImageResource(R.drawable.button_star_green)
                }
                favoriteServerSelected(serverChild)
            }

            return view
        }

        override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
            return true
        }

        /**
         * Replaces the whole list and redraws; showServerGroupList notifies again after this.
         */
        fun updateData(newServerGroupList: List<ServerGroup>) {
            this.serverGroupList = newServerGroupList
            notifyDataSetChanged()
        }

        /**
         * Filled once when a group row is inflated and stored in the row's tag.
         */
        inner class GroupViewHolder {
            var countryText: TextView? = null
            var flagImage: ImageView? = null
        }
    }
}
