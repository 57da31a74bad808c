/*
 * Abstract base whose companion functions build e0_2 or q0_2 instances from H_2 lists plus
 * position and tileMode arguments, while subclasses implement a with a size, a j0_2 and an alpha.
 * Function g reuses a, passing values built by i1.h_2.a from 0 with startY and from 0 with endY.
 */
package j1

abstract class z_2 {
    val a: Long = i1.m_2.b.a()
    abstract fun a(size: Long, p: j0_2, alpha: Float)

    companion object {
        fun a(
            colors: List<H_2>,
            start: Long = i1.g_2.b.c(),
            end: Long = i1.g_2.b.a(),
            tileMode: Int = H0_2.a.a()
        ): z_2 {
            return e0_2(colors, null, start, end, tileMode)
        }

        fun b(
            vararg colorStops: Pair<Float, H_2>,
            start: Long = i1.g_2.b.c(),
            end: Long = i1.g_2.b.a(),
            tileMode: Int = H0_2.a.a()
        ): z_2 {
            // Both lists keep the vararg order, so the H_2 at index i pairs with the Float at
            // index i, whereas a passes null instead of a Float list.
            return e0_2(
                colorStops.map { it.second },
                colorStops.map { it.first },
                start,
                end,
                tileMode
            )
        }

        fun e(
            colors: List<H_2>,
            center: Long = i1.g_2.b.b(),
            radius: Float = Float.POSITIVE_INFINITY,
            tileMode: Int = H0_2.a.a()
        ): z_2 {
            return q0_2(
                colors,
                null,
                center,
                radius,
                tileMode
            )
        }

        fun g(
            colors: List<H_2>,
            startY: Float = 0.0f,
            endY: Float = Float.POSITIVE_INFINITY,
            tileMode: Int = H0_2.a.a()
        ): z_2 {
            return a(
                colors,
                i1.h_2.a(0.0f, startY),
                i1.h_2.a(0.0f, endY),
                tileMode
            )
        }
    }
}
