/*
 * Shows the login screen and sends valid credentials to UserApi.login. onCreate sets the layout,
 * makes the window draw under a transparent status bar, then wires the links and the login button.
 * A login tap checks both fields and the agreement checkbox locally, and only then passes the
 * trimmed name and password to UserApi.login with onLoginResponse as the callback. When the
 * response code is "0", the is_login flag is stored, MainActivity opens and this screen finishes;
 * any other code only shows the server's message.
 */
package com.syvenia.photoeditor.ui

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowInsets
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat

import api.UserApi

import com.syvenia.photoeditor.bean.ReponseBean

import com.tag.photoeditor.R

import storage.AppPrefs

import util.toast

class LoginActivity : AppCompatActivity() {

    /**
     * These three handlers take the clicked View only to match the click-listener signature, so
     * they can be passed as method references.
     */
    private fun openRegister(view: View) = startActivity(Intent(this, RegisterActivity::class.java))
    /**
     * WebViewActivity shows this fixed title instead of the page's own title because the title is
     * non-empty.
     */
    private fun showUserAgreement(view: View) =
        WebViewActivity.start(this, "用户协议", "http://www.appmaker.example/user_agreement.html")
    private fun showPrivacyPolicy(view: View) =
        WebViewActivity.start(this, "隐私政策", "http://www.appmaker.example/privacy_policy.html")

    /**
     * Each check shows one toast and returns, so a tap produces at most one message, and the
     * network call happens only when all checks pass.
     */
    private fun login(
        nameEdit: EditText,
        passwordEdit: EditText,
        checkBox: AppCompatCheckBox,
        view: View
    ) {

        if (nameEdit.text.toString().isEmpty() || passwordEdit.text.toString().isEmpty()){
            toast(this,"用户名,密码不能为空！")
            return
        }

        // The checkbox is tested after the fields, so empty fields give the empty-field message
        // even when the box is unticked.
        if (!checkBox.isChecked) {
            toast(this,"请阅读并同意隐私条款！")
            return
        }

        // The result is not returned here; it arrives later through onLoginResponse.
        UserApi.login(this,
            nameEdit.text.toString().trim(),
            passwordEdit.text.toString().trim(),
            ::onLoginResponse)

    }


    private fun onLoginResponse(response: ReponseBean) {
        // Success needs the code to equal the string "0" exactly, so "00" takes the else branch
        // and shows response.msg.
        if (response.code == "0") {
            toast(this,"登录成功")
            // The flag is written before MainActivity is started.
            AppPrefs.put("is_login", true)
            startActivity(Intent(this, MainActivity::class.java))
            // Finishing removes the login screen from the back stack, so pressing back in
            // MainActivity does not return here.
            finish()
        } else {
            toast(this, response.msg)
        }
    }


    // Keeps the system insets but drops the top one so the layout draws under the status bar
    private fun applyInsets(v: View, insets: WindowInsets): WindowInsets {
        // The decor view first consumes the insets as usual, and a copy with only the top zeroed
        // is returned; for example, (0, 72, 0, 48) becomes (0, 0, 0, 48).
        val inset = v.onApplyWindowInsets(insets)
        return inset.replaceSystemWindowInsets(
            inset.systemWindowInsetLeft,
            0,
            inset.systemWindowInsetRight,
            inset.systemWindowInsetBottom
        )
    }

    /**
     * Must run after setContentView, because every lookup reads from activity_login; the lambda
     * keeps the views and reads their current text at each tap.
     */
    fun bindViews() {
        val checkBox = findViewById<AppCompatCheckBox>(R.id.checkbox)
        findViewById<TextView>(R.id.tv_register).setOnClickListener(::openRegister)
        findViewById<TextView>(R.id.tv_yhxy).setOnClickListener(::showUserAgreement)
        findViewById<TextView>(R.id.tv_yszc).setOnClickListener(::showPrivacyPolicy)

        val et_name = findViewById<EditText>(R.id.et_name)
        val et_passworld = findViewById<EditText>(R.id.et_passworld)
        val login = findViewById<TextView>(R.id.tv_login)

        login.setOnClickListener {
            login(et_name,et_passworld,checkBox,it)
        }
    }

    fun setupEdgeToEdge() {
        // Runs only from API 21 onward; older versions keep the default status bar and insets.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val decorView: View = window.decorView
            decorView.setOnApplyWindowInsetsListener { v, insets ->
                applyInsets(v, insets)
            }
            // Forces a fresh insets dispatch so the listener installed just above takes effect
            // even if insets were already delivered.
            ViewCompat.requestApplyInsets(decorView)
            getWindow().setStatusBarColor(ContextCompat.getColor(this, android.R.color.transparent));
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        setupEdgeToEdge()
        bindViews()
    }
}
