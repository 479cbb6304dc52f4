package com.tallanex.privatevpn.util

import android.content.Context
import ch.qos.logback.classic.LoggerContext
import ch.qos.logback.classic.encoder.PatternLayoutEncoder
import ch.qos.logback.classic.spi.ILoggingEvent
import ch.qos.logback.core.FileAppender
import org.koin.core.context.GlobalContext
import org.slf4j.Logger
import org.slf4j.LoggerFactory

private const val LOG_FILE_APPENDER = "CONNECTION_LOG"

/**
 * true sends the app's SLF4J logging to the connection log file as well; false stops that.
 * Calling it again replaces the file appender rather than adding a second one.
 */
fun enableLogging(enabled: Boolean) {
    val loggerContext = LoggerFactory.getILoggerFactory() as? LoggerContext
    if (loggerContext == null) {
        LoggerFactory.getLogger("Logging").warn("SLF4J is not bound to logback, the log file is not written")
        return
    }
    val root = loggerContext.getLogger(Logger.ROOT_LOGGER_NAME)
    root.getAppender(LOG_FILE_APPENDER)?.let {
        root.detachAppender(it)
        it.stop()
    }
    if (!enabled) return

    val layoutEncoder = PatternLayoutEncoder().apply {
        context = loggerContext
        pattern = "%d{yyyy-MM-dd HH:mm:ss.SSS} %-5level %logger{0} - %msg%n"
        start()
    }
    val appender = FileAppender<ILoggingEvent>().apply {
        context = loggerContext
        name = LOG_FILE_APPENDER
        file = FileUtils.logFile(GlobalContext.get().get<Context>()).absolutePath
        encoder = layoutEncoder
        start()
    }
    root.addAppender(appender)
}
