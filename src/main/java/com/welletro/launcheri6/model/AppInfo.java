/*
 * Record for one launcher item; the strings start empty rather than null, and folderItems stays
 * null until Home.load fills it for a folder.
 */
package com.welletro.launcheri6.model;

import java.util.List;

public class AppInfo {
    public static final int TYPE_APP = 0;
    public static final int TYPE_FOLDER = 1;
    public String label = "";
    public String intentKey = "";
    public String packageName = "";
    public String className = "";
    public int position;
    public int type = TYPE_APP;
    public List<AppInfo> folderItems;
}
