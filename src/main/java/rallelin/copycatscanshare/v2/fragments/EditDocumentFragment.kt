/*
 * Shows the draft's pages in a three-column grid backed by the local pages list, which is refilled
 * from the activity-scoped SharedViewModel each time its hasChanges or bnwMode value is delivered.
 * Drags and swipes change the view model first and then mirror the same change in pages, so the
 * grid can animate one item instead of reloading. The camera button works in two taps: the first
 * shows the gallery choice, the second goes to the camera. The hosting context must implement both
 * InteractionListener and KeyboardCallback, and the view model is fetched only in
 * onActivityCreated, after the grid and its adapter exist.
 */
package rallelin.copycatscanshare.v2.fragments

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.adapters.GalleryAdapter
import app.drafts.EditDocumentToEditImagesAction
import app.drafts.FabAnimatorListener
import app.preview.ItemTouchHelperCallback
import app.preview.KeyboardCallback
import app.sharedviewmodel.ApplyBnwModeJob
import app.sharedviewmodel.SharedViewModel
import app.utils.FileUtils
import com.google.android.material.floatingactionbutton.FloatingActionButton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import rallelin.copycatscanshare.R

/**
 * The document's pages in a grid: tap a page to edit it, drag to reorder, swipe to delete. The
 * camera button opens the camera, or first offers the gallery; the menu turns black-and-white
 * mode on and off and creates the PDF.
 */
class EditDocumentFragment : Fragment(), GalleryAdapter.GalleryListener {

    /**
     * Implemented by the hosting activity; it receives how many more pages the document can take
     * when the gallery is chosen.
     */
    interface InteractionListener {
        fun loadCameraForAdding(remainingCapacity: Int)
    }

    lateinit var fabBgLayout: View
    lateinit var galleryFabLayout: LinearLayout
    lateinit var cameraFab: FloatingActionButton

    private lateinit var sharedViewModel: SharedViewModel
    private lateinit var interactionListener: InteractionListener
    private lateinit var commonListener: KeyboardCallback
    private lateinit var adapter: GalleryAdapter
    private lateinit var emptyText: TextView

    /** The list the grid shows, refilled from the view model's current images. */
    private val pages = ArrayList<Uri>()

    /**
     * Any delivered value, true or false, only reloads the grid from the view model.
     */
    private val changesObserver = Observer<Boolean> { showPages() }

    /**
     * A true value starts the black-and-white job in viewModelScope on Dispatchers.Default, so the
     * work is tied to the view model rather than to this view. It captures the application
     * context, not the fragment. A false or null value skips the job, but every value reloads the
     * grid and invalidates the menu so that onPrepareOptionsMenu re-reads the check mark.
     */
    private val bnwObserver = Observer<Boolean> { isBnw ->
        if (isBnw == true) {
            val context = requireContext().applicationContext
            sharedViewModel.viewModelScope.launch(Dispatchers.Default) {
                ApplyBnwModeJob(sharedViewModel, context).invoke(this)
            }
        }
        showPages()
        activity?.invalidateOptionsMenu()
    }

