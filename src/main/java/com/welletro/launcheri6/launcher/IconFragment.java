/*
 * Base for icon pages; the "page" argument must be set, or hidesLabels throws.
 */
package com.welletro.launcheri6.launcher;

import android.app.Fragment;

public class IconFragment extends Fragment {
    // The dock shows its icons without labels.
    public boolean hidesLabels() {
        return "dock".equals(this.getArguments().getString("page"));
    }
}
