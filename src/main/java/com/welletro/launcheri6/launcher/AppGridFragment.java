/*
 * Builds one launcher page from the items Home loads for the "page" argument, placing each
 * inflated icon by its row and column inside a RelativeLayout. A tap launches the item's intent
 * unless the item is a folder, and a long press on any icon flips edit mode for every icon on this
 * page. refreshIcon rebuilds one icon in place from its AppInfo.
 */
package com.welletro.launcheri6.launcher;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.welletro.launcheri6.R;
import com.welletro.launcheri6.model.AppInfo;

// A page of icons, four to a row.
public class AppGridFragment extends IconFragment {
    private RelativeLayout grid;
    private boolean editing = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.grid = new RelativeLayout(this.getActivity());
        // Index -1 appends, so the children keep load order.
        for (AppInfo appInfo : Home.getInstance().loadPage(this.getArguments().getString("page")))
            this.addIcon(appInfo, -1);
        return this.grid;
    }

    private void addIcon(AppInfo appInfo, int index) {
        final IconLayout icon = (IconLayout) LayoutInflater.from(this.getActivity()).inflate(R.layout.icon, this.grid, false);
        icon.setIconFragment(this);
        // the cell leaves room for the label below the icon
        icon.setSize(this.getResources().getDisplayMetrics().widthPixels / 4, Home.getInstance().getIconSize() * 3 / 2);
        icon.bind(appInfo);
        // Position is column and row times the cell size; in the tests the sixth home item lands
        // one cell right and one cell down.
        icon.setX(icon.column * icon.width);
        icon.setY(icon.row * icon.height);
        if (icon == IconLayout.musicLayout)
            IconLayout.loadMusicIntent(icon);
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!icon.isFolder())
                    AppGridFragment.this.startActivity(icon.launchIntent);
            }
        });
        icon.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the press, so no click follows it.
                AppGridFragment.this.toggleEditing();
                return true;
            }
        });
        this.grid.addView(icon, index);
    }

    // Edit mode wiggles every icon and shows its delete button.
    private void toggleEditing() {
        // The flag belongs to this fragment, so the dock and the home page toggle separately.
        this.editing = !this.editing;
        for (int i = 0; i < this.grid.getChildCount(); i++) {
            IconLayout icon = (IconLayout) this.grid.getChildAt(i);
            if (this.editing) {
                icon.animateInnerWrapper();
                icon.positionDeleteButton();
            } else {
                icon.getInnerWrapper().clearAnimation();
                icon.hideDeleteButton();
            }
        }
    }

    public void refreshIcon(IconLayout icon) {
        // The index is read before removal so that the rebuilt view takes the same slot; the same
        // AppInfo is reused, so edits made to it show on the new view.
        int index = this.grid.indexOfChild(icon);
        this.grid.removeView(icon);
        this.addIcon(icon.appInfo, index);
    }
}
