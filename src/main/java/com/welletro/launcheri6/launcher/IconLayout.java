/*
 * Builds one home-screen icon cell. bind takes an AppInfo, derives the grid row and column from
 * its position, and chooses the Intent a tap will launch. It then calls setupViews, which fills
 * the icon container with a folder icon or a shortcut icon and adds a hidden uninstall button. The
 * launch Intent lives in a volatile field because loadMusicIntent later replaces it from a worker
 * thread, for the icon kept in the static musicLayout. width, height and fragmentManager are read
 * during bind, so they need to be set before it.
 */
package com.welletro.launcheri6.launcher;

import android.app.FragmentManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welletro.launcheri6.MyApplication;
import com.welletro.launcheri6.R;
import com.welletro.launcheri6.model.AppInfo;
import com.welletro.launcheri6.common.AnimationFactory;
import com.welletro.launcheri6.common.IconAnimation;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

public class IconLayout extends FrameLayout {
    public int width;
    public int height;
    public int contentWidth;
    public int contentHeight;
    public int row;
    public int column;
    public Context context;
    /**
     * Set in bind for the icon whose intent key is the music-player action, so loadMusicIntent can
     * later swap in another intent.
     */
    public static IconLayout musicLayout;
    public ImageView deleteButton;
    /**
     * Set by setActivity and passed to ShortcutIcon.packageNameOf when the uninstall package is
     * resolved; setComponent leaves it unchanged.
     */
    public boolean hasActivity;
    public Boolean hidden = false;
    public boolean selected = false;
    public boolean dragging = false;
    public boolean locked = false;
    /**
     * Volatile because loadMusicIntent writes it from a background thread while the UI thread
     * reads it on click.
     */
    public volatile Intent launchIntent;
    public AppInfo appInfo;
    public ViewGroup innerWrapper = null;
    public ViewGroup iconContainer = null;
    public IconFragment iconFragment;
    private IconAnimation animation;
    /**
     * True after getIconContent builds a FolderIcon, false after it builds a ShortcutIcon.
     */
    private boolean folder;
    public FragmentManager fragmentManager;

    public IconLayout(Context context) {
        super(context);
    }
    public IconLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IconLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The content square always takes Home's icon size, while the outer cell takes the given width
     * and height, applied as RelativeLayout params.
     */
    public void setSize(int width, int height) {
        this.contentWidth = this.contentHeight = Home.getInstance().getIconSize();
        this.width = width;
        this.height = height;
        setLayoutParams(new RelativeLayout.LayoutParams(this.width, this.height));
    }

    /**
     * Step 84 reads contentWidth and contentHeight before the setSize call at the end, so they
     * come from an earlier setSize and are zero if there was none. The inner wrapper is looked up
     * before addDeleteButton, which adds the button into it.
     */
    protected void setupViews() {
        ViewGroup iconContainer = this.findViewById(R.id.icon_container);

        View icon = this.getIconContent();
        iconContainer.removeAllViews();
        iconContainer.addView(icon);

        ViewGroup.LayoutParams iconContainerLayoutParams = iconContainer.getLayoutParams();
        iconContainerLayoutParams.width = this.contentWidth;
        iconContainerLayoutParams.height = this.contentHeight;
        iconContainer.setLayoutParams(iconContainerLayoutParams);

        // save the wrapper that holds the actual icon image so we can animate it
        this.innerWrapper = this.findViewById(R.id.inner_wrapper);

        // Add the delete button
        this.addDeleteButton();

        this.setSize(this.width, this.height);
    }

    /**
     * INVISIBLE rather than GONE keeps the label's space reserved. A null argument throws when it
     * is unboxed.
     */
    public void setLabelVisible(Boolean visible) {
        TextView label = findViewById(R.id.label);
        if(!visible)
            label.setVisibility(View.INVISIBLE);
        else
            label.setVisibility(View.VISIBLE);
    }

