/*
 * Looks up the Context from Koin anew on every read.
 */
package app.common2

import android.content.Context
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

object ContextProvider : KoinComponent {

    val context: Context get() = get()

}
