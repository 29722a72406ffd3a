/*
 * Shows one web page with a title bar. Launcher.start puts the title and url extras, which the
 * lazy pageTitle and pageUrl read on first access. initWebView, called from onCreate after the
 * layout is set, enables JavaScript, DOM storage, zoom and the app cache. It also installs a
 * chrome client that copies the page's title into the bar only when no title extra was given, then
 * loads pageUrl. The activity itself is exposed to page scripts as "playerGame", so a page can
 * call close to finish the screen.
 */
package com.syvenia.photoeditor.ui

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowInsets
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ImageButton
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat

import com.tag.photoeditor.R

class WebViewActivity : AppCompatActivity() {

    /**
     * Each extra is read from the launching intent on first access and then cached; the value is
     * null if the extra was never put.
     */
    val pageTitle by lazy { intent.getStringExtra("title") }
    val pageUrl by lazy { intent.getStringExtra("url") }

    private fun onBackClicked(view: View){
        finish()
    }

    // Keeps the system insets but drops the top one so the layout draws under the status bar
    private fun applyInsets(v: View, insets: WindowInsets): WindowInsets {
        val inset = v.onApplyWindowInsets(insets)
        return inset.replaceSystemWindowInsets(
            inset.systemWindowInsetLeft,
            0,
            inset.systemWindowInsetRight,
            inset.systemWindowInsetBottom
        )
    }

    /**
     * setupEdgeToEdge and the view lookups here depend on setContentView having already run in
     * onCreate.
     */
    fun initWebView(){

        setupEdgeToEdge()

        val tvTitle = findViewById<TextView>(R.id.tv_title)
        findViewById<ImageButton>(R.id.btn_personal_settings_back).setOnClickListener(::onBackClicked)

        // A null pageTitle leaves the bar empty until onReceivedTitle fills it.
        tvTitle.text = pageTitle

        val webView = findViewById<WebView>(R.id.webView)
        val settings = webView.settings
        settings.setJavaScriptCanOpenWindowsAutomatically(true)
        settings.setJavaScriptEnabled(true)
        settings.setSupportZoom(true)
        settings.setAppCacheEnabled(true)
        settings.setDomStorageEnabled(true)

        webView.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                // LoginActivity always passes a non-empty title, so the page title is ignored
                // there; with an empty or absent extra, the bar follows each page title as it
                // arrives.
                if (pageTitle.isNullOrEmpty()) {
                    tvTitle.text = title
                    // Only writes a log entry and does not change what is displayed.
                    if (view?.url!!.contains("url1")) {
                        Log.e("webview", "包含协议")
                    }
                }
            }
        }

        webView.webViewClient = PageWebViewClient()
        // Page scripts can call only methods of this activity that are annotated
        // @JavascriptInterface, which here is close.
        webView.addJavascriptInterface(this, "playerGame")
        // The !! throws when the url extra is absent; Launcher.start always puts one because its
        // url parameter is non-null.
        webView.loadUrl(pageUrl!!)
        Log.e("rul----", pageUrl!!)

    }

    fun setupEdgeToEdge() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val decorView: View = getWindow().getDecorView()
            decorView.setOnApplyWindowInsetsListener { v, insets ->
                applyInsets(v, insets)
            }
            ViewCompat.requestApplyInsets(decorView)
            getWindow().setStatusBarColor(
                ContextCompat.getColor(this, android.R.color.transparent)
            )
        }
    }

    // Called by the page's JavaScript through the "playerGame" interface
    @JavascriptInterface
    fun close(){
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)
        initWebView()
    }

    companion object Launcher {

        /**
         * The extra keys must match the ones pageTitle and pageUrl read. An Activity context lets
         * the new screen join the caller's task without a new-task flag.
         */
        fun start(context: Activity, title: String, url: String) {
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("url", url)
            context.startActivity(intent)
        }

    }

}
