/*
 * Runs a CameraX still-capture screen. Once permissions are granted it binds a preview and a
 * capture use case to the view's lifecycle, then shows the latest captured image as a thumbnail. A
 * DisplayManager listener keeps each use case's target rotation in step with the display whose id
 * was recorded at binding time. Flash mode and grid visibility are copied to and from
 * sharedViewModel. savePicture writes each shot to a new file in outputDirectory up to a 100-image
 * limit, and navigation leads either to editing, after pruning empty folders, or to preview.
 */
package rallelin.copycatscanshare.v2.fragments

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.hardware.display.DisplayManager
import android.os.Build
import android.os.Bundle
import android.view.Display
import android.view.Gravity
import android.view.View
import android.view.ViewAnimationUtils
import android.widget.Toast
import androidx.camera.core.AspectRatio
import androidx.camera.core.CameraX
import androidx.camera.core.FlashMode
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureConfig
import androidx.camera.core.Preview
import androidx.camera.core.PreviewConfig
import androidx.lifecycle.lifecycleScope
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.findNavController
import app.animation.EmptyAction
import app.animation.MainThreadExecutor
import app.drafts.CameraBaseFragment
import app.drafts.ImageCaptureCallback
import app.drafts.ThumbnailLoader
import app.preview.PreviewTransformer
import app.review.databinding.AbstractCameraBinding
import app.utils.FileUtils
import app.utils.lastCapturedImage
import rallelin.copycatscanshare.R
import java.io.File
import java.lang.ref.WeakReference
import kotlin.properties.Delegates
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Camera use cases are built only after permissions are granted. Flash and grid settings are read
 * from and written back to sharedViewModel, so they are restored on each onActivityCreated.
 */
class CameraFragment : CameraBaseFragment<AbstractCameraBinding>(R.layout.fragment_camera) {

    /**
     * Only changes to displayId count. Until onPermissionsGranted records it, displayId is
     * INVALID_DISPLAY, which no real display matches, so the lateinit use cases are not touched
     * before they exist.
     */
    private val displayListener =
        object : DisplayManager.DisplayListener {
            override fun onDisplayAdded(displayId: Int) {}

            override fun onDisplayRemoved(displayId: Int) {}

            // Once the fragment has no view, the elvis branch returns Unit so the
            // expression-bodied override still yields Unit.
            override fun onDisplayChanged(displayId: Int) = view?.let { view ->
                if (displayId == this@CameraFragment.displayId) {
                    preview.setTargetRotation(view.display.rotation)
                    imageCapture.setTargetRotation(view.display.rotation)
                    // The analyzer use case is only updated once it has been created
                    if (this@CameraFragment::imageAnalyzer.isInitialized) {
                        imageAnalyzer.setTargetRotation(view.display.rotation)
                    }
                }
            } ?: Unit
        }

    /**
     * Flash mode is stored as an Int so it can be kept in sharedViewModel.flashMode. The default 2
     * means OFF.
     */
    private var flashMode: Int by Delegates.observable(2) { _, _, _ -> }

    /**
     * Maps the stored Int to CameraX: 0 gives AUTO, 1 gives ON, and 2 or any other value gives
     * OFF. setFlashMode uses the inverse mapping, so AUTO is stored as 0 and read back as AUTO.
     */
    private val captureFlashMode : FlashMode
        get() = when (flashMode) {
            0 -> FlashMode.AUTO
            1 -> FlashMode.ON
            else -> FlashMode.OFF
    }

    /**
     * It is created in onActivityCreated, and savePicture cancels it, so it must be assigned
     * before the first capture.
     */
    lateinit var toast: Toast

    /**
     * Restores saved settings before the UI shows them. The grid button shows ic_grid_off while
     * the lines are visible.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        flashMode = sharedViewModel.flashMode
        gridLinesVisible = sharedViewModel.gridLinesVisible
        binding.buttonTakePhoto.setImageResource(
            if (gridLinesVisible) R.drawable.ic_grid_off else R.drawable.ic_grid_on
        )
        binding.groupGridLines.visibility = if (gridLinesVisible) View.VISIBLE else View.GONE

        toast = Toast.makeText(context, "Captured", Toast.LENGTH_SHORT)
        toast.setGravity(Gravity.CENTER, 0, 0)
    }

    /**
     * An open flash panel is closed first, with no follow-up action; only a second back press
     * leaves for the edit screen.
     */
    override fun handleBackPress() {
         if (binding.layoutFlashOptions.visibility == View.VISIBLE) {
            animateThen(binding.layoutFlashOptions, binding.buttonSwitchCamera, EmptyAction.INSTANCE)
        } else {
            goToEditDocFragment()
        }
    }

