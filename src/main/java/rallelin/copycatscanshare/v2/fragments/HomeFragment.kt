/*
 * Shows the PDF files found in the app's PDF directory as a list, or a placeholder when there are
 * none. It also offers create, about, drafts, delete and share actions. onAttach keeps the host
 * activity as a ProcessListener. onCreateView inflates the layout and wires the create buttons.
 * onViewCreated scans the directory and builds the list and the adapter. The fragment then serves
 * as the adapter's listener: taps go to the host, and long-press menu choices delete or share the
 * files. filesListData is the same list object the adapter displays, so removing items from it and
 * calling notifyDataSetChanged updates the screen.
 */
package rallelin.copycatscanshare.v2.fragments

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.view.ActionMode
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import rallelin.copycatscanshare.R
import app.utils.FileUtils
import app.adapters.PdfListAdapter
import app.files.model.FilesListItemData
import app.preview.ProcessListener
import app.utils.LastModifiedComparator
import java.io.File
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Arrays
import java.util.Date
import java.util.Locale

/**
 * Acts as PdfListAdapter's SelectionListener, receiving item taps, the start of a selection, and
 * menu choices made while items are selected.
 */
class HomeFragment : Fragment(), PdfListAdapter.SelectionListener {
    private lateinit var pdfRecyclerView: RecyclerView
    private lateinit var adapter: PdfListAdapter
    private lateinit var noFilesPlaceholder: LinearLayout
    private lateinit var fabButton: FloatingActionButton
    /**
     * Assigned in onAttach; any use before attach throws UninitializedPropertyAccessException.
     */
    private lateinit var communicator: ProcessListener
    /**
     * Replaced in onViewCreated by the very list handed to the adapter, so edits to this field
     * change what the adapter shows.
     */
    private var filesListData: ArrayList<FilesListItemData> = ArrayList()
    /**
     * Refilled from the adapter's selection on every menu action; the delete dialog's Yes handler
     * reads it later, when the user confirms.
     */
    private val selectedFiles = ArrayList<FilesListItemData>()

