/*
 * Builds the RestService client for Koin: Retrofit aimed at Constants.BASE_URL, reading JSON with
 * the shared Gson and returning each call as an RxJava 2 type.
 */
package app.di

import app.config.Constants
import app.dao.RestService
import com.google.gson.Gson
import okhttp3.OkHttpClient
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object RestServiceDefinition : (Scope, DefinitionParameters) -> RestService {
    /**
     * Retrofit rejects a base URL that does not end in a slash, and it joins the relative path
     * articles onto it.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): RestService {
        // The OkHttpClient and Gson singles, so requests share the client's cache and TLS setup.
        return Retrofit.Builder()
            .baseUrl(Constants.BASE_URL)
            .client(scope.get<OkHttpClient>())
            .addConverterFactory(GsonConverterFactory.create(scope.get<Gson>()))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(RestService::class.java)
    }
}
