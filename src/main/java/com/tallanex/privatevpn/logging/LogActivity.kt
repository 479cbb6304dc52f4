/*
 * Shows the app's log file in a scrolling text view and copies it to the clipboard on request.
 * Both the display and the copy call getLogStr, so a copy reads the file again and picks up its
 * current contents. If reading throws an IOException or runs out of memory, the error is printed
 * and the method returns whatever was read so far, which may be empty.
 */
package com.tallanex.privatevpn.logging

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.widget.Toast
import com.tallanex.privatevpn.R
import com.tallanex.privatevpn.activity.BaseActivity
import com.tallanex.privatevpn.databinding.ActivityLogBinding
import com.tallanex.privatevpn.util.FileUtils
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

class LogActivity : BaseActivity() {

    private lateinit var binding: ActivityLogBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityLogBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupViews()
    }

    private fun setupViews() {
        binding.logText.setText(getLogStr())
        binding.logText.movementMethod = ScrollingMovementMethod()

        binding.copyLogButton.setOnClickListener {
            copyLog();
            Toast.makeText(this, getString(R.string.log_copied), Toast.LENGTH_LONG).show()
        }

        binding.appBar.backButton.setOnClickListener {
            finish()
        }
    }

    private fun getLogStr(): String {
        val log = StringBuilder()
        // The log is read through the content resolver from the URI that FileUtils builds for this
        // context.
        val logFile = FileUtils.createLogFileUri(this)

        try {
            val bufferedReader: BufferedReader =
                InputStreamReader(contentResolver.openInputStream(logFile)).buffered()

            // use closes the reader when the loop ends or when an exception leaves the block.
            bufferedReader.use {
                var line: String?
                while (bufferedReader.readLine().also { line = it } != null) {
                    // Every line gets its own newline, so lines "a" and "b" give "a\nb\n", ending
                    // in a newline.
                    log.append(line).append("\n")
                }
            }
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return log.toString()
    }

    private fun copyLog() {
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // "label" is only the clip's description, and the pasted text is the log string.
        val clip = ClipData.newPlainText("label", getLogStr())
        clipboard.setPrimaryClip(clip)
    }

    override fun updateText() {}
}
