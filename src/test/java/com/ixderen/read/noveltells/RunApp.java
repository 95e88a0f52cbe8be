package com.ixderen.read.noveltells;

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
 * Runs the app here, in Robolectric, its host: the README's start command
 * ({@code mvn -B test -Dtest=RunApp}). It starts the stand-in backend, launches SplashActivity with the
 * launcher intent, follows it to Main2Activity, prints that screen with its visible texts and writes a PNG
 * of it to the path it prints ({@code -Dapp.png=...}, default target/app-screen.png).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp extends AppTestBase {

    @Test
    public void run() throws Exception {
        Intent main = launchApp();
        Activity activity = Robolectric.buildActivity(Main2Activity.class, main).setup().visible().get();
        long settle = System.currentTimeMillis() + 3000;
        waitFor("the first screen to settle", () -> System.currentTimeMillis() > settle);

        View root = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getName());
        System.out.println("Visible texts: " + visibleTexts(activity));

        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("app.png", "target/app-screen.png")).getAbsoluteFile();
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png);
    }
}
