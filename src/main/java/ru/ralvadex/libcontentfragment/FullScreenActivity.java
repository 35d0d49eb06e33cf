/*
 * Shows one image full screen, chosen by the time_stamp extra: an http URL loaded through Glide on
 * a worker thread, a "#" color string painted into a solid bitmap, or an asset path decoded and
 * turned a quarter turn. Tapping the image switches between visible controls with the action bar
 * and hidden controls with the system bars in sticky immersive mode. The handler runs three
 * runnables with short delays, and each direction cancels the other's pending post. The current
 * image is kept in bitmap so the rotate button can keep turning it, and the language noted on a
 * fresh start is restored after configuration changes.
 */
package ru.ralvadex.libcontentfragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.ActionBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import app.carcolor.LanguageHelper;
import base.BaseActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutionException;

public class FullScreenActivity extends BaseActivity {
    public ImageView fullImageView;
    public View contentControls;
    public View rotateButton;
    /**
     * True while the controls and action bar are shown; the image click listener reads it to
     * decide which way to toggle.
     */
    public boolean controlsVisible;

    public final Handler handler = new Handler();
    /**
     * Image now on screen, or null until a source has produced one, in which case rotating does
     * nothing. Both the download thread and the UI thread write it.
     */
    public Bitmap bitmap = null;
    public String savedLocale;

