/*
 * Each test first calls start, which registers fake launcher activities before Home queries the
 * package manager. It then acts on icons found by page container and child index. Indexes follow
 * load order: the four workspace entries of the home page come first and the installed apps after
 * them, while the dock's entries sit in their own page. The expected labels and shortcut intents
 * come from workspace.json.
 */
package com.welletro.launcheri6.launcher;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.welletro.launcheri6.R;
import com.welletro.launcheri6.common.IconAnimation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.net.InetSocketAddress;

// What an icon does, driven through Home as the app joins it.
@RunWith(RobolectricTestRunner.class)
public class IconLayoutTest {
    private Home home;
    /**
     * Body the local server sends back; the tests change it between music() calls, and the handler
     * reads it at request time.
     */
    private String reply;

    private void start(String... packages) throws Exception {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        for (String name : packages) {
            // Each package gets one activity named package + ".Main" with a MAIN/LAUNCHER filter,
            // so Home's launcher query finds it.
            ComponentName cn = new ComponentName(name, name + ".Main");
            pm.addActivityIfNotPresent(cn);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            pm.addIntentFilterForActivity(cn, filter);
        }
        // setup() runs the lifecycle, so both pages have built their icons by the time it returns.
        home = Robolectric.buildActivity(Home.class).setup().get();
    }

    private IconLayout icon(int page, int index) {
        // The page container's first child is the fragment's RelativeLayout of icons.
        return (IconLayout) ((ViewGroup) ((ViewGroup) home.findViewById(page)).getChildAt(0)).getChildAt(index);
    }

    // the intent that a tap on the view starts, null when none
    private Intent tap(View view) {
        view.performClick();
        // This takes the oldest queued start, so each tap's intent must be consumed before the
        // next tap.
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void startShowsDockAndHomePage() throws Exception {
        start("com.example.a", "com.example.b");
        for (int i = 0; i < 4; i++)
            assertEquals(View.INVISIBLE, icon(R.id.dock, i).findViewById(R.id.label).getVisibility());
        String[] labels = {"App Store", "Search", "Offers", "Utilities"};
        for (int i = 0; i < 4; i++)
            assertEquals(labels[i], ((TextView) icon(R.id.grid, i).findViewById(R.id.label)).getText().toString());
        // Two apps follow four workspace items, so index 5 is com.example.b at position 6.
        // Zero-based 5 with four to a row is row 1, column 1: one cell right and one cell down.
        IconLayout sixth = icon(R.id.grid, 5);
        assertEquals(View.VISIBLE, sixth.findViewById(R.id.label).getVisibility());
        assertEquals(6, sixth.appInfo.position);
        assertEquals(sixth.width, sixth.getX(), 0);
        assertEquals(sixth.height, sixth.getY(), 0);
    }

    @Test
    public void tapStartsTheAppsComponent() throws Exception {
        start("com.example.a");
        // With one installed app, that app sits at index 4, right after the workspace entries.
        Intent intent = tap(icon(R.id.grid, 4));
        assertEquals("com.example.a", icon(R.id.grid, 4).getTag(R.string.view_package));
        assertEquals(new ComponentName("com.example.a", "com.example.a.Main"), intent.getComponent());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED, intent.getFlags());
    }

