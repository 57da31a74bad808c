// Replacement for Tencent MMKV (its native library can't load on a desktop JVM): a file-backed
// key-value store with only the members the app calls. Each store id is one properties file under
// <filesDir>/mmkv; every write is saved at once.
package com.tencent.mmkv

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.util.Base64
import java.io.File
import java.util.Properties

class MMKV private constructor(private var file: File) {
    private val props = Properties()

    init {
        load(file)
    }

    /** Reads the store from file, dropping what was held before. */
    private fun load(from: File) = synchronized(props) {
        file = from
        props.clear()
        if (from.exists()) from.inputStream().use { props.load(it) }
    }

    fun decodeBool(key: String, defaultValue: Boolean = false): Boolean =
        synchronized(props) { props.getProperty(key)?.let { it == "true" } ?: defaultValue }

    fun decodeInt(key: String, defaultValue: Int = 0): Int =
        synchronized(props) { props.getProperty(key)?.toIntOrNull() ?: defaultValue }

    fun decodeString(key: String): String? = synchronized(props) { props.getProperty(key) }

    fun encode(key: String, value: String): Boolean = save(key, value)

    fun encode(key: String, value: Boolean): Boolean = save(key, value.toString())

    fun encode(key: String, value: Int): Boolean = save(key, value.toString())

    fun encode(key: String, value: Parcelable): Boolean {
        val parcel = Parcel.obtain()
        try {
            value.writeToParcel(parcel, 0)
            return save(key, Base64.encodeToString(parcel.marshall(), Base64.NO_WRAP))
        } finally {
            parcel.recycle()
        }
    }

    private fun save(key: String, value: String): Boolean = synchronized(props) {
        props.setProperty(key, value)
        runCatching {
            file.parentFile?.mkdirs()
            file.outputStream().use { props.store(it, null) }
        }.isSuccess
    }

    companion object {
        private var rootDir: File? = null
        private val stores = HashMap<String, MMKV>()

        /** Sets the root under the app's files dir and returns its path. */
        @JvmStatic
        fun initialize(context: Context): String = synchronized(stores) {
            val dir = File(context.filesDir, "mmkv").apply { mkdirs() }
            // A new root (a new app instance, e.g. the next test) reloads the open stores from it.
            if (dir != rootDir) stores.forEach { (id, store) -> store.load(File(dir, id)) }
            rootDir = dir
            dir.absolutePath
        }

        /** The store with this id; initialize must have run. */
        @JvmStatic
        fun mmkvWithID(id: String): MMKV = synchronized(stores) {
            val root = checkNotNull(rootDir) { "You should Call MMKV.initialize() first." }
            stores.getOrPut(id) { MMKV(File(root, id)) }
        }
    }
}
