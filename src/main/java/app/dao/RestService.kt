/*
 * Declares the paged articles call that RestServiceDefinition turns into a Retrofit client.
 */
package app.dao

import com.allatix.scanner.data.ArticlesResponse
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The articles API at Constants.BASE_URL.
 */
interface RestService {

    /**
     * Sends page and size as query parameters; the Single emits one response or one error.
     */
    @GET("articles")
    fun getArticles(@Query("page") page: Int, @Query("size") size: Int): Single<ArticlesResponse>
}
