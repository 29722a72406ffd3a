package com.syvenia.photoeditor.bean

/** One VIP plan as the VIP center lists it. */
data class ProductBean(val name: String, val price: String, val dayPrice: String, var selected: Boolean)
