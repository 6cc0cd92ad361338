/*
 * Lets the user preview one scanned image under a choice of filters and save the chosen result
 * back. onCreateView binds the views and reads the image index from the navigation arguments.
 * onActivityCreated then loads that image from the shared view model and keeps a mutable copy in
 * processedBitmap. Each filter button rebuilds processedBitmap from originalBitmap, marks its own
 * button with black text and shows the result through Glide. Done passes processedBitmap to the
 * shared view model under the same index and then navigates on.
 */
package rallelin.copycatscanshare.v2.fragments

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.bumptech.glide.Glide
import com.github.chrisbanes.photoview.PhotoView
import rallelin.copycatscanshare.R
import app.utils.getBitmapFromURI as loadBitmap
import rallelin.copycatscanshare.v2.utils.toBlackAndWhite
import rallelin.copycatscanshare.v2.utils.toGrayscale
import app.drafts.ImageFiltersFragmentArgs
import app.preview.KeyboardCallback
import app.sharedviewmodel.SharedViewModel
import kotlinx.coroutines.launch

class ImageFiltersFragment: Fragment(), View.OnClickListener {

    /**
     * Position in the shared view model's image list. It is set from the navigation argument in
     * onCreateView and used again when saving on Done.
     */
    private var imageIndex = 0
    private lateinit var sharedViewModel: SharedViewModel
    private lateinit var scannedImageView: ImageView
    private lateinit var originalButton: Button
    private lateinit var bwButton: Button
    private lateinit var magicColorButton: Button
    private lateinit var grayModeButton: Button
    /**
     * Bitmap that is shown and saved on Done. Each filter click replaces it with a result built
     * from originalBitmap, so filters never stack.
     */
    private var processedBitmap: Bitmap? = null
    //To recycle the bitmap when done with it to release the memory
    private var originalBitmap: Bitmap? = null
    /**
     * Host activity, checked in onAttach. It gets onHide when this fragment's view is destroyed.
     */
    private lateinit var commonListener: KeyboardCallback


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Uses an activity-scoped provider, so this fragment gets the same SharedViewModel
        // instance as the activity's other fragments. It throws if there is no activity.
        activity?.let {
            sharedViewModel = ViewModelProvider(it).get(SharedViewModel::class.java)
        } ?: throw Exception("Invalid Activity")

