/*
 * Sends login and register requests to the account server as URL-encoded POST forms and reports
 * each answer as a ReponseBean. The network call and JSON parsing run on a new background thread.
 * The answer, or any exception turned into code "-1", reaches the callback on the activity's UI
 * thread, so callers may touch views directly.
 */
package api

import android.app.Activity

import com.syvenia.photoeditor.bean.ReponseBean

import com.tag.photoeditor.R

import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

import kotlin.concurrent.thread

import org.json.JSONObject

/** Talks to the account server named by the string resource account_server. */
object UserApi {
    fun login(activity: Activity, name: String, password: String, callback: (ReponseBean) -> Unit) =
        post(activity, "login", name, password, callback)

    fun register(activity: Activity, name: String, password: String, callback: (ReponseBean) -> Unit) =
        post(activity, "register", name, password, callback)

    // Sends the form off the main thread and hands the answer, or what failed, to the UI thread
    private fun post(activity: Activity, path: String, name: String, password: String, callback: (ReponseBean) -> Unit) {
        // The path is appended with no separator, so the resource string must end where the path
        // begins. A malformed URL throws here, on the caller's thread, outside the try.
        val url = URL(activity.getString(R.string.account_server) + path)
        thread {
            val response = try {
                val conn = url.openConnection() as HttpURLConnection
                conn.requestMethod = "POST"
                conn.doOutput = true
                val form = "name=" + URLEncoder.encode(name, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8")
                conn.outputStream.use { it.write(form.toByteArray()) }
                // An HTTP error status makes inputStream throw, and a missing code or msg key
                // makes getString throw; either way the catch below answers.
                val json = JSONObject(conn.inputStream.bufferedReader().use { it.readText() })
                ReponseBean(json.getString("code"), json.getString("msg"))
            } catch (e: Exception) {
                ReponseBean("-1", "网络错误：$e")
            }
            activity.runOnUiThread { callback(response) }
        }
    }
}
