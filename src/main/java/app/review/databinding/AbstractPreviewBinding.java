/*
 * Holds the views and the fragment variable for the preview layout binding. PreviewBinding
 * supplies the views and the setFragment body, and setVariable routes binding id 2 there.
 */
package app.review.databinding;

import android.view.View;
import android.widget.ImageButton;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import rallelin.copycatscanshare.v2.fragments.PreviewFragment;

public abstract class AbstractPreviewBinding extends ViewDataBinding {

  public final ConstraintLayout rootLayout;

  public final ImageButton buttonBack;

  public final ImageButton buttonDelete;

  public final Group groupPreviewActions;

  public final ViewPager2 pagerPhotos;

  /**
   * Set through setFragment and read by the subclass when a button is clicked; null until then.
   */
  public PreviewFragment mFragment;

  /**
   * bgBottom and bgTop are accepted to match the layout's view list but are not kept.
   */
  public AbstractPreviewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View bgBottom, View bgTop, Group groupPreviewActions, ImageButton buttonBack,
      ImageButton buttonDelete, ConstraintLayout rootLayout, ViewPager2 pagerPhotos) {
    super(_bindingComponent, _root, _localFieldCount);
    this.groupPreviewActions = groupPreviewActions;
    this.buttonBack = buttonBack;
    this.buttonDelete = buttonDelete;
    this.rootLayout = rootLayout;
    this.pagerPhotos = pagerPhotos;
  }

  public abstract void setFragment(PreviewFragment fragment);

  /**
   * 2 is the binding id of the fragment variable.
   */
  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Any other id returns false, so the caller knows this binding lacks that variable. A value
    // that is not a PreviewFragment fails the cast.
    if (variableId != 2) {
      return false;
    }
    setFragment((PreviewFragment) variable);
    return true;
  }

  /**
   * No observable field is bound, so no change needs a rebind.
   */
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
