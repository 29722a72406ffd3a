/*
 * Initializes AppPrefs when the process starts, before any activity can run.
 */
package com.syvenia.photoeditor

import android.app.Application

import storage.AppPrefs

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        AppPrefs.init(this)
    }
}