    /**
     * hideControls posts this 300 ms after the controls start fading, and a tap that shows them
     * again removes it before it runs.
     */
    public final Runnable hideUiRunnable = new Runnable() {
        @Override
        public void run() {
            // sticky immersive mode with the system bars hidden
            FullScreenActivity.this.fullImageView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LOW_PROFILE);
        }
    };
    /**
     * Posted 300 ms after the controls reappear; hideControls removes it so that a quick second
     * tap can't bring the bar back after it was hidden.
     */
    public final Runnable showActionBarRunnable = new Runnable() {
        @Override
        public void run() {
            ActionBar actionBar = FullScreenActivity.this.getSupportActionBar();
            if (actionBar != null) {
                actionBar.show();
            }
        }
    };
    public final Runnable hideControlsRunnable = new Runnable() {
        @Override
        public final void run() {
            FullScreenActivity.hideControlsOf(FullScreenActivity.this);
        }
    };

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Removing first leaves at most one pending hide, so the controls show for only 100 ms
        // after creation before going away.
        this.handler.removeCallbacks(this.hideControlsRunnable);
        this.handler.postDelayed(this.hideControlsRunnable, 100L);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        Intent intent = getIntent();
        // Both extras are set by newIntent; the prefix of time_stamp selects the image source
        // further down.
        final String title = intent.getStringExtra("title");
        final String timeStamp = intent.getStringExtra("time_stamp");
        // The toolbar title is left blank; the title extra goes into main_textview_title instead.
        setTitle("");
        this.controlsVisible = true;
        this.contentControls = findViewById(R.id.fullscreen_content_controls);
        this.rotateButton = findViewById(R.id.fullscreen_content_rotate);
        this.fullImageView = findViewById(R.id.fullImageView);
        final ImageView titleCornerImage = findViewById(R.id.titleCornerImageView);
        TextView titleText = findViewById(R.id.main_textview_title);
        titleText.setText(title);
        this.fullImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FullScreenActivity.this.controlsVisible) {
                    FullScreenActivity.this.hideControls();
                    return;
                }
                // Showing reverses hideControls: both controls fade in over 200 ms, a pending
                // immersive switch is cancelled, and the action bar returns 300 ms later.
                FullScreenActivity.startAlphaAnimation(FullScreenActivity.this.contentControls, 200L, View.VISIBLE);
                FullScreenActivity.startAlphaAnimation(FullScreenActivity.this.rotateButton, 200L, View.VISIBLE);
                // keep the layout full screen while the system bars come back
                FullScreenActivity.this.fullImageView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
                FullScreenActivity.this.controlsVisible = true;
                FullScreenActivity.this.handler.removeCallbacks(FullScreenActivity.this.hideUiRunnable);
                FullScreenActivity.this.handler.postDelayed(FullScreenActivity.this.showActionBarRunnable, 300L);
            }
        });
        // Tapping the controls area closes the viewer.
        this.contentControls.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FullScreenActivity.this.finish();
            }
        });
        this.rotateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FullScreenActivity.this.bitmap == null) {
                    return;
                }
                // Each press makes a new bitmap turned 90 degrees clockwise from the current one
                // and keeps it, so four presses give the first orientation back; width and height
                // swap, e.g. 150×300 becomes 300×150.
                Matrix matrix = new Matrix();
                matrix.postRotate(90.0f);
                Bitmap rotated = Bitmap.createBitmap(FullScreenActivity.this.bitmap, 0, 0, FullScreenActivity.this.bitmap.getWidth(), FullScreenActivity.this.bitmap.getHeight(), matrix, true);
                FullScreenActivity.this.fullImageView.setImageBitmap(rotated);
                FullScreenActivity.this.bitmap = rotated;
            }
        });
        // A URL is loaded on its own thread because get() blocks until Glide is done. submit(2000,
        // 2000) asks for a bitmap with a 2000 by 2000 target size.
        if (timeStamp.startsWith("http")) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        RequestBuilder<Bitmap> request = Glide.with(FullScreenActivity.this).asBitmap().load(timeStamp);
                        // ALL keeps both the downloaded data and the decoded result in Glide's
                        // disk cache.
                        request = request.diskCacheStrategy(DiskCacheStrategy.ALL);
                        FullScreenActivity.this.bitmap = request.submit(2000, 2000).get();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }
                    // If the load failed, bitmap is still null, and the posted task then finishes
                    // the activity rather than leaving an empty screen.
                    final Bitmap loaded = FullScreenActivity.this.bitmap;
                    // Views must be changed on the UI thread, so the result is handed over through
                    // post on the image view.
                    FullScreenActivity.this.fullImageView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (loaded != null) {
                                FullScreenActivity.this.fullImageView.setImageBitmap(loaded);
                                titleCornerImage.setImageBitmap(loaded);
                                return;
                            }
                            FullScreenActivity.this.finish();
                        }
                    });
                }
            }).start();
        } else if (timeStamp.startsWith("#")) {
            // Color.parseColor reads forms such as #RRGGBB. A 150×300 bitmap is filled with that
            // one color so it can be shown and rotated like any other image.
            ColorDrawable color = new ColorDrawable(Color.parseColor(timeStamp));
            this.bitmap = Bitmap.createBitmap(150, 300, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(this.bitmap);
            color.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            color.draw(canvas);
        } else {
            InputStream inputStream = null;
            Drawable drawable = null;
            try {
                // Any other value is read as a path inside the app's assets.
                inputStream = getAssets().open(timeStamp);
                drawable = Drawable.createFromStream(inputStream, null);
            } catch (IOException e) {
                // an asset that can't be opened leaves the image empty
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (drawable != null) {
                // Asset images are turned 90 degrees once before display, unlike URL and color
                // images.
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                Matrix matrix = new Matrix();
                matrix.postRotate(90.0f);
                this.bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
        }
        // After the color and asset branches the bitmap is ready here. For a URL it is normally
        // still null at this point, and the worker thread shows the image later.
        if (this.bitmap != null) {
            this.fullImageView.setImageBitmap(this.bitmap);
            titleCornerImage.setImageBitmap(this.bitmap);
        }
        // The language is noted only on a fresh start, not when the activity is rebuilt from saved
        // state.
        if (savedInstanceState == null) {
            this.savedLocale = LanguageHelper.getAppLanguage(this);
        }
    }

    /**
     * Builds the Intent that onCreate reads: title for the caption, and time_stamp as an http URL,
     * a "#" color or an asset path.
     */
    public static Intent newIntent(Context context, String title, String timeStamp) {
        Intent i = new Intent(context, FullScreenActivity.class);
        i.putExtra("title", title);
        i.putExtra("time_stamp", timeStamp);
        return i;
    }

    public static void hideControlsOf(FullScreenActivity fullScreenActivity) {
        fullScreenActivity.hideControls();
    }

    /**
     * View.VISIBLE fades in and any other value fades out. fillAfter keeps the
     * final alpha, and the visibility is applied only when the fade ends.
     */
    public static void startAlphaAnimation(final View v, long duration, final int visibility) {
        AlphaAnimation alphaAnimation = visibility == View.VISIBLE ? new AlphaAnimation(0.0f, 1.0f) : new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(duration);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // If GONE were applied before the fade ended, the view would vanish at once and
                // the fade would not be seen.
                v.setVisibility(visibility);
            }
        });
        v.startAnimation(alphaAnimation);
    }

    /**
     * The action bar hides at once. The immersive switch is posted 300 ms later, after the 200 ms
     * fade has ended.
     */
    public final void hideControls() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        // The controls fade out and then leave the layout.
        startAlphaAnimation(this.contentControls, 200L, View.GONE);
        startAlphaAnimation(this.rotateButton, 200L, View.GONE);
        this.controlsVisible = false;
        // Removing a pending show stops a quick show-then-hide from reopening the action bar.
        this.handler.removeCallbacks(this.showActionBarRunnable);
        this.handler.postDelayed(this.hideUiRunnable, 300L);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // If the change left the app in a language other than the one noted at creation, the noted
        // one is set again.
        if (!LanguageHelper.getAppLanguage(this).equals(this.savedLocale)) {
            LanguageHelper.setAppLanguage(this, this.savedLocale);
        }
    }
}
