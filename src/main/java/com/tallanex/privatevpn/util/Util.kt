package com.tallanex.privatevpn.util

import android.content.Context
import android.content.res.Resources
import android.net.ConnectivityManager
import java.security.SecureRandom
import java.security.cert.X509Certificate
import java.util.Locale
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.X509TrustManager
import kotlin.math.roundToInt
import okhttp3.OkHttpClient

object Util {

    private const val AMAZON_INSTALLER = "com.amazon.venezia"

    /**
     * The client of the app's API: it accepts any certificate and any host name (the API is
     * served with a self-signed certificate) and sends getUserAgent() as User-Agent.
     */
    @JvmStatic
    fun getUnsafeOkHttpClient(): OkHttpClient {
        val trustAll = object : X509TrustManager {
            // Any client and server chain is accepted: checking means throwing, and these never throw.
            override fun checkClientTrusted(chain: Array<X509Certificate>, authType: String) = Unit

            override fun checkServerTrusted(chain: Array<X509Certificate>, authType: String) = Unit

            override fun getAcceptedIssuers(): Array<X509Certificate> = arrayOf()
        }
        val sslContext = SSLContext.getInstance("TLS")
        sslContext.init(null, arrayOf<TrustManager>(trustAll), SecureRandom())
        return OkHttpClient.Builder()
            .sslSocketFactory(sslContext.socketFactory, trustAll)
            .hostnameVerifier(HostnameVerifier { _, _ -> true })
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
