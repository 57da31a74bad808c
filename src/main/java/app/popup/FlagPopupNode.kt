/*
 * A clickable node that stores one boolean and writes it into the properties it draws with through
 * applyExtraProps. updateEnabled invalidates the node only when the boolean changes. It then
 * always passes the shared click settings to updateCommon, with null in the same slot the
 * constructor uses.
 */
package app.popup

import action.ActionButtonType
import clickable.ClickParams
import clickable.ClickableNodeBase
import nodes.NodeUpdates
import props.NodeProps
import props.NodeStyle
import props.PropsReceiver

/** Clickable node carrying a boolean flag that it applies to its extra properties. */
class FlagPopupNode(
    enabled: Boolean,
    actionType: ActionButtonType,
    params: ClickParams,
    autoDismiss: Boolean,
    style: NodeStyle,
    onClick: () -> Unit
) : ClickableNodeBase(actionType, params, autoDismiss, null, style, onClick) {

    var enabled: Boolean = enabled

    override fun applyExtraProps(drawScope: PropsReceiver) {
        NodeProps.setFlag(drawScope, enabled)
    }

    fun updateEnabled(
        enabled: Boolean,
        actionType: ActionButtonType,
        params: ClickParams,
        autoDismiss: Boolean,
        style: NodeStyle,
        onClick: () -> Unit
    ) {
        // Skipping equal values means a node whose flag did not change is not invalidated.
        if (this.enabled != enabled) {
            this.enabled = enabled
            NodeUpdates.invalidate(this)
        }
        super.updateCommon(actionType, params, autoDismiss, null, style, onClick)
    }
}
