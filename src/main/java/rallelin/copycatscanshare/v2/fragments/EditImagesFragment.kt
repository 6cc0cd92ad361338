/*
 * Shows the shared view model's current images in a swipeable pager and applies the options-menu
 * actions to whichever page is showing. The host activity must implement both InteractionListener
 * and KeyboardCallback; onAttach stores them before onActivityCreated uses them. The view model
 * holds the image list; the fragment copies it into a local list that feeds the pager adapter, and
 * refreshes that copy whenever hasChanges emits true. Crop goes to the activity, rotate and delete
 * go through the view model, filtering opens another screen, and sharing hands the file to another
 * app.
 */
package rallelin.copycatscanshare.v2.fragments

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Matrix
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.viewpager.widget.ViewPager
import app.adapters.ImagePagerAdapter
import app.preview.KeyboardCallback
import app.drafts.EditImagesFragmentArgs
import app.drafts.EditImagesToImageFiltersAction
import app.sharedviewmodel.SharedViewModel
import rallelin.copycatscanshare.R
import app.utils.getBitmapFromURI
import kotlinx.coroutines.launch
import java.io.File
import java.net.URLConnection

class EditImagesFragment: Fragment() {

    /**
     * The same list instance is given to the adapter, so it is refilled in place with clear and
     * addAll rather than replaced.
     */
    private val selectedImages = ArrayList<Uri>()