    /**
     * Stateless listener for the dialog's No button: it closes the dialog without deleting
     * anything.
     */
    private object DismissClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialogInterface: DialogInterface, id: Int) {
            dialogInterface.dismiss()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs each time Home's view is made again, so coming back to Home restores its status.
        communicator.onStatus(false, getString(R.string.app_name))
    }

    /**
     * Fails at attach time when the host does not implement ProcessListener, so later communicator
     * calls cannot reach an unset property.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is ProcessListener) {
            communicator = context
        } else {
            throw RuntimeException("$context must implement InteractionListener")
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.home_menu, menu)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view: View = inflater.inflate(R.layout.fragment_files_list, container, false)
        // Opts into the options menu so that onCreateOptionsMenu and onPrepareOptionsMenu get
        // called.
        setHasOptionsMenu(true)
        val filesListCoordinatorLayout: CoordinatorLayout =
            view.findViewById(R.id.filesListCoordinatorLayout)
        noFilesPlaceholder = view.findViewById(R.id.no_files_placeholder)
        pdfRecyclerView = view.findViewById(R.id.pdf_list)
        fabButton = view.findViewById(R.id.fab)
        val noFilesIcon = view.findViewById<ImageView>(R.id.no_files_placeholder_icon)
        val noFilesText = view.findViewById<TextView>(R.id.no_files_placeholder_text)

        // The button, the placeholder icon and the placeholder text all open the create-document
        // screen.
        fabButton.setOnClickListener { startCreateFragment() }
        noFilesIcon.setOnClickListener { startCreateFragment() }
        noFilesText.setOnClickListener { startCreateFragment() }

        return view
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onSelectionStarted(actionModeCallback: ActionMode.Callback) {
        communicator.onResultSelected(actionModeCallback)
    }

    override fun onMenuItemSelected(
        selectedItems: java.util.ArrayList<FilesListItemData>,
        menuItemId: Int?
    ): Boolean {
        // Only the delete_file and share_file ids return true; any other id, including null,
        // returns false.
        var status = false
        this.selectedFiles.clear()
        this.selectedFiles.addAll(selectedItems)
        val storeDir: File = FileUtils.getPdfDirectory(requireContext())
        if (menuItemId == R.id.delete_file) {
            // Files are deleted only after confirmation; the dialog cannot be cancelled, so the
            // user must pick Yes or No.
            AlertDialog.Builder(context)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage(getString(R.string.sure_delete_files))
                .setCancelable(false)
                .setPositiveButton(
                    getString(R.string.yes)
                ) { _, _ ->
                    this.selectedFiles.forEach { selectedFile ->
                        File(storeDir, selectedFile.name).delete()
                        // The row is taken out of the shared list whatever delete() returned.
                        filesListData.remove(selectedFile)
                    }
                    adapter.notifyDataSetChanged()
                    // Once the last file is gone, the empty-state placeholder is shown again.
                    if (filesListData.isEmpty()) {
                        noFilesPlaceholder.visibility = View.VISIBLE
                    }
                    Toast.makeText(context, getString(R.string.deleted), Toast.LENGTH_SHORT).show()
                }
                .setNegativeButton("No", DismissClickListener)
                .create()
                .show()
            // Returns true at once: the dialog is asynchronous and the deletion happens later, in
            // the Yes handler.
            status = true
        } else if (menuItemId == R.id.share_file) {
            status = true
            // Each selected file becomes a content URI through FileProvider under the authority
            // "<package>.provider", which must match a provider declared for the app.
            val uriList = ArrayList<Uri>(this.selectedFiles.size)
            this.selectedFiles.forEach { selectedFile ->
                val uri: Uri = FileProvider.getUriForFile(
                    requireContext(),
                    "${activity?.packageName}.provider",
                    File(storeDir, selectedFile.name)
                )
                uriList.add(uri)
            }
            val intent = Intent(Intent.ACTION_SEND_MULTIPLE)
            intent.type = "application/pdf"
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // Lets the receiving app read the content URIs listed in EXTRA_STREAM.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

            // If no app can receive the chooser intent, the ActivityNotFoundException is caught
            // and shown as a toast.
            try {
                startActivity(
                    Intent.createChooser(
                        intent, "Share with:"
                    )
                )
            } catch (exception: ActivityNotFoundException) {
                Toast.makeText(
                    context, getString(R.string.install_app_where_files_can_share),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
        return status
    }

    private fun startCreateFragment() {
        val direction = HomeFragmentDirections.homeToCreateDocumentAction()
        this.findNavController().navigate(direction)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {

            R.id.about_id -> {
                this.findNavController()
                    .navigate(HomeFragmentDirections.actionHomeFragmentToAboutAppFragment())
                true
            }
            R.id.drafts_id -> {
                this.findNavController()
                    .navigate(HomeFragmentDirections.actionHomeFragmentToDraftsFragment())
                true
            }
            else -> false
        }
    }

    /**
     * Each menu item is drawn through a LinearLayout action view; the cast throws if an item's
     * action view is missing or has another type.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        for (i in 0 until menu.size()) {
            val menuItem = menu.getItem(i)
            val rootView = menuItem.actionView as LinearLayout
            val menuIcon = rootView.findViewById<ImageView>(R.id.menu_icon)
            val menuTitle = rootView.findViewById<TextView>(R.id.menu_title)
            when (menuItem.itemId) {
                R.id.about_id -> {
                    menuIcon.setImageResource(R.drawable.ic_info)
                    menuTitle.setText(R.string.about)
                }
                R.id.drafts_id -> {
                    menuIcon.setImageResource(R.drawable.ic_folder)
                    menuTitle.setText(R.string.drafts)
                }
            }
            // A custom action view takes the tap itself, so this listener sends it back to
            // onOptionsItemSelected.
            rootView.setOnClickListener(MenuItemClickListener(menuItem))
        }
    }

    /**
     * Declared inner so it can call the fragment's own onOptionsItemSelected.
     */
    private inner class MenuItemClickListener(private val item: MenuItem) : View.OnClickListener {
        override fun onClick(view: View) {
            this@HomeFragment.onOptionsItemSelected(item)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Rescans the directory each time the view is created, on the main thread.
        val storeDir: File = FileUtils.getPdfDirectory(requireContext())
        val listFiles: Array<File>? = storeDir.listFiles()
        val pdfNames = ArrayList<String>()
        val pdfSizes = ArrayList<String>()
        val dateModified = ArrayList<String>()
        // listFiles() returns null when the directory cannot be listed; that case is treated the
        // same as an empty folder.
        if (!listFiles.isNullOrEmpty()) {
            // Sorting happens before filtering, so the displayed order follows
            // LastModifiedComparator.
            Arrays.sort(listFiles, LastModifiedComparator.INSTANCE)
            val df = DecimalFormat()
            df.maximumFractionDigits = 1
            // Locale.US keeps month abbreviations in English whatever the device locale.
            val sdf = SimpleDateFormat("MMM dd, HH:mm", Locale.US)
            listFiles.forEach {
                // Keeps only regular files whose names end with ".pdf"; the check is
                // case-sensitive.
                if (it.isFile && it.exists()) {
                    if (it.name.endsWith(".pdf")) {
                        // Integer division truncates: 3,500,000 bytes gives 3417 KB, and 3417 /
                        // 1024 ≈ 3.337 is formatted as "3.3MB". A file under 1024 bytes shows
                        // "0MB".
                        val sizeInKb = (it.length() / 1024).toString().toInt()
                        val sizeInMb: Double = sizeInKb.toFloat() / 1024.0
                        val modifiedAt = it.lastModified()
                        val date = sdf.format(Date(modifiedAt))
                        pdfNames.add(it.name)
                        pdfSizes.add(df.format(sizeInMb) + "MB")
                        dateModified.add(date)
                    }
                }
            }
        }
        // Builds items from three parallel lists filled in lockstep, so index i always describes
        // the same file.
        val filesListData: ArrayList<FilesListItemData> = ArrayList()
        for (i in 0 until pdfNames.size) {
            val name = pdfNames[i]
            val size = pdfSizes[i]
            val createdDate = dateModified[i]
            filesListData.add(
                FilesListItemData(
                    R.drawable.ic_pdf_file,
                    name,
                    size,
                    createdDate,
                )
            )
        }
        // The local list shadows the field; this assignment publishes it to the fragment.
        this@HomeFragment.filesListData = filesListData
        // The adapter is created only when at least one PDF exists; otherwise only the placeholder
        // is shown.
        if (filesListData.size > 0) {
            noFilesPlaceholder.visibility = View.GONE
            val layoutManager: RecyclerView.LayoutManager =
                LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            pdfRecyclerView.layoutManager = layoutManager
            this@HomeFragment.adapter = PdfListAdapter(
                requireContext(),
                this@HomeFragment.filesListData,
                R.menu.pdf_list_hold_menu
            )
            // Registers this fragment so the adapter's taps, selection start and menu actions
            // reach the overrides here.
            adapter.clickListener = this
            pdfRecyclerView.adapter = adapter
        } else noFilesPlaceholder.visibility = View.VISIBLE
    }

    /**
     * The position indexes filesListData, the same list the adapter renders, so positions line up.
     */
    override fun onItemClicked(position: Int) {
        communicator.onResult(filesListData[position])
    }
}
