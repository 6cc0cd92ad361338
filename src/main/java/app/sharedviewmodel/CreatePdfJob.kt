/*
 * Writes the view model's current images into a PDF named fileName, showing the progress bar
 * meanwhile.
 */
package app.sharedviewmodel

import android.content.Context
import app.pdf.PdfCreationTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class CreatePdfJob(
    private val viewModel: SharedViewModel,
    private val context: Context,
    private val fileName: String
) {

    suspend operator fun invoke() {
        viewModel.showProgressBar()

        val images = viewModel.currentImages

        // PDF creation runs on the Default dispatcher, so the caller's thread is not blocked.
        withContext(Dispatchers.Default) {
            PdfCreationTask(images, context, fileName).invoke()
        }

        viewModel.hideProgressBar()
    }
}