    /**
     * The context is accepted only when it implements both interfaces; otherwise attaching fails
     * at once.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is InteractionListener && context is KeyboardCallback) {
            interactionListener = context
            commonListener = context
        } else {
            throw RuntimeException("$context must implement InteractionListener")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_edit_document, container, false)
        setHasOptionsMenu(true)
        fabBgLayout = root.findViewById(R.id.fab_bg_layout)
        galleryFabLayout = root.findViewById(R.id.gallery_fab_layout)
        cameraFab = root.findViewById(R.id.camera_fab)
        emptyText = root.findViewById(R.id.empty_text)

        // The adapter gets the same pages list that showPages, onItemMove and onItemSwiped change,
        // so each of those only has to notify it.
        adapter = GalleryAdapter(requireContext(), pages)
        adapter.clickListener = this
        val grid = root.findViewById<RecyclerView>(R.id.gallery_grid)
        grid.layoutManager = GridLayoutManager(requireContext(), 3)
        grid.adapter = adapter
        ItemTouchHelper(ItemTouchHelperCallback(adapter)).attachToRecyclerView(grid)

        // The first tap finds the gallery choice hidden and expands it; a tap while it shows
        // collapses it and opens the camera.
        cameraFab.setOnClickListener {
            if (galleryFabLayout.visibility == View.VISIBLE) {
                collapseFab()
                findNavController().navigate(ActionOnlyNavDirections(R.id.action_editDocumentFragment_to_cameraFragment))
            } else {
                expandFab()
            }
        }
        fabBgLayout.setOnClickListener { collapseFab() }
        root.findViewById<View>(R.id.gallery_fab).setOnClickListener {
            collapseFab()
            // For example, with 97 pages the picker may add 3 more; at 100 the capacity is 0, so
            // only the toast is shown.
            val remainingCapacity = MAX_PAGES - sharedViewModel.originalImages.size
            if (remainingCapacity > 0) {
                interactionListener.loadCameraForAdding(remainingCapacity)
            } else {
                Toast.makeText(context, getString(R.string.max_images_in_document).format(MAX_PAGES), Toast.LENGTH_SHORT).show()
            }
        }
        return root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        commonListener.onShow()
        // ViewModelProvider(requireActivity()) returns the view model shared by the activity's
        // screens. It is assigned before the observers are registered because they read it when
        // LiveData delivers its current value.
        sharedViewModel = ViewModelProvider(requireActivity()).get(SharedViewModel::class.java)
        sharedViewModel.title.value = sharedViewModel.draftName
        sharedViewModel.hasChanges.observe(viewLifecycleOwner, changesObserver)
        sharedViewModel.bnwMode.observe(viewLifecycleOwner, bnwObserver)
    }

    /**
     * Clears and refills the list, then does a full refresh; the empty text shows only when there
     * are no pages.
     */
    private fun showPages() {
        pages.clear()
        pages.addAll(sharedViewModel.currentImages)
        adapter.notifyDataSetChanged()
        emptyText.visibility = if (pages.isEmpty()) View.VISIBLE else View.GONE
    }

    private fun expandFab() {
        fabBgLayout.visibility = View.VISIBLE
        galleryFabLayout.visibility = View.VISIBLE
        // The gallery choice starts fully transparent so that it fades in.
        galleryFabLayout.alpha = 0f
        galleryFabLayout.animate().alpha(1f).setListener(FabAnimatorListener(this))
        cameraFab.setImageResource(R.drawable.ic_camera)
    }

    /** FabAnimatorListener hides the gallery choice once the fade ends. */
    private fun collapseFab() {
        fabBgLayout.visibility = View.GONE
        galleryFabLayout.animate().alpha(0f).setListener(FabAnimatorListener(this))
    }

    override fun onItemClick(v: View, position: Int) {
        findNavController().navigate(EditDocumentToEditImagesAction(position))
    }

    /**
     * Mirrors the move locally; moving 0 to 2 in [A, B, C] removes A, leaving [B, C], and inserts
     * it at 2, giving [B, C, A].
     */
    override fun onItemMove(fromPosition: Int, toPosition: Int) {
        sharedViewModel.moveImage(requireContext(), fromPosition, toPosition)
        pages.add(toPosition, pages.removeAt(fromPosition))
        adapter.notifyItemMoved(fromPosition, toPosition)
    }

    /**
     * The view model deletes the page's file; the local list then drops the same position.
     */
    override fun onItemSwiped(position: Int) {
        sharedViewModel.deleteImageFileAtPosition(requireContext(), position)
        pages.removeAt(position)
        adapter.notifyItemRemoved(position)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.edit_document_menu, menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // A null bnwMode counts as off, and a missing menu item is skipped.
        menu.findItem(R.id.bnw_mode)?.isChecked = sharedViewModel.bnwMode.value == true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.bnw_mode -> {
                // The saved flag is written before the LiveData is set, and setting it runs
                // bnwObserver, which applies the mode and refreshes the menu.
                val turnOn = sharedViewModel.bnwMode.value != true
                FileUtils.saveBnwState(requireContext(), sharedViewModel.draftName, turnOn)
                sharedViewModel.bnwMode.value = turnOn
                true
            }
            R.id.create_pdf -> {
                CreatePdfDialog().show(childFragmentManager, "create_pdf")
                true
            }
            else -> false
        }
    }

    companion object {
        /**
         * The page limit checked by the gallery action and shown in its toast.
         */
        const val MAX_PAGES = 100
    }
}
