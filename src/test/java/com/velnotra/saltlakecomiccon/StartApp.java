/*
 * Walks the app screen by screen from the splash activity, printing each screen's text and drawing
 * it to a PNG. After each screen it waits up to 100 rounds of 50 ms for that screen to start
 * another activity, then builds that activity and repeats. The run ends at the first screen that
 * starts nothing within those rounds. Native graphics mode makes the drawing produce real pixels.
 */
package com.velnotra.saltlakecomiccon;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command: runs the app from MainGather against the ticketing stand-in, prints what each screen it
 * reaches shows and saves a picture of it under target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        Activity screen = launch(MainGather.class);
        while (screen != null) {
            show(screen);
            Intent next = null;
            for (int i = 0; i < 100 && next == null; i++) {
                waitFor("the screen to settle", () -> true);
                Thread.sleep(50);
                next = nextStarted(screen);
            }
            // The next class is loaded from the intent's component name and must extend Activity,
            // or asSubclass throws.
            screen = next == null ? null : (Activity) Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
    }

    private static void show(Activity screen) throws Exception {
        View root = screen.getWindow().getDecorView();
        String name = screen.getClass().getSimpleName();
        System.out.println("=== " + name + " ===\n" + textOf(root));
        // Draws the decor view at its laid-out size into an ARGB bitmap. The file is named after
        // the activity's simple name, so a screen reached twice overwrites its earlier picture.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        File file = new File("target/screens/" + name + ".png");
        // Creates target/screens if missing before the file is opened.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("(picture: " + file + ")");
    }
}
