/*
 * Draws a top bar with a back arrow that finishes the hosting activity, a title and a more icon,
 * grouped in a row whose tap opens a dropdown of the view state's buckets. The menu's open flag is
 * a remembered MutableState created in TopBarView. It is read and written through the small helper
 * functions at the end, and the dismiss and item clicks of DropdownMenuContent route back into
 * them. Choosing a bucket closes the menu first and then reports the bucket through
 * onBucketSelected.
 */
package app.ui.bars

import android.app.Activity
import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.media.R
import app.media.query.TopBarViewState

@Composable
fun TopBarView(topBarViewState: TopBarViewState) {
    // Same layering as the bottom bar: the first background covers the status bar inset, and the
    // 56dp bar sits below it with its own color.
    Row(
        modifier = Modifier.shadow(4.dp).background(colorResource(R.color.status_bar_background)).windowInsetsPadding(WindowInsets.statusBars)
            .fillMaxWidth().height(56.dp).background(colorResource(R.color.top_bar_background)),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // remember keeps the flag across recompositions. It starts closed and starts closed again
        // if TopBarView leaves and re-enters composition.
        var menuExpanded = remember { mutableStateOf(false) }
        Row(modifier = Modifier.padding(end = 30.dp).customClickable { openMenu(menuExpanded) }, verticalAlignment = Alignment.CenterVertically) {
            val context = LocalContext.current
            Icon(Icons.Filled.ArrowBack, null, Modifier.customClickable { finishActivity(context) }.padding(start = 18.dp, end = 12.dp).fillMaxHeight().size(24.dp), tint = colorResource(R.color.top_bar_icon))
            // weight with fill set to false lets a long title shrink and ellipsize on one line, so
            // the more icon stays in view.
            Text(text = topBarViewState.title, modifier = Modifier.weight(1f, false), color = colorResource(R.color.top_bar_title), fontSize = 20.sp, textAlign = TextAlign.Start, overflow = TextOverflow.Ellipsis, maxLines = 1)
            Icon(Icons.Filled.MoreVert, null, Modifier.size(32.dp), tint = colorResource(R.color.top_bar_icon))
        }
        // The menu reads the flag on each recomposition, so the write made by openMenu shows it.
        // Dismissing the menu writes false through closeMenu.
        DropdownMenuContent(topBarViewState, isMenuExpanded(menuExpanded)) { closeMenu(menuExpanded) }
    }
}

@Composable private fun DropdownMenuContent(topBarViewState: TopBarViewState, expanded: Boolean, onDismissRequest: () -> Unit) {
    // The offset moves the menu 10dp right and 10dp up from its anchored position. The menu is at
    // least 200dp wide and at most 400dp tall.
    DropdownMenu(
        expanded = expanded,
        onDismissRequest = onDismissRequest,
        modifier = Modifier.background(colorResource(R.color.dropdown_background)).widthIn(min = 200.dp).heightIn(max = 400.dp),
        offset = DpOffset(10.dp, (-10).dp)
    ) {
        // Adds one item per bucket, in list order. onDismissRequest marks the menu closed before
        // onBucketSelected runs.
        topBarViewState.buckets.forEach { bucket ->
            DropdownMenuItem(
                text = { BucketRow(bucket, topBarViewState) },
                onClick = {
                    onDismissRequest()
                    topBarViewState.onBucketSelected(bucket)
                },
                modifier = Modifier.fillMaxWidth(),
                contentPadding = PaddingValues(horizontal = 8.dp, vertical = 2.dp)
            )
        }
    }
}

/**
 * These helpers are the only way TopBarView reads or changes the menu flag.
 */
fun isMenuExpanded(menuExpanded: MutableState<Boolean>) = menuExpanded.value
fun setMenuExpanded(menuExpanded: MutableState<Boolean>, value: Boolean) { menuExpanded.value = value }

fun openMenu(menuExpanded: MutableState<Boolean>) { setMenuExpanded(menuExpanded, true) }
fun closeMenu(menuExpanded: MutableState<Boolean>) { setMenuExpanded(menuExpanded, false) }

/**
 * The context must be an Activity itself, because the cast throws ClassCastException for any other
 * Context, including a wrapper around an Activity.
 */
fun finishActivity(context: Context) { (context as Activity).finish() }
