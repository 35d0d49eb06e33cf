package app.carcolor;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

/**
 * Utility class for screen related work.
 *
 */
public class ScreenUtils {

    /**
     * Get number of columns: 3 on tablets, 2 otherwise
     */
    public static int getDisplayColumns(Activity activity) {
        if (isTablet(activity)) {
            return 3;
        } else {
            return 2;
        }
    }

    /**
     * Only the size bits of screenLayout are compared. Layout size XLARGE or LARGE counts as a tablet,
     * and any other size does not.
     */
    public static boolean isTablet(Context context) {
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
        boolean large = ((context.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }

    /**
     * Method to load images from assets folder
     */
    public static Drawable loadImageFromAsset(Context context, String fileName) {
        AssetManager assets = context.getAssets();
        InputStream inputStream = null;

        //Create drawable
        Drawable drawable = null;
        try {
            inputStream = assets.open(fileName);
            drawable = Drawable.createFromStream(inputStream, null);
        } catch (IOException e) {
            drawable = null;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return drawable;
    }

}
