package com.tallanex.privatevpn.util

import android.content.Context
import android.content.res.Resources
import android.net.ConnectivityManager
import java.util.Locale
import kotlin.math.roundToInt
import okhttp3.OkHttpClient

object Util {

    private const val AMAZON_INSTALLER = "com.amazon.venezia"

    /**
     * The client of the app's API: it checks the server's certificate and host name as the
     * platform does, and sends getUserAgent() as User-Agent.
     */
    @JvmStatic
    fun getOkHttpClient(): OkHttpClient {
        return OkHttpClient.Builder()
            .addInterceptor { chain ->
                chain.proceed(chain.request().newBuilder().header("User-Agent", getUserAgent()).build())
            }
            .build()
    }

    /**
     * True when the active network is connected.
     */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun hasInternetConnection(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return connectivityManager.activeNetworkInfo?.isConnected == true
    }

    /**
     * The name of a country code (e.g. "SE") in the current language.
     */
    @JvmStatic
    fun getCountryName(countryCode: String): String = Locale("", countryCode).displayCountry

    @JvmStatic
    @Suppress("DEPRECATION")
    fun getStoreType(context: Context): StoreType {
        val installer = context.packageManager.getInstallerPackageName(context.packageName)
        return if (installer == AMAZON_INSTALLER) StoreType.AMAZON else StoreType.GOOGLE
    }

    @JvmStatic
    fun dpToPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density).roundToInt()
}
