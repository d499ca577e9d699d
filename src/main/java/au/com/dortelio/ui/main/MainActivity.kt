/*
 * initView sets up the feed list with HomeAdapter, this activity serving as its item callback,
 * loads the feed, and opens any fragment the intent names.
 */
package au.com.dortelio.ui.main

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.api.ApiFactory
import app.client.core.base.BasePresenter
import app.home.feed.HomeAdapter
import app.post.callback.ItemCallback
import app.util.AppConfig
import app.util.UserSession

import au.com.dortelio.entity.MediaEntity
import au.com.dortelio.learningladder.R
import au.com.dortelio.mvvm.base.BaseViewModelActivity

/**
 * The home feed. An intent naming a fragment class ("intent_fragment", with its arguments in
 * "intent_fragment_args") opens that screen over it.
 */
class MainActivity : BaseViewModelActivity<Any, BasePresenter<Any>>(), ItemCallback {
    lateinit var adapter: HomeAdapter

    override fun getLayoutId() = R.layout.activity_main

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.toolbar_txt_title).setText(R.string.home)
        // The right button is hidden, so onDone is never reached from it.
        findViewById<View>(R.id.toolbar_btn_right).visibility = View.INVISIBLE
        adapter = HomeAdapter(this, this)
        findViewById<RecyclerView>(R.id.home_recycler_view).apply {
            layoutManager = LinearLayoutManager(this@MainActivity)
            adapter = this@MainActivity.adapter
        }
        val service = ApiFactory().service
        // The responsible person is requested only after the feed arrives, so updateItem at index
        // 0 runs on a list setItems has filled; a feed failure skips it.
        service.getFeed(UserSession.getCentreId(), UserSession.getUserId(), UserSession.getToken()).subscribe({ feed ->
            adapter.setItems(feed)
            if (AppConfig.isEnabled()) {
                service.getResponsiblePerson(UserSession.getCentreId(), UserSession.getUserId(), UserSession.getToken())
                    .subscribe({ adapter.updateItem(it, 0) }, { showMessage(R.string.load_failed) })
            }
        }, { showMessage(R.string.load_failed) })
        val fragment = intent.getStringExtra("intent_fragment")
        // Only on first creation: after recreation the fragment manager restores it. The container
        // is empty then, so navigateTo leaves it off the back stack.
        if (fragment != null && savedInstanceState == null) {
            // The default factory builds the class through its no-argument constructor.
            navigateTo(supportFragmentManager.fragmentFactory.instantiate(classLoader, fragment).apply {
                arguments = intent.getBundleExtra("intent_fragment_args")
            })
        }
    }

    /** A post with an image opens it. */
    override fun onItemClick(media: MediaEntity, position: Int) {
        // A post without mediaUrl does nothing.
        if (!media.mediaUrl.isNullOrEmpty()) startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(media.mediaUrl)))
    }
}
