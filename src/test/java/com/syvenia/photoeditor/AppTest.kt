/*
 * Robolectric tests drive the app's screens the way a user would. They talk to
 * stubs/AccountServer.java, which runs once per class in a separate JVM. Helpers open activities,
 * check the intent of the last startActivity, fill form fields, and tap while pumping the main
 * looper to read the resulting toast. The server keeps its users for the whole class run, so tests
 * that register use unique names.
 */
package com.syvenia.photoeditor

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.syvenia.photoeditor.ui.LoginActivity
import com.syvenia.photoeditor.ui.MainActivity
import com.syvenia.photoeditor.ui.RegisterActivity
import com.syvenia.photoeditor.ui.VipCenterActivity
import com.syvenia.photoeditor.ui.WebViewActivity

import com.tag.photoeditor.R

import java.io.IOException
import java.net.Socket

import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

import storage.AppPrefs

/** The app's jobs through its screens, against the stand-in in stubs/, started here. */
@RunWith(RobolectricTestRunner::class)
class AppTest {
    companion object {
        private lateinit var server: Process

        @BeforeClass @JvmStatic
        fun startServer() {
            // Runs the Java source file directly with the test JVM's own java binary; the path is
            // resolved against the working directory.
            server = ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/AccountServer.java").start()
            // Polls until the port accepts a connection, at most 200 tries 100 ms apart, about 20
            // s. The return leaves startServer, because repeat is inline; after 200 failures the
            // loop just ends.
            repeat(200) {
                try { return Socket("127.0.0.1", 8077).close() } catch (e: IOException) { Thread.sleep(100) }
            }
        }

        @AfterClass @JvmStatic
        fun stopServer() = server.destroy()
    }

    /**
     * setup() moves the activity through create, start and resume; a null intent gets a default
     * one.
     */
    private fun <T : Activity> open(type: Class<T>, intent: Intent? = null) = Robolectric.buildActivity(type, intent).setup().get()

    // The screen that the last tap started
    private fun <T : Activity> started(type: Class<T>): T {
        // Takes the next started intent off the queue, so each call consumes one startActivity;
        // with none left the call fails.
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(type.name, intent.component?.className)
        return open(type, intent)
    }

    private fun <T : Activity> T.fill(vararg values: String) = apply {
        // zip stops at the shorter list, so fill with one value sets only et_name and leaves the
        // other fields as they are.
        listOf(R.id.et_name, R.id.et_passworld, R.id.et_passworld2).zip(values).forEach { findViewById<EditText>(it.first).setText(it.second) }
    }

    // Taps, then waits up to 5 s for a toast: the server's answer reaches the UI thread as one
    private fun Activity.tap(id: Int, wait: Boolean = false): String? {
        // Clears earlier toasts so a stale message is not mistaken for this tap's answer.
        ShadowToast.reset()
        findViewById<View>(id).performClick()
        repeat(if (wait) 100 else 1) {
            // Runs pending main-thread work, including UserApi's runOnUiThread callbacks; without
            // wait a single round must already show the toast.
            shadowOf(Looper.getMainLooper()).idle()
            ShadowToast.getTextOfLatestToast()?.let { return it }
            Thread.sleep(50)
        }
        return null
    }

    @Test
    fun launcherOpensLoginThatChecksTheForm() {
        val app = RuntimeEnvironment.getApplication()
        // Starts whatever the manifest marks as launcher, which started then requires to be
        // LoginActivity.
        app.startActivity(app.packageManager.getLaunchIntentForPackage(app.packageName))
        val login = started(LoginActivity::class.java).fill("a@b.cn")
        assertEquals("用户名,密码不能为空！", login.tap(R.id.tv_login))
        // Both fields are now filled but the checkbox is left unchecked, so a different message is
        // expected.
        assertEquals("请阅读并同意隐私条款！", login.fill("a@b.cn", "secret1").tap(R.id.tv_login))
    }

    @Test
    fun agreementPagesOpenAndClose() {
        val login = open(LoginActivity::class.java)
        for ((link, title, page) in listOf(
            Triple(R.id.tv_yhxy, "用户协议", "user_agreement"), Triple(R.id.tv_yszc, "隐私政策", "privacy_policy"))) {
            login.tap(link)
            val web = started(WebViewActivity::class.java)
            assertEquals(title, web.findViewById<TextView>(R.id.tv_title).text.toString())
            val webView = shadowOf(web.findViewById<WebView>(R.id.webView))
            assertEquals("http://www.appmaker.example/$page.html", webView.lastLoadedUrl)
            if (link == R.id.tv_yhxy) web.tap(R.id.btn_personal_settings_back)
            else (webView.getJavascriptInterface("playerGame") as WebViewActivity).close()
            assertTrue(web.isFinishing)
        }
    }

