/*
 * Binds the image list of ImageToPdfActivity to two cell kinds. getItemViewType picks the kind,
 * onCreateViewHolder inflates an AddViewHolder or a ViewHolder for it, and onBindViewHolder tells
 * them apart again with instanceof. The list is kept as passed in, not copied, so the caller's
 * changes to it show once the adapter is notified. Taps on an image go to the optional
 * OnItemClickListener. Add and delete taps go out on the default EventBus with the holder's
 * position at tap time.
 */
package com.example.yinleme.zhuanzhuandashi.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.yinleme.qntpys.R;
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.ImageToPdfActivity;
import com.example.yinleme.zhuanzhuandashi.bean.FileInForBean;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import unnamed.ImageLoader;
import unnamed.MainEvent;

/**
 * Grid of the images chosen on ImageToPdfActivity. The item with an empty path (always last) is the
 * "add" cell; the others show the image with a delete mark. Add and delete go to the screen as a
 * MainEvent; an image's root view carries its bean as tag, which the drag-to-delete drop reads.
 */
public class ImageToPdfAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View types. getItemViewType returns TYPE_ADD only for a path equal to the empty string.
     */
    public static final int TYPE_IMAGE = 0;
    public static final int TYPE_ADD = 1;

    private final ImageToPdfActivity activity;
    private final List<FileInForBean> list;
    private OnItemClickListener itemClickListener;

    public interface OnItemClickListener {
        void onItemClick(FileInForBean bean);
    }

    public ImageToPdfAdapter(ImageToPdfActivity activity, List<FileInForBean> list) {
        this.activity = activity;
        this.list = list;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // "".equals is null-safe: a null path gives TYPE_IMAGE, not the add cell.
        return "".equals(list.get(position).getPath()) ? TYPE_ADD : TYPE_IMAGE;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        if (viewType == TYPE_ADD) {
            return new AddViewHolder(inflater.inflate(R.layout.item_image_to_pdf_add, parent, false));
        }
        return new ViewHolder(inflater.inflate(R.layout.item_image_to_pdf, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        FileInForBean bean = list.get(position);
        if (holder instanceof AddViewHolder) {
            // getAdapterPosition is read at tap time, so after items above are removed the event
            // still carries the cell's current index. It is NO_POSITION (-1) while the holder
            // waits on a pending layout update.
            holder.itemView.setOnClickListener(v -> EventBus.getDefault().post(new MainEvent("add", holder.getAdapterPosition())));
            return;
        }
        ViewHolder imageHolder = (ViewHolder) holder;
        // Set again on every bind, since a recycled holder may have shown another bean before.
        holder.itemView.setTag(bean);
        ImageLoader.load(bean.getPath(), imageHolder.image, R.drawable.image_default);
        // itemClickListener is checked when the tap happens, so a listener set after binding still
        // works.
        holder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(bean);
            }
        });
        // Uses the same tap-time position as the add cell; the screen receives "del" with that
        // index.
        imageHolder.delete.setOnClickListener(v -> EventBus.getDefault().post(new MainEvent("del", holder.getAdapterPosition())));
    }

    /**
     * Holder of an image cell. Both views are found once here, not on each bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final View delete;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.item_image_to_pdf_image);
            delete = itemView.findViewById(R.id.item_image_to_pdf_del);
        }
    }

    /**
     * The "add" cell.
     */
    public static class AddViewHolder extends RecyclerView.ViewHolder {
        AddViewHolder(View itemView) {
            super(itemView);
        }
    }
}
