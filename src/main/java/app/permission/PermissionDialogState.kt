package app.permission

import androidx.compose.runtime.saveable.listSaver

/**
 * Immutable style holder for the permission screen. Every property is a val, so a different look
 * needs a new instance. Colours are Color bit patterns reinterpreted as Long, so they fit in the
 * saveable list as plain numbers.
 */
class PermissionDialogState(
    /**
     * Title of the Modal
     */
    val title: String,
    /**
     * Color for the title
     */
    val titleColor: Long,
    /**
     * Font size for the title
     */
    val titleSize: Int,
    /**
     * Text according to the message intended
     */
    val body: String,
    /**
     * Color for the body text
     */
    val bodyColor: Long,
    /**
     * Font size for the body text
     */
    val bodySize: Int,
    /**
     * Background color of the screen
     */
    val primaryBorderColor: Long,
    /**
     * Icon which will represent the intent of the request must pass a
     * vector drawable id
     */
    val icon: Int,
    /**
     * Title available for the only primary button in the dialog
     */
    val primaryActionTitle: String,
    /**
     * Color for text of the main button only
     */
    val primaryTextColor: Long,
    /**
     * Font size for text of the main button only
     */
    val primaryTextSize: Int,
    /**
     * Corner radius of the primary button
     */
    val primaryBorderWidth: Int,
    /**
     * Color for primary button background
     */
    val primaryButtonColor: Long,
    /**
     * Optional field meaning there won't be a secondary button if no text is inserted
     */
    val secondaryActionTitle: String,
    /**
     * Color for text of the secondary button
     */
    val secondaryTextColor: Long,
    /**
     * Font size for text of the secondary button
     */
    val secondaryTextSize: Int,
    /**
     * Corner radius of the secondary button
     */
    val secondaryBorderWidth: Int,
    /**
     * Color for secondary button background
     */
    val secondaryButtonColor: Long,
    /**
     * Color for secondary button border
     */
    val secondaryBorderColor: Long
) {


    /**
     * save and restore must list all 19 values in the same fixed order. restore reads each value
     * by index and casts it. If a field is added, removed or moved in only one of them, restoring
     * fails with a ClassCastException or IndexOutOfBoundsException. If the moved values share a
     * type, the wrong value is restored silently.
     */
    companion object {


        /**
         * Saver whose properties define the intent of this class with a proper format,
         * the idea is to make the class of type saveable
         */
        val Saver = listSaver<PermissionDialogState, Any>(save = {
            listOf(
                it.title, it.titleColor, it.titleSize, it.body, it.bodyColor,
                it.bodySize, it.primaryBorderColor, it.icon, it.primaryActionTitle,
                it.primaryTextColor, it.primaryTextSize, it.primaryBorderWidth,
                it.primaryButtonColor, it.secondaryActionTitle, it.secondaryTextColor,
                it.secondaryTextSize, it.secondaryBorderWidth,
                it.secondaryButtonColor, it.secondaryBorderColor
            )
        },
            restore = {
                PermissionDialogState(
                    it[0] as String, // Title
                    it[1] as Long, //TitleColor
                    it[2] as Int, //Title Size
                    it[3] as String, //body
                    it[4] as Long, // body color
                    it[5] as Int, // body text size
                    it[6] as Long, // primary color
                    it[7] as Int, // icon res id
                    it[8] as String, // primaryAction
                    it[9] as Long, //primary text color
                    it[10] as Int,// primary text size
                    it[11] as Int, // primary border width
                    it[12] as Long, // primary button color
                    it[13] as String, // secondary Action
                    it[14] as Long, // secondary color
                    it[15] as Int, // secondary text size
                    it[16] as Int, // secondary border width
                    it[17] as Long, // secondary button color
                    it[18] as Long, // secondary border color
                )
            })


    }
}