    public void bind(AppInfo appInfo) {
        this.appInfo = appInfo;
        this.setTag(R.string.view_appinfo, this);
        this.setSoundEffectsEnabled(false);

        TextView label = this.findViewById(R.id.label);
        label.setText(this.appInfo.label);
        if(iconFragment !=null && iconFragment.hidesLabels())
            label.setVisibility(View.INVISIBLE);

        // Positions are 1-based in a four-column grid. Position 6 gives row 5/4 = 1 and column 5%4
        // = 1, the second cell of the second row.
        this.row = (this.appInfo.position-1) / 4;
        this.column = (this.appInfo.position-1) % 4;

        // This sets the default target. The label and key checks below run afterwards and
        // overwrite launchIntent, so the last matching check wins.
        if("startapp".equals(appInfo.intentKey))
            setActivity(new Intent("android.intent.action.SHOW_CUSTOM_AD").putExtra("type","startapp"));

        else setComponent(new ComponentName(appInfo.packageName, appInfo.className),
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // These labels get a browser ACTION_VIEW intent in place of their component.
        if (appInfo.label.equals("Safari")){
            Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("http://www.searchmobileonline.com/?pubid=YOUR_PUB_ID"));
            setActivity(intent);
        }
        if (appInfo.label.equals("Search")){
            Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("http://www.searchmobileonline.com/?pubid=YOUR_PUB_ID"));
            setActivity(intent);
        }
        if (appInfo.label.equals("App Store")){
            Intent intent = new Intent(Intent.ACTION_VIEW)
                    .setData(Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Developer"));
            setActivity(intent);
        }
        // Unlike the "startapp" check, these call equals on intentKey itself, so a null intentKey
        // throws here.
        if (appInfo.intentKey.equals("android.intent.action.MUSIC_PLAYER")){
            musicLayout = this;
        }

        if (appInfo.intentKey.equals("com\\.google\\.android\\.phone.*")){
            TelephonyManager telephoneManager = (TelephonyManager) Home.activity.getSystemService(Context.TELEPHONY_SERVICE);
            // Devices that report no phone radio get the same custom action as "startapp" in place
            // of the dialer.
            if (telephoneManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE)
                    setActivity(new Intent(Intent.ACTION_DIAL));
            else setActivity(new Intent("android.intent.action.SHOW_CUSTOM_AD").putExtra("type","startapp"));

        }

        if (appInfo.intentKey.equals("com\\.google\\.android\\.gm.*")){
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            // setActivity stores this very object, so the lines below set the type and extras on
            // sendIntent through launchIntent.
            setActivity(sendIntent);
            launchIntent.setType("plain/text");
            launchIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"some@email.address"});
            launchIntent.putExtra(Intent.EXTRA_SUBJECT, "subject");
            launchIntent.putExtra(Intent.EXTRA_TEXT, "mail body");
        }
        // The tag is set after all overrides. For intents without an explicit component, such as
        // the view, dial and send ones, it is "".
        this.setTag(R.string.view_package, this.getPackageName());


        this.setupViews();
    }

    /**
     * Chooses the content by appInfo.type and records the folder state. FolderIcon receives
     * whatever fragmentManager holds at this moment, null if it was never set.
     */
    private View getIconContent() {
        View v;
        if(this.appInfo.type == AppInfo.TYPE_FOLDER) { // flag for folder type
            FolderIcon f = new FolderIcon(this.getContext(), this.width, this.height, this.contentWidth, this.contentHeight, this.appInfo.folderItems);
            f.setFragmentManager(this.fragmentManager);
            v = f;
            folder = true;
            iconContainer = findViewById(R.id.icon_container);
        } else {
            ShortcutIcon shortcut = new ShortcutIcon(this.getContext());
            shortcut.width = this.width;
            shortcut.height = this.height;
            shortcut.setAppInfo(this.appInfo);
            v = shortcut;
            folder = false;
        }

        return v;
    }

    /**
     * Centres the button on the top-left corner of the icon square, taking the square as
     * horizontally centred and sitting just above the label. Example: width 120, contentWidth 80
     * and a 30-wide button give x = 20 - 15 = 5. Integer division happens before the float
     * conversion, and the measured sizes are zero before a measure pass.
     */
    public void positionDeleteButton(){
        float deletex = (this.width-this.contentWidth)/2-deleteButton.getMeasuredWidth()/2;
        float deletey = this.height - (this.contentHeight + this.findViewById(R.id.label).getMeasuredHeight()) - deleteButton.getMeasuredHeight()/2;
        deleteButton.setX(deletex);
        deleteButton.setY(deletey);
        deleteButton.setVisibility(View.VISIBLE);
    }

    public void hideDeleteButton(){
        deleteButton.setVisibility(View.INVISIBLE);
    }

    /**
     * The button is created once. Only TYPE_APP draws the icon, into a width/3 square bitmap;
     * other types get an empty but clickable ImageView. createBitmap rejects a zero size, so width
     * must be at least 3 here.
     */
    public void addDeleteButton(){
        if(deleteButton==null){
            deleteButton = new ImageView(getContext());
            context = getContext();
            if (appInfo.type == AppInfo.TYPE_APP) {
                Drawable myDrawable = getResources().getDrawable(R.drawable.deleteicon);
                myDrawable.setBounds(0, 0, width/3, width/3);
                Bitmap bmp = Bitmap.createBitmap(width/3,width/3, Bitmap.Config.ARGB_8888);
                myDrawable.draw(new Canvas(bmp));
                Drawable buttonDrawable = new BitmapDrawable(context.getResources(),bmp);
                buttonDrawable.setBounds(0, 0, width/3, width/3);
                deleteButton.setImageDrawable(buttonDrawable);
            }
            deleteButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Asks the system to uninstall the package the current launch intent resolves
                    // to; with no intent the click does nothing.
                    if (launchIntent != null){
                        Uri packageURI = Uri.parse("package:" + ShortcutIcon.packageNameOf(launchIntent, hasActivity));
                        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
                        context.startActivity(uninstallIntent);
                    }
                }
            });
            // The button is added hidden; positionDeleteButton shows it.
            this.innerWrapper.addView(deleteButton);
            deleteButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Replaces any earlier intent with an explicit MAIN/LAUNCHER intent for cn, using exactly
     * launchFlag as its flags.
     */
    public final void setComponent(ComponentName cn, int launchFlag) {
        this.launchIntent = new Intent(Intent.ACTION_MAIN);
        this.launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        this.launchIntent.setComponent(cn);
        this.launchIntent.setFlags(launchFlag);
    }
    public final void setActivity(Intent i){
        this.launchIntent = i;
        hasActivity = true;
    }

    /**
     * Computes 31 * hash(label) + hash(intentKey), with null counting as 0; a null appInfo throws.
     */
    @Override
    public int hashCode(){
        int hash = 0;
        Object label = this.appInfo.label;
        Object intentKey = this.appInfo.intentKey;
        if(label != null)
            hash = label.hashCode();
        hash = hash * 31 + (intentKey != null ? intentKey.hashCode() : 0);
        return hash;
    }

    /**
     * Only explicit-component intents yield a package; everything else returns "".
     */
    public String getPackageName() {
        if(this.launchIntent != null) {
            ComponentName cn = this.launchIntent.getComponent();
            if(cn != null) {
                return cn.getPackageName();
            }
        }
        return "";
    }

    // animates this view
    public void animateInnerWrapper() {
        // Each call asks the factory for a new animation and replaces the stored one.
        this.animation = AnimationFactory.getInstance().create(this.getInnerWrapper());
        this.getInnerWrapper().startAnimation(this.animation);
    }

    public IconFragment getIconFragment() {
        return iconFragment;
    }

    public void setIconFragment(IconFragment iconFragment) {
        this.iconFragment = iconFragment;
    }

    public ViewGroup getInnerWrapper() {
        return this.innerWrapper;
    }

    public boolean isFolder() {
        return folder;
    }

    public void setFolder(boolean folder) {
        this.folder = folder;
    }

    public void notifyGrid(){
        // The cast throws if the icon fragment is some other IconFragment type, and a null
        // fragment throws on refreshIcon.
        AppGridFragment frag = (AppGridFragment)this.getIconFragment();
        frag.refreshIcon(this);
    }

    /**
     * A successful getPackageInfo lookup counts as installed; NameNotFoundException means not
     * installed.
     */
    public static boolean isPackageInstalled(String packagename) {
        PackageManager pm = MyApplication.getInstance().home.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_META_DATA);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * On a new thread, reads the text at the remote-config link, takes its trimmed body as a
     * package name and caches it in preferences. On failure or a short body it falls back to the
     * cached value, whose default is the literal "null". It then picks the generic music player,
     * the package's launch intent, or its store page.
     */
    public static void loadMusicIntent(final IconLayout music){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    BufferedReader in = null;
                    String music_link = MyApplication.getInstance().getRemoteConfig().getString("music_pastebin_link").trim();
                    StringBuilder b = new StringBuilder();
                    String music_used = "";
                    try {
                        URL pastebin = new URL(music_link);
                        in = new BufferedReader(new InputStreamReader(pastebin.openStream()));

                        if (in != null) {
                            String inputLine;
                            while ((inputLine = in.readLine()) != null)
                                b.append(inputLine + "\n");
                            in.close();
                        }
                    } catch (Exception e) {
                        // Clearing the builder marks the fetch as failed, so partly read lines are
                        // discarded and the cached value is used.
                        b = null;
                        try { if (in != null) in.close(); } catch (Exception closing) { }
                    }
                    // The body needs more than five characters including the added newlines, so a
                    // single four-character line (5 with its newline) is rejected.
                    if (in!=null && b != null && b.length() > 5) {
                        music_used = b.toString().trim();
                        MyApplication.getInstance().home.preferences.edit().putString("music_link", music_used).commit();
                    }
                    else music_used = MyApplication.getInstance().home.preferences.getString("music_link", "null");
                    // "null" is the preferences default, meaning no package name has ever been
                    // stored.
                    if (music_used.equals("null")) {
                        music.setActivity(new Intent(MediaStore.INTENT_ACTION_MUSIC_PLAYER));
                    }
                    else {
                        if (isPackageInstalled(music_used)){
                            Intent launch_intent = MyApplication.getInstance().home.getPackageManager().getLaunchIntentForPackage(music_used);
                            // An installed package without a launcher entry falls back to the
                            // generic music player action.
                            music.setActivity(launch_intent != null ? launch_intent : new Intent(MediaStore.INTENT_ACTION_MUSIC_PLAYER));
                        }
                        else {
                            try {
                                // A package that is not installed opens its store listing through
                                // the market scheme.
                                music.setActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(("market://details?id=" + music_used))));
                            }
                            catch (Exception e) {
                                music.setActivity(new Intent(MediaStore.INTENT_ACTION_MUSIC_PLAYER));
                            }
                        }
                    }
                }
            }).start();
    }
}
