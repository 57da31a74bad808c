/*
 * Holds a media item's selected and enabled flags along with its position string.
 */
package app.ui.bars

data class MediaPlacement(val isSelected: Boolean, val enabled: Boolean, val position: String)
