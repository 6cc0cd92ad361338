package app.drafts;

import android.Manifest;
import android.animation.Animator;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedCallback;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.snackbar.Snackbar;

import app.animation.ActionOnStartListener;
import app.animation.AnimationEndNotifier;
import app.animation.HideOnEndListener;
import app.preview.KeyboardCallback;
import app.sharedviewmodel.SharedViewModel;
import app.utils.FileUtils;

import rallelin.copycatscanshare.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;

/**
 * Base for camera screens. It inflates a binding from layoutId, looks up the shared view model
 * from the host, and checks camera and storage permissions before calling onPermissionsGranted.
 */
public abstract class CameraBaseFragment<B extends ViewDataBinding> extends Fragment {
    public final int layoutId;
    public B binding;
    public File outputDirectory;
    public KeyboardCallback interactionListener;
    public SharedViewModel sharedViewModel;
    /**
     * Every entry must be granted for hasPermissions to return true, and the whole array is
     * requested at once with request code 10.
     */
    public final String[] permissions;

    public CameraBaseFragment(int layoutId) {
        super();
        this.layoutId = layoutId;
        permissions = new String[]{Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // sharedViewModel is assigned only when getActivity() and the model lookup are both
        // non-null. Any other case throws an undeclared checked Exception.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            SharedViewModel model = new ViewModelProvider(activity)
                .get(SharedViewModel.class);

            if (model != null) {
                sharedViewModel = model;
                return;
            }
        }

        // sneakyThrow always throws itself. The outer throw only satisfies the compiler's flow
        // check.
        throw sneakyThrow(new Exception("Invalid Activity"));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement KeyboardCallback or this throws. onResume calls
        // interactionListener.onHide() without a null check and relies on this assignment.
        if (context instanceof KeyboardCallback) {
            interactionListener = (KeyboardCallback) context;
        } else {
            throw new RuntimeException(context + " must implement InteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // retain this fragment instance across configuration changes
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ComponentActivity activity = requireActivity();

        // The back callback is created enabled (true), so back presses reach the subclass's
        // handleBackPress.
        activity.getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), new OnBackPressedCallback(true) {
            @Override public void handleOnBackPressed() {
                CameraBaseFragment.this.handleBackPress();
            }
        });

        Context context = requireContext();
        // The result of mkdirs is ignored. An existing directory and a failed creation both leave
        // outputDirectory set.
        outputDirectory = FileUtils.getOutputDirectory(context, Environment.DIRECTORY_DCIM);
        outputDirectory.mkdirs();

        // Unchecked cast: layoutId must be a data-binding layout whose binding class is B.
        binding = (B) DataBindingUtil.inflate(inflater, layoutId, container, false);

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        onViewDestroyed();
    }

    /**
     * Empty by default; runs once the view is destroyed.
     */
    public void onViewDestroyed() {
    }

    /**
     * Not called by this base; subclasses that show saved files leave it empty.
     */
    public abstract void startCamera();

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 10 matches the request code passed in onResume. Results for other codes are ignored.
        if (requestCode == 10) {
            if (hasPermissions()) {
                onPermissionsGranted();
            } else if (getView() != null){
                // -2 is the indefinite Snackbar duration, so the message stays until it is
                // dismissed or replaced.
                Snackbar snackbar = Snackbar.make(getView(), getString(R.string.need_camera_permission), Snackbar.LENGTH_INDEFINITE);
                View.OnClickListener actionListener = v -> ActivityCompat.finishAffinity(requireActivity());

                // attach the OK action to the snackbar and hand it to the manager so it gets shown
                snackbar.setAction(R.string.ok, actionListener).show();
            }
        }
    }

    public abstract void handleBackPress();

    @Override
    public void onResume() {
        super.onResume();
        interactionListener.onHide();

        // Permissions are checked again on every call. A missing one triggers a request with code
        // 10, and onRequestPermissionsResult then calls onPermissionsGranted once all are granted.
        // The fragment asks, so the result comes back to this fragment.
        if (hasPermissions()) {
            onPermissionsGranted();
        } else {
            requestPermissions(permissions, 10);
        }
    }

    /**
     * Empty by default. It can run on every onResume call and again after a request is granted, so
     * overrides must tolerate repeated calls.
     */
    public void onPermissionsGranted() {
    }

    /**
     * Closes view, a panel opened from button, with a circular hide centred on the button. action
     * runs as the animation starts, and the panel is gone at its end.
     */
    public void animateThen(ViewGroup view, View button, Function0<Unit> action) {
        int cx = (int) button.getX() + button.getWidth() / 2;
        int cy = (int) button.getY() + button.getHeight() / 2;
        float radius = Math.max(view.getWidth(), view.getHeight());
        Animator animator = ViewAnimationUtils.createCircularReveal(view, cx, cy, radius, 0f);
        animator.addListener(new ActionOnStartListener(view, action));
        animator.addListener(new HideOnEndListener(view, action));
        animator.start();
    }

    /**
     * Turns view half around; at the end callback gets the negation of flag.
     */
    public void runAnimationOnView(View view, boolean flag, Function1<Boolean, Unit> callback) {
        view.animate().rotationBy(180f).setDuration(300).setListener(new AnimationEndNotifier(callback, flag));
    }

    /**
     * Returns true for an empty array and stops at the first permission not granted.
     */
    public final boolean hasPermissions() {
        for (String permission : permissions) {
            int permissionCheck = ContextCompat.checkSelfPermission(requireContext(), permission);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    /**
     * These accessors throw UninitializedPropertyAccessException while the field is still null.
     * Do not call them before onCreateView (outputDirectory, binding) or onActivityCreated
     * (sharedViewModel) has set the field.
     */
    public final File getOutputDirectory() {
        File file = this.outputDirectory;
        if (file == null) {
            Intrinsics.throwUninitializedPropertyAccessException("outputDirectory");
            throw null;
        }
        return file;
    }

    public final B getBinding() {
        B t = this.binding;
        if (t == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        return t;
    }

    public final SharedViewModel getSharedViewModel() {
        SharedViewModel viewModel = this.sharedViewModel;
        if (viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sharedViewModel");
            throw null;
        }
        return viewModel;
    }

    // throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
