package com.tallanex.privatevpn.prefs

import android.content.Context
import de.blinkt.openvpn.core.VpnProfile
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Keeps the OpenVPN profile written last, serialized in the app's files folder, where the OpenVPN
 * behaviour reads it to connect.
 */
object ProfileStorage {

    private const val PROFILE_FILE_NAME = "openvpn_profile.ser"
    private val LOGGER: Logger = LoggerFactory.getLogger(ProfileStorage::class.java)

    @JvmStatic
    fun writeProfile(profile: VpnProfile, context: Context) {
        ObjectOutputStream(FileOutputStream(profileFile(context))).use { it.writeObject(profile) }
        LOGGER.info("Profile ${profile.mName} saved")
    }

    /**
     * The profile written last, or null when none was written or it cannot be read.
     */
    @JvmStatic
    fun readProfile(context: Context): VpnProfile? {
        val file = profileFile(context)
        if (!file.exists()) return null
        return try {
            ObjectInputStream(FileInputStream(file)).use { it.readObject() as VpnProfile }
        } catch (e: IOException) {
            LOGGER.warn("The saved profile cannot be read", e)
            null
        } catch (e: ClassNotFoundException) {
            LOGGER.warn("The saved profile cannot be read", e)
            null
        }
    }

    private fun profileFile(context: Context) = File(context.filesDir, PROFILE_FILE_NAME)
}
