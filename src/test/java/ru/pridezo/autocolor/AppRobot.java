/*
 * Starts MainActivity under Robolectric and acts on it as a user would: tapping views and list
 * rows, laying lists out at a fixed 1080 by 2000 size, and collecting visible texts. start() must
 * run before any instance method, because activity stays null until then. The static helpers reach
 * the app's SQLite data through short-lived SqliteDataModel instances, closing each one when done,
 * or write test data into the Firebase database. Notified follows an adapter's change
 * notifications so a test can compare them with the adapter's actual contents.
 */
package ru.pridezo.autocolor;

import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.firebase.database.FirebaseDatabase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.adapter.BaseItemAdapter;
import app.callback.SuccessCallback;
import app.catalog.mvp.SqliteDataModel;
import app.model.ItemGroup;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** Drives the app as a user would: starts MainActivity, taps views, reads what is shown. */
public class AppRobot {

    public ActivityController<MainActivity> controller;
    public MainActivity activity;

    public AppRobot start() {
        // The app's background work runs at once, its results still reach the main looper.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        // Each test has its own Application; the library's factory keeps the first one it saw.
        try {
            // Clears the factory's cached instance so the next request builds one for the current
            // Application.
            Field instance = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            // Wrapped unchecked so start() needs no throws clause, and a missing field fails the
            // test at once.
            throw new IllegalStateException(e);
        }
        // setup() takes the activity through create, start, resume and becoming visible.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
        return this;
    }

