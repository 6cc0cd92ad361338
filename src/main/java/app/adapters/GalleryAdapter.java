/*
 * Backs a reorderable grid of image Uris in which each cell shows its picture and its order number
 * counted from one. Drag and swipe gestures arrive through the ItemTouchAdapter methods, and cell
 * taps arrive through the holder. All of them are passed to a single GalleryListener. onItemMove
 * and onItemDismiss only call the listener, so reordering or removing entries in items is left to
 * it. clickListener must be set before any tap, drag or swipe, or those paths throw
 * UninitializedPropertyAccessException.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.preview.ItemTouchAdapter;
import app.preview.ItemTouchViewHolder;

import com.bumptech.glide.Glide;

import rallelin.copycatscanshare.R;

import kotlin.UninitializedPropertyAccessException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;

public final class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.GalleryViewHolder> implements ItemTouchAdapter {
   
   public final ArrayList<Uri> items;
   /**
    * The constructor leaves this null, so it has to be assigned before the grid receives any
    * input.
    */
   @Nullable public GalleryListener clickListener; // 存储 Item 点击事件
   public final Context context;
   
   public GalleryAdapter(Context context, @NotNull ArrayList<Uri> items) {
      this.context = context;
      this.items = items;
   }
   
   @NotNull
   @Override
   public GalleryViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(context).inflate(R.layout.item_pictures_gallery, parent, false);
      return new GalleryViewHolder(view);
   }
   
   @Override
   public void onBindViewHolder(@NotNull GalleryViewHolder holder, int position) {
      Context context = this.context;
      Uri uri = items.get(position);
      if (context == null) throw new NullPointerException();
      Glide.with(context).load(uri).into(holder.image);
      // Shows the adapter position plus one, so the first cell reads "1"; the labels of moved
      // cells are renumbered when onItemClear triggers a full rebind.
      holder.index.setText(String.valueOf(holder.getAdapterPosition() + 1));
   }
   
   @Override
   public int getItemCount() {
      return items.size();
   }
   
   @Override
   public void onItemDismiss(int position) {
      if (clickListener == null) throw new UninitializedPropertyAccessException("mClickListener");
      clickListener.onItemSwiped(position);
   }
   
   @Override
   public boolean onItemMove(int fromPosition, int toPosition) {
      if (clickListener == null) throw new UninitializedPropertyAccessException("mClickListener");
      clickListener.onItemMove(fromPosition, toPosition);
      // Always reports the move as accepted, whatever the listener did with it.
      return true;
   }
   
   public interface GalleryListener {
      void onItemClick(View v, int position);
      
      void onItemSwiped(int position);
      
      void onItemMove(int fromPosition, int toPosition);
   }
   
   public final class GalleryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ItemTouchViewHolder {
      
      public TextView index;
      public ImageView image;
      
      public GalleryViewHolder(View itemView) {
         super(itemView);
         View imageView = itemView.findViewById(R.id.gridImage);
         image = (ImageView) imageView;
         View indexView = itemView.findViewById(R.id.imageIndex);
         index = (TextView) indexView;
         // The holder acts as its own click listener, so each tap reaches onClick with the
         // holder's current adapter position.
         itemView.setOnClickListener(this);
      }
      
      @Override
      public void onItemSelected() {
         // Highlights the cell while it is being dragged or swiped; onItemClear removes the
         // highlight.
         itemView.setBackgroundColor(Color.LTGRAY);
      }
      
      @Override
      public void onItemClear() {
         itemView.setBackgroundColor(Color.TRANSPARENT);
         // Rebinding every item renumbers all index labels once a drag has changed the order of
         // items.
         GalleryAdapter.this.notifyDataSetChanged();
      }
      
      @Override
      public void onClick(@NotNull View v) {
         if (clickListener == null) throw new UninitializedPropertyAccessException("mClickListener");
         clickListener.onItemClick(v, this.getAdapterPosition());
      }
   }
}
