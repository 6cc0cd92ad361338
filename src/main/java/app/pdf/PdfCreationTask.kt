/*
 * Writes the images behind a list of URIs into a PDF named fileName in the app's PDF directory,
 * one image per A4 page, with a WatermarkPageEvent attached to the writer. The images are fetched
 * in parallel and added in list order, each scaled and centred, and any that yields no bytes is
 * skipped. If an IOException or DocumentException occurs, the partly written file is closed and
 * deleted.
 */
package app.pdf

import android.content.Context
import android.net.Uri
import app.utils.FileUtils
import app.utils.WatermarkPageEvent
import app.utils.getByteArrayFromBitmap
import com.lowagie.text.Document
import com.lowagie.text.DocumentException
import com.lowagie.text.Image
import com.lowagie.text.PageSize
import com.lowagie.text.pdf.PdfWriter
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

class PdfCreationTask(private val uris: ArrayList<Uri>, private val context: Context, private val fileName: String) {
    suspend operator fun invoke(): String {
        if (uris.isEmpty())
            // An empty list returns the same "" that signals failure and creates no file.
            return ""
        // Kept so that a failed write closes the file and removes what it holds.
        var output: FileOutputStream? = null
        val path = FileUtils.getPdfDirectory(context)
        val pdfPath = File(path, fileName)
        try {
            val document = Document()
            // The stream is captured before getInstance runs, so the cleanup below can close it
            // even if creating the writer fails.
            val pdfWriter = PdfWriter.getInstance(document, FileOutputStream(pdfPath).also { output = it })
            pdfWriter.pageEvent = WatermarkPageEvent()

            coroutineScope{
                // the images are read concurrently while the document is opened
                val imageRequests = uris.map {uri->
                    async { getByteArrayFromBitmap(context, uri) }
                }
                document.open()
                // awaitAll keeps the order of uris, so pages follow the list order.
                imageRequests.awaitAll().map{imageByteArray->
                    imageByteArray?.let{
                        val image = Image.getInstance(imageByteArray)
                        // scaleToFit keeps the aspect ratio, so one side fills the page and the
                        // other leaves a gap.
                        image.scaleToFit(PageSize.A4.width, PageSize.A4.height)
                        val width = PageSize.A4.width - image.scaledWidth
                        val height = PageSize.A4.height - image.scaledHeight
                        // For example, a 1190 by 842 image scales to 595 by 421 on the 595 by 842
                        // point page, giving paddingX 0 and paddingY 210.5.
                        val paddingX = width / 2
                        val paddingY = height / 2
                        // centre the scaled image on the page
                        image.setAbsolutePosition(paddingX, paddingY)
                        document.add(image)
                        document.newPage()

                    }
                }
            }
            document.close()
            // Callers get a "file:" path on success and "" for IOException or DocumentException;
            // other exceptions propagate.
            return "file:${pdfPath.absolutePath}"
        }
        catch (io: IOException){
            io.printStackTrace()
        }
        catch(ie: DocumentException){
            ie.printStackTrace()
        }
        // output is null only if the file stream never opened, in which case there is nothing to
        // delete.
        output?.let {
            it.close()
            pdfPath.delete()
        }
        return ""
    }
}
