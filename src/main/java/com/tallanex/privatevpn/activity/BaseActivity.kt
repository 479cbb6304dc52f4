/*
 * Shared base for the app's screens: onCreate locks orientation to landscape when the UI mode is
 * television, to portrait when the is_tablet resource is false, and leaves tablets free to rotate.
 * Each onResume writes the injected application's language into the resource configuration and
 * only then calls updateText, so subclasses reload strings already in that language.
 */
package com.tallanex.privatevpn.activity

import android.annotation.SuppressLint
import android.app.UiModeManager
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.tallanex.privatevpn.R
import com.tallanex.privatevpn.VPNApplication
import org.koin.android.ext.android.inject
import java.util.Locale

/** Base activity that fixes the screen orientation (landscape on TV, portrait on phones)
 * and applies the app language on resume.
 */
abstract class BaseActivity : AppCompatActivity() {
    val app by inject<VPNApplication>()

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val uiModeManager = applicationContext.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
        if (uiModeManager.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        } else if (!resources.getBoolean(R.bool.is_tablet)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    /**
     * Runs on every resume, after setLocale, so implementations should re-set each visible string
     * from its resource id.
     */
    protected abstract fun updateText()

    fun setLocale(lang: String) {
        val locale = Locale(lang)
        val res = resources
        val dm = res.displayMetrics
        val conf = res.configuration
        conf.setLocale(locale)
        res.updateConfiguration(conf, dm)
    }

    override fun onResume() {
        super.onResume()
        // The !! makes resume throw if the application's language is null.
        setLocale(app.language!!)
        updateText()
    }
}
