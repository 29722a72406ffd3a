package com.syvenia.photoeditor.ui

import android.webkit.WebViewClient

/** Being the WebView's client keeps the page's links inside the WebView. */
class PageWebViewClient : WebViewClient()
