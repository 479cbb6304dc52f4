/*
 * Lets the user pick the app language from a list of rows, and each row's click sends a fixed
 * language code to the view model. The activity serves as the view model's View, and the view
 * model calls back through it to apply the locale and close the screen. The view must be attached
 * before any row can be clicked.
 */
package com.tallanex.privatevpn.language

import android.os.Bundle
import android.view.View
import com.tallanex.privatevpn.R
import com.tallanex.privatevpn.activity.BaseActivity
import com.tallanex.privatevpn.databinding.ActivityLanguageBinding
import org.koin.android.viewmodel.ext.android.viewModel
import java.util.Locale

class LanguageActivity : BaseActivity(), LanguageActivityViewModel.View {
    private val viewModel by viewModel<LanguageActivityViewModel>()

    private lateinit var binding: ActivityLanguageBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityLanguageBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The view model's view is lateinit, so it is set here, before setupViews wires the clicks
        // that lead to setLanguage; an earlier click would throw an uninitialized-property error.
        viewModel.view = this

        setupViews()
    }

    private fun setupLanguage(view: View, language: String) {
        view.setOnClickListener { setLanguage(language) }
    }

    private fun setupViews() {

        setupLanguage(binding.englishLayout, Locale.ENGLISH.language)
        setupLanguage(binding.germanLayout, Locale.GERMAN.language)
        // Locale(code).language gives back the lowercase code it was built from, so this row
        // passes "es".
        setupLanguage(binding.spanishLayout, Locale("es").language)
        setupLanguage(binding.frenchLayout, Locale.FRENCH.language)
        setupLanguage(binding.italianLayout, Locale.ITALIAN.language)
        setupLanguage(binding.polishLayout, Locale("pl").language)
        setupLanguage(binding.russianLayout, Locale("ru").language)
        setupLanguage(binding.swedishLayout, Locale("sv").language)
        setupLanguage(binding.chineseLayout, Locale("cn").language)
        setupLanguage(binding.netherlandLayout, Locale("nl").language)
        setupLanguage(binding.turkeyLayout, Locale("tr").language)
        setupLanguage(binding.indianLayout, Locale("hi").language)


        // Back closes the screen and leaves the language unchanged.
        binding.appBar.backButton.setOnClickListener {
            finish()
        }
    }

    private fun setLanguage(language: String) {
        viewModel.setLanguage(language)
    }

    /**
     * Reloads the header string from resources, so it shows in whatever locale the resources now
     * resolve to.
     */
    override fun updateText() {
        binding.languageHeader.setText(R.string.language_title)
    }
}
