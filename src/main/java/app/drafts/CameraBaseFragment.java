package app.drafts;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;

import e.o.d.e_2;
import e.o.d.q;
import e.q.c0;

import app.preview.KeyboardCallback;
import app.sharedviewmodel.SharedViewModel;

import rallelin.copycatscanshare.R;

import f.d.a.a.f0.o;
import f.d.a.a.f0.p;
import f.d.a.b.a.c.z;

import h.k.c.h_2;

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
    public void J(Bundle savedInstanceState) {
        super.J(savedInstanceState);

        // sharedViewModel is assigned only when m() and the model lookup are both non-null. Any
        // other case throws an undeclared checked Exception.
        e_2 activity = m();
        if (activity != null) {
            SharedViewModel model = new c0(activity)
                .a(SharedViewModel.class);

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
    public void M(Context context) {
        super.M(context);
        // The host context must implement KeyboardCallback or this throws. i0 calls
        // interactionListener.onHide() without a null check and relies on this assignment.
        if (context instanceof KeyboardCallback) {
            interactionListener = (KeyboardCallback) context;
        } else {
            throw new RuntimeException(context + " must implement InteractionListener");
        }
    }

    @Override
    public void P(Bundle savedInstanceState) {
        super.P(savedInstanceState);

        // retain this fragment instance across configuration changes
        E = true;
        q fragmentManager = v_2;
        if (fragmentManager != null) {
            fragmentManager.c(this);
        } else {
            F = true;
        }
    }

    @Override
    public View T(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ComponentActivity activity = s0();

        // The back callback is created enabled (true), so back presses reach the subclass's
        // onBackPressed.
        activity.j_2.a(D(), new e.a.b(true) {
            @Override public void a() {
                CameraBaseFragment.this.onBackPressed();
            }
        });

        Context context = t0();
        // The result of mkdirs is ignored. An existing directory and a failed creation both leave
        // outputDirectory set.
        outputDirectory = z.A(context, Environment.DIRECTORY_DCIM);
        outputDirectory.mkdirs();

        // Unchecked cast: layoutId must be a data-binding layout whose binding class is B.
        binding = (B) e.m.e_2.a(e.m.e_2.b, inflater.inflate(layoutId, container, false), layoutId);

        return binding.d;
    }

    @Override
    public void V() {
        super.V();
        onViewDestroyed();
    }

    public abstract void onViewDestroyed();

    @Override
    public void h0(int requestCode, String[] permissions, int[] grantResults) {
        // 10 matches the request code passed in i0. Results for other codes are ignored.
        if (requestCode == 10) {
            if (hasPermissions()) {
                onPermissionsGranted();
            } else if (K != null){
                // -2 is the indefinite Snackbar duration, so the message stays until it is
                // dismissed or replaced.
                Snackbar snackbar = Snackbar.h(K, C(R.string.need_camera_permission), -2);
                View.OnClickListener actionListener = v -> e.j.d.a.h(s0());

                // attach the OK action to the snackbar
                CharSequence text = snackbar.b_3.getText(R.string.ok);
                FrameLayout snackbarView = snackbar.c;
                TextView actionView = ((SnackbarContentLayout) snackbarView.getChildAt(0)).getActionView();
                // An empty label hides the action and clears r, so the timeout below is computed
                // as for a snackbar without an action.
                if (!TextUtils.isEmpty(text)) {
                    snackbar.r = true;
                    actionView.setVisibility(View.VISIBLE);
                    actionView.setText(text);
                    actionView.setOnClickListener(new o(snackbar, actionListener));
                } else {
                    actionView.setVisibility(View.GONE);
                    actionView.setOnClickListener(null);
                    snackbar.r = false;
                }

                // hand the snackbar to the manager so it gets shown
                p manager = p.b();
                int duration = snackbar.e_4;
                int timeout = -2;
                // An indefinite duration (-2) is never converted. On API 29+ the accessibility
                // manager's recommended timeout is used. Below 29, a snackbar with an action stays
                // indefinite while touch exploration is on.
                if (duration != -2) {
                    if (Build.VERSION.SDK_INT >= 29) {
                        // The controls flag (4) is added only when an action is shown. 1 and 2
                        // mark icon and text content.
                        int actionFlag = snackbar.r ? 4 : 0;
                        timeout = snackbar.q.getRecommendedTimeoutMillis(duration, actionFlag | 1 | 2);
                    } else if (!snackbar.r || !snackbar.q.isTouchExplorationEnabled()) {
                        timeout = duration;
                    }
                }
                p.b callback = snackbar.n;
                // All manager state is read and changed under manager.a. A repeat request for the
                // callback already held only refreshes its timeout instead of adding a second
                // entry.
                synchronized (manager.a) {
                    if (manager.c(callback)) {
                        manager.c.b = timeout;
                        manager.b.removeCallbacksAndMessages(manager.c);
                        manager.g(manager.c);
                    } else {
                        if (manager.d(callback)) {
                            manager.d.b = timeout;
                        } else {
                            manager.d = new p.c_2(timeout, callback);
                        }
                        if (manager.c == null || !manager.a(manager.c, 4)) {
                            manager.c = null;
                            manager.h();
                        }
                    }
                }
            }
        }
    }

    public abstract void onBackPressed();

    @Override
    public void i0() {
        super.i0();
        interactionListener.onHide();

        // Permissions are checked again on every call. A missing one triggers a request with code
        // 10, and h0 then calls onPermissionsGranted once all are granted.
        if (hasPermissions()) {
            onPermissionsGranted();
        } else {
            e.j.d.a.k(s0(), permissions, 10);
        }
    }

    /**
     * Empty by default. It can run on every i0 call and again after a request is granted, so
     * overrides must tolerate repeated calls.
     */
    public void onPermissionsGranted() {
    }

    /**
     * Returns true for an empty array and stops at the first permission not granted.
     */
    public final boolean hasPermissions() {
        for (String permission : permissions) {
            int permissionCheck = e.j.e.a.a(t0(), permission);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    /**
     * These accessors pass the field name to h_2.g and then throw while the field is still null.
     * Do not call them before T (outputDirectory, binding) or J (sharedViewModel) has set the
     * field.
     */
    public final File getOutputDirectory() {
        File file = this.outputDirectory;
        if (file == null) {
            h_2.g("outputDirectory");
            throw null;
        }
        return file;
    }

    public final B getBinding() {
        B t = this.binding;
        if (t == null) {
            h_2.g("binding");
            throw null;
        }
        return t;
    }

    public final SharedViewModel getSharedViewModel() {
        SharedViewModel viewModel = this.sharedViewModel;
        if (viewModel == null) {
            h_2.g("sharedViewModel");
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
