/*
 * Tells the Matisse picker how to draw full images and thumbnails. Both are drawn by drawCoilImage
 * filling the available space, keyed by the resource's uri. The class is Parcelable but carries no
 * state: its parcel form is a single int that is written and then read back and ignored.
 */
package app.common2

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.ui.CoilImages.drawCoilImage
import github.leavesczy.matisse.ImageEngine
import github.leavesczy.matisse.MediaResource

class MediaResourceItem() : ImageEngine {
    @Composable
    override fun Image(mediaResource: MediaResource) {
        drawCoilImage(
            model = { getImageKey(mediaResource) },
            modifier = Modifier.fillMaxSize(),
        )
    }

    @Composable
    override fun Thumbnail(mediaResource: MediaResource) {
        drawCoilImage(
            model = { getThumbnailKey(mediaResource) },
            modifier = Modifier.fillMaxSize(),
        )
    }

    /**
     * Reads back the one int that writeToParcel writes, keeping the parcel position in step; the
     * value itself is discarded.
     */
    constructor(parcel: Parcel) : this() {
        parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        /**
         * Image and thumbnail use the same key, the uri, so both load the same source.
         */
        fun getImageKey(mediaResource: MediaResource): Uri = mediaResource.uri

        fun getThumbnailKey(mediaResource: MediaResource): Uri = mediaResource.uri

        @JvmField
        val CREATOR = object : Parcelable.Creator<MediaResourceItem> {
            override fun createFromParcel(parcel: Parcel): MediaResourceItem = MediaResourceItem(parcel)
            override fun newArray(size: Int): Array<MediaResourceItem?> = arrayOfNulls<MediaResourceItem?>(size)
        }
    }
}
