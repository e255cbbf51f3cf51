/*
 * Shows whitelisted apps as rows with a name, an icon and a remove control. A tap on remove
 * reports that row's position to the OnRemoveListener given at construction. The adapter never
 * changes the list itself: the caller removes the entry and notifies the adapter.
 */
package com.game.whale.smart.cleaner.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.game.whale.smart.cleaner.R;
import com.game.whale.smart.cleaner.model.WhitelistBean;

import java.util.List;

public class WhitelistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Stored by reference and read directly by getItemCount and onBindViewHolder, so changes made
     * by the caller show only after the adapter is notified.
     */
    private List<WhitelistBean> items;

    public OnRemoveListener listener;

    public WhitelistAdapter(List<WhitelistBean> items,OnRemoveListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder,final int position) {
        // onCreateViewHolder only builds WhitelistViewHolder, so this check passes for every
        // holder this adapter creates.
        if (viewHolder instanceof WhitelistAdapter.WhitelistViewHolder) {
            WhitelistBean bean = items.get(position);
            final WhitelistAdapter.WhitelistViewHolder holder = (WhitelistAdapter.WhitelistViewHolder) viewHolder;
            holder.nameText.setText(bean.getAppName());
            holder.appIcon.setImageDrawable(bean.getAppIcon());
            // A new click listener is set on each bind and captures the position of this bind,
            // which the listener receives as an index into items.
            holder.removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemRemove(position);
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The row is inflated against the parent for its layout params but not attached, because
        // RecyclerView adds it itself.
        return new WhitelistAdapter.WhitelistViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_whitelist_remove,viewGroup,false));
    }

    /**
     * Each position gets its own view type, so a holder is reused only for the same position.
     * viewType is ignored when creating holders, so every type gets the same layout.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public interface OnRemoveListener{
        void onItemRemove(int position);
    }

    public class WhitelistViewHolder extends RecyclerView.ViewHolder{

        public TextView nameText;
        public TextView removeButton;
        public ImageView appIcon;

        public WhitelistViewHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.item_whitelist_name);
            removeButton = itemView.findViewById(R.id.item_whitelist_remove);
            appIcon = itemView.findViewById(R.id.item_whitelist_app);
        }
    }

}
