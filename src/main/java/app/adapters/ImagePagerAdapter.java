/*
 * Supplies ViewPager pages for a list of image Uris, inflating one image_pager_item per page and
 * loading its picture with Glide. The inflated page view is also the page key: instantiateItem
 * returns it, isViewFromObject compares by identity, and destroyItem removes that same view from
 * the container.
 */
package app.adapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;

import rallelin.copycatscanshare.R;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;

public final class ImagePagerAdapter extends PagerAdapter {

   public final Context context;
   public final LayoutInflater inflater;
   public final ArrayList<Uri> pics;
   
   public ImagePagerAdapter(Context context, @NotNull ArrayList<Uri> picsData) {
      this.context = context;
      this.pics = picsData;
      LayoutInflater inflater = LayoutInflater.from(context);
      this.inflater = inflater;
   }
   
   @Override
   public int getCount() {
      return pics.size();
   }
   
   /**
    * Each page is its own view: a CoordinatorLayout holding the picture.
    */
   @NotNull
   @Override
   public Object instantiateItem(@NotNull ViewGroup container, int position) {
      CoordinatorLayout page = (CoordinatorLayout) inflater.inflate(R.layout.image_pager_item, container, false);
      ImageView image = page.findViewById(R.id.pagerImage);
      // Glide is scoped to the adapter's context here, not to the page view.
      Glide.with(context).load(pics.get(position)).into(image);
      // A PagerAdapter has to add the page to the container itself, because ViewPager only
      // receives the returned key.
      container.addView(page);
      return page;
   }

   @Override
   public boolean isViewFromObject(@NotNull View view, @NotNull Object object) {
      return view == object;
   }

   @Override
   public void destroyItem(@NotNull ViewGroup container, int position, @NotNull Object object) {
      // Remove the page view from the ViewPager
      container.removeView((CoordinatorLayout) object);
   }
   
}
