/*
 * Launcher activity: on first creation it adds a home page into R.id.grid and a dock page into
 * R.id.dock, and each page calls back into loadPage for its items. loadPage reads workspace.json
 * and turns the named array into AppInfo items through the recursive load, which matches each key
 * against the installed launcher activities. On the home page it then appends every installed app.
 * Both the static field and MyApplication.home point at the newest instance, which the fragments
 * reach through getInstance.
 */
package com.welletro.launcheri6.launcher;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.welletro.launcheri6.MyApplication;
import com.welletro.launcheri6.R;
import com.welletro.launcheri6.model.AppInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class Home extends Activity {
    /**
     * Null until onCreate runs; each new instance replaces it.
     */
    public static Home activity;
    public SharedPreferences preferences;

    public static Home getInstance() {
        return activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        MyApplication.getInstance().home = this;
        this.preferences = this.getSharedPreferences("launcher", MODE_PRIVATE);
        this.setContentView(R.layout.home);
        // after a restart the fragment manager brings the pages back itself
        if (savedInstanceState == null)
            this.getFragmentManager().beginTransaction()
                    .add(R.id.grid, this.page("home"))
                    .add(R.id.dock, this.page("dock"))
                    .commit();
    }

    private Fragment page(String name) {
        Fragment fragment = new AppGridFragment();
        Bundle args = new Bundle();
        args.putString("page", name);
        fragment.setArguments(args);
        return fragment;
    }

    // the icon's edge: 60dp
    public int getIconSize() {
        // The result is truncated: density 2.75 gives 165 px.
        return (int) (60 * this.getResources().getDisplayMetrics().density);
    }

    // The page's items from workspace.json, then, on the home page, every installed app.
    public List<AppInfo> loadPage(String page) {
        // Queried once per page; the same list both resolves the keys and fills the home page.
        List<ResolveInfo> apps = this.getPackageManager().queryIntentActivities(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0);
        try {
            // The \\A delimiter makes Scanner return the whole file as one token; a page name
            // missing from the JSON throws, and the exception is rethrown unchecked below.
            List<AppInfo> items = this.load(new JSONObject(new Scanner(this.getResources().openRawResource(R.raw.workspace))
                    .useDelimiter("\\A").next()).getJSONArray(page), apps);
            for (int i = 0; "home".equals(page) && i < apps.size(); i++) {
                AppInfo appInfo = new AppInfo();
                appInfo.label = apps.get(i).loadLabel(this.getPackageManager()).toString();
                appInfo.intentKey = appInfo.packageName = apps.get(i).activityInfo.packageName;
                appInfo.className = apps.get(i).activityInfo.name;
                // Positions continue after the workspace entries: with four of them the first app
                // gets 5.
                appInfo.position = items.size() + 1;
                items.add(appInfo);
            }
            return items;
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    private List<AppInfo> load(JSONArray array, List<ResolveInfo> apps) throws JSONException {
        List<AppInfo> items = new ArrayList<AppInfo>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            AppInfo appInfo = new AppInfo();
            appInfo.label = item.getString("label");
            appInfo.intentKey = item.optString("key");
            // Numbering restarts at 1 inside each folder.
            appInfo.position = i + 1;
            // the first installed app whose package matches the key gives the activity
            for (ResolveInfo app : apps) {
                // The key is a regular expression matched against the whole package name, so
                // "com.android.calculator2" does not match "com.android.calculator2x"; an empty or
                // absent key matches no package, and an unmatched item keeps packageName "".
                if (appInfo.packageName.isEmpty() && app.activityInfo.packageName.matches(appInfo.intentKey)) {
                    appInfo.packageName = app.activityInfo.packageName;
                    appInfo.className = app.activityInfo.name;
                }
            }
            if (item.has("folder")) {
                appInfo.type = AppInfo.TYPE_FOLDER;
                appInfo.folderItems = this.load(item.getJSONArray("folder"), apps);
            }
            items.add(appInfo);
        }
        return items;
    }
}
