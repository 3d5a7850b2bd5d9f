/*
 * Image view showing an app's launcher icon; width and height are plain fields that its owner
 * fills with the cell size. packageNameOf finds the package behind a launch intent.
 */
package com.welletro.launcheri6.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.ImageView;

import com.welletro.launcheri6.MyApplication;
import com.welletro.launcheri6.model.AppInfo;

public class ShortcutIcon extends ImageView {
    public int width;
    public int height;

    public ShortcutIcon(Context context) {
        super(context);
    }

    public void setAppInfo(AppInfo appInfo) {
        PackageManager pm = this.getContext().getPackageManager();
        try {
            // A package or activity that is not installed throws here, so the view shows the
            // system's default icon instead.
            this.setImageDrawable(pm.getActivityIcon(new ComponentName(appInfo.packageName, appInfo.className)));
        } catch (PackageManager.NameNotFoundException e) {
            this.setImageDrawable(pm.getDefaultActivityIcon());
        }
    }

    // Intents set through setActivity name no component: the activity that resolves them tells the package.
    public static String packageNameOf(Intent intent, boolean hasActivity) {
        ComponentName cn = hasActivity ? intent.resolveActivity(MyApplication.getInstance().getPackageManager()) : intent.getComponent();
        // The result is an empty string, not null, when nothing resolves or no component is set.
        return cn != null ? cn.getPackageName() : "";
    }
}
