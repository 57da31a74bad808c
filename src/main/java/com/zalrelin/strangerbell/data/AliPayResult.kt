/*
 * Wraps the fields of an Alipay payment result.
 */
package com.zalrelin.strangerbell.data

import androidx.annotation.Keep

/**
 * 当状态值为 9000 时，代表交易支付成功；
 */
@Keep
data class AliPayResult(
    val memo: String = "",
    val resultStatus: String = "",
    val result: String = ""
) {
    /**
     * This is an exact string comparison, so a blank or unknown status counts as failure.
     */
    fun isSuccess(): Boolean = resultStatus == "9000"
}
