/*
 * Wraps acquire and release of the bounded pool in one shared lock, so each call runs alone across
 * threads.
 */
package util.pool

/** A thread-safe object pool. */
open class SynchronizedPool(maxSize: Int) : BoundedPool(maxSize) {
    val lock = Any()

    override fun acquire(): Any? {
        synchronized(lock) {
            return super.acquire()
        }
    }

    override fun release(instance: Any): Boolean {
        synchronized(lock) {
            return super.release(instance)
        }
    }
}