    private lateinit var viewPager: ViewPager
    private lateinit var sharedViewModel: SharedViewModel
    private lateinit var interactionListener: InteractionListener
    private lateinit var editImagesViewPagerAdapter: ImagePagerAdapter
    private lateinit var commonListener: KeyboardCallback
    /**
     * Index of the page on screen, used by every menu action. It starts from the navigation
     * argument, follows onPageSelected and is reset by readyObserver when it falls out of range.
     */
    private var currentPosition: Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_image_edit, container, false)
        // Without this call onCreateOptionsMenu is not invoked and the menu actions never appear.
        setHasOptionsMenu(true)
        val args: EditImagesFragmentArgs by navArgs()
        currentPosition = args.selectedPosition
        viewPager = root.findViewById<ViewPager>(R.id.viewPager)
        return root
    }

    override fun onStart() {
        super.onStart()

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // commonListener is assigned in onAttach, which runs before this method, so it is already
        // initialised here.
        commonListener.onShow()
        // The view model is scoped to the activity, so other fragments see the same images; with
        // no activity the fragment throws.
        val vm = activity?.run {
            ViewModelProvider(this).get(SharedViewModel::class.java)
        } ?: throw Exception("Invalid Activity")

        sharedViewModel = vm
        sharedViewModel.title.value = ""
        // Tied to viewLifecycleOwner so the observer is removed when this fragment's view is
        // destroyed.
        sharedViewModel.hasChanges.observe(viewLifecycleOwner, readyObserver)

        selectedImages.clear()
        selectedImages.addAll(sharedViewModel.currentImages)
        editImagesViewPagerAdapter = ImagePagerAdapter(requireContext(), selectedImages)
        viewPager.adapter = editImagesViewPagerAdapter
        viewPager.setCurrentItem(currentPosition, true)
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                currentPosition = position
            }
        })
    }

    /**
     * Reacts only to true. If images remain, an out-of-range position is reset to 0 (for example,
     * four images at index 3, one deleted, size 3, so 3 >= 3 gives 0). Reassigning the adapter
     * makes the pager rebuild its pages. An empty list navigates back to the document screen.
     */
    private val readyObserver = Observer<Boolean> { action ->
            if (action) {
                if (sharedViewModel.currentImages.size > 0) {
                    if (currentPosition >= sharedViewModel.currentImages.size) {
                        currentPosition = 0
                    }
                    selectedImages.clear()
                    selectedImages.addAll(sharedViewModel.currentImages)
                    viewPager.adapter = editImagesViewPagerAdapter
                    viewPager.setCurrentItem(currentPosition, true)
                }
                else {
                    findNavController().navigate(ActionOnlyNavDirections(R.id.action_editImagesFragment_to_editDocumentFragment))
                }
            }
        }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Both interfaces are required; an activity missing either one makes attachment throw.
        if (context is InteractionListener &&
            context is KeyboardCallback) {
            interactionListener = context
            commonListener = context
        } else {
            throw RuntimeException("$context must implement InteractionListener")
        }
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            R.id.crop_id -> {
                val uri = sharedViewModel.getImageUri(currentPosition)
                // The position goes with the URI so the activity can tie the crop result to the
                // same slot.
                interactionListener.cropImage(uri, currentPosition)
                return true
            }
            R.id.rotate_right -> {
                // Rotate the current image by 90 degrees and store it back
                lifecycleScope.launch {

                    // Decoding runs in lifecycleScope, so it is cancelled with the fragment. A
                    // null bitmap means loading failed and only a toast is shown.
                    val bitmap =
                        getBitmapFromURI(requireContext(), sharedViewModel.getImageUri(currentPosition))
                    if (bitmap != null) {
                        val w = bitmap.width
                        val h = bitmap.height
                        val mx = Matrix()
                        // Turning 90 degrees swaps width and height, so a 400x300 source gives a
                        // 300x400 result.
                        mx.postRotate(90F)
                        val rotated = Bitmap.createBitmap(bitmap, 0, 0, w, h, mx, false)
                        // The source is recycled only after createBitmap has produced the rotated
                        // copy, which the view model then writes over the image file.
                        bitmap.recycle()
                        sharedViewModel.replaceImageFileWithNewBitmap(requireContext(), currentPosition, rotated)
                    } else {
                        Toast.makeText(context, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show()
                    }
                }
                return true
            }
            R.id.filter_id -> {
                val nav = EditImagesToImageFiltersAction(currentPosition)
                findNavController().navigate(nav)
                return true
            }
            R.id.delete_id -> {
                val builder: AlertDialog.Builder = AlertDialog.Builder(context)
                builder.setMessage(getString(R.string.sure_delete_image))
                // Not cancelable, so the dialog closes only through Yes or No, and only Yes
                // deletes.
                builder.setCancelable(false)
                builder.setPositiveButton(getString(R.string.yes), DialogInterface.OnClickListener {
                    dialog, which ->
                    sharedViewModel.deleteImageFileAtPosition(requireContext(), currentPosition)
                })
                builder.setNegativeButton(getString(R.string.no), DialogInterface.OnClickListener { dialog, which -> })
                builder.create().show()
                return true
            }
            R.id.jpeg_share -> {
                val path = sharedViewModel.getImageUri(currentPosition).path
                val file = File(path)
                var errorStringId: Int? = null
                if (file.exists()) {
                    // The authority is the package name plus ".provider". It must match a
                    // FileProvider declared for the app, or getUriForFile throws.
                    val photoURI = FileProvider.getUriForFile(requireContext(), activity?.packageName + ".provider", file)
                    // The MIME type is guessed from the name's extension, so a ".jpg" name gives
                    // image/jpeg.
                    val type = URLConnection.guessContentTypeFromName(photoURI.toString())
                    val share = Intent(Intent.ACTION_SEND)
                    share.type = type
                    share.putExtra(Intent.EXTRA_STREAM, photoURI)
                    share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    // This flag lets the receiving app read the content URI without file
                    // permissions of its own.
                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    try {
                        startActivity(share)
                        return true
                    } catch (e : ActivityNotFoundException) {
                        // No app can handle the share intent, so the user is asked to install one.
                        errorStringId = R.string.install_app_where_files_can_share
                    }
                } else {
                    errorStringId = R.string.something_went_wrong
                }
                errorStringId?.let {
                    Toast.makeText(activity, it, Toast.LENGTH_SHORT).show()
                }
                return true
            }
        }
        // False for items not handled here lets the activity or other fragments process them.
        return false
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.image_view_menu, menu)
    }

    interface InteractionListener {
        fun cropImage(sourceUri: Uri, position: Int)
    }
}
