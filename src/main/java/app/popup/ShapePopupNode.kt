/*
 * A clickable node that stores an indicator shape and writes it into its properties through
 * applyExtraProps. updateShape invalidates the node when it gets a new shape, then always forwards
 * the shared click settings to updateCommon with null in the constructor's slot.
 */
package app.popup

import action.ActionButtonType
import clickable.ClickParams
import clickable.ClickableNodeBase
import indicator.IndicatorShape
import nodes.NodeUpdates
import props.NodeProps
import props.NodeStyle
import props.PropsReceiver

/** Clickable node carrying an indicator shape that it applies to its extra properties. */
class ShapePopupNode(
    shape: IndicatorShape,
    actionType: ActionButtonType,
    params: ClickParams,
    autoDismiss: Boolean,
    style: NodeStyle,
    onClick: () -> Unit
) : ClickableNodeBase(actionType, params, autoDismiss, null, style, onClick) {

    var shape: IndicatorShape = shape

    override fun applyExtraProps(drawScope: PropsReceiver) {
        NodeProps.setShape(drawScope, shape)
    }

    fun updateShape(
        shape: IndicatorShape,
        actionType: ActionButtonType,
        params: ClickParams,
        autoDismiss: Boolean,
        style: NodeStyle,
        onClick: () -> Unit
    ) {
        // This compares by reference. A different instance invalidates the node even if it equals
        // the old one, while passing the same instance again does not.
        if (this.shape !== shape) {
            this.shape = shape
            NodeUpdates.invalidate(this)
        }
        super.updateCommon(actionType, params, autoDismiss, null, style, onClick)
    }
}
