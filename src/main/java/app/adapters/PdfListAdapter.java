/*
 * Lists file entries with their icon, name, size and modified date, and adds multi-select driven
 * by an action mode. A long press outside selection sets selectionMode, hands the adapter to the
 * listener as the ActionMode.Callback and selects that row. After that, taps toggle rows instead
 * of reporting clicks. Selected rows are drawn at 0.3 alpha. Choosing a menu action passes
 * selectedItems and the item id to the listener. Finishing the mode then clears the selection and
 * rebinds every row.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.RecyclerView;

import app.files.model.FilesListItemData;

import rallelin.copycatscanshare.R;

import kotlin.UninitializedPropertyAccessException;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;

public final class PdfListAdapter extends RecyclerView.Adapter<PdfListAdapter.PdfViewHolder> implements ActionMode.Callback {
   
   public final ArrayList<FilesListItemData> itemList;
   /**
    * Holds the same objects as itemList, and membership is checked with contains, so it follows
    * the items' equals.
    */
   public final ArrayList<FilesListItemData> selectedItems = new ArrayList<>();
   /**
    * Menu resource that is inflated into the action mode's menu when the mode is prepared.
    */
   public final int menuRes;
   public SelectionListener clickListener;
   /**
    * True from the first long press until onDestroyActionMode, and it decides whether a tap opens
    * a row or toggles it.
    */
   public boolean selectionMode = false;
   public final Context context;
   
   public PdfListAdapter(Context context, @NotNull ArrayList<FilesListItemData> itemList, int menuRes) {
      this.context = context;
      this.itemList = itemList;
      this.menuRes = menuRes;
   }
   
   @NotNull
   @Override
   public PdfViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(context).inflate(R.layout.row_layout, parent, false);
      return new PdfViewHolder(view);
   }
   
   @Override
   public void onBindViewHolder(@NotNull PdfViewHolder holder, final int position) {
      FilesListItemData item = itemList.get(position);
      holder.icon.setImageResource(item.iconResource);
      holder.name.setText(item.name);
      holder.size.setText(item.size);
      holder.dateModified.setText(item.dateModified);
      
      // 改变选中项颜色
      final boolean selected = selectedItems.contains(itemList.get(position));
      // Opacity must be restored from selectedItems on every bind, or a recycled row would keep
      // the alpha of the item it showed before.
      holder.itemView.setAlpha(selected ? 0.3f : 1f);
   }
   
   @Override
   public int getItemCount() {
      return itemList.size();
   }
   
   /**
    * Flips one item's membership and sets the given row's alpha at once, without a notify call;
    * for example, the first call on an item adds it and sets 0.3, and a second call removes it and
    * sets 1.
    */
   public static void toggleSelection(PdfListAdapter adapter, View view, FilesListItemData item) {
      boolean selected = adapter.selectedItems.contains(item);
      if (selected) {
         adapter.selectedItems.remove(item);
         view.setAlpha(1f);
      } else {
         adapter.selectedItems.add(item);
         view.setAlpha(0.3f);
      }
   }
   
   @Override
   public boolean onCreateActionMode(ActionMode mode, Menu menu) {
      return true;
   }
   
   @Override
   public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
      //noinspection ConstantConditions
      MenuInflater inflater = mode != null ? mode.getMenuInflater() : null;
      // Menu items are added here rather than in onCreateActionMode, which only returns true so
      // the mode can start.
      if (inflater != null) inflater.inflate(menuRes, menu);
      return true;
   }
   
   @Override
   public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
      // The id is boxed so that a null MenuItem passes null to the listener.
      Integer id = item != null ? item.getItemId() : null;
      if (clickListener == null) throw new UninitializedPropertyAccessException("mClickListener");
      // The listener receives the live selectedItems list, which mode.finish() below empties
      // through onDestroyActionMode, so the listener must copy it to keep it after returning.
      boolean result = clickListener.onMenuItemSelected(selectedItems, id);
      if (mode != null) mode.finish();
      return result;
   }
   
   @Override
   public void onDestroyActionMode(ActionMode mode) {
      selectionMode = false;
      selectedItems.clear();
      // With nothing selected, a full rebind resets the alpha of every row to 1.
      this.notifyDataSetChanged();
   }
   
   public interface SelectionListener {
      boolean onMenuItemSelected(ArrayList<FilesListItemData> selectedItems, Integer menuItemId);
      
      void onSelectionStarted(ActionMode.Callback actionModeCallback);
      
      void onItemClicked(int position);
   }
   
   public final class PdfViewHolder extends RecyclerView.ViewHolder {
      
      public final TextView name;
      public final TextView size;
      public final TextView dateModified;
      public final ImageView icon;
      
      public PdfViewHolder(View itemView) {
         super(itemView);
         icon = itemView.findViewById(R.id.pdf_icon);
         name = itemView.findViewById(R.id.pdf_name);
         size = itemView.findViewById(R.id.pdf_size);
         dateModified = itemView.findViewById(R.id.pdf_dateModified);
         
         // 为Item设置长按点击事件，以展开多选操作
         itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public final boolean onLongClick(View v) {
               // 利用 inner 可以访问 adapter 内部数据
               PdfListAdapter adapter = PdfListAdapter.this;
               // A long press during selection does nothing, yet returning true still consumes it,
               // so no click follows it.
               if (!adapter.selectionMode) {
                  
                  // 初始化多选
                  adapter.selectionMode = true;
                  if (adapter.clickListener == null)
                     throw new UninitializedPropertyAccessException("mClickListener");
                  // The adapter itself is passed up as the ActionMode.Callback, so its create,
                  // prepare, item-click and destroy methods serve whichever action mode the
                  // listener starts with it.
                  adapter.clickListener.onSelectionStarted(adapter);
                  
                  // 选中操作
                  FilesListItemData item = adapter.itemList.get(getAdapterPosition());
                  toggleSelection(adapter, itemView, item);
               }
               return true;
            }
         });
         
         itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
               final PdfViewHolder holder = PdfViewHolder.this;
               final PdfListAdapter adapter = PdfListAdapter.this;
               // In selection mode a tap toggles the row; otherwise the row's position goes to
               // onItemClicked.
               if (adapter.selectionMode) {
                  // 选中操作
  
                  FilesListItemData item = adapter.itemList.get(holder.getAdapterPosition());
                  toggleSelection(adapter, holder.itemView, item);
               } else {
                  if (adapter.clickListener == null)
                     throw new UninitializedPropertyAccessException("mClickListener");
                  adapter.clickListener.onItemClicked(holder.getAdapterPosition());
               }
            }
         });
      }
   }
}
