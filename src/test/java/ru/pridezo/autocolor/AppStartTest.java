/*
 * Native graphics make the decor view draw real pixels into an ARGB bitmap, and the fixed
 * qualifier gives the window a known size. The texts helper walks the view tree depth first. The
 * test then checks the current navigation destination and which brand and model names appear.
 */
package ru.pridezo.autocolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app in its host: MainActivity built and shown, its screen saved as
 * target/main-activity.png and the texts it shows printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h800dp")
public class AppStartTest {

    /**
     * Collects the text of each non-empty TextView depth first, in child order; a view that is not
     * VISIBLE is skipped together with its whole subtree, so nothing inside a hidden or gone
     * parent is listed.
     */
    static void texts(View view, List<String> into) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            into.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), into);
        }
    }

    @Test
    public void startsOnHomeWithMainMenuBrands() throws Exception {
        AppRobot.putOnMainMenu("Lada");
        MainActivity activity = new AppRobot().start().activity;
        View screen = activity.getWindow().getDecorView();

        // The bitmap takes the decor view's laid-out size; a zero width or height would make
        // createBitmap throw, so the activity must already be shown.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // Creates the target folder if it is missing so the output stream can be opened.
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/main-activity.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> shown = new ArrayList<>();
        texts(screen, shown);
        System.out.println("MainActivity shows: " + shown);

        assertEquals(R.id.nav_main, activity.navController.getCurrentDestination().getId());
        assertTrue(shown.contains("Lada"));
        assertTrue(shown.contains("Granta"));
        // Lada is the only brand put on the main menu, so Volga must not be listed.
        assertTrue(!shown.contains("Volga"));
    }
}