    /**
     * The folder cleanup runs on the IO dispatcher and is not awaited, so navigation happens at
     * once.
     */
    fun goToEditDocFragment() {
        lifecycleScope.launch(Dispatchers.IO) { outputDirectory.removeEmptyDirs() }
        findNavController().navigate(ActionOnlyNavDirections(R.id.action_cameraFragment_to_editDocumentFragment))
    }

    fun goToPreviewIfImages() {
        val files = outputDirectory.listFiles()
        // listFiles returns null when the folder is missing or unreadable, and any entry counts,
        // including subfolders. The view check keeps findNavController from running without a
        // view.
        if (files != null && files.isNotEmpty() && view != null) {
            findNavController().navigate(ActionOnlyNavDirections(R.id.action_cameraFragment_to_previewFragment))
        }
    }

    fun revealFlashOptions() {
        val flashOptions = binding.layoutFlashOptions
        val flashButton = binding.buttonSwitchCamera

        // The reveal centres on the button, e.g. x=40 and width 48 give cx=64. The radius is the
        // panel's width in portrait and its height otherwise.
        val cx = flashButton.x.toInt() + flashButton.width / 2
        val cy = flashButton.y.toInt() + flashButton.height / 2
        val orientation = flashButton.context.resources.configuration.orientation
        val finalRadius = if (orientation == Configuration.ORIENTATION_PORTRAIT) flashOptions.width.toFloat() else flashOptions.height.toFloat()

        // The panel is made visible before the animation starts so the reveal is drawn.
        flashOptions.visibility = View.VISIBLE
        val anim = ViewAnimationUtils.createCircularReveal(flashOptions, cx, cy, 0f, finalRadius)
        anim.duration = 500
        anim.start()
    }

    override fun startCamera() {
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        displayManager =
                requireContext().getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
        displayManager.registerDisplayListener(displayListener, null)

        binding.setFragment(this)

        // Registration follows the view finder's window attachment: detaching removes the listener
        // and reattaching restores it.
        with(binding.viewFinder) {
            this.addOnAttachStateChangeListener(
                object : View.OnAttachStateChangeListener {
                    override fun onViewAttachedToWindow(view: View) =
                        displayManager.registerDisplayListener(displayListener, null)
                    override fun onViewDetachedFromWindow(view: View) =
                        displayManager.unregisterDisplayListener(displayListener)

                }
            )
        }
    }

    override fun onPermissionsGranted() {
        // Setup is deferred to the view finder's message queue; display is read there, and
        // View.display is null while a view is not attached.
        binding.viewFinder.post {
            displayId = binding.viewFinder.display.displayId
            // Clears any earlier bindings so a repeated permission grant does not bind a second
            // set of use cases.
            CameraX.unbindAll()
            // The ratio is fixed at 4:3 whatever the screen shape.
            val screenAspectRatio = AspectRatio.RATIO_4_3

            // Preview
            val configPreview =
                PreviewConfig.Builder().run {
                    setTargetAspectRatio(screenAspectRatio)
                    setLensFacing(lensFacing)
                    setTargetRotation(binding.viewFinder.display.rotation)
                    build()
                }
            // The view finder reaches PreviewTransformer only through a WeakReference.
            val weakReferenceViewFinder = WeakReference(this@CameraFragment.binding.viewFinder)
            preview = PreviewTransformer(configPreview, weakReferenceViewFinder).preview

            // Capture
            val configImageCapture =
                ImageCaptureConfig.Builder().run {
                    setTargetAspectRatio(screenAspectRatio)
                    setLensFacing(lensFacing)
                    setCaptureMode(ImageCapture.CaptureMode.MIN_LATENCY)
                    setTargetRotation(binding.viewFinder.display.rotation)
                    // Uses the flash mode restored from sharedViewModel, through captureFlashMode.
                    setFlashMode(captureFlashMode)
                    build()
                }
            imageCapture = ImageCapture(configImageCapture)
            // The binding receives the capture use case, and takePicture takes an ImageCapture
            // argument rather than reading the field.
            binding.setCameraState(imageCapture)

            // Binding to viewLifecycleOwner ties the use cases to the view's lifecycle, not the
            // fragment's.
            if (lensFacing == CameraX.LensFacing.BACK) {
                CameraX.bindToLifecycle(viewLifecycleOwner, preview, imageCapture)
            } else {
                CameraX.bindToLifecycle(viewLifecycleOwner, preview, imageCapture)
            }

            // Update button image
            lifecycleScope.launch {
                // The context is taken on the main thread before switching to IO, so the IO block
                // never calls requireContext.
                val context = requireContext()
                val thumbnail = withContext(Dispatchers.IO) { context.lastCapturedImage() }
                // A null result means no earlier capture exists, so a placeholder icon is shown
                // instead of a thumbnail.
                if (thumbnail != null) {
                    showThumbnail(thumbnail)
                } else {
                    binding.buttonRecordVideo.setImageResource(R.drawable.ic_no_picture)
                }
            }
        }
    }

