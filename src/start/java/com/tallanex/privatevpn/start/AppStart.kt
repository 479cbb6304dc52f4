package com.tallanex.privatevpn.start

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.tallanex.privatevpn.AppConstant
import com.tallanex.privatevpn.stubs.StandInServer
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Starts the app as Android would, under Robolectric (its host here): the stand-in server of
 * stubs/ on 127.0.0.1 with AppConstant pointed at it, the manifest's LAUNCHER activity launched,
 * every screen that the app opens by itself followed, and the screen it lands on printed.
 * Run it with the start command of the README.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {

    @Test
    fun start() {
        val server = Screens.startServer()
        try {
            println(Screens.describe(Screens.launch()))
        } finally {
            server.stop()
        }
    }
}

/** Launching and following the app's screens, for the start and the tests alike. */
object Screens {

    fun startServer(): StandInServer {
        val server = StandInServer.startFrom(File("stubs/server/standin-data.json"))
        AppConstant.apiServer = server.apiHost()
        AppConstant.api2Server = server.backupApiHost()
        AppConstant.ipApiBaseUrl = server.plainBaseUrl()
        // The device trusts the stand-in's certificate, as it would a real server's.
        System.setProperty("javax.net.ssl.trustStore", server.trustStore().path)
        System.setProperty("javax.net.ssl.trustStorePassword", "standin")
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
        return server
    }

    /** The manifest's MAIN/LAUNCHER activity, found as the launcher finds it. */
    fun launcherIntent(): Intent {
        val context = RuntimeEnvironment.getApplication()
        return context.packageManager.getLaunchIntentForPackage(context.packageName)!!
    }

    fun launch(intent: Intent = launcherIntent()): Activity = follow(open(intent))

    @Suppress("UNCHECKED_CAST")
    fun open(intent: Intent): Activity {
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** Runs the main looper and opens each activity that is started, until none comes for a while. */
    fun follow(first: Activity, quietMillis: Long = 3000): Activity {
        var current = first
        val application = shadowOf(RuntimeEnvironment.getApplication())
        var deadline = System.currentTimeMillis() + quietMillis
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            val next = application.nextStartedActivity
            if (next == null) {
                Thread.sleep(20)
            } else if (next.component != null && next.action != Intent.ACTION_VIEW) {
                current = open(next)
                deadline = System.currentTimeMillis() + quietMillis
            }
        }
        return current
    }

    /** Runs the main looper until the condition holds, for background work that posts back. */
    fun waitFor(timeoutMillis: Long = 10000, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + timeoutMillis
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
        throw AssertionError("condition not met in $timeoutMillis ms")
    }

    /** Each visible text, field and button of the screen, one a line. */
    fun describe(activity: Activity): String {
        val lines = mutableListOf("Screen: ${activity.javaClass.simpleName}")
        fun walk(view: View) {
            if (view.visibility != View.VISIBLE) return
            when (view) {
                is EditText -> lines.add("  [field] ${view.text.ifEmpty { view.hint ?: "" }}")
                is Button -> lines.add("  [button] ${view.text}")
                is TextView -> if (view.text.isNotBlank()) lines.add("  ${view.text}")
                is ViewGroup -> for (i in 0 until view.childCount) walk(view.getChildAt(i))
            }
        }
        walk(activity.window.decorView)
        return lines.joinToString("\n")
    }
}
