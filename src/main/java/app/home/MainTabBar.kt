/*
 * Draws the bottom tab bar: a row of equally weighted buttons, one for each MainTab entry, above a
 * background strip that pads for the system navigation bar. Each button reads the shared
 * selectedTab to pick its background drawable and label colour, and a click writes the tapped tab
 * back into MainViewModel, which MainScreen watches to switch its content. The bar holds no state
 * of its own; selectedTab is the only value it reads or writes.
 */
package app.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.compose.material3.Text
import androidx.lifecycle.viewmodel.compose.viewModel
import app.common.TextStyles
import app.theme.AppColors
import app.theme.AppShapes
import app.theme.Typography
import com.zalrelin.strangerbell.R
import app.common2.AppUtils
import app.feature.MainTab
import app.ui.longPressButton
import app.ui.modifiers.ResImage as ResourceImage
import app.ui.modifiers.addHazeOver

object MainTabBar {

    @Composable
    fun showTabs(viewModel: MainViewModel = viewModel()) {
        Column(
            modifier = Modifier
                .addHazeOver(AppColors.current.background)
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Row(modifier = Modifier
                .height(AppUtils.smallSpacing),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Entries come in declaration order, and weight(1f) splits the row equally, so
                // with four tabs each button gets a quarter of the width and a new MainTab adds a
                // button and narrows the rest.
                val tabs = MainTab.entries
                tabs.forEach { item ->
                    val isSelected = item == viewModel.selectedTab

                    longPressButton(
                        onClick = { selectTab(viewModel, item) },
                        shape = AppShapes.button,
                        modifier = Modifier.weight(1f)
                    ) {
                        // Box draws its children in order, so the label is painted over the
                        // stretched background image.
                        Box(contentAlignment = Alignment.Center) {
                            val image = if (isSelected) {
                                R.drawable.ic_tab_selected
                            } else {
                                R.drawable.ic_tab_normal
                            }
                            // FillBounds stretches the drawable to the button's size without
                            // keeping its aspect ratio.
                            ResourceImage(
                                id = image,
                                modifier = Modifier.fillMaxSize(),
                                contentScale = ContentScale.FillBounds
                            )
                            Text(
                                text = item.label,
                                style = TextStyles.withColor(
                                    Typography.label,
                                    if (isSelected) AppColors.current.primary
                                    else AppColors.current.textColor
                                )
                            )
                        }
                    }
                }


            }
            // Modifiers apply in order: the background covers the inset padding, and height(12.dp)
            // sizes only the space inside it, so the strip is 12dp plus the navigation bar inset
            // tall.
            Box(
                modifier = Modifier
                    .background(AppColors.current.background)
                    .fillMaxWidth()
                    .navigationBarsPadding()
                    .height(12.dp)
            )
        }

    }

    /**
     * selectedTab is Compose state, so this write recomposes both this bar and MainScreen's
     * AnimatedContent.
     */
    private fun selectTab(viewModel: MainViewModel, item: MainTab) {
        viewModel.selectedTab = item
    }

}
