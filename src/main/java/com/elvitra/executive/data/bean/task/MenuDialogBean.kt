package com.elvitra.executive.data.bean.task

/**
 * One group of the menu dialog: a title and its options.
 */
class MenuDialogBean(var title: String?, var list: List<MenuDialogSonBean>?)
