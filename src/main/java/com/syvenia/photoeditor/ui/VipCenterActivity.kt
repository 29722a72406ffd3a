/*
 * Builds the membership screen. A fixed list of three ProductBean entries is shown in the
 * grid_cashing RecyclerView through RecyclerSetup, with each item bound by ProductBinding. Clicks
 * on an item's img_bg are handled by ProductItemHandler, which also receives this activity and the
 * price TextView. The open button only shows a not-yet-available toast, and the back image
 * finishes the activity.
 */
package com.syvenia.photoeditor.ui

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowInsets
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView

import com.syvenia.photoeditor.bean.ProductBean

import com.tag.photoeditor.R

import java.lang.reflect.Modifier

import recycler.RecyclerSetup

import util.toast

class VipCenterActivity : AppCompatActivity() {
    /**
     * Public and mutable, and starts at 0, the index of product1 in the list built by
     * setupProductList; this class never changes it after that.
     */
    var selectedPosition = 0
    private fun showNotOpen(v: View){
        toast(this,"功能暂未开放！")
    }
    private fun onBackClicked(view: View) = finish()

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

    /**
     * Insertion order sets each product's position, so product1 is index 0 and product3 is index
     * 2. product1 is the only entry whose last constructor argument is true.
     */
    fun setupProductList() {
        val list = mutableListOf<ProductBean>()

        val product1 = ProductBean("年度会员", "58", "0.2元/天", true)
        val product2 = ProductBean("季度会员", "38", "0.76元/天", false)
        val product3 = ProductBean("月度会员", "18", "1.27元/天", false)

        list.add(product1)
        list.add(product2)
        list.add(product3)

        val gridCashing = findViewById<RecyclerView>(R.id.grid_cashing)

        val tvMoney = findViewById<TextView>(R.id.tv_money)
        val img_bk = findViewById<ImageView>(R.id.img_bk)
        val cl_open = findViewById<View>(R.id.cl_open)

        cl_open.setOnClickListener(::showNotOpen)

        img_bk.setOnClickListener(::onBackClicked)

        // This fixed initial text appears before any item is tapped; ProductItemHandler gets the
        // same TextView.
        tvMoney.text = "￥98";

        // setModels runs on the configured result after the block has registered the binding and
        // click handler, so the bindings exist before any model is shown.
        RecyclerSetup.setup(gridCashing) {
            // Because ProductBean is built with constructor arguments above, it is a class and not
            // an interface, so the typeMap branch is the one taken.
            if (Modifier.isInterface(ProductBean::class.java.modifiers)){
                addInterfaceType(
                    ProductBean::class.java,
                    ProductBinding(R.layout.item_product)
                )
            }else{
                typeMap().put(ProductBean::class.java, ProductBinding(R.layout.item_product))
            }
            // this@VipCenterActivity is the activity, while the plain this is the lambda's
            // receiver.
            onClick(intArrayOf(R.id.img_bg), ProductItemHandler(this@VipCenterActivity,this,tvMoney))
        }.setModels(list)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vip_center)
        setupEdgeToEdge()
        setupProductList()
    }
}
