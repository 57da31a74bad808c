/*
 * Rewrites a request's URL from two control headers, then strips those headers before sending.
 * MoreBaseURL replaces only the scheme, host and port. MoreChangePathSegment holds index,name
 * pairs separated by semicolons, and each pair overwrites one path segment.
 */
package com.zalrelin.components.network.interceptor

import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.Response

class MoreBaseUrlInterceptor : Interceptor {

    //自定义key，规则为： 判断key调用addHeader，调用removeHeader //一个请求可以设置多个key
    //MoreBaseURL: https://api.b.example/cc/v2 //链接格式需要完整才可以成功读取
    //MoreChangePathSegment: 1,cc;2,v2  //格式只可修改pathSegment，index值位置，覆盖的字段名字
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val req = originalRequest.newBuilder()
        val url = originalRequest.url.newBuilder()
        originalRequest.header("MoreBaseURL")?.also {
            val newUrl = it.toHttpUrlOrNull()
            // A value that does not parse as a URL leaves the URL unchanged.
            if (newUrl != null) {
                url.scheme(newUrl.scheme)
                url.host(newUrl.host)
                url.port(newUrl.port)
            }
        }
        originalRequest.header("MoreChangePathSegment")?.also { segmentRules ->
            segmentRules.split(";").filter { it.isNotEmpty() }.forEach {
                val kv = it.split(",")
                // For path /x/y/z, the rule 1,cc gives /x/cc/z; a non-numeric index throws, and
                // the index must already exist in the path.
                if (kv.size == 2) url.setPathSegment(kv[0].toInt(), kv[1])
            }
        }
        req.removeHeader("MoreBaseURL")
        req.removeHeader("MoreChangePathSegment")
        return chain.proceed(req.url(url.build()).build())
    }
}
