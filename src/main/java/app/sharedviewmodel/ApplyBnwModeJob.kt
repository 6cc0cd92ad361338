/*
 * Rebuilds a black-and-white copy of every original image in the draft unless the number of copies
 * already matches the number of originals. Each conversion runs in its own async task. The old
 * copies and their files are then replaced by the new results, in the order of the originals.
 * Finally the draft's black-and-white state is stored as on and the view model is notified.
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

internal class ApplyBnwModeJob(
    private val viewModel: SharedViewModel,
    private val context: Context
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        // Every original already has a black-and-white copy
        if (viewModel.bnwImages.size == viewModel.originalImages.size) {
            return
        }

        viewModel.showProgressBar()

        val deferreds = mutableListOf<Deferred<Uri?>>()

        for (uri in viewModel.originalImages) {
            deferreds += scope.async {
                val bitmap =
                    getBitmapFromURI(context, uri)
                        ?: return@async null

                val blackAndWhiteBitmap =
                    bitmap.toBlackAndWhite()

                FileUtils.saveBitmap(
                    FileUtils.getBnwDir(context, viewModel.draftName),
                    blackAndWhiteBitmap
                )
            }
        }

        // Copies are rebuilt from every original, so old entries are dropped, with their files,
        // rather than duplicated.
        viewModel.bnwImages.forEach { FileUtils.deleteFile(it) }
        viewModel.bnwImages.clear()
        // Failed decodes are dropped, so the counts can still differ afterwards. For example, 5
        // originals with 1 failure give 4 copies, and the next call rebuilds them all again.
        viewModel.bnwImages += deferreds.awaitAll().filterNotNull()

        FileUtils.saveBnwState(
            context,
            viewModel.draftName,
            true
        )

        viewModel.setChangeInImages()

        viewModel.hideProgressBar()
    }
}