    @Test
    public void shortcutsStartTheirIntents() throws Exception {
        // No apps are registered, so the home page holds only the workspace entries.
        start();
        String search = "http://www.searchmobileonline.com/?pubid=YOUR_PUB_ID";
        assertEquals(search, tap(icon(R.id.dock, 2)).getDataString());
        assertEquals(search, tap(icon(R.id.grid, 1)).getDataString());
        assertTrue(tap(icon(R.id.grid, 0)).getDataString().startsWith("https://play.google.com/store/apps/developer"));
        Intent mail = tap(icon(R.id.dock, 1));
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"some@email.address"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("subject", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(Intent.ACTION_DIAL, tap(icon(R.id.dock, 0)).getAction());
        assertEquals("startapp", tap(icon(R.id.grid, 2)).getStringExtra("type"));

        TelephonyManager telephony = (TelephonyManager) home.getSystemService(Context.TELEPHONY_SERVICE);
        // With no phone radio, the dial icon, once rebuilt, is expected to start the custom ad
        // action instead.
        shadowOf(telephony).setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
        // icon() is called again afterwards because the rebuild replaces the view at index 0.
        icon(R.id.dock, 0).notifyGrid();
        assertEquals("android.intent.action.SHOW_CUSTOM_AD", tap(icon(R.id.dock, 0)).getAction());
    }

    // refreshes the music icon, which looks the link up again, and waits for its answer
    private Intent music() throws Exception {
        IconLayout.musicLayout.notifyGrid();
        IconLayout music = IconLayout.musicLayout;
        // Polls every 20 ms for up to 10 s; on timeout it returns whatever launchIntent holds
        // instead of failing.
        for (long end = System.currentTimeMillis() + 10000; !music.hasActivity && System.currentTimeMillis() < end; )
            Thread.sleep(20);
        return music.launchIntent;
    }

    @Test
    public void musicFollowsTheLinksReply() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = reply.getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // The Remote Config stub reads system properties, so this property becomes the link the
        // music icon asks.
        System.setProperty("music_pastebin_link", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        try {
            reply = "com.example.music";
            start("com.example.music");
            assertEquals("com.example.music", music().getComponent().getPackageName());
            // The trailing newline is expected to be trimmed, and a package that is not installed
            // is expected to give a market link.
            reply = "com.example.missing\n";
            assertEquals("market://details?id=com.example.missing", music().getDataString());
            // A reply of "abc" is expected to keep the id from the previous reply.
            reply = "abc";
            assertEquals("com.example.missing", music().getData().getQueryParameter("id"));
        } finally {
            System.clearProperty("music_pastebin_link");
            server.stop(0);
        }
        home.preferences.edit().clear().commit();
        // With no link and the preferences wiped, the expected result is the generic music player.
        assertEquals(MediaStore.INTENT_ACTION_MUSIC_PLAYER, music().getAction());
    }

    @Test
    public void folderShowsItsItemsAndStartsNothing() throws Exception {
        // The first folder item is expected to resolve to calculator2's .Main activity, while the
        // second stays unmatched even with calculator2x installed.
        start("com.android.calculator2", "com.android.calculator2x");
        IconLayout folder = icon(R.id.grid, 3);
        // icon_container's first child is the FolderIcon grid; three children means a folder of
        // three items, under the nine-item cap.
        ViewGroup items = (ViewGroup) ((ViewGroup) folder.findViewById(R.id.icon_container)).getChildAt(0);
        assertEquals(3, items.getChildCount());
        assertEquals("com.android.calculator2.Main", folder.appInfo.folderItems.get(0).className);
        assertEquals("", folder.appInfo.folderItems.get(1).packageName);
        assertTrue(folder.isFolder());
        // A folder click launches nothing, so no intent is queued.
        assertNull(tap(folder));
    }

    @Test
    public void longPressTogglesEditMode() throws Exception {
        start();
        // A long press on any icon, here the third, toggles the whole page.
        icon(R.id.grid, 2).performLongClick();
        for (int i = 0; i < 4; i++) {
            IconLayout icon = icon(R.id.grid, i);
            assertTrue(icon.getInnerWrapper().getAnimation() instanceof IconAnimation);
            assertEquals(View.VISIBLE, icon.deleteButton.getVisibility());
            // The button sits half its own width left of the content edge. Example: cell 270,
            // content 180 and button 48 give 45 minus 24, which is 21.
            assertEquals((icon.width - icon.contentWidth) / 2 - icon.deleteButton.getMeasuredWidth() / 2, icon.deleteButton.getX(), 0);
        }
        // The dock is a separate fragment with its own edit flag, so its icons stay still.
        assertNull(icon(R.id.dock, 0).getInnerWrapper().getAnimation());
        icon(R.id.grid, 0).performLongClick();
        assertNull(icon(R.id.grid, 1).getInnerWrapper().getAnimation());
        assertEquals(View.INVISIBLE, icon(R.id.grid, 1).deleteButton.getVisibility());
    }

    @Test
    public void deleteButtonAsksToUninstall() throws Exception {
        start("com.example.a");
        IconLayout app = icon(R.id.grid, 4);
        Intent intent = tap(app.deleteButton);
        assertEquals(Intent.ACTION_DELETE, intent.getAction());
        assertEquals("package:" + app.appInfo.packageName, intent.getDataString());
        // the ad icon's intent names no component: the activity that answers it gives the package
        assertEquals("package:com.welletro.launcheri6", tap(icon(R.id.grid, 2).deleteButton).getDataString());
    }

    @Test
    public void notifyGridRebuildsTheIcon() throws Exception {
        start();
        IconLayout old = icon(R.id.grid, 1);
        old.appInfo.label = "Find";
        old.notifyGrid();
        // Fetched again, because the rebuild puts a new view at the old index.
        IconLayout icon = icon(R.id.grid, 1);
        assertNotSame(old, icon);
        assertNull(old.getParent());
        assertSame(old.appInfo, icon.appInfo);
        assertEquals("Find", ((TextView) icon.findViewById(R.id.label)).getText().toString());
        assertEquals(old.getX(), icon.getX(), 0);
        // Binding again must replace the icon container's content, not add to it, so the container
        // keeps one child.
        icon.bind(icon.appInfo);
        assertEquals(1, ((ViewGroup) icon.findViewById(R.id.icon_container)).getChildCount());
    }
}
