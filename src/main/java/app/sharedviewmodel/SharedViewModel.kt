/*
 * Holds a draft's pages as two URI lists, originals and black-and-white copies, plus LiveData
 * flags for mode, progress and unsaved changes. currentImages and getImageUri pick a list by
 * bnwMode. Renaming, moving, replacing and deleting change files through FileUtils and then save
 * the draft record, which is always built from originalImages. Replace and delete run on
 * viewModelScope with Dispatchers.Default and switch to Main for each LiveData write, since
 * LiveData.value may only be set on the main thread.
 */
package app.sharedviewmodel

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import app.utils.FileUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import java.io.File

class SharedViewModel: ViewModel() {




    val originalImages = arrayListOf<Uri>()
    /**
     * Indexed like originalImages only while both lists have the same size; moveImage reorders it
     * only in that case.
     */
    val bnwImages = arrayListOf<Uri>()
    @JvmField
    var draftName = "untitled"

    /**
     * When true, replacement and deletion act on bnwImages instead of originalImages.
     */
    val bnwMode = MutableLiveData(false)
    val progressBarVisible = MutableLiveData(false)
    /**
     * Set to true after a replace or a delete; nothing in this class resets it.
     */
    val hasChanges = MutableLiveData(false)
    var gridLinesVisible = false
    val title = MutableLiveData("")

    /**
     * Any value of bnwMode.value other than true, including null, selects the original list.
     */
    val currentImages: ArrayList<Uri>
        get() = if (bnwMode.value == true) bnwImages else originalImages

    fun getImageUri(position: Int): Uri {
        return if (bnwMode.value == true) bnwImages[position] else originalImages[position]
    }

    /**
     * Moves the draft folder to newName and rewrites each stored path segment, so with draftName
     * "untitled" and newName "Trip", ".../Drafts/untitled/1.jpg" becomes ".../Drafts/Trip/1.jpg".
     * If either name is empty, no folder is moved, yet a record is still saved under newName.
     */
    fun renameDraft(newName: String, context: Context) {
        val oldName = this.draftName
        val originalDir: File? = if (oldName.isNotEmpty() && newName.isNotEmpty())
            FileUtils.getDraftDir(context, oldName)
        else null

        val newDir: File? = if (originalDir != null)
            FileUtils.getNewDraftDir(context, newName, true)
        else null

        // renameTo returns false on failure, and URIs are rewritten only after a successful move.
        // A document without pages moves nothing: a folder of the old name is another draft's.
        val directoryChanged = if (originalDir != null && newDir != null && originalImages.isNotEmpty()) {
            originalDir.renameTo(newDir)
        } else false
        if (directoryChanged && this.originalImages.size > 0) {
            val updatedOriginalImages = originalImages.map {
                val path = it.toString()
                // draftName still holds the old name here; it is changed only at the end of the
                // method.
                val updatedPath = path.replace("/Drafts/$draftName","/Drafts/$newName")
                Uri.parse(updatedPath)
            }
            this.originalImages.clear()
            this.originalImages.addAll(updatedOriginalImages)
            // Black-and-white URIs are rewritten in either mode: their folder moved with the draft.
            if (this.bnwImages.isNotEmpty()) {
                val updatedBnwImages = bnwImages.map {
                    val path = it.toString()
                    val updatedPath = path.replace("/Drafts/$draftName","/Drafts/$newName")
                    Uri.parse(updatedPath)
                }
                bnwImages.clear()
                bnwImages.addAll(updatedBnwImages)
            }
        }


        val draftUris = this.originalImages
        // Likewise the old name's record is dropped only for a document with pages.
        if (originalImages.isNotEmpty()) FileUtils.deleteDraft(context, draftName)

        // This runs even when the move failed, and then it saves the unchanged URIs under the new
        // name.
        FileUtils.saveDraft(context, newName, draftUris)
        this.draftName = newName

    }

    /**
     * Deletes the page's current file in the active list, saves the bitmap as a new file in that
     * mode's folder, and puts the new URI at the same position.
     */
    fun replaceImageFileWithNewBitmap(context: Context, position: Int, bitmap: Bitmap) {
        viewModelScope.launch(Dispatchers.Default) {
            showProgressBar()
            var newFileReference: Uri? = null
            if (bnwMode.value == true) {
                FileUtils.deleteFile(bnwImages[position])
                val newFile = FileUtils.getBnwDir(context, draftName)
                newFileReference = FileUtils.saveBitmap(newFile, bitmap)
                bnwImages[position] = newFileReference
            } else {
                FileUtils.deleteFile(originalImages[position])
                val newFile = FileUtils.getDraftDir(context, draftName)!!
                newFileReference = FileUtils.saveBitmap(newFile, bitmap)
                originalImages[position] = newFileReference
            }

            // The record is saved from originalImages in both modes, so a black-and-white
            // replacement leaves the saved list unchanged.
            FileUtils.saveDraft(context, draftName, originalImages)
            setChangeInImages()
            hideProgressBar()
        }
    }



    /** Moves a page to another place (a drag in the grid) and saves the record. */
    fun moveImage(context: Context, fromPosition: Int, toPosition: Int) {
        // Remove and then insert, so moving from 0 to 2 in [A,B,C,D] gives [B,C,A,D].
        originalImages.add(toPosition, originalImages.removeAt(fromPosition))
        // Reordering only lists of equal length keeps black-and-white entries aligned with their
        // originals.
        if (bnwImages.size == originalImages.size) {
            bnwImages.add(toPosition, bnwImages.removeAt(fromPosition))
        }
        FileUtils.saveDraft(context, draftName, originalImages)
    }

    suspend fun createPdf(context: Context, fileName: String) {
        // Delegates PDF creation to CreatePdfJob, passing this view model.
        CreatePdfJob(this, context, fileName).invoke()
    }

    /**
     * In black-and-white mode, both the black-and-white file and the original file of the page are
     * removed. Otherwise, only the original is removed.
     */
    fun deleteImageFileAtPosition(context: Context, position: Int) {
        viewModelScope.launch(Dispatchers.Default) {
            this@SharedViewModel.showProgressBar()


            if (this@SharedViewModel.bnwMode.value == true) {
                val uriToDeleteFromBnwImages = this@SharedViewModel.bnwImages[position]
                FileUtils.deleteFile(uriToDeleteFromBnwImages)
                this@SharedViewModel.bnwImages.removeAt(position)

            }

            val uriToDeleteFromOriginalImages = this@SharedViewModel.originalImages[position]
            FileUtils.deleteFile(uriToDeleteFromOriginalImages)
            this@SharedViewModel.originalImages.removeAt(position)

            FileUtils.saveDraft(context, this@SharedViewModel.draftName, this@SharedViewModel.originalImages)
            this@SharedViewModel.setChangeInImages()

            hideProgressBar()

        }

    }

    suspend fun setChangeInImages() {
        withContext(Dispatchers.Main) {
            hasChanges.value = true
        }
    }

    suspend fun showProgressBar() {
        withContext(Dispatchers.Main) {
            progressBarVisible.value = true
        }

    }
    suspend fun hideProgressBar() {
        withContext(Dispatchers.Main) {
            progressBarVisible.value = false
        }
    }



    var flashMode: Int = 2
}
