/*
 * Feeds an AnimExpandableView with file-clean results. Each FileGroupBean becomes a group row with
 * a title, a formatted total size and a checkbox. Each FileChildBean becomes a child row with a
 * name, a formatted size and either an app icon or a file-type icon. Check states are read from
 * the beans on every bind but never written here. Group-row taps and checkbox taps go to the
 * single FileCleanListener with positions and the new checked state. The caller must update the
 * beans for a change to survive rebinding, because each bind resets the checkboxes from the beans.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.booster.util.DeviceUtils;

import com.game.cleaner.booster.R;
import com.game.whale.smart.cleaner.model.FileChildBean;
import com.game.whale.smart.cleaner.model.FileGroupBean;
import com.game.whale.smart.cleaner.view.AnimExpandableView;

import java.util.List;

public class FileCleanAdapter extends AnimExpandableView.ExpandableAdapter {

    /**
     * The checked flags passed here are the checkbox state after the tap.
     */
    public interface FileCleanListener {

        void onChildCheck(int groupPosition, int childPosition, boolean checked);

        void onGroupClick(int groupPosition);

        void onGroupCheck(int groupPosition, boolean checked);
    }

    private LayoutInflater inflater;
    /**
     * Kept only to load the file-type drawables for child rows.
     */
    private Context context;
    /**
     * The caller's list; every count and lookup indexes straight into it.
     */
    private List<FileGroupBean> groups;
    private FileCleanListener listener;

    public FileCleanAdapter(Context context, List<FileGroupBean> groups, FileCleanListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.groups = groups;
        this.listener = listener;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Stored as the group row's tag so recycled rows reuse these references.
     */
    public static class FileGroupHolder {

        public TextView nameView;
        public TextView sizeView;
        public CheckBox checkBox;
    }

    @Override
    public FileGroupBean getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }


    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final FileGroupHolder holder;
        if (convertView == null) {
            holder = new FileGroupHolder();
            convertView = inflater.inflate(R.layout.item_phone_clean_group, parent, false);
            holder.sizeView = convertView.findViewById(R.id.item_group_size);
            holder.nameView = convertView.findViewById(R.id.item_group_name);
            holder.checkBox = convertView.findViewById(R.id.item_group_checkbox);
            convertView.setTag(holder);
        } else {
            holder = (FileGroupHolder) convertView.getTag();
        }

        // Held in a one-element array so the anonymous listener can flip it. Both listeners
        // are set on every bind, so a recycled row reports the group it now shows, and the
        // flag and the arrow start from that group's expanded state.
        final boolean[] expanded = new boolean[]{isExpanded};
        // Captured as a final local so the anonymous listener can reach the arrow; it is the same
        // view the listener is attached to.
        final View itemView = convertView;
        itemView.findViewById(R.id.item_group_arrow).setRotation(isExpanded ? 180 : 0);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!expanded[0]) {
                    itemView.findViewById(R.id.item_group_arrow).setRotation(180);
                    expanded[0] = true;
                } else {
                    itemView.findViewById(R.id.item_group_arrow).setRotation(0);
                    expanded[0] = false;
                }
                listener.onGroupClick(groupPosition);
            }
        });

        // A CheckBox toggles itself before its click listener runs, so isChecked() here is
        // already the new state.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The holder is tied to this row, so this reads the checkbox that was just tapped.
                listener.onGroupCheck(groupPosition, holder.checkBox.isChecked());
            }
        });

        FileGroupBean groupBean = getGroup(groupPosition);
        holder.nameView.setText(groupBean.getGroupTitle());
        holder.sizeView.setText(DeviceUtils.formatSize(groupBean.getGroupTotal()));
        // setChecked does not call an OnClickListener, so restoring the bean's state here sends
        // nothing to the listener.
        holder.checkBox.setChecked(groupBean.isCheck());
        return convertView;
    }

    /**
     * Reads the child checkbox after its own toggle and forwards the new state with the row's
     * positions.
     */
    private void onChildCheckChanged(int groupPosition, int childPosition, FileChildHolder holder, View v) {
        listener.onChildCheck(groupPosition, childPosition, holder.checkBox.isChecked());
    }

    /**
     * Holds both icon areas, the app icon and the file-type layout, since a recycled row may
     * switch between them.
     */
    public static class FileChildHolder {

        public TextView nameView;
        public TextView sizeView;
        public CheckBox checkBox;
        public RelativeLayout iconLayout;
        public ImageView typeView;
        public ImageView iconView;
    }

    @Override
    public FileChildBean getChild(int groupPosition, int childPosition) {
        // A two-step lookup: the group's child list first, then the entry at childPosition.
        List<FileChildBean> fileChildBeans = groups.get(groupPosition).getFileChildBeans();
        return fileChildBeans.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are positions within their group, so child 0 of every group shares id 0.
        return childPosition;
    }

    @SuppressLint("WrongConstant")
    @Override
    public View getRealChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final FileChildHolder holder;

        if (convertView == null) {
            holder = new FileChildHolder();
            convertView = inflater.inflate(R.layout.item_phone_clean_child, parent, false);
            holder.nameView = convertView.findViewById(R.id.item_child_name);
            holder.nameView.setSelected(true);
            holder.sizeView = convertView.findViewById(R.id.item_child_size);
            holder.iconView = convertView.findViewById(R.id.item_child_icon_app);
            holder.iconLayout = convertView.findViewById(R.id.item_child_icon_file);
            holder.typeView = convertView.findViewById(R.id.item_child_type);
            holder.checkBox = convertView.findViewById(R.id.item_child_checkbox);
            convertView.setTag(holder);
        } else {
            holder = (FileChildHolder) convertView.getTag();
        }

        FileChildBean bean = getChild(groupPosition, childPosition);
        holder.nameView.setText(bean.getAppName());
        holder.sizeView.setText(DeviceUtils.formatSize(bean.getCacheSize()));
        // The checkbox is reset from the bean before its listener is replaced; setChecked does not
        // trigger a click, so rebinding reports nothing.
        holder.checkBox.setChecked(bean.isCheck());
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onChildCheckChanged(groupPosition, childPosition, holder, v);
            }
        });
        // Each case sets both icon areas and the checkbox visibility, because a recycled row may
        // last have shown an entry of another type.
        switch (bean.getFileType()) {
            case FileChildBean.TYPE_CACHE:
                // app entry: shows the app's own icon, no checkbox
                holder.iconLayout.setVisibility(View.GONE);
                holder.iconView.setVisibility(View.VISIBLE);
                holder.iconView.setImageDrawable(bean.getAppIcon());
                holder.checkBox.setVisibility(View.GONE);
                break;
            case FileChildBean.TYPE_APKS:
                // The three file cases differ only in the drawable put in typeView; each shows the
                // type layout, hides the app icon and shows the checkbox.
                holder.iconLayout.setVisibility(View.VISIBLE);
                holder.iconView.setVisibility(View.GONE);
                holder.typeView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_useless_apks));
                holder.checkBox.setVisibility(View.VISIBLE);
                break;
            case FileChildBean.TYPE_DOWNLOAD:
                holder.iconLayout.setVisibility(View.VISIBLE);
                holder.iconView.setVisibility(View.GONE);
                holder.typeView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_download));
                holder.checkBox.setVisibility(View.VISIBLE);
                break;
            case FileChildBean.TYPE_LARGE:
                holder.iconLayout.setVisibility(View.VISIBLE);
                holder.iconView.setVisibility(View.GONE);
                holder.typeView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_description));
                holder.checkBox.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        return convertView;
    }

    @Override
    public int getRealChildrenCount(int groupPosition) {
        // Reads the group's list size on every call, so it follows changes to the beans' child
        // lists.
        return groups.get(groupPosition).getFileChildBeans().size();
    }
}
