/*
 * Feeds an AnimExpandableView with a two-level list. Each AppGroupBean in the supplied list
 * becomes a group row showing its title and app count. Its ApplicationInfo items become child rows
 * showing each app's label, icon and package-file size. The adapter stores the caller's list
 * itself, not a copy, so counts and lookups follow that list's current contents. Nothing is acted
 * on here: group taps, child taps and uninstall taps are passed back, with their positions, to the
 * two listeners given at construction.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.booster.util.DeviceUtils;

import com.game.cleaner.booster.R;
import com.game.whale.smart.cleaner.model.AppGroupBean;
import com.game.whale.smart.cleaner.view.AnimExpandableView;

import java.io.File;
import java.util.List;

public class AppManagerAdapter extends AnimExpandableView.ExpandableAdapter {

    private LayoutInflater inflater;
    /**
     * Loads each child's label and icon again on every bind.
     */
    private PackageManager packageManager;
    /**
     * Every count and lookup indexes straight into this list, so a position outside it throws
     * IndexOutOfBoundsException.
     */
    private List<AppGroupBean> groups;
    private AppGroupListener groupListener;
    private AppChildListener childListener;

    /**
     * Called after the row's arrow has already been turned, with the position of the tapped group.
     */
    public interface AppGroupListener {

        void onGroupClick(int groupPosition);
    }

    /**
     * onChildUninstall can only fire from rows of type-0 groups, because the uninstall view is
     * hidden in every other group.
     */
    public interface AppChildListener {

        void onChildClick(int groupPosition, int childPosition);

        void onChildUninstall(int groupPosition, int childPosition);
    }

    /**
     * Neither listener is checked for null; a null one throws NullPointerException on the first
     * matching tap.
     */
    public AppManagerAdapter(Context context, List<AppGroupBean> groups, AppGroupListener groupListener, AppChildListener childListener) {
        this.inflater = LayoutInflater.from(context);
        this.packageManager = context.getPackageManager();
        this.groups = groups;
        this.groupListener = groupListener;
        this.childListener = childListener;
    }

    /**
     * Stored as the group row's tag, so a recycled row skips the findViewById lookups.
     */
    public static class AppGroupHolder {

        public TextView nameView;
        public TextView sizeView;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final AppGroupHolder holder;
        // Views are inflated and looked up only for a new row; a recycled row gets its holder back
        // from the tag set below.
        if (convertView == null) {
            holder = new AppGroupHolder();
            convertView = inflater.inflate(R.layout.item_app_manager_group, parent, false);
            holder.nameView = convertView.findViewById(R.id.item_group_name);
            holder.sizeView = convertView.findViewById(R.id.item_group_size);
            convertView.setTag(holder);
        } else {
            holder = (AppGroupHolder) convertView.getTag();
        }

        // Held in a one-element array so the anonymous listener can flip it. The flag and the
        // listener are made on every bind, so a recycled row reports the group it now shows, and
        // the flag and the arrow start from that group's expanded state.
        final boolean[] expanded = new boolean[]{isExpanded};
        // An expanded group's arrow is turned 180 degrees and a collapsed one rests at 0, so a
        // recycled row never keeps another group's arrow.
        convertView.findViewById(R.id.item_group_arrow).setRotation(isExpanded ? 180 : 0);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!expanded[0]) {
                    v.findViewById(R.id.item_group_arrow).setRotation(180);
                    expanded[0] = true;
                } else {
                    v.findViewById(R.id.item_group_arrow).setRotation(0);
                    expanded[0] = false;
                }
                groupListener.onGroupClick(groupPosition);
            }
        });

        AppGroupBean bean = getGroup(groupPosition);
        holder.nameView.setText(bean.getTitle());
        // The size view shows the number of apps from getAppTotal, not bytes, turned into text so
        // setText takes it as a string rather than a resource id.
        holder.sizeView.setText(String.valueOf(bean.getAppTotal()));
        return convertView;
    }

    public static class AppChildHolder {

        public TextView nameView;
        public TextView sizeView;
        public TextView uninstallView;
        public ImageView iconView;
    }

    @SuppressLint("WrongConstant")
    @Override
    public View getRealChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final AppChildHolder holder;
        if (convertView == null) {
            holder = new AppChildHolder();
            convertView = inflater.inflate(R.layout.item_app_manager_child, parent, false);
            holder.nameView = convertView.findViewById(R.id.item_child_name);
            // Done once at inflation, because the selected state stays with the view across
            // rebinds.
            holder.nameView.setSelected(true);
            holder.sizeView = convertView.findViewById(R.id.item_child_size);
            holder.iconView = convertView.findViewById(R.id.item_child_icon_app);
            holder.uninstallView = convertView.findViewById(R.id.item_child_uninstall);
            convertView.setTag(holder);
        } else {
            holder = (AppChildHolder) convertView.getTag();
        }
        ApplicationInfo bean = getChild(groupPosition, childPosition);
        holder.nameView.setText(bean.loadLabel(packageManager));
        // The shown size is the byte length of the app's public source file; File.length gives 0
        // when the file is missing or unreadable, so such an app shows a formatted zero.
        File file = new File(bean.publicSourceDir);
        long length = file.length();
        holder.sizeView.setText(DeviceUtils.formatSize(length));
        holder.iconView.setImageDrawable(bean.loadIcon(packageManager));

        // only groups of type 0 offer the uninstall action
        if (getGroup(groupPosition).getType() == 0) {
            holder.uninstallView.setVisibility(View.VISIBLE);
        } else {
            holder.uninstallView.setVisibility(View.GONE);
        }

        // Both child listeners are rebuilt on each bind, so the captured positions match the row
        // currently shown.
        holder.uninstallView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                childListener.onChildUninstall(groupPosition, childPosition);
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                childListener.onChildClick(groupPosition, childPosition);
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public ApplicationInfo getChild(int groupPosition, int childPosition) {
        // A two-step lookup: group first, then the app at childPosition within that group.
        List<ApplicationInfo> applicationInfos = groups.get(groupPosition).getAppItems();
        return applicationInfos.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are positions within their group, so child 0 of every group has id 0.
        return childPosition;
    }

    @Override
    public int getRealChildrenCount(int groupPosition) {
        return groups.get(groupPosition).getAppItems().size();
    }

    @Override
    public AppGroupBean getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // A group's id is its position, so group 2 has id 2.
        return groupPosition;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }
}
