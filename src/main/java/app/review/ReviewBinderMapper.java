package app.review;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.review.databinding.CameraLandBinding;
import app.review.databinding.CameraPortraitBinding;
import app.review.databinding.PreviewBinding;

import rallelin.copycatscanshare.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps the fragment_camera and fragment_preview layout ids to their binding classes.
 * getDataBinder returns
 * null for any layout not listed in layoutIds.
 */
public class ReviewBinderMapper extends DataBinderMapper {

  private static final int LAYOUT_FRAGMENTCAMERA = 1;

  private static final int LAYOUT_FRAGMENTPREVIEW = 2;

  /**
   * The values start at 1 because SparseIntArray.get returns 0 for a missing key. The check in
   * getDataBinder
   * relies on 0 meaning "not one of ours".
   */
  public static final SparseIntArray layoutIds = new SparseIntArray(2);

  static {
    layoutIds.put(R.layout.fragment_camera, LAYOUT_FRAGMENTCAMERA);
    layoutIds.put(R.layout.fragment_preview, LAYOUT_FRAGMENTPREVIEW);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> binderMappers = new ArrayList<>(1);
    binderMappers.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return binderMappers;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    int localizedLayoutId = layoutIds.get(layoutId);
    // A layout id not in layoutIds gives 0 and falls through to the null return.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The view tag picks the portrait or landscape variant. A tag matching neither variant
      // throws instead of falling back.
      switch(localizedLayoutId) {
        case  LAYOUT_FRAGMENTCAMERA: {
          if ("layout/fragment_camera_0".equals(tag)) {
            return new CameraPortraitBinding(bindingComponent, view);
          }
          if ("layout-land/fragment_camera_0".equals(tag)) {
            return new CameraLandBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_camera is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPREVIEW: {
          if ("layout/fragment_preview_0".equals(tag)) {
            return new PreviewBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_preview is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  /**
   * These layouts have a single root, so a list of roots binds nothing.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    return null;
  }

  /**
   * The layout of a root tag, or 0 for a tag that isn't one of these layouts.
   */
  @Override
  public int getLayoutId(String tag) {
    if ("layout/fragment_camera_0".equals(tag) || "layout-land/fragment_camera_0".equals(tag)) {
      return R.layout.fragment_camera;
    }
    if ("layout/fragment_preview_0".equals(tag)) {
      return R.layout.fragment_preview;
    }
    return 0;
  }

  /**
   * The names of the binding ids the bindings use: 2 the fragment, 3 the camera state.
   */
  @Override
  public String convertBrIdToString(int id) {
    return id == 2 ? "fragment" : id == 3 ? "cameraState" : null;
  }
}
