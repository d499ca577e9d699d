/*
 * initView reads the reflection from the intent into the two fields; onDone writes the edits back
 * into the same object, sends it with the centre id and token, and on success returns the server's
 * reply under the same key.
 */
package au.com.dortelio.ui.reflections.addreflection

import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView

import app.api.ApiFactory
import app.util.UserSession

import au.com.dortelio.entity.ReflectionEntity
import au.com.dortelio.learningladder.R
import au.com.dortelio.mvvm.base.BaseActivity

import com.google.gson.Gson
import com.google.gson.JsonObject

/** Edits the reflection of "intent_program_detail"; done saves it and hands it back. */
class ReflectionActivity : BaseActivity() {
    private lateinit var reflection: ReflectionEntity

    override fun getLayoutId() = R.layout.activity_reflection

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.toolbar_txt_title).setText(R.string.reflection)
        reflection = intent.getSerializableExtra("intent_program_detail") as ReflectionEntity
        findViewById<EditText>(R.id.reflection_edt_title).setText(reflection.title)
        findViewById<EditText>(R.id.reflection_edt_text).setText(reflection.reflection)
    }

    override fun onDone() {
        // The entity is changed before the request, so after a failure it already holds the edits.
        reflection.title = findViewById<EditText>(R.id.reflection_edt_title).text.toString()
        reflection.reflection = findViewById<EditText>(R.id.reflection_edt_text).text.toString()
        val body = JsonObject()
        // The body is {"reflection": {every entity field, centreId, Token}}: the two session
        // values are added into the serialized entity, not beside it.
        body.add("reflection", Gson().toJsonTree(reflection).asJsonObject.apply {
            addProperty("centreId", UserSession.getCentreId())
            addProperty("Token", UserSession.getToken())
        })
        // Each outcome hides the progress dialog before anything else.
        showProgress()
        ApiFactory().service.saveReflection(body).subscribe({
            hideProgress()
            setResult(RESULT_OK, Intent().putExtra("intent_program_detail", it))
            finish()
        }, {
            hideProgress()
            showMessage(R.string.err_update_password_fail)
        })
    }
}
