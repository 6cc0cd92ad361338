/*
 * Turns a cropped image into a page: the file at uri is read as a bitmap, which replaces the page
 * at position in the view model.
 */
package app.sharedviewmodel

import android.content.Context
import android.net.Uri

import app.utils.FileUtils
import app.utils.getBitmapFromURI

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ProcessCroppedImageAction(
    val viewModel: SharedViewModel,
    val context: Context,
    val uri: Uri, val position: Int) {

    suspend operator fun invoke() {
        val bitmap = getBitmapFromURI(context, uri)
        if (bitmap != null) {
            // The cropped file is deleted on scope without waiting, so the deletion and the
            // replacement run independently.
            scope.launch {
                FileUtils.deleteFile(uri)
            }
            viewModel.replaceImageFileWithNewBitmap(context, position, bitmap)
        }
    }
    /**
     * Must be set before invoke loads a bitmap.
     */
    lateinit var scope: CoroutineScope

}
