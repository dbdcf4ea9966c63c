/*
 * Each activity is built through launch and replaced as the top by the one it asks to start, until
 * the run time is used up. The final top window and any showing dialog are then drawn into one
 * bitmap, and their shown view trees are read by collectTexts. Host.prepare has to run before the
 * first activity is built.
 */
package com.zenvalin.magazine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Robolectric is this app's host. It boots the app the way a launcher does (the
 * Application from the manifest, then the MAIN/LAUNCHER activity, and each activity that one
 * starts), lets the main looper and the background jobs run for a while, then writes a screenshot
 * of the top window (a dialog included) to target/start.png and prints the texts it shows.
 * It starts nothing else and checks nothing. Run: mvn -B -Pstart test
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /**
     * Run time in milliseconds, read from the JVM system property start.millis; without it the
     * loop runs for 8000 ms, and a value of 15000 gives 15 seconds.
     */
    private static final long RUN_MILLIS = Long.getLong("start.millis", 8000);

    @Test
    public void start() throws Exception {
        Host.prepare();
        Context context = RuntimeEnvironment.getApplication();
        // The package manager resolves this intent from the manifest's MAIN/LAUNCHER entry; if
        // none is declared it is null, and launch then fails on getComponent.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity top = launch(launch);

        long end = System.currentTimeMillis() + RUN_MILLIS;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // Only the current top is asked for its next started intent, so an intent without a
            // component (an implicit one) is skipped and the top stays as it was.
            Intent next = shadowOf(top).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                top = launch(next);
            }
            // The 50 ms pause gives background threads time to post their results to the main
            // looper before the next idle.
            Thread.sleep(50);
        }
        // This last idle runs work posted during the final pause, so the screenshot shows the
        // state after it.
        shadowOf(Looper.getMainLooper()).idle();

        // The latest dialog is drawn only while it is still showing, so a dismissed one is left
        // out.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View activityView = top.getWindow().getDecorView();
        View dialogView = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;

        // Width and height are kept at least 1 because createBitmap rejects a zero size, which a
        // decor view that was never laid out reports.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, activityView.getWidth()), Math.max(1, activityView.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        activityView.draw(canvas);
        if (dialogView != null) {
            canvas.drawColor(Color.argb(120, 0, 0, 0));
            canvas.save();
            // The dialog is centred over the dimmed activity: on a 1080 by 1920 window, a 900 by
            // 600 dialog is drawn from (90, 660). Save and restore keep the translation from
            // applying to later drawing.
            canvas.translate((bitmap.getWidth() - dialogView.getWidth()) / 2f, (bitmap.getHeight() - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
            canvas.restore();
        }
        File out = new File("target/start.png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }

        List<String> texts = new ArrayList<>();
        collectTexts(activityView, texts);
        if (dialogView != null) {
            collectTexts(dialogView, texts);
        }
        System.out.println("START: " + top.getClass().getSimpleName() + (dialogView != null ? " with a dialog" : "") + ", screenshot " + out.getAbsolutePath());
        for (String text : texts) {
            System.out.println("START TEXT: " + text);
        }
    }

    /**
     * Loads the activity class named by the intent's component and runs it through Robolectric's
     * setup with that intent attached; a class that is not on the classpath makes Class.forName
     * throw.
     */
    private static Activity launch(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void collectTexts(View view, List<String> texts) {
        // isShown is false when the view or any of its ancestors is hidden, so a hidden subtree
        // adds nothing. Texts are collected depth first, in child order.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Blank texts are skipped and the others trimmed, so " Shelf " is recorded as "Shelf".
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
