package app.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.animation.fadeInOut
import app.common.AppColors
import app.common.TextStyles
import app.common.Typography
import com.skydoves.landscapist.ImageOptions
import me.saket.telephoto.zoomable.rememberZoomableState
import me.saket.telephoto.zoomable.zoomable

@Composable
fun ImagePager(viewModel: GalleryViewModel = viewModel()) {
    // Back and a tap on the image both call reload instead of closing directly.
    BackHandler { viewModel.reload() }
    // Captured once. Later changes to viewModel.pages do not reach the pager, and null gives zero
    // pages. The fade below still reads viewModel.pages live.
    val pages = remember { viewModel.pages ?: emptyList() }
    val initialPage = viewModel.initialPage
    // The page count is read from the remembered list, so it only changes if that list does.
    val state = rememberPagerState(
        initialPage = initialPage,
        pageCount = { pageCount(pages) })
    Popup {
        Box(Modifier
            .background(AppColors.surface.copy(alpha = 0.97f))
            .fillMaxSize(), contentAlignment = Alignment.TopCenter) {
            // One zoom state is shared by every page. The reset below stops a newly shown page
            // from opening at the previous page's zoom.
            val zoomState = rememberZoomableState()
            HorizontalPager(
                modifier = Modifier
                    .fadeInOut(viewModel.pages != null, 250)
                    .fillMaxSize(),
                state = state
            ) {
                // Pages other than the settled one have their zoom reset
                if (state.settledPage != it) LaunchedEffect(Unit) {
                    zoomState.resetZoom(withAnimation = false)
                }
                drawCoilImage(
                    {
                        imageAt(images = pages, index = it)
                    },
                    Modifier
                        .zoomable(zoomState, onClick = { viewModel.reload() })
                        .fillMaxSize(),
                    imageOptions = ImageOptions(contentScale = ContentScale.Fit)
                )
            }
            // The counter shows only when there is more than one page. currentPage is zero-based,
            // so the first of three pages reads "1/3".
            if (pages.size > 1)
                Text("${state.currentPage + 1}/${pages.size}",
                    Modifier
                        .statusBarsPadding()
                        .padding(top = 12.dp)
                        .background(AppColors.onSurface.copy(alpha = 0.4f), RoundedCornerShape(8.dp))
                        .padding(16.dp, 8.dp),
                    style = TextStyles.withSurfaceColor(Typography.label))
        }
    }
}

/**
 * Throws IndexOutOfBoundsException for an index outside the list. The pager only asks for indices
 * below pageCount.
 */
private fun imageAt(index: Int, images: List<String>): String {
    return images[index]
}

private fun pageCount(
    pages: List<String>
) = pages.size
