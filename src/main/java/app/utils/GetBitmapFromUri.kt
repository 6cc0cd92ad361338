package app.utils

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun getBitmapFromURI(context: Context, imageUri: Uri): Bitmap? {
    return withContext(Dispatchers.IO) {
        try {
            // get() blocks, which is why this runs on Dispatchers.IO. SIZE_ORIGINAL decodes at
            // full size before the resize.
            // Callers recycle the bitmap, so none comes from the memory cache.
            val loadedBitmap = Glide.with(context)
                .asBitmap()
                .load(imageUri)
                .skipMemoryCache(true)
                .submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .get()

            FileUtils.resizeBitmap(loadedBitmap, 1000)
        } catch (e: Exception) {
            // Any load or resize failure gives null instead of throwing.
            null
        }
    }
}