        lifecycleScope.launch {
            val context: Context = requireContext()
            // imageIndex is already set here because onCreateView runs before onActivityCreated.
            originalBitmap = loadBitmap(context, sharedViewModel.getImageUri(imageIndex))

            originalBitmap?.let {
                // Keeps a mutable copy so that pressing Done without choosing a filter saves an
                // unchanged image.
                processedBitmap = it.copy(it.config, true)

                //Load the image into ImageView
                scannedImageView.setImageBitmap(it)
            } ?: run {
                // Leaves the screen when loading fails, because most filter branches dereference
                // originalBitmap with !!.
                Toast.makeText(this@ImageFiltersFragment.context, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show()
                findNavController().popBackStack()
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The cast fails fast at attach time rather than later, when onDestroyView calls onHide.
        if (context is KeyboardCallback)
            commonListener = context
        else
            throw RuntimeException("$context must implement InteractionListener")
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.fragment_image_filters, container, false)
        scannedImageView = root.findViewById(R.id.scannedImage) as PhotoView
        originalButton = root.findViewById(R.id.original) as Button
        magicColorButton = root.findViewById(R.id.magicColor) as Button
        grayModeButton = root.findViewById(R.id.grayMode) as Button
        bwButton = root.findViewById(R.id.BWMode) as Button

        val doneButton = root.findViewById(R.id.doneButton) as Button

        originalButton.setOnClickListener(this)
        magicColorButton.setOnClickListener(this)
        grayModeButton.setOnClickListener(this)
        bwButton.setOnClickListener(this)
        doneButton.setOnClickListener(this)

        // The navArgs delegate reads the fragment's arguments Bundle when it is first accessed, on
        // the next line.
        val receivedArgument: ImageFiltersFragmentArgs by navArgs()

        imageIndex = receivedArgument.selectedPosition

        return root
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        commonListener.onHide()
    }

    override fun onClick(view: View?) {
        when(view?.id) {
            R.id.original -> {
                bwButton.setTextColor(Color.WHITE)
                originalButton.setTextColor(Color.BLACK)
                magicColorButton.setTextColor(Color.WHITE)
                grayModeButton.setTextColor(Color.WHITE)

                // Original: a fresh mutable copy of the loaded image. It is null if loading
                // produced nothing.
                processedBitmap = originalBitmap?.copy(originalBitmap!!.config, true)
            }
            R.id.magicColor -> {
                bwButton.setTextColor(Color.WHITE)
                originalButton.setTextColor(Color.WHITE)
                magicColorButton.setTextColor(Color.BLACK)
                grayModeButton.setTextColor(Color.WHITE)
                val originalMat = originalBitmap!!

                // Magic color: a contrast stretch written into a new bitmap, leaving
                // originalBitmap unchanged.
                val finalBitmap = Bitmap.createBitmap(originalMat.width, originalMat.height, originalMat.config)

                val matrix = IntArray(originalMat.width * originalMat.height)
                originalMat.getPixels(matrix, 0, originalMat.width, 0, 0, originalMat.width, originalMat.height)

                // Contrast factor. Values above 1 push each channel away from mid grey (0.5).
                val intensity = 2.25f   //0f -> any possible float value

                for(index in matrix.indices.reversed()) {
                    // The arithmetic shift sign-extends, so an alpha of 0xFF gives -1 here. The
                    // shl 24 when the pixel is rebuilt drops those extra bits and restores 0xFF.
                    val alpha = (matrix[index] shr 24)
                    // Red still holds the alpha bits at this point. They are masked off in the
                    // next step.
                    val red = matrix[index] shr 16
                    val green = (matrix[index] shr 8) and 0xFF
                    val blue = matrix[index] and 0xFF

                    var redF = (red and 0xFF).toFloat()/255
                    var greenF = green.toFloat()/255
                    var blueF = blue.toFloat()/255

                    // Worked example: red 200 becomes 0.784, then (0.784-0.5)*2.25+0.5 = 1.14,
                    // which scales to 290 and is clamped to 255. Red 100 becomes 0.392, then
                    // 0.257, which scales to 65.
                    redF = (redF - 0.5f) * intensity + 0.5f
                    greenF = (greenF - 0.5f) * intensity + 0.5f
                    blueF = (blueF - 0.5f) * intensity + 0.5f

                    redF *= 255
                    greenF *= 255
                    blueF *= 255

                    // toInt truncates toward zero, so 65.6 becomes 65.
                    var redInt = redF.toInt()
                    var greenInt = greenF.toInt()
                    var blueInt = blueF.toInt()

                    // Clamps each channel to 0..255 so that it fits its 8-bit slot and does not
                    // spill into the neighbouring channel when shifted.
                    if (redInt > 255)
                        redInt = 255
                    if (redInt < 0)
                        redInt = 0

                    if (greenInt > 255)
                        greenInt = 255
                    if (greenInt < 0)
                        greenInt = 0

                    if (blueInt > 255)
                        blueInt = 255
                    if (blueInt < 0)
                        blueInt = 0

                    matrix[index] = (alpha shl 24) or (redInt shl 16) or (greenInt shl 8) or blueInt
                }

                finalBitmap.setPixels(matrix, 0, originalMat.width, 0, 0, originalMat.width, originalMat.height)

                processedBitmap = finalBitmap
            }
            R.id.grayMode -> {
                bwButton.setTextColor(Color.WHITE)
                originalButton.setTextColor(Color.WHITE)
                magicColorButton.setTextColor(Color.WHITE)
                grayModeButton.setTextColor(Color.BLACK)

                processedBitmap = originalBitmap!!.toGrayscale()
            }
            R.id.BWMode -> {
                bwButton.setTextColor(Color.BLACK)
                originalButton.setTextColor(Color.WHITE)
                magicColorButton.setTextColor(Color.WHITE)
                grayModeButton.setTextColor(Color.WHITE)

                // Black and white runs in a coroutine between the progress bar calls and does its
                // own Glide load. The return skips the shared display step at the end of onClick.
                lifecycleScope.launch {
                    sharedViewModel.showProgressBar()

                    processedBitmap = originalBitmap!!.toBlackAndWhite()

                    Glide.with(requireContext())
                        .load(processedBitmap)
                        .into(scannedImageView)

                    sharedViewModel.hideProgressBar()
                }
                return
            }
            R.id.doneButton -> {
                // When no bitmap was loaded, nothing is saved, but the screen still navigates on.
                processedBitmap?.let {
                    val context: Context = requireContext()

                    sharedViewModel.replaceImageFileWithNewBitmap(context, imageIndex, it)

                    // Frees the source pixels once the result has been handed to the view model.
                    originalBitmap?.recycle()
                }
                findNavController().navigate(ActionOnlyNavDirections(R.id.action_imageFiltersFragment_to_editImagesFragment))
                return
            }
            else -> return
        }

        // Shows the result for the Original, magic color and gray branches. The black and white
        // and Done branches return before reaching this.
        Glide.with(requireContext())
            .load(processedBitmap)
            .into(scannedImageView)
    }
}
