/*
 * Lists the media given under the camera's selection key, one line each by title or else data, and
 * returns them from done with RESULT_OK; the left button closes without a result.
 */
package au.com.dortelio.ui.editmedia

import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import au.com.dortelio.entity.MediaEntity
import au.com.dortelio.learningladder.R
import au.com.dortelio.mvvm.base.BaseActivity

import java.io.Serializable

/** Shows the picked media; done hands them back under "intent_injury_media". */
class EditMediaActivity : BaseActivity() {
    private var media: List<MediaEntity> = emptyList()

    override fun getLayoutId() = R.layout.activity_edit_media

    @Suppress("UNCHECKED_CAST")
    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.toolbar_txt_title).setText(R.string.edit_media)
        // A missing extra shows nothing, and done then returns an empty list.
        media = intent.getSerializableExtra("intent_camera_media_selected") as List<MediaEntity>? ?: emptyList()
        findViewById<TextView>(R.id.edit_media_tv_list).text = media.joinToString("\n") { it.title ?: it.data.orEmpty() }
    }

    override fun onDone() {
        // Copied into an ArrayList, which is Serializable.
        setResult(RESULT_OK, Intent().putExtra("intent_injury_media", ArrayList(media) as Serializable))
        finish()
    }
}
