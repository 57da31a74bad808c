package app.lock

import kotlin.reflect.KProperty

// Property delegates that read the held value.
operator fun <T> ValueProvider<T>.getValue(thisRef: Any?, p: KProperty<*>): T = compute()

/**
 * compute() is called again on every property read; nothing is cached here.
 */
operator fun <T> ValueSupplier<T>.getValue(thisRef: Any?, p: KProperty<*>): T = compute()
