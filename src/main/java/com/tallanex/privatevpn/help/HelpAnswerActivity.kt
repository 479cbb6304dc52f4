/*
 * Shows one FAQ answer, with its title and text taken from the intent extras that HelpActivity
 * sets. When "show_detail" is true, the first tap on the description replaces it with
 * "detail_description". The flag is then cleared, so later taps change nothing.
 */
package com.tallanex.privatevpn.help

import android.os.Bundle
import com.tallanex.privatevpn.activity.BaseActivity
import com.tallanex.privatevpn.databinding.ActivityAnswerBinding

class HelpAnswerActivity : BaseActivity() {
    private lateinit var binding:ActivityAnswerBinding
    private var showDetail = false
    private var detailDescription: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAnswerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupViews()
    }

    override fun updateText() {

    }

    private fun setupViews() {
        // The listener reads the fields at tap time, so it sees the values stored from the intent
        // below.
        binding.faqDescriptionText.setOnClickListener {
            if (showDetail) {
                showDetail = false
                binding.faqDescriptionText.text = detailDescription
            }
        }
        if (intent != null) {
            binding.faqTitleText.text = intent.getStringExtra("title")
            binding.faqDescriptionText.text = intent.getStringExtra("description")
            showDetail = intent.getBooleanExtra("show_detail", false)
            detailDescription = intent.getStringExtra("detail_description")
        }
        binding.appBar.backButton.setOnClickListener { finish() }
    }
}
