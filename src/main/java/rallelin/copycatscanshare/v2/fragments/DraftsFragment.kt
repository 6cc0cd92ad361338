/*
 * Lists the saved drafts, which are the directories under the drafts root, lets the user delete a
 * selection of them, and reopens a tapped draft in document creation. The host activity is
 * captured as a ProcessListener in onAttach. onViewCreated builds a PdfListAdapter over the shared
 * filesListData list, and onResume refills that same list from disk each time the screen returns.
 * The adapter then calls back into onItemClicked, onSelectionStarted and onMenuItemSelected. Those
 * callbacks update filesListData in place and notify the adapter.
 */
package rallelin.copycatscanshare.v2.fragments

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.view.ActionMode
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapters.PdfListAdapter
import app.drafts.DraftConflictDialogTask
import app.drafts.DraftsToCreateDocumentAction
import app.files.model.FilesListItemData
import app.preview.ProcessListener
import app.utils.FileUtils
import app.utils.NewestFirstComparator
import com.google.android.material.floatingactionbutton.FloatingActionButton
import rallelin.copycatscanshare.R
import rallelin.copycatscanshare.v2.data.DocumentStateModel
import java.io.IOException
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DraftsFragment : Fragment(), PdfListAdapter.SelectionListener {

    private lateinit var draftsRecyclerView: RecyclerView
    private lateinit var noFilesPlaceholder: LinearLayout
    private lateinit var fabButton: FloatingActionButton
    /**
     * Backs the adapter directly, so it is only cleared and refilled in place and never
     * reassigned; a new list would not be seen by the adapter.
     */
    var filesListData = ArrayList<FilesListItemData>()
    lateinit var adapter: PdfListAdapter
    private lateinit var communicator: ProcessListener
    /**
     * Copy of the adapter's selection, taken when a menu item is chosen, so the delete dialog's
     * callback works on a stable list.
     */
    private val selectedItems = ArrayList<FilesListItemData>()

    /**
     * Relies on onAttach having already set communicator, which Fragment lifecycle order
     * guarantees.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        communicator.onStatus(true, getString(R.string.drafts))
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must implement ProcessListener; any other host fails fast at attach time.
        if (context !is ProcessListener) {
            throw RuntimeException("$context must implement InteractionListener")
        } else {
            communicator = context
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        group: ViewGroup?,
        bundle: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_files_list, group, false)
        setHasOptionsMenu(true)
        view.apply {
            val coordinatorLayout: CoordinatorLayout = findViewById(R.id.filesListCoordinatorLayout)
            noFilesPlaceholder = findViewById(R.id.no_files_placeholder)
            draftsRecyclerView = findViewById(R.id.pdf_list)
            fabButton = findViewById(R.id.fab)
            val placeholderIcon: ImageView = findViewById(R.id.no_files_placeholder_icon)
            val placeholderText: TextView = findViewById(R.id.no_files_placeholder_text)
            // The FAB and both placeholder views share one action, which opens document creation
            // with no existing state.
            fabButton.setOnClickListener(ClickActionListener {
                navigateToStart()
            })
            placeholderIcon.setOnClickListener(ClickActionListener {
                navigateToStart()
            })
            placeholderText.setOnClickListener(ClickActionListener {
                navigateToStart()
            })
        }
        return view
    }

    /**
     * Adapts a Kotlin lambda to View.OnClickListener, ignoring the clicked view.
     */
    private class ClickActionListener(private val actionToPerform: () -> Unit) :
        View.OnClickListener {
        override fun onClick(v: View) {
            actionToPerform.invoke()
        }
    }

    private fun navigateToStart() {
        // A null argument means a fresh document rather than a resumed draft.
        findNavController().navigate(DraftsToCreateDocumentAction(null))
    }

    override fun onStart() {
        super.onStart()
    }

    /**
     * Forwards the adapter's action-mode callback so the host can start the contextual action bar.
     */
    override fun onSelectionStarted(actionModeCallback: ActionMode.Callback) {
        communicator.onResultSelected(actionModeCallback)
    }

    /**
     * Returns true only for the delete item, and it does so as soon as the confirmation dialog is
     * shown, before the user answers; other ids return false.
     */
    override fun onMenuItemSelected(
        selectedItemsList: ArrayList<FilesListItemData>,
        selectedMenuItemId: Int?
    ): Boolean {
        var isActionExecuted = false
        selectedItems.clear()
        selectedItems.addAll(selectedItemsList)
        when (selectedMenuItemId) {
            R.id.delete_directory -> {
                AlertDialog.Builder(context).apply {
                    setIcon(android.R.drawable.ic_dialog_alert)
                    setMessage(R.string.delete_selected_drafts)
                    setCancelable(false)
                    // On confirmation each draft is deleted on disk by name and removed from the
                    // list. The removal works by object equality with the adapter's items.
                    setPositiveButton(getString(R.string.yes)) { _, _ ->
                        selectedItems.forEach {
                            val draftName = it.name
                            FileUtils.deleteDraft(draftName, requireContext())
                            filesListData.remove(it)
                        }
                        adapter.notifyDataSetChanged()
                        // The placeholder is shown again once the last draft is gone; nothing
                        // hides it here because deletion can only shrink the list.
                        if (filesListData.isEmpty()) {
                            noFilesPlaceholder.visibility = View.VISIBLE
                        }
                        Toast.makeText(context, "deleted", Toast.LENGTH_SHORT).show()
                    }
                    setNegativeButton(
                        getString(R.string.no),
                        DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
                }.create().show()
                isActionExecuted = true
            }
        }
        return isActionExecuted
    }


    /**
     * Runs the disk and preferences work on Dispatchers.Default and switches to Main only for the
     * dialog or the navigation.
     */
    override fun onItemClicked(position: Int) {
        val data = filesListData[position]
        lifecycleScope.launch(Dispatchers.Default) {
            val existingPages = ArrayList<Uri>()
            val draftName = data.name
            val draftDirectory = FileUtils
                .getDraftDir(
                    requireContext(),
                    draftName
                )?.listFiles()
            // Only .jpeg files in the draft directory count as pages. The draft's black-and-white
            // directory is deleted whenever the draft directory could be listed.
            if (draftDirectory != null) {
                draftDirectory.filter { it.isFile && it.exists() && it.name.endsWith(".jpeg") }
                    .forEach {
                        existingPages.add(Uri.fromFile(it))
                    }
                FileUtils.deleteRecursive(
                    FileUtils.getBnwDir(
                        requireContext(),
                        draftName
                    )
                )

            }
            // Saved state is keyed by draft name, using the suffixes _IS_BNW_APPLIED and
            // _IMAGES_ORIGINAL, the latter holding a comma-separated list of URIs.
            val sharedPrefs = requireContext().getSharedPreferences(
                "COPYCAT_SHARED_PREFERENCE",
                Context.MODE_PRIVATE
            )

            // A draft with no saved entry gives false and null here, which leads to an empty
            // savedPages list below.
            val savedState = try {
                Pair(
                    sharedPrefs.getBoolean(draftName.plus("_IS_BNW_APPLIED"), false),
                    sharedPrefs.getString(draftName.plus("_IMAGES_ORIGINAL"), null)?.split(",")
                )
            } catch (ex: IOException) {
                ex.printStackTrace()
                Pair(false, null)
            }

            val savedPages = ArrayList<Uri>()
            var isBnwApplied = false
            savedState.second?.forEach {
                savedPages.add(Uri.parse(it))
            }
            isBnwApplied = savedState.first
            // The saved state is only reused when every saved page still exists on disk
            if (
                savedPages.isEmpty() ||
                !existingPages.containsAll(savedPages)
            ) {
                // Example: saved pages a,b while disk holds only a. containsAll fails, so the
                // conflict dialog gets the pages actually found on disk together with the list
                // position.
                withContext(Dispatchers.Main) {
                    DraftConflictDialogTask(
                        fragment = this@DraftsFragment,
                        draftName = draftName,
                        pages = existingPages,
                        flag = false,
                        position = position
                    ).invoke()
                }
            } else withContext(Dispatchers.Main) {
                // Every saved page still exists, so the draft reopens with exactly the saved page
                // order and the saved black-and-white flag.
                findNavController()
                    .navigate(
                        DraftsToCreateDocumentAction(
                            DocumentStateModel(
                                originalImages = ArrayList(
                                    savedPages
                                ),
                                isBnwEnabledOnDoc = isBnwApplied,
                                nameOfDocument = draftName
                            )
                        )
                    )
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Clearing first keeps repeated resumes from duplicating rows.
        filesListData.clear()
        val drafts = FileUtils.getDraftsRoot(requireContext()).listFiles()
        val dataSizes = ArrayList<String>()
        val names = ArrayList<String>()
        val times = ArrayList<String>()
        // A null result from listFiles, as for a missing root, is treated the same as an empty
        // root and leaves the placeholder visible.
        if (drafts != null && drafts.isNotEmpty()) {
            // Sorting before the loop fixes the row order as newest first.
            drafts.sortWith(NewestFirstComparator.INSTANCE)
            val dataSizeFormat = DecimalFormat().apply {
                maximumFractionDigits = 1
            }
            val timeFormat = SimpleDateFormat("MMM dd, HH:mm", Locale.US)
            // Only existing directories produce a row. The three lists below are appended
            // together, so index i refers to the same draft in each.
            drafts.forEach {
                if (it.isDirectory && it.exists()) {
                    // Example: a getSize result of 1,572,864 becomes 1536 here, then 1.5 after the
                    // second division, which displays as "1.5MB" because at most one fraction
                    // digit is kept.
                    val size: Float = (FileUtils.getSize(it) / 1024).toFloat()
                    val time = it.lastModified()
                    // Times use a US-locale pattern, for example "Mar 05, 14:30", whatever the
                    // device language.
                    val formattedTime = timeFormat.format(Date(time))
                    dataSizes.apply {
                        add(dataSizeFormat.format(size / 1024.0).plus("MB"))
                    }
                    names.add(it.name)
                    times.add(formattedTime)
                }
            }
        }
        val adapterData: ArrayList<FilesListItemData> = ArrayList()
        // Builds one row per collected name, all with the same folder icon.
        for (i in names.indices) {
            adapterData.add(
                FilesListItemData(
                    R.drawable.ic_folder_dark,
                    names[i], dataSizes[i],
                    times[i]
                )
            )
        }
        filesListData.addAll(adapterData)

        // The placeholder is toggled both ways here, because the list may have grown or shrunk
        // since the last resume.
        if (filesListData.size > 0) {
            noFilesPlaceholder.visibility = View.GONE
        } else {
            noFilesPlaceholder.visibility = View.VISIBLE
        }
        adapter.notifyDataSetChanged()
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        // The adapter is created here, before onResume first calls notifyDataSetChanged on it.
        draftsRecyclerView.layoutManager =
            LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        adapter = PdfListAdapter(
            requireContext(),
            filesListData,
            R.menu.drafts_list_hold_menu
        ).apply {
            // Routes item clicks, selection start and menu choices back into this fragment.
            clickListener = this@DraftsFragment
        }
        draftsRecyclerView.adapter = adapter
    }
}
