/*
 * Shows the sign-up screen. A tap on OK runs register, which checks the three fields in a fixed
 * order and calls UserApi.register with the trimmed name and first password only when every check
 * passes. Each failed check shows one toast and stops, so later checks never run.
 * onRegisterResponse treats code "0" as success and finishes, which returns to LoginActivity
 * because that screen does not finish itself when it opens this one. Other codes show the server
 * message and keep the entered text.
 */
package com.syvenia.photoeditor.ui

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowInsets
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat

import api.UserApi

import com.syvenia.photoeditor.bean.ReponseBean

import com.tag.photoeditor.R

import java.util.regex.Pattern

import util.toast

class RegisterActivity : AppCompatActivity() {
    private fun onBackClicked(view: View) = finish()

    /**
     * The check order decides which message appears; for example, name "a@b" with passwords "abc"
     * and "xyz" fails the email check first, so the length and match messages never show.
     */
    private fun register(nameEdit: EditText,passwordEdit1: EditText, passwordEdit2: EditText,view: View) {

        if (nameEdit.text.toString().isEmpty() ||
            passwordEdit1.text.toString().isEmpty() ||
            passwordEdit2.text.toString().isEmpty()){
            toast(this,"用户名,密码不能为空！")
            return
        }

        if (!isEmailValid(nameEdit.text.toString().trim())){
            toast(this, "用户名必须为合法的电子邮件地址！")
            return
        }

        // Length is measured after trimming, so " 12345 " counts as 5 and is rejected, while
        // "abcdef" passes.
        if (passwordEdit1.text.toString().trim().length < 6){
            toast(this, "密码最小为6位！")
            return
        }

        // Both passwords are compared after trimming, so "abcdef " and "abcdef" count as equal,
        // and the trimmed value is the one sent.
        if (passwordEdit1.text.toString().trim() != passwordEdit2.text.toString().trim()){
            toast(this, "两次密码输入不一致！")
            return
        }


        UserApi.register(this,nameEdit.text.toString().trim(),passwordEdit1.text.toString().trim(),::onRegisterResponse)
    }

    /**
     * Success only closes the screen; it stores no login state and opens no other activity.
     */
    private fun onRegisterResponse(response: ReponseBean) {
        if (response.code == "0") {
            toast(this,"注册成功!")
            finish()
        } else {
            toast(this, response.msg)
        }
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

    fun isEmailValid(email: String): Boolean {
        var regex = ("^\\w+((-\\w+)|(\\.\\w+))*\\@" + "[A-Za-z0-9]+((\\.|-)[A-Za-z0-9]+)*\\." + "[A-Za-z0-9]+$")
        return Pattern.compile(regex).matcher(email).matches()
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

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)
        setupEdgeToEdge()
        // The back image just finishes the activity, which discards any entered text.
        findViewById<ImageView>(R.id.img_bk).setOnClickListener(::onBackClicked)

        val et_name = findViewById<EditText>(R.id.et_name)
        val et_passworld = findViewById<EditText>(R.id.et_passworld)
        val et_passworld2 = findViewById<EditText>(R.id.et_passworld2)
        val ok = findViewById<TextView>(R.id.tv_ok)


        // The lambda keeps the three fields and reads their current text at each tap.
        ok.setOnClickListener {
             register(et_name,et_passworld,et_passworld2,it)
        }

    }
}
