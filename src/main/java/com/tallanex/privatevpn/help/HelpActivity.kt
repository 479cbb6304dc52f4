/*
 * Builds a help screen by adding fifteen FAQ rows and then a contact section to the faqItems
 * container of the inflated layout. A tap on a row opens HelpAnswerActivity and passes the row's
 * strings as intent extras under the keys "title", "description", "show_detail" and
 * "detail_description", which that screen reads back. The contact title and description views are
 * kept in fields so updateText can set their strings again, and onDestroy clears them.
 */
package com.tallanex.privatevpn.help

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.TextView
import androidx.annotation.StringRes
import com.tallanex.privatevpn.R
import com.tallanex.privatevpn.activity.BaseActivity
import com.tallanex.privatevpn.databinding.ActivityHelpBinding
import com.tallanex.privatevpn.databinding.ItemContactUsDescriptionBinding
import com.tallanex.privatevpn.databinding.ItemContactUsTitleBinding
import com.tallanex.privatevpn.databinding.ItemFaqBinding

class HelpActivity : BaseActivity() {

    private lateinit var binding: ActivityHelpBinding

    /**
     * These stay null until addHelpSection runs, and updateText uses safe calls, so it skips them
     * before that point and after onDestroy.
     */
    private var helpTitleView: TextView? = null
    private var helpDescriptionView: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityHelpBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupViews()
    }

    /**
     * Inflates one FAQ row that shows the title and the short description. The optional arguments
     * only change what the answer screen receives when the row is tapped.
     */
    private fun addRow(
            inflater: LayoutInflater, @StringRes titleResId: Int, @StringRes descriptionResId: Int,
            @StringRes extendedDescriptionResId: Int? = null,
            showDetail: Boolean? = null, @StringRes detailDescriptionResId: Int? = null
    ) {
        // The row is inflated with attachToRoot false so it takes its layout params from faqItems,
        // and the addView call below attaches it.
        val itemBinding = ItemFaqBinding.inflate(inflater, binding.faqItems, false)
        itemBinding.faqItemTitle.setText(titleResId)
        itemBinding.faqItemDescription.setText(descriptionResId)
        itemBinding.root.setOnClickListener {
            val intent = Intent(this, HelpAnswerActivity::class.java)
            intent.putExtra("title", getString(titleResId))
            // The answer screen shows the extended text when one is given, and otherwise the same
            // short text. For FAQ 1 the list shows faq_1_description_read_more and the answer
            // shows faq_1_description.
            intent.putExtra("description",
                    getString(extendedDescriptionResId ?: descriptionResId))

            // These extras are added only when the arguments are non-null. Without them the answer
            // screen reads show_detail as false.
            showDetail?.let { intent.putExtra("show_detail", it) }
            detailDescriptionResId?.let {
                intent.putExtra("detail_description", getString(it)) }
            startActivity(intent)
        }
        binding.faqItems.addView(itemBinding.root)
    }

    private fun setupViews() {
        // The FAQ rows go in first, so the contact section is added after them in faqItems.
        addFaqItems()
        addHelpSection()
        binding.appBar.backButton.setOnClickListener { finish() }
    }

    private fun addHelpSection() {
        val inflater = LayoutInflater.from(this)
        helpTitleView = ItemContactUsTitleBinding.inflate(inflater, binding.faqItems, false).root
        helpDescriptionView = ItemContactUsDescriptionBinding.inflate(inflater, binding.faqItems, false).root

        helpTitleView?.setText(R.string.contact_us_title)
        helpDescriptionView?.setText(R.string.contact_us_description)

        binding.faqItems.addView(helpTitleView)
        binding.faqItems.addView(helpDescriptionView)
    }

    private fun addFaqItems() {
        val inflater = LayoutInflater.from(this)

        // Only the first entry passes the extended and detail arguments. The others show the same
        // description in the list and in the answer.
        addRow(inflater,
                R.string.faq_1_title,
                R.string.faq_1_description_read_more,
                R.string.faq_1_description,
                showDetail = true,
                detailDescriptionResId = R.string.faq_1_detail_description
        )

        addRow(inflater, R.string.faq_2_title, R.string.faq_2_description)
        addRow(inflater, R.string.faq_3_title, R.string.faq_3_description)
        addRow(inflater, R.string.faq_4_title, R.string.faq_4_description)
        addRow(inflater, R.string.faq_5_title, R.string.faq_5_description)
        addRow(inflater, R.string.faq_6_title, R.string.faq_6_description)
        addRow(inflater, R.string.faq_7_title, R.string.faq_7_description)
        addRow(inflater, R.string.faq_8_title, R.string.faq_8_description)
        addRow(inflater, R.string.faq_9_title, R.string.faq_9_description)
        addRow(inflater, R.string.faq_10_title, R.string.faq_10_description)
        addRow(inflater, R.string.faq_11_title, R.string.faq_11_description)
        addRow(inflater, R.string.faq_12_title, R.string.faq_12_description)
        addRow(inflater, R.string.faq_13_title, R.string.faq_13_description)
        addRow(inflater, R.string.faq_14_title, R.string.faq_14_description)
        addRow(inflater, R.string.faq_15_title, R.string.faq_15_description)
    }

    override fun onDestroy() {
        helpTitleView = null
        helpDescriptionView = null
        super.onDestroy()
    }

    /**
     * Sets the header text from resources again and, once addHelpSection has run, the contact
     * section strings too.
     */
    override fun updateText() {
        binding.helpsupportHeaderText.setText(R.string.help_support)
        helpTitleView?.setText(R.string.contact_us_title)
        helpDescriptionView?.setText(R.string.contact_us_description)
    }
}