    @Test
    fun mainScreenOpensVipCenter() {
        open(MainActivity::class.java).tap(R.id.tv_vip)
        started(VipCenterActivity::class.java)
    }

    @Test
    fun vipCenterSelectsAPlan() {
        val vip = open(VipCenterActivity::class.java)
        val grid = vip.findViewById<RecyclerView>(R.id.grid_cashing)
        // Reads the first three laid-out children in order, one per plan; a star marks the
        // selected img_bg.
        fun plans() = (0..2).map { i ->
            val item = grid.getChildAt(i)
            val selected = if (item.findViewById<View>(R.id.img_bg).isSelected) " *" else ""
            listOf(R.id.tv_name, R.id.tv_price, R.id.tv_day).joinToString(" ") { item.findViewById<TextView>(it).text } + selected
        }
        fun pick(i: Int): String {
            // Taps img_bg, the id that the item handler listens on.
            grid.getChildAt(i).findViewById<View>(R.id.img_bg).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            return vip.findViewById<TextView>(R.id.tv_money).text.toString()
        }
        assertEquals(listOf("年度会员 ￥58 0.2元/天 *", "季度会员 ￥38 0.76元/天", "月度会员 ￥18 1.27元/天"), plans())
        // Before any tap tv_money holds its initial value; only ProductItemHandler sets it to a
        // plan's price, as pick(1) gives ￥38 for the second plan.
        assertEquals("￥98", vip.findViewById<TextView>(R.id.tv_money).text.toString())
        assertEquals("￥38", pick(1))
        assertEquals(listOf(false, true, false), plans().map { it.endsWith("*") })
        assertEquals("￥18", pick(2))
        assertEquals(listOf(false, false, true), plans().map { it.endsWith("*") })
        assertEquals("功能暂未开放！", vip.tap(R.id.cl_open))
        vip.tap(R.id.img_bk)
        assertTrue(vip.isFinishing)
    }

    @Test
    fun registerFromLoginScreen() {
        open(LoginActivity::class.java).tap(R.id.tv_register)
        // The nanoTime suffix keeps this name apart from users that other tests registered in the
        // same server process.
        val name = "new${System.nanoTime()}@example.com"
        val form = started(RegisterActivity::class.java).fill(name, "secret1", "secret1")
        assertEquals("注册成功!", form.tap(R.id.tv_ok, wait = true))
        assertTrue(form.isFinishing)
        val again = open(RegisterActivity::class.java).fill(name, "secret1", "secret1")
        // The same name again gets the server's duplicate answer, and the form must stay open.
        assertEquals("该用户名已被注册", again.tap(R.id.tv_ok, wait = true))
        assertFalse(again.isFinishing)
        again.tap(R.id.img_bk)
        assertTrue(again.isFinishing)
    }

    @Test
    fun registerFormChecks() {
        for ((values, msg) in listOf(
            listOf("", "secret1", "secret1") to "用户名,密码不能为空！",
            listOf("not-mail", "secret1", "secret1") to "用户名必须为合法的电子邮件地址！",
            listOf("a@b.cn", "12345", "12345") to "密码最小为6位！",
            listOf("a@b.cn", "secret1", "secret2") to "两次密码输入不一致！")) {
            // Tapped without wait, so each message must appear with no server round trip.
            assertEquals(msg, open(RegisterActivity::class.java).fill(*values.toTypedArray()).tap(R.id.tv_ok))
        }
    }

    @Test
    fun loginOpensMainScreen() {
        val name = "user${System.nanoTime()}@example.com"
        // Registers the account first; the result is not checked here.
        open(RegisterActivity::class.java).fill(name, "secret1", "secret1").tap(R.id.tv_ok, wait = true)
        val login = open(LoginActivity::class.java).fill(name, "wrong12")
        // Checking the box clears the form check, so the taps below reach the server.
        login.findViewById<CheckBox>(R.id.checkbox).isChecked = true
        assertEquals("用户名或密码错误", login.tap(R.id.tv_login, wait = true))
        assertFalse(login.isFinishing)
        assertEquals("登录成功", login.fill(name, "secret1").tap(R.id.tv_login, wait = true))
        // A successful login must store is_login as true in the file that AppPrefs.NAME names.
        assertTrue(login.getSharedPreferences(AppPrefs.NAME, Context.MODE_PRIVATE).getBoolean("is_login", false))
        started(MainActivity::class.java)
        assertTrue(login.isFinishing)
    }
}
