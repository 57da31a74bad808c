/*
 * Plugs CatchingCall into Retrofit. For each service method returning Call<X>, it reports X as the
 * response type for the converter and wraps the created call with the shared handler.
 */
package com.zalrelin.components.network.calladapter

import com.zalrelin.components.network.NetworkResponse
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Retrofit
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

class CustomCallAdapterFactory(
        val handler: (NetworkResponse<Any>) -> Unit
) : CallAdapter.Factory() {

    override fun get(returnType: Type, annotations: Array<Annotation?>, retrofit: Retrofit): CallAdapter<*, *>? {
        // Returning null lets Retrofit try the next registered factory.
        if (getRawType(returnType) != Call::class.java) {
            return null
        }
        check(returnType is ParameterizedType) { "$returnType must be parameterized. Raw types are not supported" }
        // For Call<NetworkResponse<User>>, this is NetworkResponse<User>.
        val callType = getParameterUpperBound(0, returnType)

        return object : CallAdapter<Any, Call<Any>> {

            override fun responseType(): Type {
                return callType
            }

            override fun adapt(call: Call<Any>): Call<Any> {
                return CatchingCall(call, handler)
            }
        }
    }
}
