/*
 * Decodes a captured image and saves a resized copy into the draft folder. When black-and-white
 * mode is on, it also saves a black-and-white copy concurrently. It then appends the saved URIs,
 * persists the draft and signals the image change between the progress-bar calls.
 */
@file:JvmName("AddCapturedImage")

package app.sharedviewmodel

import android.content.Context
import android.net.Uri
import app.utils.FileUtils
import app.utils.getBitmapFromURI
import rallelin.copycatscanshare.v2.utils.toBlackAndWhite
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

suspend fun SharedViewModel.addCapturedImage(
    context: Context,
    imageUri: Uri,
    fileName: String
) = coroutineScope {
    showProgressBar()

    // Fails before any decoding if the draft folder cannot be obtained.
    val originalFile = FileUtils.getNewDraftDir(context, draftName, true) ?: throw NullPointerException()
    val bnwFile = FileUtils.getBnwDir(context, draftName)
    // A null mode value counts as off; each branch decodes the URI separately.
    val bnwUri = if (bnwMode.value == true) async {
        getBitmapFromURI(context, imageUri)?.let {
            it.toBlackAndWhite().let { bmp ->
                FileUtils.saveBitmap(bnwFile, bmp, fileName)
            }
        }
    } else null

    val uri = async {
        getBitmapFromURI(context, imageUri)?.let {
            FileUtils.saveBitmap(originalFile, it, fileName)
        }
    }.await()

    // A null result from either branch just skips adding to that list.
    bnwUri?.await()?.let { bnwImages.add(it) }
    uri?.let { originalImages.add(it) }

    // Only the original image list is passed to saveDraft.
    FileUtils.saveDraft(context, draftName, originalImages)
    setChangeInImages()
    hideProgressBar()
}
