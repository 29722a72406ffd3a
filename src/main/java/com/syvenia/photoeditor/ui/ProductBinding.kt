/*
 * ProductBinding fills an item view from a ProductBean. ProductItemHandler is a click handler that
 * moves the selection. It shares selectedPosition with VipCenterActivity, so that index must
 * always point at the selected ProductBean in the adapter's items. For example, with plan 0
 * selected, tapping plan 1 clears plan 0, selects plan 1 and stores 1.
 */
package com.syvenia.photoeditor.ui

import android.view.View
import android.widget.TextView

import com.syvenia.photoeditor.bean.ProductBean

import com.tag.photoeditor.R

import recycler.BindingAdapter
import recycler.ItemBinding

/** Shows one plan in item_product; the selected plan gets img_bg's selected look. */
class ProductBinding(override val layout: Int) : ItemBinding<ProductBean> {
    override fun bind(view: View, model: ProductBean) {
        view.findViewById<TextView>(R.id.tv_name).text = model.name
        view.findViewById<TextView>(R.id.tv_price).text = "￥" + model.price
        view.findViewById<TextView>(R.id.tv_day).text = model.dayPrice
        view.findViewById<View>(R.id.img_bg).isSelected = model.selected
    }
}

/** Selects the tapped plan alone and shows its price. */
class ProductItemHandler(
    private val activity: VipCenterActivity,
    private val adapter: BindingAdapter,
    private val tvMoney: TextView
) : (View, Int) -> Unit {
    /**
     * Tapping the already selected plan clears its flag and sets it again, so nothing changes but
     * the redraw.
     */
    override fun invoke(view: View, position: Int) {
        (adapter.items[activity.selectedPosition] as ProductBean).selected = false
        val product = adapter.items[position] as ProductBean
        product.selected = true
        activity.selectedPosition = position
        // Rebinds every item so that both the old and the new img_bg update their selected look.
        adapter.notifyDataSetChanged()
        tvMoney.text = "￥" + product.price
    }
}
