/*
 * Shows a searchable list of dedicated-IP servers and hands the picked server back to the calling
 * activity. The view model builds one ServerGroup and pushes it through updateServerGroupList into
 * ServerListAdapter, which draws only that first group's children. The call order matters:
 * onCreateView creates the binding, and onViewCreated gives the view model this fragment as its
 * view. setupViews then creates the adapter before viewModel.init runs. Tapping a row sets
 * RESULT_OK with the service title and server name and finishes the activity. Tapping the star
 * changes the favourite in place and reports it to the view model.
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
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.tallanex.privatevpn.R
import com.tallanex.privatevpn.VPNApplication
import com.tallanex.privatevpn.databinding.FragmentServiceServerlistBinding
import com.tallanex.privatevpn.model.ServerChild
import com.tallanex.privatevpn.model.ServerGroup
import com.tallanex.privatevpn.serverlist.ServerListActivity
import com.tallanex.privatevpn.util.loadImageWithFallback

import java.util.Locale

import org.koin.android.viewmodel.ext.android.viewModel

class DedicatedServerListFragment : Fragment(), DedicatedServerListFragmentViewModel.View {
    private val viewModel: DedicatedServerListFragmentViewModel by viewModel()
    private var _binding: FragmentServiceServerlistBinding? = null
    /**
     * Throws before onCreateView and after onDestroy, so view callbacks from the view model must
     * only arrive while the view exists.
     */
    private val binding: FragmentServiceServerlistBinding
        get() = _binding ?: error("No binding")

    /**
     * Assigned in setupViews, so showServerGroupList, adapterItemsChanged and
     * updateServerGroupList throw if the view model calls them before onViewCreated.
     */
    private lateinit var adapter: ServerListAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        saveInstanceState: Bundle?
    ): View? {
        _binding = FragmentServiceServerlistBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onResume() {
        super.onResume()

        // The view model reapplies the locale and hint here and reruns the last search, so the
        // list is rebuilt on every resume.
        viewModel.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()

        _binding = null
    }

    /**
     * A null language leaves the configuration unchanged; otherwise only the Resources object this
     * fragment reaches is updated.
     */
    override fun setLocale(language: String?) {
        if (language == null) return
        val locale = Locale(language)
        val resources = this.resources
        val dm = resources.displayMetrics
        val config = resources.configuration
        config.setLocale(locale)
        resources.updateConfiguration(config, dm)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must be set before setupViews, because viewModel.init and the search watcher both call
        // back into this view.
        viewModel.view = this

        setupViews()
    }

    private fun setupViews() {
        binding.serviceServerListView.itemsCanFocus = true
        binding.swiperefresh.setOnRefreshListener { viewModel.onRefresh() }

        adapter = ServerListAdapter()
        binding.serviceServerListView.adapter = adapter

        // Cleared before the watcher is attached, so this reset does not start a search.
        binding.searchEditText.setText("")
        binding.searchEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // Every edit rebuilds the whole list from the full current text, not from the changed
            // range.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                viewModel.updateServerListView(s.toString())
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        // Runs last, so the adapter and the listeners already exist when results come back.
        viewModel.init()
    }

    override fun setSearchEditTextHint(hint: Int) {
        binding.searchEditText.setHint(hint)
    }

    override fun hideServerGroupList() {
        binding.serviceServerListView.visibility = View.GONE
    }

    override fun showServerGroupList() {
        binding.serviceServerListView.visibility = View.VISIBLE
        adapter.notifyDataSetChanged()
    }

    override fun toast(text: String?) {
        if (text != null)
        {
            Toast.makeText(activity, text, Toast.LENGTH_LONG).show()
        }
    }

    override fun toast(resId: Int) {
        Toast.makeText(activity, resId, Toast.LENGTH_LONG).show()
    }

    override fun setRefreshing(value: Boolean) {
        binding.swiperefresh.isRefreshing = value
    }

    override fun setSearchEditText(text: String) {
        binding.searchEditText.setText(text)
    }

    /**
     * The flag lives on the host ServerListActivity, so fragments in that activity share it; any
     * other host reads false.
     */
    override fun isPingLatencyLoaded(): Boolean {
        return ((activity as? ServerListActivity)?.isPingLatencyLoaded) ?: false
    }

    /**
     * Does nothing when the host is not a ServerListActivity.
     */
    override fun setPingLatencyLoaded(value: Boolean) {
        (activity as? ServerListActivity)?.isPingLatencyLoaded = value
    }

    override fun adapterItemsChanged() {
        adapter.notifyDataSetChanged()
    }

    /**
     * serverGroupTitle is set by updateServerListView, so it stays an empty string if no list has
     * been built yet.
     */
    private fun serverSelected(serverChild: ServerChild) {
        val resultIntent = Intent()
        resultIntent.putExtra(AllServerListFragment.ARG_SERVICE_NAME, viewModel.serverGroupTitle)
        resultIntent.putExtra(AllServerListFragment.ARG_SERVER_NAME, serverChild.name)
        activity?.setResult(Activity.RESULT_OK, resultIntent)
        activity?.finish()
    }

    private fun favoriteServerSelected(serverChild: ServerChild) {
        viewModel.onFavoriteServerSelected(serverChild)
    }

    inner class ServerListAdapter : BaseAdapter() {
        private var serverGroupList = listOf<ServerGroup>()

        /**
         * Only the first group counts; an empty group list reports empty instead of failing.
         */
        override fun isEmpty(): Boolean = serverGroupList.firstOrNull()?.serverChildList?.isEmpty() ?: true

        /**
         * Rows map one-to-one onto the first group's children; with no group the count is 0.
         */
        override fun getCount(): Int = serverGroupList.firstOrNull()?.serverChildList?.size ?: 0

        override fun getItem(position: Int): Any? = null

        override fun getItemId(position: Int): Long = position.toLong()

        /**
         * Rows are recycled through convertView, so every listener, image and text is set again on
         * each bind instead of only when the row is inflated.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view: View = convertView ?: LayoutInflater.from(activity)
                .inflate(R.layout.item_server_child, parent, false)

            // If there is no group the inflated row is returned unfilled; getCount is 0 in that
            // case, so this should not be reached.
            val serverChild = serverGroupList.firstOrNull()?.serverChildList?.get(position) ?: return view
            val viewOnClickListener = View.OnClickListener { serverSelected(serverChild) }
            view.findViewById<View>(R.id.layout_container)
                .setOnClickListener(viewOnClickListener)

            view.findViewById<ImageView>(R.id.flag_image).let {
                it.visibility = View.VISIBLE
                it.loadImageWithFallback(
                    serverChild.imageUrl,
                    null,
                    useFallbackImage = false
                ) { }
            }

            view.findViewById<TextView>(R.id.name_text).run {
                text = serverChild.name
                setOnClickListener(viewOnClickListener)
            }

            // Latency choices: PING_INVALID gives blank text, PING_TIMEOUT gives the timeout
            // string in red, and other values show "N ms". The cutoff is strict: 301 is drawn red,
            // while 300 uses the accent colour.
            view.findViewById<TextView>(R.id.latency_text).let {
                when {
                    serverChild.latency == VPNApplication.PING_INVALID -> it.text = ""
                    serverChild.latency == VPNApplication.PING_TIMEOUT -> {
                        it.setTextColor(Color.parseColor("#F65E54"))
                        it.text = getString(R.string.timeout)
                    }
                    serverChild.latency > 300 -> {
                        it.setTextColor(Color.parseColor("#F65E54"))
                        it.text = "${serverChild.latency} ms"
                    }
                    else -> {
                        it.setTextColor(resources.getColor(R.color.colorAccent))
                        it.text = "${serverChild.latency} ms"
                    }
                }
            }

            // The icon follows isFavorite on every bind. A tap flips the flag on the shared
            // ServerChild object and swaps the icon right away, then tells the view model.
            view.findViewById<ImageView>(R.id.favorite_button).apply {
                if (serverChild.isFavorite) {
                    setImageResource(R.drawable.button_star_green)
                } else {
                    setImageResource(R.drawable.button_star_white)
                }

                setOnClickListener {
                    if (serverChild.isFavorite) {
                        serverChild.isFavorite = false
                        setImageResource(R.drawable.button_star_white)
                    } else {
                        serverChild.isFavorite = true
                        setImageResource(R.drawable.button_star_green)
                    }

                    favoriteServerSelected(serverChild)
                }
            }

            return view
        }

        /**
         * Replaces the list reference rather than copying it, then redraws.
         */
        fun updateData(serverGroupList: List<ServerGroup>) {
            this.serverGroupList = serverGroupList
            notifyDataSetChanged()
        }

        fun getData(): List<ServerGroup> {
            return serverGroupList
        }
    }

    override fun updateServerGroupList(newServerGroupList: List<ServerGroup>) {
        adapter.updateData(newServerGroupList)
    }

    override fun getServerGroupList(): List<ServerGroup> {
        return adapter.getData()
    }
}
