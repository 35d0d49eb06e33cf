package ru.pridezo.autocolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.catalog.mvp.SqliteDataModel;
import app.model.ItemGroup;

/**
 * Starts the app in its host: MainActivity built and shown, its screen saved as
 * target/main-activity.png and the texts it shows printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h800dp")
public class AppStartTest {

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
        SqliteDataModel model = new SqliteDataModel(RuntimeEnvironment.getApplication());
        List<Object> brands = new ArrayList<>();
        model.getItemsMainDataFromDB(new app.callback.SuccessCallback() {
            public void onSuccessfully() { }
            public void onSuccessfully(ArrayList<Object> items) { brands.addAll(items); }
        }, "", "");
        ItemGroup lada = (ItemGroup) brands.stream().filter(b -> ((ItemGroup) b).getTitle().equals("Lada")).findFirst().get();
        lada.setIsMenu(1);
        model.updateMenuItem(lada).blockingSubscribe();

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View screen = activity.getWindow().getDecorView();

        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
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
        assertTrue(!shown.contains("Volga"));
    }
}
