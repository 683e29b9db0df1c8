/*
 * Starts from the launcher intent and builds and sets up each activity the app asks to start. It
 * lets three seconds of real time pass, then dumps that screen and any dialog newly shown on it.
 * The loop ends when an activity starts nothing more. For each screen, show prints the visible
 * texts that texts gathers, then draws the window into a bitmap and saves it as a PNG.
 */
package com.jalroza.rawanyol;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start (README): the host opens the app from its launcher, and each screen the app itself
 * goes to is shown until the app waits for the user. Prints each screen's texts and saves a PNG of it
 * to target/screens/. It types and taps nothing.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTest {

    @Test
    public void start() throws Exception {
        File dir = new File("target/screens");
        dir.mkdirs();
        System.out.println("[start] server: " + server.baseUrl());
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        List<Dialog> seen = new ArrayList<>();
        // n numbers the screens in the order they came, so the file names sort as the walk went; a
        // null next intent ends the loop.
        for (int n = 1; intent != null; n++) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            // The app's timers and threads need real time, so this lets delayed work run before
            // the screen is captured.
            idleFor(3000);
            show(dir, n + "-" + cls.getSimpleName(), activity.getWindow().getDecorView());
            // getShownDialogs still lists dialogs from earlier screens, so seen stops one dialog
            // from being saved again under a later screen.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && !seen.contains(dialog)) {
                    seen.add(dialog);
                    show(dir, n + "-" + cls.getSimpleName() + "-dialog", dialog.getWindow().getDecorView());
                }
            }
            intent = shadowOf(app()).getNextStartedActivity();
        }
        System.out.println("[start] the app waits for the user");
    }

    private static void show(File dir, String name, View root) throws Exception {
        System.out.println("[screen] " + name);
        List<String> texts = new ArrayList<>();
        texts(root, texts);
        for (String text : texts) System.out.println("    " + text.replace("\n", "\n    "));
        // A view not yet laid out has zero size and createBitmap would throw on it, so only its
        // texts are printed.
        if (root.getWidth() == 0 || root.getHeight() == 0) return;
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("    -> " + png.getPath());
    }

    private static void texts(View view, List<String> into) {
        // Hidden or gone views are skipped together with their children, so only texts on screen
        // are printed.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            into.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), into);
        }
    }
}
