/*
 * Shows three server lists in a ViewPager2 that cannot be swiped, so the page changes only when a
 * tab button or the view model switches it. Each switch sets the pager page and makes one of three
 * marker views visible while hiding the other two. onCreate builds the binding, wires the buttons
 * and pager, and then hands itself to the view model, which can call back into updateText and the
 * two list-switching overrides.
 */
package com.tallanex.privatevpn.serverlist

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.tallanex.privatevpn.R
import com.tallanex.privatevpn.activity.BaseActivity
import com.tallanex.privatevpn.databinding.ActivityServerBinding
import com.tallanex.privatevpn.servers.AllServerListFragment
import com.tallanex.privatevpn.servers.DedicatedServerListFragment
import com.tallanex.privatevpn.servers.FavoriteServerListFragment

import org.koin.android.viewmodel.ext.android.viewModel

class ServerListActivity : BaseActivity(), ServerListActivityViewModel.View {
    var isPingLatencyLoaded: Boolean = false
    private val viewModel: ServerListActivityViewModel by viewModel()

    private lateinit var binding: ActivityServerBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityServerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupViews()
        setupViewPager()
        // setView must come before init so that any callback init makes already has a view, and
        // both run after the binding and adapter exist.
        viewModel.setView(this)
        viewModel.init()
    }

    private fun setupViews() {
        binding.serviceButton.setOnClickListener { onServiceServerList() }
        binding.allButton.setOnClickListener { onAllServerList() }
        binding.favouritesButton.setOnClickListener { onFavouriteServerList(true) }
        binding.appBar.backButton.setOnClickListener { finish() }
    }

    private fun setupViewPager() {
        binding.viewPager.adapter = ServerListPagerAdapter(this)
        // With swiping off, the marker views stay in step with the page, because only the switch
        // methods move it.
        binding.viewPager.isUserInputEnabled = false
    }

    override fun updateText() {
        binding.allButton.setText(R.string.all_servers)
        binding.serviceButton.setText(R.string.dedicated_ip)
        binding.favouritesButton.setText(R.string.favorites)
    }

    private fun onServiceServerList() {
        // Page 1 is DedicatedServerListFragment in the adapter below.
        binding.viewPager.setCurrentItem(1)
        binding.serviceView.visibility = View.VISIBLE
        binding.allView.visibility = View.GONE
        binding.favouriteView.visibility = View.GONE
    }

    override fun onAllServerList() {
        binding.viewPager.setCurrentItem(0)
        binding.serviceView.visibility = View.GONE
        binding.allView.visibility = View.VISIBLE
        binding.favouriteView.visibility = View.GONE
    }

    override fun onFavouriteServerList(smoothScroll: Boolean) {
        // The favourites button passes true, while the view model chooses for itself.
        binding.viewPager.setCurrentItem(2, smoothScroll)
        binding.serviceView.visibility = View.GONE
        binding.allView.visibility = View.GONE
        binding.favouriteView.visibility = View.VISIBLE;
    }

    class ServerListPagerAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {
        override fun getItemCount() = 3
        /**
         * Positions 0, 1 and 2 must match the indices used by the switch methods and the count of
         * 3; any other position throws.
         */
        override fun createFragment(pos: Int): Fragment =
            when (pos) {
                0 -> AllServerListFragment()
                1 -> DedicatedServerListFragment()
                2 -> FavoriteServerListFragment()
                else -> throw IllegalStateException("Not possible")
            }
    }
}
