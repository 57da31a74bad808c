/*
 * Shows the model's users as a three-column grid inside a pull-to-refresh box and loads more pages
 * as the list scrolls. On first composition it marks the model as loading and asks it to refresh.
 * A pull calls refreshUsers, which also refreshes the app's own user info. Each cell hands the
 * model, list and index to UserItemContent, which calls loadNext at the last cell and opens that
 * user's profile.
 */
package app.friends

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.material.Text
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.compose.viewModel
import com.zalrelin.strangerbell.data.UserInfo
import com.zalrelin.strangerbell.manager.AppContext
import kotlinx.coroutines.launch
import screens.LoadStatus
import app.analysis.ui.UserProfileScreen
import app.navigation2.NavigationController
import app.ui.longPressButton
import app.ui.pullRefreshBox
import app.ui.LoadingFooter
import app.ui.controls.showAvatar
import app.ui.modifiers.combinePadding
import app.theme.Typography
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed

@Composable
fun UserListScreen(contentPadding: PaddingValues = PaddingValues(0.dp), viewModel: UserListViewModel = viewModel()) {
    val inEditMode = LocalInspectionMode.current
    // Keyed on Unit, so it runs once when the screen enters composition. In preview mode the
    // status is left as it is, but refresh still runs.
    LaunchedEffect(Unit) {
        if (!inEditMode) {
            viewModel.status = LoadStatus.loading
        }
        viewModel.refresh()
    }
    // Refreshing follows viewModel.loading, and the offset is the top padding plus 60dp; for
    // example, 16dp of padding gives 76dp.
    pullRefreshBox(
        viewModel.loading, { -> refreshUsers(viewModel) },
        contentPadding.calculateTopPadding() + 60.dp, viewModel.status == LoadStatus.loading
    ) {
        LazyVerticalGrid(
            columns = GridCells.Fixed(3),
            modifier = Modifier.fillMaxSize(),
            contentPadding = combinePadding(contentPadding, start = 24.dp, top = 14.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalArrangement = Arrangement.spacedBy(24.dp)
        ) {
            if (viewModel.isInitialLoading()) {
                // An empty full-width row while the first page loads.
                item(span = { GridItemSpan(3) }) {
                }
            }
            // The list and index are passed on so the cell can tell whether it is the last one.
            itemsIndexed(viewModel.items) { i, _ ->
                UserItemContent(viewModel, viewModel.items, i)
            }
            item(span = { GridItemSpan(3) }) {
                LoadingFooter(viewModel)
            }
        }
    }
}

private fun refreshUsers(viewModel: UserListViewModel) {
    // Set before refresh so the box's refreshing flag turns on at once.
    viewModel.loading = true
    viewModel.refresh()
    // Runs in the model's scope, apart from refresh, so the two may finish in either order.
    viewModel.viewModelScope.launch {
        AppContext.instance.refreshUserInfo()
    }
}

@Composable
private fun UserCard(user: UserInfo) {
    Column(
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        showAvatar(user.avatar, 80, pixelBlockSize = 4)
        Column(
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(user.username, overflow = TextOverflow.Ellipsis, maxLines = 1, style = Typography.f2.style)
            Row {
            }
        }
    }
}

@Composable
private fun UserItemContent(
    viewModel: UserListViewModel,
    items: MutableList<UserInfo>,
    i: Int
) {
    val cellUser = items[i]
    // With 10 items, index 9 passes the check 9 >= 9 and loads more only if hasMoreItems is true.
    if (i >= items.size - 1 && viewModel.hasMoreItems()) {
        // Load the next page once the last item is composed
        viewModel.loadNext()
    }
    // The first lambda pushes a profile screen for this cell's user id.
    longPressButton({
        val profile = UserProfileScreen()
        profile.userId = cellUser.id
        NavigationController.push(profile)
    }) {
        UserCard(cellUser)
    }
}
