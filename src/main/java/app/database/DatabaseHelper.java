/*
 * Builds the local SQLite database. onCreate and onUpgrade both route to updateMyDatabase, which
 * drops the old tables, creates mainData, ColorData and carData, and fills mainData and carData
 * from JsonDataLoader's model data. An upgrade from any version below 11 wipes the stored rows,
 * FAVORITE flags included, instead of migrating them. ColorData is created empty on this path, and
 * insertColor and readData are what load color rows into it.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.carcolor.AppPreferences;
import app.carcolor.JsonDataLoader;
import app.model.CarModel;
import app.model.ColorItem;
import app.model.ItemGroup;

import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "autocolor_data";
    public static final int DATABASE_VERSION = 11;
    /**
     * Kept for updateMyDatabase, which runs lazily on the first database open, so this context
     * must still be usable at that time.
     */
    public Context context;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A fresh install is treated as an upgrade from version 0, so it takes the same rebuild
        // path as old installs.
        updateMyDatabase(db, 0, DATABASE_VERSION);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        updateMyDatabase(db, oldVersion, newVersion);
    }

    private void updateMyDatabase(SQLiteDatabase db, int oldVersion,
                                  int newVersion) {

        // Example: an install at version 10 opened with version 11 passes 10 here and is rebuilt;
        // a later upgrade starting from 11 skips this block and changes nothing.
        if (oldVersion < 11) {
            // COLOR and MENU are dropped without being recreated, so they disappear from databases
            // that had them.
            db.execSQL("DROP TABLE IF EXISTS COLOR");
            db.execSQL("DROP TABLE IF EXISTS MENU");
            db.execSQL("DROP TABLE IF EXISTS mainData");
            db.execSQL("DROP TABLE IF EXISTS ColorData");
            db.execSQL("DROP TABLE IF EXISTS carData");

            // Columns declared LONG get NUMERIC affinity in SQLite because the type name matches
            // none of its keyword fragments; whole numbers are still stored as integers.
            String sql1 = "CREATE TABLE mainData (_id INTEGER PRIMARY KEY AUTOINCREMENT, mainTitle TEXT," +
                    "mainSubject TEXT," +
                    "mainBy INTEGER," +
                    "mainMenu INTEGER," +
                    "mainUP LONG," +
                    "STAMP LONG);";
            db.execSQL(sql1);

            String sql2 = "CREATE TABLE ColorData (_id INTEGER PRIMARY KEY AUTOINCREMENT, NAME_COLOR TEXT," +
                    "NAME_AUTO_COLOR TEXT," +
                    "COLOR_CODE TEXT," +
                    "AUTO_MODEL TEXT," +
                    "AUTO_YEAR TEXT," +
                    "autoBarnd TEXT," +
                    "IS_METALLIK INTEGER," +
                    "COLOR_IMG TEXT," +
                    "FAVORITE INTEGER," +
                    "LANGUAGE TEXT," +
                    "COMMENT TEXT," +
                    "STAMP LONG);";

            db.execSQL(sql2);

            String sql3 = "CREATE TABLE carData (_id INTEGER PRIMARY KEY AUTOINCREMENT, carTitle TEXT," +
                    "carImage TEXT," +
                    "carManufacture TEXT," +
                    "carMenu INTEGER," +
                    "STAMP LONG);";

            db.execSQL(sql3);

            // Resets the ads status preference every time the tables are rebuilt.
            AppPreferences appPreferences = new AppPreferences(context);
            appPreferences.setStatusAds(false);

            // Catching here keeps the new schema even if loading fails. Rows inserted before the
            // failure stay, because SQLiteOpenHelper commits its transaction when no exception
            // escapes.
            try {
                readDataManufCar(db);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Reads the color list for the given what value from JsonDataLoader and inserts each item as a
     * ColorData row, in list order.
     */
    private void readData(SQLiteDatabase db, int what) throws Exception {

        List<ColorItem> currentHeaderList;

        currentHeaderList = JsonDataLoader.readColorJSONFile(context, what);

        for (ColorItem carColor : currentHeaderList) {
            insertColor(db, carColor);
        }
    }

    /**
     * Each group becomes one mainData row, followed by carData rows for its models. carData has no
     * column that holds the mainData _id.
     */
    private void readDataManufCar(SQLiteDatabase db) throws Exception {

        List<ItemGroup> currentHeaderList;

        currentHeaderList = JsonDataLoader.readModelJSONFile(context);

        for (ItemGroup itemGroup : currentHeaderList) {
            insertGroup(db, itemGroup);
            // The double cast through a raw List skips type checks, so an element that is not a
            // CarModel fails with ClassCastException inside this loop, which updateMyDatabase
            // catches.
            for (CarModel carModel : (List<CarModel>) (List) itemGroup.getModelItems()) {
                insertCar(db, carModel);
            }
        }
    }


    /**
     * New colors always start with FAVORITE 0. db.insert returns -1 instead of throwing when a row
     * is rejected, so one bad item does not stop the loop.
     */
    private void insertColor(SQLiteDatabase db, ColorItem carColor) {
        ContentValues insertMaterial = new ContentValues();
        insertMaterial.put("NAME_COLOR", carColor.getNameColor());
        insertMaterial.put("NAME_AUTO_COLOR", carColor.getNameAutoColor());
        insertMaterial.put("COLOR_CODE", carColor.getColorCode());
        insertMaterial.put("AUTO_MODEL", carColor.getAutoModel());
        insertMaterial.put("AUTO_YEAR", carColor.getAutoYear());
        insertMaterial.put("autoBarnd", carColor.getAutoBarnd());
        insertMaterial.put("IS_METALLIK", carColor.isMetallic());
        insertMaterial.put("COLOR_IMG", carColor.getColorImg());
        insertMaterial.put("FAVORITE", 0);
        insertMaterial.put("LANGUAGE", carColor.getLanguage());
        insertMaterial.put("COMMENT", carColor.getComment());
        insertMaterial.put("STAMP", carColor.getTimeStamp());

        db.insert("ColorData", null, insertMaterial);
    }


    private void insertCar(SQLiteDatabase db, CarModel carModel) {
        ContentValues insertMaterial = new ContentValues();
        insertMaterial.put("carTitle", carModel.getName());
        insertMaterial.put("carImage", carModel.getImage());
        insertMaterial.put("carManufacture", carModel.getManufacture());
        insertMaterial.put("carMenu", carModel.getIsMenu());
        insertMaterial.put("STAMP", carModel.getTimeStamp());

        db.insert("carData", null, insertMaterial);
    }


    private void insertGroup(SQLiteDatabase db, ItemGroup itemGroup) {
        ContentValues insertMaterial = new ContentValues();
        insertMaterial.put("mainTitle", itemGroup.getTitle());
        insertMaterial.put("mainSubject", itemGroup.getSabject());
        insertMaterial.put("mainBy", itemGroup.getIsBy());
        insertMaterial.put("mainMenu", itemGroup.getIsMenu());
        insertMaterial.put("mainUP", itemGroup.getIsUp());
        insertMaterial.put("STAMP", itemGroup.getTimeStamp());

        db.insert("mainData", null, insertMaterial);
    }

}
