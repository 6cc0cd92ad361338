/*
 * Shows a cancelable dialog telling the user that the draft changed since they last edited it.
 * Continue navigates from the drafts screen to document creation, carrying the pages, flag and
 * draft name in a DocumentStateModel. Discard deletes the draft's files in the fragment's
 * lifecycle scope, then drops the entry at position from the fragment's list and refreshes its
 * adapter. The fragment must be attached when invoke runs and when either button is pressed,
 * because each path calls requireContext.
 */
package app.drafts

import android.app.AlertDialog
import android.net.Uri
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import app.utils.FileUtils
import rallelin.copycatscanshare.v2.data.DocumentStateModel
import rallelin.copycatscanshare.v2.fragments.DraftsFragment
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class DraftConflictDialogTask(private val fragment: DraftsFragment, private val draftName: String,
                              private val pages: ArrayList<Uri>, private val flag: Boolean, private val position: Int) {
    suspend operator fun invoke(): AlertDialog {
        val confirmAlert = AlertDialog.Builder(fragment.requireContext())
        confirmAlert.setMessage("draft $draftName has changed since the time you were last editing, do you want to discard this or continue")
        confirmAlert.setCancelable(true)
        confirmAlert.setPositiveButton("Continue"){
            dialog, which ->
            val actionToFragment = DraftsToCreateDocumentAction(DocumentStateModel(pages, flag, draftName))
            fragment.findNavController().navigate(actionToFragment)
        }
        confirmAlert.setNegativeButton("Discard"){
            dialog, which ->
            fragment.lifecycleScope.launch {
                // await suspends until deleteDraft finishes, so the list entry is removed only
                // after the files are gone.
                val isDeleted = async{ FileUtils.deleteDraft(draftName, fragment.requireContext()) }
                isDeleted.await()
                // position must still point at this draft in filesListData, otherwise another
                // entry is removed or removeAt throws.
                fragment.filesListData.removeAt(position)
                fragment.adapter.notifyDataSetChanged()
                Toast.makeText(fragment.requireContext(),"draft $draftName is deleted, please go ahead and start a new document", Toast.LENGTH_LONG).show()
            }
        }
        return confirmAlert.show()
    }
}
