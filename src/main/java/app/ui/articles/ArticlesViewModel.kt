/*
 * Requests articles from the REST service on an IO thread and publishes a successful result
 * through a behavior subject, next to a loading flag the UI can observe. The subscription is kept
 * in a composite disposable that is disposed when the view model is cleared.
 */
package app.ui.articles

import android.app.Application
import android.content.SharedPreferences
import androidx.lifecycle.AndroidViewModel
import app.dao.RestService
import com.allatix.scanner.data.Article
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import timber.log.Timber

class ArticlesViewModel(application: Application, private val restService: RestService, val preferences: SharedPreferences ) : AndroidViewModel( application ) {

    val articlesSubject = BehaviorSubject.create<List<Article>>()

    /**
     * Starts as true, so an observer sees loading before the first request finishes.
     */
    val isLoading = BehaviorSubject.createDefault<Boolean>( true )

    private val disposables = CompositeDisposable()

    override fun onCleared() {
        disposables.dispose()
    }

    fun loadArticles() {
        disposables.add( restService.getArticles( 0, 30 )
                .doOnSubscribe{ isLoading.onNext(true) }
                .subscribeOn( Schedulers.io() ).subscribe( { response ->
                    if ( response.status ) articlesSubject.onNext( response.articles )
                    // When status is false, no list is emitted and the last published list stays;
                    // the flag is reset both here and in the error handler.
                    isLoading.onNext(false)
                },{ t -> Timber.e(t, "Load articles error."); isLoading.onNext(false) }) )
    }

}
