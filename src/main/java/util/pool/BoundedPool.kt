/*
 * Holds released objects in a fixed array used as a stack: slots below size are filled and the
 * rest are null. Releasing past capacity is refused. With maxSize 2, releasing a and b returns
 * true, releasing c returns false, and acquire then gives b.
 */
package util.pool

/** A bounded object pool with a max size; acquire returns the most recently released instance. */
open class BoundedPool(maxSize: Int) : ObjectPool {
    val elements: Array<Any?>
    var size: Int = 0

    init {
        if (maxSize <= 0) {
            throw IllegalArgumentException("The max pool size must be > 0")
        }
        elements = arrayOfNulls(maxSize)
    }

    override fun acquire(): Any? {
        if (size > 0) {
            val lastPooledIndex = size - 1
            val instance = elements[lastPooledIndex]
            // Clearing the slot keeps the pool from holding a reference to an object it has handed
            // out.
            elements[lastPooledIndex] = null
            size--
            return instance
        }
        return null
    }

    override fun release(instance: Any): Boolean {
        // An identity scan over the filled slots. Releasing the same object twice throws instead
        // of storing it twice.
        if (contains(instance)) {
            throw IllegalStateException("Already in the pool!")
        }
        if (size < elements.size) {
            elements[size] = instance
            size++
            return true
        }
        return false
    }

    fun contains(instance: Any): Boolean {
        for (i in 0 until size) {
            if (elements[i] === instance) {
                return true
            }
        }
        return false
    }
}
