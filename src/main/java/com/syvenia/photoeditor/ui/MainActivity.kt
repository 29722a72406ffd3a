/*
 * Shows the main layout and opens VipCenterActivity when tv_vip is tapped. The tests reach this
 * screen after a successful login.
 */
package com.syvenia.photoeditor.ui

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.tag.photoeditor.R

/** The app's main screen after login. */
class MainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // The listener only starts VipCenterActivity; this screen stays open underneath.
        findViewById<View>(R.id.tv_vip).setOnClickListener {
            startActivity(Intent(this, VipCenterActivity::class.java))
        }
    }
}
