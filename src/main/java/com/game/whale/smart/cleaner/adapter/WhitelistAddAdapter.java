/*
 * Shows installable whitelist candidates as rows with a name, an icon and a checkbox. Each bind
 * sets the checkbox from the bean's check flag, so a reused row reflects the model, not its last
 * on-screen state. A click on the checkbox reports the row's position and a flag to the
 * OnCheckChangeListener, which owns updating the beans.
 */
package com.game.whale.smart.cleaner.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.game.whale.smart.cleaner.R;
import com.game.whale.smart.cleaner.model.WhitelistBean;

import java.util.List;

public class WhitelistAddAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Stored by reference, and the caller's beans hold the check state that each bind reads back.
     */
    private List<WhitelistBean> items;

    public OnCheckChangeListener listener;

    public WhitelistAddAdapter(List<WhitelistBean> items,OnCheckChangeListener listener) {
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
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        // onCreateViewHolder only returns WhitelistAddViewHolder, so this check passes for every
        // holder this adapter creates.
        if (viewHolder instanceof WhitelistAddViewHolder) {
            WhitelistBean bean = items.get(position);
            final WhitelistAddViewHolder holder = (WhitelistAddViewHolder) viewHolder;
            holder.nameText.setText(bean.getAppName());
            holder.appIcon.setImageDrawable(bean.getAppIcon());
            // The checked state is restored before the listener is attached, so setting it here
            // triggers no report.
            holder.checkBox.setChecked(bean.isCheck());
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The flag sent is the negation of the checkbox state read after the click has
                    // toggled it, together with the position captured at bind time.
                    listener.onItemCheckChanged(!holder.checkBox.isChecked(),position);
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated with the parent for layout params but not attached, since RecyclerView adds the
        // row itself.
        return new WhitelistAddViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_whitelist_add,viewGroup,false));
    }

    /**
     * Every position gets its own view type, so holders are reused only for the same position. All
     * types still share one layout.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public class WhitelistAddViewHolder extends RecyclerView.ViewHolder{

        public TextView nameText;
        public CheckBox checkBox;
        public ImageView appIcon;

        public WhitelistAddViewHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.item_whitelist_name);
            checkBox = itemView.findViewById(R.id.item_whitelist_checkbox);
            appIcon = itemView.findViewById(R.id.item_whitelist_app);
        }
    }

    public interface OnCheckChangeListener{
        void onItemCheckChanged(boolean isChecked,int position);
    }
}
