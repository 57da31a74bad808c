/*
 * Shows recommended users in a three-column grid inside a pull-to-refresh box, and opens a profile
 * when a card is tapped. The view model supplies the items, the status and the loading flag. The
 * first composition starts a refresh, a pull gesture goes through refreshUsers, and reaching the
 * last cell asks for the next page. An empty status adds a full-width placeholder row above the
 * items, and a loading footer always ends the grid.
 */
package app.analysis.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.compose.viewModel
import app.common.LocaleUtils
import app.common2.AppUtils
import app.navigation2.NavigationController
import app.ui.pullRefreshBox
import app.ui.longPressButton
import app.ui.modifiers.combinePadding
import app.ui.LoadingFooter
import app.ui.controls.showAvatar
import com.zalrelin.strangerbell.R
import com.zalrelin.strangerbell.data.RecommendedUser
import com.zalrelin.strangerbell.manager.AppContext
import kotlinx.coroutines.launch
import screens.LoadStatus
import app.theme.Typography

@Composable
fun RecommendScreen(innerPadding: PaddingValues, viewModel: RecommendViewModel = viewModel()) {

    val inspectMode = LocalInspectionMode.current
    // Keyed on Unit, this runs once each time the screen enters composition, not on recomposition.
    // In inspection mode the status is left as it is, but refresh() is still called.
    LaunchedEffect(Unit) {
        if (!inspectMode) {
            viewModel.status = LoadStatus.loading
        }
        viewModel.refresh()
    }

    val isLoading = viewModel.loading

    // The pull must travel the top inset plus 60dp before it counts; with a 24dp inset that is
    // 84dp. The box accepts pulls only while status equals loading.
    pullRefreshBox(
        refreshing = isLoading,
        onRefresh = { refreshUsers(viewModel) },
        threshold = innerPadding.calculateTopPadding() + 60.dp,
        enabled = viewModel.status == LoadStatus.loading
    ) {
        LazyVerticalGrid(
            columns = GridCells.Fixed(3),
            modifier = Modifier.fillMaxSize(),
            contentPadding = combinePadding(
                innerPadding,
                top = 24.dp + AppUtils.getTopBarHeight,
                bottom = 14.dp
            ),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalArrangement = Arrangement.spacedBy(24.dp)
        ) {
            if (viewModel.status == LoadStatus.empty) {
                // A span of 3 fills every column, so the placeholder takes a whole row.
                item(span = { GridItemSpan(3) }) {
                    RecommendedUserPreviews.itemContent(this)
                }
            }
            itemsIndexed(viewModel.items) { index, item ->
                // Reaching the last item triggers loading of the next page
                if (index >= viewModel.items.size - 1 && viewModel.hasMoreItems()) {
                    // With 30 items, only the cell at index 29 triggers this, and only while
                    // hasMoreItems() returns true.
                    viewModel.loadNext()
                }

                // Each tap builds a new UserProfileScreen, sets that item's id on it and pushes it
                // onto the navigation stack.
                val onClick = {
                    val userProfileScreen = UserProfileScreen()
                    userProfileScreen.userId = item.id
                    NavigationController.push(userProfileScreen)
                }
                longPressButton(onClick = onClick, content = {
                    UserCardContent(user = item)
                })
            }
            // The footer comes after all the items on a full row and reads its state from the same
            // view model.
            item(span = { GridItemSpan(3) }) {
                LoadingFooter(viewModel)
            }
        }
    }
}

private fun refreshUsers(viewModel: RecommendViewModel) {
    // Setting loading first makes the refresh indicator show at once, before refresh() updates it.
    viewModel.loading = true
    viewModel.refresh()
    // The current user is reloaded alongside refresh() and not awaited. viewModelScope cancels
    // the job if the view model is cleared.
    viewModel.viewModelScope.launch {
        AppContext.instance.refreshUserInfo()
    }
}

@Composable
private fun UserCardContent(user: RecommendedUser) {
    // The avatar, the name and the detail column sit in one row, centred vertically with 12dp
    // gaps.
    Row(
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        showAvatar(user.avatar, 80, pixelBlockSize = 4)

        Row(
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // 名前
            Text(
                text = user.username,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = Typography.f1b.style,
            )

            // The like count is turned into a string before it fills the gender_lang_topics
            // resource together with genderText.
            Column {
                // 性別といいね数
                Text(
                    text = LocaleUtils.formatResString(
                        R.string.gender_lang_topics, user.genderText, user.like_count.toString()
                    ),
                    style = Typography.f3.style,
                )
            }
        }
    }
}
