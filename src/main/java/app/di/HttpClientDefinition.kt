/*
 * Builds the shared OkHttpClient from a disk cache under the app's cache directory, one TLS
 * connection spec and a logging interceptor whose level depends on the debuggable flag.
 */
package app.di

import android.content.pm.ApplicationInfo
import app.config.Constants
import java.io.File
import okhttp3.Cache
import okhttp3.CipherSuite
import okhttp3.ConnectionSpec
import okhttp3.OkHttpClient
import okhttp3.TlsVersion
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object HttpClientDefinition : (Scope, DefinitionParameters) -> OkHttpClient {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): OkHttpClient {
        val context = scope.androidContext()
        val cacheDir = context.cacheDir
        // Responses are cached in the http subfolder of cacheDir, capped at
        // Constants.HTTP_CACHE_SIZE bytes.
        val cache = Cache(File(cacheDir, "http"), Constants.HTTP_CACHE_SIZE)
        // Starting from MODERN_TLS, the spec narrows to TLS 1.2 and four ECDHE AES-GCM suites, so
        // a server offering none of them fails the handshake.
        val connectionSpec =
            ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS).tlsVersions(TlsVersion.TLS_1_2)
                .cipherSuites(CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256, CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256, CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_256_GCM_SHA384, CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384)
                .build()
        val logging = HttpLoggingInterceptor()
        // Bodies carry user data and tokens, so only a debuggable build logs them.
        logging.level = if (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE
        return OkHttpClient.Builder().apply {
            cache(cache)
            // Passing only this spec replaces OkHttp's defaults, which include cleartext, so plain
            // http URLs are refused.
            connectionSpecs(listOf(connectionSpec))
            addInterceptor(logging)
        }.build()
    }
}
