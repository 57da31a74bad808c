/*
 * Mutable object-storage credentials: key pair, security token, expiration text, and an endpoint
 * preset to a fixed Aliyun host.
 */
package com.zalrelin.strangerbell.data

import androidx.compose.runtime.Stable

@Stable
data class XMUserOSSTokenInfo(
    var endpoint: String = "https://oss-cn-beijing.aliyuncs.com",
    var accessKeyId: String = "",
    var accessKeySecret: String = "",
    var securityToken: String = "",
    var expiration: String = ""
)
