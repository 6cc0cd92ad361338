package app.pdf

import android.content.Context
import android.net.Uri
import app.utils.FileUtils
import app.utils.GetByteArrayFromBitmap
import app.utils.WatermarkPageEvent
import f.e.b.f0
import f.e.b.j
import f.e.b.k
import f.e.b.q
import f.e.b.w0.c3
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

class PdfCreationTask(private val uris: ArrayList<Uri>, private val context: Context, private val fileName: String) {
    suspend operator fun invoke(): String {
        // An empty list creates no file and returns the same "" used for failure.
        if (uris.isEmpty())
            return ""
        try {
            val document = j()
            val path = FileUtils.getOutputDirectory(context)
            val pdfPath = File(path, fileName)
            val pdfWrite = c3.F(document, FileOutputStream(pdfPath))
            pdfWrite.P(WatermarkPageEvent())

            coroutineScope{
                // the images are read concurrently while the document is opened
                val imageRequests = uris.map {uri->
                    async { GetByteArrayFromBitmap(context, uri) }
                }
                document.f()
                // awaitAll keeps the order of uris, so pages follow input order; a null byte array
                // adds no page.
                imageRequests.awaitAll().map{imageByteArray->
                    imageByteArray?.let{
                        val image = q.H(imageByteArray)
                        image.P(f0.a.v(),f0.a.s())
                        val width = f0.a.v() - image.G
                        val height = f0.a.s() - image.H
                        // Half the leftover on each side, e.g. 600 - 400 = 200 gives 100.
                        val paddingX = width / 2
                        val paddingY = height / 2
                        // centre the scaled image on the page
                        image.C = paddingX
                        image.D = paddingY
                        val isImageAdded = document.d(image)
                        val isNewPageAdded = document.k()

                    }
                }
            }
            document.close()
            // Callers get a "file:" path on success and "" for IOException or k; other exceptions
            // propagate.
            return "file:${pdfPath!!.absolutePath}"
        }
        catch (io: IOException){
            io.printStackTrace()
        }
        catch(ie: k){
            ie.printStackTrace()
        }
        return ""
    }
}
