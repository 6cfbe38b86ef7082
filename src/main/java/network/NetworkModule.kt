package network

import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import androidx.core.content.pm.PackageInfoCompat
import app.api.ApiService
import app.api.ServiceConfig
import app.model.HeaderModel
import app.model.HeaderModelSerializer
import com.bradelin.exbrowser.R
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory
import java.security.MessageDigest
import java.util.concurrent.TimeUnit

/**
 * Builds the app's server API: OkHttp (with the HeaderModel request header), Retrofit with the
 * kotlinx-serialization converter, and ApiService. One instance is held by the dependency graph.
 */
class NetworkModule {

    /**
     * Answers may carry keys the client's models do not know; they are skipped.
     */
    val json = Json { ignoreUnknownKeys = true }

    /**
     * Each call builds a new OkHttpClient and Retrofit, so repeated calls get separate clients and
     * connection pools.
     */
    fun provideApiService(config: ServiceConfig): ApiService =
        provideRetrofit(config.context, provideOkHttpClient(config)).create(ApiService::class.java)

    /**
     * Retrofit rejects a base URL whose path does not end in "/", so both the preference and the
     * resource must end with it.
     */
    fun provideRetrofit(context: Context, client: OkHttpClient): Retrofit =
        Retrofit.Builder()
            .baseUrl(baseUrl(context))
            .client(client)
            .addConverterFactory(json.asConverterFactory("application/json; charset=UTF-8".toMediaType()))
            .build()

    /**
     * Every request carries the device/app header as JSON in the request header [HEADER].
     */
    fun provideOkHttpClient(config: ServiceConfig): OkHttpClient =
        OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .addInterceptor { chain ->
                val header = json.encodeToString(HeaderModelSerializer, headerModel(config))
                // The header is built anew for every request, so timestamp and isVPN reflect the
                // moment of sending. header() replaces any existing header of the same name.
                chain.proceed(chain.request().newBuilder().header(HEADER, header).build())
            }
            .build()

    /**
     * The header of one request: what the app knows of itself and the device (uuid: this install's id kept in
     * Settings). The signing fields (sign, signVersion, randomMark, session), oaid, channel and location are not
     * known here and stay unset.
     */
    fun headerModel(config: ServiceConfig): HeaderModel {
        val context = config.context
        val header = HeaderModel()
        header.appId = config.appId
        header.uuid = config.settings?.uuid
        header.packageName = context.packageName
        header.osVersionCode = Build.VERSION.SDK_INT
        header.manufacturer = Build.MANUFACTURER
        header.brand = Build.BRAND
        header.model = Build.MODEL
        header.timestamp = System.currentTimeMillis()
        val pm = context.packageManager
        try {
            // The long version code is narrowed to an int, which drops its upper 32 bits.
            header.appVersionCode = PackageInfoCompat.getLongVersionCode(pm.getPackageInfo(context.packageName, 0)).toInt()
            // From Android P, signingInfo is read instead of the deprecated signatures field. Only
            // the first signer is hashed in either case.
            val signer = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                pm.getPackageInfo(context.packageName, PackageManager.GET_SIGNING_CERTIFICATES)
                    .signingInfo?.apkContentsSigners?.firstOrNull()
            } else {
                @Suppress("DEPRECATION")
                pm.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES).signatures?.firstOrNull()
            }
            if (signer != null) {
                // Lowercase hex of a SHA-256 digest, so the value is always 64 characters.
                header.sha256 = MessageDigest.getInstance("SHA-256").digest(signer.toByteArray())
                    .joinToString("") { "%02x".format(it) }
            }
        } catch (e: PackageManager.NameNotFoundException) {
            // not installed under this name (never for the app itself): no version or signature
        }
        val cm = context.getSystemService(ConnectivityManager::class.java)
        // A missing ConnectivityManager or no active network gives null caps, which count as not
        // being on a VPN.
        val caps = cm?.getNetworkCapabilities(cm.activeNetwork)
        header.isVPN = caps?.hasTransport(NetworkCapabilities.TRANSPORT_VPN) == true
        return header
    }

    companion object {
        /** Name of the request header that carries the HeaderModel JSON. */
        const val HEADER = "header"

        /** SharedPreferences file and key that override R.string.api_base_url (runs and tests). */
        const val PREFS = "network"
        const val KEY_BASE_URL = "api_base_url"

        /**
         * The server's base URL: the preference when set, else the string resource.
         */
        @JvmStatic
        fun baseUrl(context: Context): String =
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_BASE_URL, null)
                ?: context.getString(R.string.api_base_url)
    }
}
