/*
 * Adds images from the given URIs to the current draft, saving a decoded copy of each into the
 * draft's directory. When black-and-white mode is on, it first saves a converted copy of each into
 * the draft's black-and-white directory. Each image is handled in its own async task in the
 * caller's scope, and the tasks are awaited together. URIs that fail to decode are dropped. The
 * draft is then saved with the updated originals, and the view model is notified, all while the
 * progress bar is shown.
 */
package app.sharedviewmodel

import android.content.Context
import android.net.Uri
import app.utils.FileUtils
import app.utils.getBitmapFromURI
import rallelin.copycatscanshare.v2.utils.toBlackAndWhite
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

internal class AddImagesJob(
    private val viewModel: SharedViewModel,
    private val context: Context,
    private val uris: ArrayList<Uri>,
    private val deleteSource: Boolean
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        viewModel.showProgressBar()

        val original = FileUtils.getNewDraftDir(context, viewModel.draftName, true) ?: throw NullPointerException()

        val bnwDir = FileUtils.getBnwDir(context, viewModel.draftName)

        // The black-and-white pass must be fully awaited before the pass below runs, because that
        // pass may delete the source files this one still reads.
        if (viewModel.bnwMode.value == true) {
            val bnwDeferreds = mutableListOf<Deferred<Uri?>>()

            for (uri in uris) {
                bnwDeferreds += scope.async {
                    val bitmap = getBitmapFromURI(context, uri) ?: return@async null

                    val bitmapBnw = bitmap.toBlackAndWhite()

                    FileUtils.saveBitmap(bnwDir, bitmapBnw)
                }
            }

            // Images that failed to load are skipped
            viewModel.bnwImages += bnwDeferreds.awaitAll().filterNotNull()
        }

        val deferreds = mutableListOf<Deferred<Uri?>>()

        for (uri in uris) {
            deferreds += scope.async {
                val bitmap = getBitmapFromURI(context, uri)

                // The source is removed only when it could be decoded
                if (deleteSource && bitmap != null) {
                    FileUtils.deleteFile(uri)
                }

                if (bitmap == null) {
                    return@async null
                }

                FileUtils.saveBitmap(original, bitmap)
            }
        }

        // awaitAll returns results in the order of the input URIs, so the originals are appended
        // in the order the images were picked.
        val uris = deferreds.awaitAll()

        viewModel.originalImages += uris.filterNotNull()

        FileUtils.saveDraft(context, viewModel.draftName, viewModel.originalImages)

        viewModel.setChangeInImages()

        viewModel.hideProgressBar()
    }
}
