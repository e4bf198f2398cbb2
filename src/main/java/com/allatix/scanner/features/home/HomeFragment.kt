/*
 * Shows a swipe-to-refresh list of articles from ArticlesViewModel, first navigating to onboarding
 * while the "showOnBoarding" preference is true or missing. onViewCreated wires the header
 * buttons, the RecyclerView and the refresh gesture, then subscribes on the main thread to three
 * streams: articles fill the adapter, the loading flag is posted to the refresh layout, and the
 * first premium-purchase value shows or hides the left button. The nested ResultConsumer and
 * OnClickAction classes choose their behaviour by an integer kind. All subscriptions share one
 * CompositeDisposable, which onDestroyView clears.
 */
package com.allatix.scanner.features.home

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.config.ViewIds
import app.dao.FeatureStore
import app.ui.articles.ArticlesAdapter
import app.ui.articles.ArticlesViewModel
import app.ui.articles.SetRefreshingRunnable
import app.ui.main.PremiumGuideDialog
import com.allatix.scanner.R
import com.google.android.material.button.MaterialButton
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

internal class HomeFragment : Fragment(R.layout.fragment_home) {

  /**
   * Holds the subscriptions made in onViewCreated; clear rather than dispose keeps it usable when
   * the view is created again.
   */
  private val disposables = CompositeDisposable()

  private val viewModel by viewModel<ArticlesViewModel>()
  private val repository by inject<FeatureStore>()
  /**
   * Lives as long as the fragment, not its view, so loaded articles survive view recreation and
   * the empty check in onViewCreated can skip a reload.
   */
  private val adapter = ArticlesAdapter()

  override fun onDestroyView() {
    // The view still exists before super.onDestroyView, so requireView succeeds here and the
    // long-lived adapter is detached from the RecyclerView being torn down.
    requireView().findViewById<RecyclerView>(ViewIds.rvArticles).adapter = null
    super.onDestroyView()
    disposables.clear()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    if (viewModel.preferences.getBoolean("showOnBoarding", true)) {
      findNavController().navigate(R.id.action_onboarding)
    }
    view.findViewById<TextView>(ViewIds.topTitle).setText(R.string.article)
    view.findViewById<MaterialButton>(ViewIds.btnRight).run {
      visibility = View.VISIBLE
      setOnClickListener(OnClickAction(1,this@HomeFragment))
    }
    view.findViewById<MaterialButton>(ViewIds.btnLeft).run {
      setIconResource(R.drawable.ic_premium)
      setOnClickListener(OnClickAction(0,this@HomeFragment))
    }

    val linearLayoutManager = LinearLayoutManager(context)
    view.findViewById<RecyclerView>(ViewIds.rvArticles).run {
      layoutManager = linearLayoutManager
      adapter = this@HomeFragment.adapter
      setHasFixedSize(true)
    }


    view.findViewById<SwipeRefreshLayout>(ViewIds.refreshLayout).run {
      setColorSchemeResources(R.color.colorAccent)
      setOnRefreshListener {
        viewModel.loadArticles()
      }
    }

    // Only the first view creation, or one after an empty result, triggers a load; later ones
    // reuse the adapter's list.
    if (adapter.articles.isEmpty()) {
      viewModel.loadArticles()
    }

    // Each emission replaces the whole list and redraws every row.
    disposables.add(
        viewModel.articlesSubject
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { articles ->
              adapter.articles = articles
              adapter.notifyDataSetChanged()
            }
    )

    disposables.add(
        viewModel.isLoading
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ResultConsumer<Any>(0,this))
    )

    // firstOrError applies only the first purchase value, so a later purchase does not change the
    // button while this view lives.
    disposables.add(
        repository.isPurchasedPremium.asObservable()
            .firstOrError()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ResultConsumer<Any>(1,this))
    )
  }

  // kind 0 drives the refresh indicator, kind 1 toggles the left button
  class ResultConsumer<T>(
      private val kind: Int,
      private val fragment: HomeFragment,
  ) : Consumer<T> {

    /**
     * Kind 0 goes through fragment.view?, so a loading value that arrives after the view is gone
     * is dropped.
     */
    override fun accept(value: T) {
      when (kind) {
        0 -> {
          fragment.view?.findViewById<SwipeRefreshLayout>(ViewIds.refreshLayout)
              ?.post(SetRefreshingRunnable(fragment, value as Boolean))
        }

        1 -> {
          fragment.requireView().findViewById<MaterialButton>(ViewIds.btnLeft)?.run {
            // For example, true (premium purchased) hides the premium button and false shows it.
            visibility = if ((value as Boolean).not()) View.VISIBLE else View.GONE
          }
        }

        else -> throw NullPointerException()
      }
    }
  }
  // kind 0 handles the left button, kind 1 the right button
  class OnClickAction(private val kind: Int, private val fragment: HomeFragment) :
      View.OnClickListener {

    /**
     * Only kinds 0 and 1 are created in this fragment; any other kind throws.
     */
    override fun onClick(view: View) {
      when (kind) {
        0 -> PremiumGuideDialog.show(fragment.requireActivity().supportFragmentManager)
        1 -> fragment.findNavController().navigate(R.id.action_notification)
        else -> throw NullPointerException()
      }
    }
  }
}
