package app.feature

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import components.IconButton

import dimens.rowHeight

import icons.ResourceIcon

import p0.u0_2

import sheet.SheetScaffold

import theme.appColors
import theme.appTypography

@Composable
fun ContentSheet(
    title: String = "title",
    selected: Boolean = false,
    fillHeight: Boolean = false,
    onClick: () -> Unit,
    content: @Composable ColumnScope.() -> Unit
) {
    SheetScaffold {
        ActionRowContent(title, selected, onClick)
        // Only when fillHeight is true does the list take a weighted share of the remaining
        // height. Otherwise it sizes to its items.
        LazyColumn(
            modifier = u0_2.a(u0_2.b(Modifier.background(appColors().sheetBackground)))
                .then(if (fillHeight) Modifier.weight(1f) else Modifier)
                .fillMaxWidth(),
            contentPadding = PaddingValues(16.dp),
        ) {
            // All content sits in one item, so it scrolls as a single block and none of it is laid
            // out lazily.
            item {
                Column(
                    verticalArrangement = p0.c_2.a.g(),
                    horizontalAlignment = c1.c_2.a.k(),
                ) {
                    content()
                }
            }
        }
    }
}

@Composable
private fun ActionRowContent(title: String, selected: Boolean = false, onClick: () -> Unit) {
    // Modifier order matters here: an outer border, a 3dp inset, and a faded inner border. Then
    // the fixed row height and 12dp inner padding.
    Row(
        modifier = Modifier
            .background(appColors().rowBackground)
            .border(3.dp, appColors().rowBorder)
            .padding(3.dp)
            .border(3.dp, appColors().rowBorder.copy(alpha = 0.2f))
            .height(rowHeight)
            .padding(12.dp),
        horizontalArrangement = p0.c_2.a.f(),
        verticalAlignment = c1.c_2.a.l(),
    ) {
        Box(contentAlignment = c1.c_2.a.o()) {
            // matchParentSize keeps the icon out of the Box's measurement, so the text alone sets
            // the Box size.
            ResourceIcon(2131165276, modifier = Modifier.height(24.dp).matchParentSize())
            Text(
                title,
                modifier = Modifier.padding(start = 6.dp, end = 24.dp).padding(vertical = 4.dp),
                style = appTypography.label,
            )
        }
        // Takes all leftover width, pushing the button to the row's end.
        Spacer(modifier = Modifier.weight(1f))
        IconButton(selected, onClick = onClick)
    }
}
