/*
 * Pins the font scale to 1.0 so that text ignores the user's system font size setting.
 */
package app.common2

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources

object FontScaleUtils {
    const val DEFAULT_FONT_SCALE = 1.0f

    fun applyFontScale(context: Context): Context {
        // A copy: the context's own configuration is shared and keeps the system's scale.
        val configuration = Configuration(context.resources.configuration)
        configuration.fontScale = DEFAULT_FONT_SCALE
        return context.createConfigurationContext(configuration)
    }

    /**
     * Writes the scale straight into the given Resources' own configuration before building a new
     * context from it. When the scale is already 1.0, the same Resources come back; a scale of 1.3
     * yields new Resources at 1.0.
     */
    fun applyFontScaleToResources(context: Context, resources: Resources): Resources {
        val config = resources.configuration
        if (config.fontScale != DEFAULT_FONT_SCALE) {
            config.fontScale = DEFAULT_FONT_SCALE
            return context.createConfigurationContext(config).resources
        }
        return resources
    }
}
