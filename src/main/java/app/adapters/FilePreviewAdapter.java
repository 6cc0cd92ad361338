/*
 * Shows a list of image files in a RecyclerView, one item_picture row per file, with Glide loading
 * each file into that row's ImageView. Every bind attaches a PreviewClickListener to the image, so
 * tapping any image runs the same onClickAction callback, whichever image it was.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import rallelin.copycatscanshare.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.util.List;

public final class FilePreviewAdapter extends RecyclerView.Adapter<FilePreviewAdapter.ImageViewHolder> {
   
   /**
    * The list is kept as given and read by index on every bind, so changes to it show only after
    * the matching notify call.
    */
   public final List<File> files;
   // 重压图片后在上一级的回调
   public final Function0<Unit> onClickAction;
   
   public FilePreviewAdapter(@NotNull List<File> files, Function0<Unit> onClickAction) {
      this.files = files;
      this.onClickAction = onClickAction;
   }
   
   @NotNull
   @Override
   public ImageViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
      Context context = parent.getContext();
      LayoutInflater inflater = LayoutInflater.from(context);
      // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
      // passed so the row gets layout params from it.
      View view = inflater.inflate(R.layout.item_picture, parent, false);
      return new ImageViewHolder(view);
   }
   
   @Override
   public void onBindViewHolder(@NotNull final ImageViewHolder holder, final int position) {
      final File file = files.get(position);
      // Glide is scoped to the ImageView, so when a recycled holder is bound again its earlier
      // load is replaced by this one.
      Glide.with(holder.image).load(file).into(holder.image);
      
      // A new listener replaces the previous one on each bind, so a recycled holder never keeps
      // the listener of the file it showed before.
      holder.image.setOnClickListener(new PreviewClickListener(FilePreviewAdapter.this, file));
      
   }
   
   @Override
   public int getItemCount() {
      return files.size();
   }
   
   /**
    * 图片预览的ViewHolder
    */
   public static final class ImageViewHolder extends RecyclerView.ViewHolder {
      
      public final ImageView image;
      
      /**
       * 创建图片ViewHolder
       *
       * @param view 其中的ImageView在 item_picture 布局中设置
       */
      public ImageViewHolder(View view) {
         super(view);
         image = view.findViewById(R.id.imagePreview);
      }
   }
}
