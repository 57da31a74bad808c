/*
 * Lays out one bucket as a row: a 52dp rounded thumbnail box, the bucket name and its item count.
 * The view state's thumbnailContent draws the thumbnail for the bucket's first item, so an empty
 * bucket shows only the box background.
 */
package app.ui.bars

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.media.R
import app.media.query.Bucket
import app.media.query.TopBarViewState

@Composable
fun BucketRow(bucket: Bucket, topBarViewState: TopBarViewState) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Box(modifier = Modifier.size(52.dp).clip(RoundedCornerShape(4.dp)).background(colorResource(R.color.bucket_thumbnail_background)), contentAlignment = Alignment.Center) {
            bucket.items.firstOrNull()?.let { topBarViewState.thumbnailContent.invoke(it) }
        }
        // weight with fill set to false lets a long name shrink and ellipsize after two lines,
        // which leaves room for the count, and a short name does not stretch.
        Text(text = bucket.name, modifier = Modifier.weight(1f, false).padding(start = 10.dp), color = colorResource(R.color.bucket_text), fontSize = 15.sp, fontStyle = FontStyle.Normal, fontWeight = FontWeight.Light, overflow = TextOverflow.Ellipsis, maxLines = 2)
        // For example, a bucket holding 12 items shows "(12)".
        Text(text = "(${bucket.items.size})", modifier = Modifier.padding(start = 6.dp, end = 6.dp), color = colorResource(R.color.bucket_text), fontSize = 15.sp, fontStyle = FontStyle.Normal, fontWeight = FontWeight.Light, maxLines = 1)
    }
}
