package app.network

import H6.v_2
import J6.b_2
import android.icu.util.TimeZone
import android.provider.Settings
import app.common2.AppUtils
import app.device.DeviceIdUtils
import b9.D_2
import b9.w_2
import com.zalrelin.components.network.moshi.addOhterAdapter
import com.zalrelin.strangerbell.manager.AppContext

class HeaderInterceptor2 : w_2 {

    /**
     * Sixteen random letters a–z, new for every request.
     */
    fun generateTraceId(): String {
        val chars = "abcdefghijklmnopqrstuvwxyz"
        return (1..16).map { chars.random() }.joinToString("") { it.toString() }
    }

    override fun intercept(chain: w_2.a_2): D_2 {
        val device = Settings.Secure.getString(AppUtils.getAppContext().contentResolver, Settings.Secure.ANDROID_ID)
        val androidId = DeviceIdUtils.getAndroidID()
        // device carries the DeviceIdUtils value; device_token carries the Settings.Secure
        // ANDROID_ID read above.
        val headers = NDRequestHeaders(device = androidId, device_token = device)
        val request = chain.request().h()

        val jsonHeaders = v_2.a_2()
            .a(b_2())
            .addOhterAdapter()
            .d()
            .c(NDRequestHeaders::class.java)
            .toJson(headers)

        request.a("Client-Info", jsonHeaders)
        request.a("traceId",generateTraceId())
        request.a("channel", "android")
        // rawOffset is milliseconds and ignores daylight saving; UTC+8 sends "28800000".
        request.a("timezone", "${TimeZone.getDefault().rawOffset}")
        // token
        if (AppContext.getInstance().getToken().isNotEmpty()) {
            request.a("Authorization", "Bearer ${AppContext.getInstance().getToken()}")
        }

        return chain.a(request.b())
    }
}
