package com.tallanex.privatevpn.util

import android.content.Context
import android.net.Uri
import java.io.File
import java.io.FileOutputStream
import org.koin.core.context.GlobalContext
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * The one connection log file, files/log/connection.log, which enableLogging writes.
 */
object FileUtils {

    private val LOGGER: Logger = LoggerFactory.getLogger(FileUtils::class.java)

    @JvmStatic
    fun createLogFileUri(context: Context): Uri = Uri.fromFile(logFile(context))

    /**
     * Empties the log. The file is cut to nothing rather than deleted, so the open appender keeps
     * writing to it.
     */
    @JvmStatic
    fun clearAllLogs() {
        val file = logFile(GlobalContext.get().get<Context>())
        if (file.exists()) {
            FileOutputStream(file).close()
            LOGGER.info("Log cleared")
        }
    }

    @JvmStatic
    fun logFile(context: Context): File = File(context.filesDir, "log/connection.log")
}
