/*
 * Wraps the Matisse picker for photos. openAlbum asks for album permission and, only if it is
 * granted, launches the picker with options from createPickerOptions. rememberPhotoPicker
 * registers that launcher and turns the picked resources into SelectedMedia for its callback.
 * compressImage is a separate step: it copies a uri into the cache through UriFileHelper, runs
 * Compressor on the copy, deletes the copy and returns the compressed file.
 */
@file:JvmName("PhotoPicker")

package app.common2

import android.content.Context
import app.common2.AppUtils.getAppContext
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.compose.runtime.Composable
import app.files.deleteSafely
import app.files.formatSize
import app.main.PermissionHelper
import github.leavesczy.matisse.CaptureStrategy
import github.leavesczy.matisse.Matisse
import github.leavesczy.matisse.MatisseContract
import github.leavesczy.matisse.MediaResource
import id.zelory.compressor.Compressor
import id.zelory.compressor.constraint.Compression
import id.zelory.compressor.constraint.default
import java.io.File
import java.util.UUID

/**
 * expectedCount becomes the picker's maxSelectable. If permission is denied, nothing launches and
 * the result callback never fires.
 */
fun ManagedActivityResultLauncher<Matisse, List<MediaResource>?>.openAlbum(expectedCount: Int = 1) {
    PermissionHelper.requestPhotoAlbum {
        if (it) launch(createPickerOptions(expectedCount))
    }
}

/**
 * fastSelect is on only when exactly one item may be picked: 1 gives true, 3 gives false.
 */
fun createPickerOptions(
    selectedCount: Int = 1,
    singleMediaType: Boolean = true,
    captureStrategy: CaptureStrategy? = null,
): Matisse {
    return Matisse(
        maxSelectable = selectedCount,
        imageEngine = MediaResourceItem(),
        fastSelect = selectedCount == 1,
        singleMediaType = singleMediaType,
        captureStrategy = captureStrategy,
    )
}

/**
 * A config passed by the caller replaces the default() constraint rather than adding to it. Both
 * file sizes are logged before the cache copy is deleted.
 */
suspend fun compressImage(
    uri: Uri,
    config: Compression.() -> Unit = { default() },
): File {
    val context = getAppContext()
    val inputFile = UriFileHelper.uriToFile(context, uri)
    val compressed = Compressor.compress(context, inputFile) { config() }
    PushLogger.log("图片压缩 原始图片大小： ${inputFile.formatSize()} 压缩后图片大小： ${compressed.formatSize()} ")
    inputFile.deleteSafely()
    return compressed
}

/** A picked image: its id (the uri, or a random one) and the picker's resource. */
data class SelectedMedia(val id: String, val mediaItem: MediaResource) {
    val uri: Uri get() = mediaItem.uri

    companion object {
        fun fromUri(uri: Uri): SelectedMedia = SelectedMedia(uri.toString(), MediaResource(uri = uri))
    }
}

/** Copies what a uri points at (content: or file:) into a new file in the app's cache. */
object UriFileHelper {
    fun uriToFile(context: Context, uri: Uri): File {
        // Keeps the last path segment only if it holds a dot, so ".../IMG_01.png" stays IMG_01.png
        // while a content uri ending in "/1234" gets a random UUID with .jpg. The nanoTime prefix
        // keeps repeated picks of the same name apart.
        val name = uri.lastPathSegment?.substringAfterLast('/')?.takeIf { it.contains('.') } ?: "${UUID.randomUUID()}.jpg"
        val target = File(context.cacheDir, "picked_${System.nanoTime()}_$name")
        // file: uris are read straight from their path, and other schemes go through
        // ContentResolver. A null stream raises IllegalStateException through error().
        val input = if (uri.scheme == "file") File(uri.path!!).inputStream()
        else context.contentResolver.openInputStream(uri) ?: error("cannot read $uri")
        // use closes both streams even when the copy throws.
        input.use { source -> target.outputStream().use { source.copyTo(it) } }
        return target
    }
}

@Composable
fun rememberPhotoPicker(
    randomIds: Boolean = false,
    onResult: (List<SelectedMedia>) -> Unit,
): ManagedActivityResultLauncher<Matisse, List<MediaResource>?> {
    // A null result, as when the picker is closed without picking, becomes an empty list, so
    // onResult runs either way. With randomIds, each item gets a fresh UUID, so picking the same
    // image twice yields distinct ids; otherwise the id is the uri string.
    return rememberLauncherForActivityResult(MatisseContract()) { mediaItems ->
        onResult(
            mediaItems?.map {
                SelectedMedia(
                    id = if (randomIds) UUID.randomUUID().toString() else it.uri.toString(),
                    mediaItem = it,
                )
            } ?: emptyList()
        )
    }
}
