/*
 * Boots Home with native graphics, draws its whole window into a bitmap and writes it as a PNG.
 */
package com.welletro.launcheri6;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.welletro.launcheri6.launcher.Home;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

// The start: Robolectric stands in for Android, builds Home and saves its screen.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeStart {
    @Test
    public void start() throws Exception {
        // setup() runs create, start and resume and makes the window visible, so the decor view
        // has been laid out with a real size.
        View root = Robolectric.buildActivity(Home.class).setup().get().getWindow().getDecorView();
        // createBitmap throws on a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            // PNG is lossless, so the quality argument is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Home started; its screen is in target/home.png");
    }
}
