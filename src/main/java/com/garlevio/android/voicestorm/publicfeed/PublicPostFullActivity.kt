package com.garlevio.android.voicestorm.publicfeed

import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ScrollView
import com.garlevio.android.voicestorm.Result
import com.garlevio.android.voicestorm.activity.HelperActivity
import com.garlevio.android.voicestorm.customviews.PostView
import com.swkaleidoscope.R
import repository.ContentRepository
import util.ViewUtils

/**
 * A post opened from the public feed (or a carousel) by someone not signed in: the post as the
 * feed shows it, taken from the community's public posts by its id (extra PostId).
 */
class PublicPostFullActivity : HelperActivity() {

    override fun getTitleResource(): Int = R.string.view_post_full_title

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (lifecycleHelper.shouldAbort()) return
        val postId = intent.getStringExtra("com.garlevio.android.voicestorm.PostId")
        if (postId.isNullOrEmpty()) {
            finish()
            return
        }
        val post = ContentRepository.instance.getPostById(postId, 465)
        post.observe(this) { result ->
            post.removeObservers(this)
            val found = (result as? Result.Success)?.value
            if (found == null) {
                // not a public post of the community, or not there
                ViewUtils.showToast(this, getString(R.string.view_post_full_not_found))
                finish()
                return@observe
            }
            val container = findViewById<FrameLayout>(R.id.container)!!
            val scroll = ScrollView(this)
            container.addView(scroll)
            val postView = layoutInflater.inflate(R.layout.item_post, scroll, true).findViewById<PostView>(R.id.post_view)!!
            postView.bind(found, estimateViewWidth(postView, container))
        }
    }
}
