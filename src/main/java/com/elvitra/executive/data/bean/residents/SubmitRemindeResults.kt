package com.elvitra.executive.data.bean.residents

/*催收信息提交结果*/
class SubmitRemindeResults(
    val success: Boolean,
    val code: String,
    val message: String,
    val bundle: Any,
    val data: String
)
