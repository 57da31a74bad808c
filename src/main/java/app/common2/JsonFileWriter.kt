/*
 * Serializes any object to JSON with a Moshi instance built on each call, with reflection adapters
 * plus addOtherAdapters, and replaces the receiver file's contents with that text.
 */
@file:JvmName("JsonFileWriter")

package app.common2

import com.zalrelin.components.network.moshi.addOtherAdapters
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.io.File

fun File.writeJsonToFile(obj: Any) {
    val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).addOtherAdapters().build()
    val jsonAdapter = moshi.adapter(Any::class.java)
    val jsonString = jsonAdapter.toJson(obj)
    writeText(jsonString)
}
