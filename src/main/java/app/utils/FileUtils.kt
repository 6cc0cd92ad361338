package app.utils

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.text.Editable
import android.widget.EditText
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.Continuation

/**
 * The app's storage: created PDFs in one folder, each draft in Drafts/<name>/ with its pages as
 * .jpeg files and its black-and-white copies in Drafts/<name>/bnw/, and the draft record (the page
 * URIs joined by "," and the black-and-white flag) in shared preferences.
 */
object FileUtils {
    private const val PREFERENCES = "COPYCAT_SHARED_PREFERENCE"
    private const val IMAGES_KEY = "_IMAGES_ORIGINAL"
    private const val BNW_KEY = "_IS_BNW_APPLIED"

    /** Characters a file name can't hold, and "," which separates the URIs of a draft record. */
    private val FORBIDDEN_IN_TITLE = Regex("[\\\\/:*?\"<>|,\\p{Cntrl}]")
    private val fileCounter = AtomicInteger()

    private fun baseDirectory(context: Context): File = context.getExternalFilesDir(null) ?: context.filesDir

    @JvmStatic
    fun getPdfDirectory(context: Context): File = File(baseDirectory(context), "PDF").apply { mkdirs() }

    @JvmStatic
    fun getDraftsRoot(context: Context): File = File(baseDirectory(context), "Drafts").apply { mkdirs() }

    @JvmStatic
    fun getDraftDir(context: Context, name: String): File = File(getDraftsRoot(context), name)

    @JvmStatic
    fun getNewDraftDir(context: Context, name: String, create: Boolean): File =
        getDraftDir(context, name).apply { if (create) mkdirs() }

    /** The black-and-white copies of a draft; DraftsFragment clears it as the draft's cache. */
    @JvmStatic
    fun getBnwDir(context: Context, name: String): File = File(getDraftDir(context, name), "bnw")

    /** Where the camera saves its pictures, e.g. type Environment.DIRECTORY_DCIM. */
    @JvmStatic
    fun getOutputDirectory(context: Context, type: String): File =
        context.getExternalFilesDir(type) ?: File(context.filesDir, type)

    private fun preferences(context: Context) = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)

    @JvmStatic
    fun saveDraft(context: Context, name: String, images: List<Uri>) {
        preferences(context).edit().putString(name + IMAGES_KEY, images.joinToString(",")).apply()
    }

    @JvmStatic
    fun saveBnwState(context: Context, name: String, isBnwApplied: Boolean) {
        preferences(context).edit().putBoolean(name + BNW_KEY, isBnwApplied).apply()
    }

    /** Removes the draft record only. */
    @JvmStatic
    fun deleteDraft(context: Context, name: String) {
        preferences(context).edit().remove(name + IMAGES_KEY).remove(name + BNW_KEY).apply()
    }

    /** Removes the draft's folder and its record. */
    @JvmStatic
    fun deleteDraft(name: String, context: Context) {
        deleteRecursive(getDraftDir(context, name))
        deleteDraft(context, name)
    }

    @JvmStatic
    fun deleteRecursive(file: File) {
        file.listFiles()?.forEach { deleteRecursive(it) }
        file.delete()
    }

    @JvmStatic
    fun getSize(file: File): Long =
        if (file.isDirectory) file.listFiles()?.sumOf { getSize(it) } ?: 0L else file.length()

    @JvmStatic
    fun createFileName(): String =
        SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(Date()) + "_" + fileCounter.incrementAndGet() + ".jpeg"

    /** Drops the characters a document name can't hold as it is typed. */
    @JvmStatic
    fun filterTitle(title: Editable?, editText: EditText) {
        if (title == null) return
        val filtered = title.toString().replace(FORBIDDEN_IN_TITLE, "")
        if (filtered != title.toString()) {
            title.replace(0, title.length, filtered)
            editText.setSelection(title.length)
        }
    }

    @JvmStatic
    suspend fun deleteFile(uri: Uri) {
        withContext(Dispatchers.IO, asSuspendBlock(DeleteFileCoroutine(uri, null)))
    }

    /** Writes the bitmap as JPEG into directory (named fileName, or a new name), recycles it. */
    @JvmStatic
    @JvmOverloads
    suspend fun saveBitmap(directory: File, bitmap: Bitmap, fileName: String? = null): Uri =
        withContext(Dispatchers.IO, asSuspendBlock(SaveBitmapCoroutine(fileName, directory, bitmap, null)))

    @JvmStatic
    suspend fun resizeBitmap(bitmap: Bitmap, maxSize: Int): Bitmap =
        withContext(Dispatchers.Default, asSuspendBlock(ResizeBitmapCoroutine(bitmap, maxSize, null)))
}

/** The newest file of the camera's folder, for the thumbnail. */
suspend fun Context.lastCapturedImage(): File? =
    withContext(Dispatchers.IO, asSuspendBlock(LastCapturedImageCoroutine(this, null)))

/** A coroutine body written as a Java SuspendLambda, used as the block of withContext. */
@Suppress("UNCHECKED_CAST")
internal fun <T> asSuspendBlock(body: Function2<CoroutineScope, Continuation<T>, Any?>) =
    body as suspend CoroutineScope.() -> T
