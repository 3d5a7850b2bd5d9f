/*
 * Builds a folder's preview from its item list, each cell a ShortcutIcon a third of the content
 * area wide and high.
 */
package com.welletro.launcheri6.launcher;

import android.app.FragmentManager;
import android.content.Context;
import android.widget.GridLayout;

import com.welletro.launcheri6.model.AppInfo;

import java.util.List;

// A translucent square showing the folder's first nine items, three to a row.
public class FolderIcon extends GridLayout {
    public FragmentManager fragmentManager;

    public FolderIcon(Context context, int width, int height, int contentWidth, int contentHeight, List<AppInfo> items) {
        super(context);
        this.setColumnCount(3);
        // Alpha 0x80 makes the white about half transparent.
        this.setBackgroundColor(0x80FFFFFF);
        // Twelve items show only the first nine; an empty list leaves the grid empty.
        for (AppInfo item : items.subList(0, Math.min(9, items.size()))) {
            ShortcutIcon icon = new ShortcutIcon(context);
            // Example: 180 px of content gives 60 px cells.
            icon.width = contentWidth / 3;
            icon.height = contentHeight / 3;
            icon.setAppInfo(item);
            this.addView(icon, icon.width, icon.height);
        }
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }
}
