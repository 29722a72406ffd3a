package com.syvenia.photoeditor.bean

/** The account server's answer: code "0" is success, msg says what happened. */
data class ReponseBean(val code: String, val msg: String)