    public static void idle() {
        for (int i = 0; i < 3; i++) shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a bottom navigation tab (or any view by id). */
    public AppRobot tap(int id) {
        activity.findViewById(id).performClick();
        idle();
        return this;
    }

    public Fragment current() {
        Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        // The screen shown is the nav host's primary navigation fragment, not the host itself.
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** Taps the row of a list at an adapter position. */
    public static void tapRow(RecyclerView list, int position) {
        // The list binds rows only during layout, so it is laid out both before and after
        // scrolling; the position must exist, or no view holder is found.
        layout(list);
        list.scrollToPosition(position);
        layout(list);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /** Taps the row of a list that shows the text. */
    public static void tapRow(RecyclerView list, String text) {
        layout(list);
        // Scrolls to each position in turn and checks the bound row's visible texts for an exact
        // match; the first match is clicked, and if no row matches the test fails, naming the
        // text.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            layout(list);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && texts(holder.itemView).contains(text)) {
                holder.itemView.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    public static void layout(View view) {
        // Fixed 1080 by 2000 pixel sizes let a list lay out and bind rows even though no window
        // has measured it.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 2000);
    }

    /** Every text of the rows of a list, laid out whole. */
    public static List<String> listTexts(RecyclerView list) {
        List<String> result = new ArrayList<>();
        // Scrolling one row at a time binds each row in turn; positions with no view holder are
        // skipped.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            layout(list);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null) result.addAll(texts(holder.itemView));
        }
        return result;
    }

    public static List<String> texts(View view) {
        List<String> into = new ArrayList<>();
        collect(view, into);
        return into;
    }

    private static void collect(View view, List<String> into) {
        // A hidden view is skipped along with all its children, and empty texts are left out;
        // texts are collected depth-first in child order.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            into.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), into);
        }
    }

    /**
     * The rows a list holds as its adapter's notifications tell them (the empty-list row as null),
     * to hold against what the adapter holds.
     */
    public static class Notified extends RecyclerView.AdapterDataObserver {
        private final BaseItemAdapter adapter;
        public final List<Object> rows = new ArrayList<>();

        public Notified(BaseItemAdapter adapter) {
            this.adapter = adapter;
            // Records the current rows before registering, so rows starts out equal to held().
            onChanged();
            adapter.registerAdapterDataObserver(this);
        }

        private Object row(int position) {
            // When the adapter holds no items, each position it reports is the empty-list row and
            // is recorded as null.
            return adapter.getItems().isEmpty() ? null : adapter.getItem(position);
        }

        public List<Object> held() {
            List<Object> held = new ArrayList<>();
            for (int i = 0; i < adapter.getItemCount(); i++) held.add(row(i));
            return held;
        }

        @Override
        public void onChanged() {
            rows.clear();
            rows.addAll(held());
        }

        @Override
        public void onItemRangeInserted(int start, int count) {
            // Reads the adapter after the change and inserts at each position in order, so rows
            // shifts the same way the adapter's contents did.
            for (int i = start; i < start + count; i++) rows.add(i, row(i));
        }

        @Override
        public void onItemRangeChanged(int start, int count) {
            for (int i = start; i < start + count; i++) rows.set(i, row(i));
        }

        @Override
        public void onItemRangeRemoved(int start, int count) {
            // Removes at start count times, because each removal moves the next row down to start.
            for (int i = 0; i < count; i++) rows.remove(start);
        }
    }

    /** A native ad as the ad loader hands it to a list. */
    public static UnifiedNativeAd nativeAd(String headline) {
        // Only the headline is set; every other field returns null.
        return new UnifiedNativeAd() {
            public String getHeadline() { return headline; }
            public String getBody() { return null; }
            public String getCallToAction() { return null; }
            public NativeAd.Image getIcon() { return null; }
            public String getPrice() { return null; }
            public String getStore() { return null; }
            public Double getStarRating() { return null; }
            public String getAdvertiser() { return null; }
        };
    }

    /** Puts a brand on the main menu, loading its colours, as More does. */
    public static void putOnMainMenu(String title) {
        // Uses its own model on the application's database and closes its helper at the end.
        SqliteDataModel model = new SqliteDataModel(RuntimeEnvironment.getApplication());
        List<Object> brands = new ArrayList<>();
        model.getItemsMainDataFromDB(new SuccessCallback() {
            public void onSuccessfully() { }
            public void onSuccessfully(ArrayList<Object> items) { brands.addAll(items); }
        }, "", "");
        for (Object brand : brands) {
            if (((ItemGroup) brand).getTitle().equals(title)) {
                ((ItemGroup) brand).setIsMenu(1);
                // blockingSubscribe waits for the update, so it is finished before the method
                // returns.
                model.updateMenuItem(brand).blockingSubscribe();
            }
        }
        model.dbHelper.close();
    }

    /** Writes a brand with two models into the server's manufacturer/ node. */
    public static void serverBrand(String title, int menu, long timeStamp) {
        Map<String, Object> brand = new HashMap<>();
        brand.put("title", title);
        brand.put("sabject", title.toLowerCase());
        brand.put("by", 1);
        brand.put("menu", menu);
        // Becomes the brand's STAMP in mainData, which CatalogDataTest checks with 2001.
        brand.put("timeStamp", timeStamp);
        brand.put("models", Arrays.asList("Rio", "Ceed"));
        // push() gives each brand its own generated child key, so repeated calls add brands
        // instead of overwriting one.
        FirebaseDatabase.getInstance().getReference("manufacturer").push().setValue(brand);
    }

    /** Marks colours as favourites, as the details' favourite action does. */
    public static void markFavourite(String... names) {
        SqliteDataModel model = new SqliteDataModel(RuntimeEnvironment.getApplication());
        for (String name : names) {
            // Sets FAVORITE directly in SQL, without going through the presenter.
            model.sqLiteDatabase.execSQL("update ColorData set FAVORITE = 1 where NAME_COLOR = ?", new Object[]{name});
        }
        model.dbHelper.close();
    }

    public static int count(String sql, String... args) {
        SqliteDataModel model = new SqliteDataModel(RuntimeEnvironment.getApplication());
        // Returns the first column of the first row; finally closes the helper even if the query
        // throws.
        try (Cursor cursor = model.sqLiteDatabase.rawQuery(sql, args)) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        } finally {
            model.dbHelper.close();
        }
    }
}
