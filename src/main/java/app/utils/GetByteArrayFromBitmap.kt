/*
 * Decodes the image at a URI, encodes it as JPEG at quality 100 into memory, and returns the
 * bytes, or null when decoding fails.
 */
package app.utils

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.ByteArrayOutputStream

suspend fun getByteArrayFromBitmap(context: Context, imageUri: Uri): ByteArray? {
    return withContext(Dispatchers.IO) {
        val bitmap = getBitmapFromURI(context, imageUri) ?: return@withContext null
        val stream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
        // The bytes are copied out before the bitmap is recycled.
        stream.toByteArray().also {
            bitmap.recycle()
        }
    }
}