    /**
     * It is assigned in onViewCreated, and onDestroyView relies on it when unregistering.
     */
    private lateinit var displayManager: DisplayManager

    /**
     * This stays INVALID_DISPLAY until the posted block in onPermissionsGranted runs.
     */
    var displayId: Int = Display.INVALID_DISPLAY
    private var lensFacing: CameraX.LensFacing = CameraX.LensFacing.BACK
    private lateinit var preview: Preview
    private lateinit var imageCapture: ImageCapture
    private lateinit var imageAnalyzer: ImageAnalysis

    fun setFlashMode(mode: FlashMode) {
        // The mapping and the update run inside the action given to animateThen. imageCapture is
        // lateinit, so that action needs onPermissionsGranted to have built it.
        animateThen(binding.layoutFlashOptions, binding.buttonSwitchCamera) {
            this.flashMode = when (mode) {
                FlashMode.AUTO -> 0
                FlashMode.ON -> 1
                else -> 2
            }
            sharedViewModel.flashMode = flashMode
            // Pushes the new mode to the live use case, so the next capture uses it without
            // rebinding.
            imageCapture.flashMode = captureFlashMode
        }
    }

    /**
     * Returns the Job; savePicture itself is synchronous and only starts the capture.
     */
    fun takePicture(imageCapture: ImageCapture) = lifecycleScope.launch(Dispatchers.Main) {
        savePicture(imageCapture)
    }

    fun toggleGridLines() {
        // The callback receives the new visibility and stores it in the field and the view model
        // before showing or hiding the grid.
        runAnimationOnView(binding.buttonTakePhoto, gridLinesVisible) { gridLinesVisible ->
            this.gridLinesVisible = gridLinesVisible
            sharedViewModel.gridLinesVisible = gridLinesVisible
            binding.groupGridLines.visibility = if (gridLinesVisible) View.VISIBLE else View.GONE
        }
    }

    /**
     * False until onActivityCreated copies the value from sharedViewModel.
     */
    var gridLinesVisible = false

    fun showThumbnail(file: File) {
            // Posting the loader runs it on the UI thread through the button's queue, and it also
            // receives this fragment.
            binding.buttonRecordVideo.post(ThumbnailLoader(
                    binding.buttonRecordVideo,
                    this,
                    file)
            )
    }

    private fun savePicture(imageCapture: ImageCapture) {
        val docImages = sharedViewModel.currentImages
        val MAX_IMAGES = 100
        // The limit counts sharedViewModel.currentImages, not files on disk: with 99 images the
        // capture goes ahead, and with 100 a toast names the limit and nothing is taken.
        if (docImages.size >= MAX_IMAGES) {
            Toast.makeText(
                    context,
                    getString(R.string.max_images_in_document).format(MAX_IMAGES),
                    Toast.LENGTH_SHORT
            ).show()
            return
        }

        // Dismisses the shared toast if it is still showing from an earlier shot.
        toast.cancel()

        // Create output file to hold the image
        val fileName = FileUtils.createFileName()
        val photoFile = File(outputDirectory, fileName)
        // Context.mainExecutor exists from API 28 (P); older versions use MainThreadExecutor to
        // deliver the callback.
        val mainExecutor = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            requireContext().mainExecutor
        } else {
            MainThreadExecutor()
        }
        // The callback receives the bare file name, not the full path, along with this fragment.
        imageCapture.takePicture(
            photoFile,
            mainExecutor,
            ImageCaptureCallback(this, fileName)
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Unregister the display listener
        displayManager.unregisterDisplayListener(displayListener)
    }
}

/** Deletes the empty folders below this one, deepest first. */
private fun File.removeEmptyDirs() {
    // Recursion empties the deepest levels first: for a/b with b empty, b is deleted, then a is
    // deleted once it is empty. Files and the starting folder are never deleted, and a null
    // listing skips that level.
    listFiles()?.filter { it.isDirectory }?.forEach { child ->
        child.removeEmptyDirs()
        if (child.list()?.isEmpty() == true) child.delete()
    }
}
