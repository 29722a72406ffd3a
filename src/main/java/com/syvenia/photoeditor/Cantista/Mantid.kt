package com.syvenia.photoeditor.Cantista

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.syvenia.photoeditor.ui.VipCenterActivity

import com.tag.photoeditor.R

/** The app's main screen after login. */
class Mantid : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mantid)
        findViewById<View>(R.id.tv_vip).setOnClickListener {
            startActivity(Intent(this, VipCenterActivity::class.java))
        }
    }
}
