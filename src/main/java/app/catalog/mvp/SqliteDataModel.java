/*
 * Implements the catalog model on a local SQLite database with three tables: brand groups
 * (mainData), car models (carData) and paint colors (ColorData). Query helpers walk a cursor and
 * turn each row into an ItemGroup, CarModel or ColorItem. Results reach callers either through a
 * SuccessCallback or through RxJava Observables. A group is linked to its colors by matching the
 * color's brand column to the group title, and to its car models by manufacture. A brand's colors
 * are seeded from a bundled raw JSON resource when the brand is first put in the menu, and colors
 * are matched for update or delete by timestamp plus brand.
 */
package app.catalog.mvp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import app.database.DatabaseHelper;
import io.reactivex.Observable;
import app.model.ColorItem;
import app.model.ItemGroup;
import app.model.CarModel;
import app.callback.SuccessCallback;
import app.carcolor.JsonDataLoader;

import java.util.ArrayList;
import java.util.List;

import ru.pridezo.autocolor.R;

/**
 * Every query and write goes through the sqLiteDatabase field, so an instance is usable only after
 * that field is set.
 */
public class SqliteDataModel implements CatalogModel {
    /**
     * Kept so the database handle below can be taken from it; the class never closes it.
     */
    public DatabaseHelper dbHelper;
    public Context context;
    /**
     * Table names. mainData rows are joined to ColorData rows on ColorData.autoBarnd =
     * mainData.mainTitle.
     */
    private static final String TABLE_MENU = "mainData";
    private static final String TABLE_COLOR = "ColorData";
    private static final String TABLE_CAR = "carData";
    private static final String mainTitle = "mainTitle";
    private static final String mainBy = "mainBy";
    private static final String mainMenu = "mainMenu";
    /**
     * The Java name differs from the column it holds: the column is "mainUP". New groups get 0
     * here, and updateMenuItem writes the current time.
     */
    private static final String mainTime = "mainUP";
    private static final String carTitle = "carTitle";
    private static final String carImage = "carImage";
    private static final String carManufacture = "carManufacture";
    private static final String carMenu = "carMenu";
    private static final String mainSubject = "mainSubject";
    private static final String nameColor = "NAME_COLOR";
    private static final String nameAutoColor = "NAME_AUTO_COLOR";
    private static final String colorCode = "COLOR_CODE";
    private static final String autoModel = "AUTO_MODEL";
    private static final String autoYear = "AUTO_YEAR";
    private static final String autoBarnd = "autoBarnd";
    private static final String colorImg = "COLOR_IMG";
    private static final String isMetall = "IS_METALLIK";
    /**
     * The STAMP column sits in all three tables and serves as the row key for group and color
     * updates and deletes.
     */
    private static final String KEY_TIME_STAMP = "STAMP";
    private static final String favorite = "FAVORITE";
    private static final String comment = "COMMENT";
    private static final String language = "LANGUAGE";
    /**
     * Taken from getReadableDatabase but also used for inserts, updates and deletes.
     * SQLiteOpenHelper returns a writable database unless it cannot open one for writing.
     */
    public SQLiteDatabase sqLiteDatabase;

    /**
     * Leaves dbHelper, context and sqLiteDatabase null. Every data method dereferences
     * sqLiteDatabase, so those fields must be assigned before use.
     */
    public SqliteDataModel() {
    }

    public SqliteDataModel(Context context) {
        this.dbHelper = new DatabaseHelper(context);
        this.context = context;
        // The handle is opened once here and shared by every method for the object's lifetime.
        this.sqLiteDatabase = dbHelper.getReadableDatabase();
    }

    public SqliteDataModel(DatabaseHelper dbHelper, Context context) {
        this.dbHelper = dbHelper;
        this.context = context;
        this.sqLiteDatabase = dbHelper.getReadableDatabase();
    }

    /**
     * Maps every ColorItem field except the timestamp to its column. Leaving out STAMP keeps the
     * key unchanged when updateColorItem matches a row by it. Inserts add the timestamp
     * themselves.
     */
    private ContentValues getColorContentValue(ColorItem colorItem) {
        ContentValues values = new ContentValues();
        values.put(nameColor, colorItem.getNameColor());
        values.put(nameAutoColor, colorItem.getNameAutoColor());
        values.put(colorCode, colorItem.getColorCode());
        values.put(autoModel, colorItem.getAutoModel());
        values.put(autoYear, colorItem.getAutoYear());
        values.put(autoBarnd, colorItem.getAutoBarnd());
        values.put(isMetall, colorItem.isMetallic());
        values.put(colorImg, colorItem.getColorImg());
        values.put(favorite, colorItem.getFavorite());
        values.put(comment, colorItem.getComment());
        values.put(language, colorItem.getLanguage());
        return values;
    }

    /**
     * Builds a new group row. STAMP is left out and callers add it before inserting.
     */
    private ContentValues getMainContentValue(ItemGroup group) {
        ContentValues values = new ContentValues();
        values.put(mainTitle, group.getTitle());
        values.put(mainSubject, group.getSabject());
        values.put(mainBy, group.getIsBy());
        values.put(mainMenu, group.getIsMenu());
        values.put(mainTime, 0);
        return values;
    }

    /**
     * Unlike the other two builders, this one includes STAMP, so car rows carry their timestamp
     * straight from the CarModel.
     */
    private ContentValues getCarContentValue(CarModel carModel) {
        ContentValues values = new ContentValues();
        values.put(carTitle, carModel.getName());
        values.put(carImage, carModel.getImage());
        values.put(carManufacture, carModel.getManufacture());
        values.put(carMenu, carModel.getIsMenu());
        values.put(KEY_TIME_STAMP, carModel.getTimeStamp());
        return values;
    }

    /**
     * Reads the cursor's current row by column name. getColumnIndex returns -1 for a name that is
     * not in the result, so every query passed here must return all these color columns.
     */
    private ColorItem getCursorData(Cursor c) {
        String color_name = c.getString(c.getColumnIndex(nameColor));
        String color_auto_name = c.getString(c.getColumnIndex(nameAutoColor));
        String color_code = c.getString(c.getColumnIndex(colorCode));
        String modelAuto = c.getString(c.getColumnIndex(autoModel));
        String year = c.getString(c.getColumnIndex(autoYear));
        String barnd = c.getString(c.getColumnIndex(autoBarnd));
        int isMetallik = c.getInt(c.getColumnIndex(isMetall));
        String colorImgCode = c.getString(c.getColumnIndex(colorImg));
        int favoriteColor = c.getInt(c.getColumnIndex(favorite));
        String lang = c.getString(c.getColumnIndex(language));
        String coment = c.getString(c.getColumnIndex(comment));
        long timeStamp = c.getLong(c.getColumnIndex(KEY_TIME_STAMP));
        return new ColorItem(color_name, color_auto_name, color_code, modelAuto, year, barnd, isMetallik, colorImgCode, favoriteColor, lang, coment, timeStamp);
    }

    /**
     * Reads the node colors/<brand> once, turns each child into a ColorItem and inserts it
     * locally. The rows are inserted without an existence check, so a repeated load adds them
     * again. On cancel, nothing is written.
     */
    private void loadColorsFromFirebase(String autoBrand) {
        final List<ColorItem> itemList = new ArrayList<>();
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference ref = database.getReference("colors").child(autoBrand);
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    // Firebase maps the child's fields onto ColorItem by property name, which
                    // needs a public no-argument constructor on that class.
                    ColorItem item = snapshot.getValue(ColorItem.class);
                    itemList.add(item);
                }
                for (ColorItem colorItem : itemList) {
                    insertColorItem(colorItem);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }

    /**
     * push() creates a new child key under colors/<brand> for every call, so submitting the same
     * item twice stores two copies remotely.
     */
    private void submitColorsToFirebase(ColorItem colorItem) {
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference ref = database.getReference("colors").child(colorItem.getAutoBarnd());

        ref.push().setValue(colorItem)
                .addOnCompleteListener(task -> {
                    task.isSuccessful();
                    task.addOnFailureListener(SqliteDataModel::ignoreException);
                });
    }

    private void log(String arg) {
        Log.d("Model", arg);
    }

    /**
     * Returns true when at least one group row has this timestamp. updateMenu uses it to choose
     * between update and insert.
     */
    private boolean existsMainData(long timeStamp) {
        String Query2 = "select * from " + TABLE_MENU + " where " + KEY_TIME_STAMP + " = ?" + " order by " + mainTitle + ", " + KEY_TIME_STAMP;
        Cursor cursor2 = sqLiteDatabase.rawQuery(Query2, new String[]{String.valueOf(timeStamp)});
        boolean res = cursor2.getCount() > 0;
        log("res: " + res);
        cursor2.close();
        return res;
    }

    /**
     * The brand is bound without % signs, so this LIKE matches the whole value. That works like
     * equality except that SQLite's LIKE ignores ASCII case and treats _ and % in the brand as
     * wildcards.
     */
    private boolean existsColorData(long timeStamp, String modelAuto) {
        String Query3 = "select * from " + TABLE_COLOR + " where " + KEY_TIME_STAMP + " = ?" + " AND " + autoBarnd + " LIKE ?";
        Cursor cursor3 = sqLiteDatabase.rawQuery(Query3, new String[]{String.valueOf(timeStamp), modelAuto});
        boolean res = cursor3.getCount() > 0;
        log("res: " + res);
        cursor3.close();
        return res;
    }

    /**
     * updateMenuItem uses this to tell whether a brand's colors were already seeded, so the raw
     * resource is loaded only once per brand.
     */
    private boolean existsColorData(String modelAuto) {
        String Query3 = "select * from " + TABLE_COLOR + " where " + autoBarnd + " LIKE ? order by " + nameColor + ", " + KEY_TIME_STAMP;
        Cursor cursor3 = sqLiteDatabase.rawQuery(Query3, new String[]{modelAuto});
        boolean res = cursor3.getCount() > 0;
        log("res: " + res);
        cursor3.close();
        return res;
    }

    // Failure listener for Firebase writes; failures are ignored.
    public static void ignoreException(Exception e) {
    }

    /**
     * Runs a raw SQL query and builds one CarModel per row. The list is an ArrayList, which is why
     * callers can cast it to ArrayList<Object> for the callback.
     */
    private List<Object> getItemsCarData(String sql, String[] selectionArgs) {
        final List<Object> menuItems = new ArrayList<>();
        final Cursor cursor2 = sqLiteDatabase.rawQuery(sql, selectionArgs);
        if (cursor2.moveToFirst()) {
            do {
                String name = cursor2.getString(cursor2.getColumnIndex(carTitle));
                String image = cursor2.getString(cursor2.getColumnIndex(carImage));
                String manufacture = cursor2.getString(cursor2.getColumnIndex(carManufacture));
                int isMenu = cursor2.getInt(cursor2.getColumnIndex(carMenu));
                long timeStamp = cursor2.getLong(cursor2.getColumnIndex(KEY_TIME_STAMP));
                menuItems.add(new CarModel(name, image, manufacture, isMenu, timeStamp));
            } while (cursor2.moveToNext());
        }
        cursor2.close();
        return menuItems;
    }


    /**
     * sql is only the WHERE clause for mainData. The groupBy argument lands in query()'s seventh
     * slot, which is orderBy, so it sets the sort order. Each group triggers a further car query,
     * so N groups cost N+1 queries.
     */
    private ArrayList<Object> getItemsMainData(String sql, String[] selectionArgs, String groupBy) {
        final ArrayList<Object> modelItems = new ArrayList<>();
        final Cursor cursor = sqLiteDatabase.query(TABLE_MENU, null, sql, selectionArgs, null, null, groupBy);
        if (cursor.moveToFirst()) {
            do {
                String title = cursor.getString(cursor.getColumnIndex(mainTitle));
                String sabject = cursor.getString(cursor.getColumnIndex(mainSubject));
                int isBy = cursor.getInt(cursor.getColumnIndex(mainBy));
                int isMenu = cursor.getInt(cursor.getColumnIndex(mainMenu));
                long timeUp = cursor.getLong(cursor.getColumnIndex(mainTime));
                long timeStamp = cursor.getLong(cursor.getColumnIndex(KEY_TIME_STAMP));
                // Each group gets only its manufacturer's car models that have carMenu = 1, sorted
                // by title, then timestamp.
                List<Object> carItems = getItemsCarData("select * from " + TABLE_CAR + " where " + carManufacture + " = ? AND " + carMenu + " = ? order by " + carTitle + ", " + KEY_TIME_STAMP, new String[]{title, "1"});
                ItemGroup itemGroup = new ItemGroup(title, sabject, carItems, isBy, isMenu, timeUp, timeStamp);
                modelItems.add(itemGroup);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return modelItems;
    }

    /**
     * Variant for plain ColorData queries with a WHERE clause and an ORDER BY. The overload below
     * takes full SQL for the joined queries.
     */
    private ArrayList<Object> getItemsColorData(String selection, String[] selectionArgs, String orderBy) {
        final ArrayList<Object> menuItems = new ArrayList<>();
        final Cursor cursor2 = sqLiteDatabase.query(TABLE_COLOR, null, selection, selectionArgs, null, null, orderBy);
        if (cursor2.moveToFirst()) {
            do {
                menuItems.add(getCursorData(cursor2));
            } while (cursor2.moveToNext());
        }
        cursor2.close();
        return menuItems;
    }

    /**
     * Used with a left join of mainData and ColorData. getCursorData reads the color columns by
     * name from the joined row.
     */
    private ArrayList<Object> getItemsColorData(String sql, String[] selectionArgs) {
        final ArrayList<Object> menuItems = new ArrayList<>();
        final Cursor cursor2 = sqLiteDatabase.rawQuery(sql, selectionArgs);
        if (cursor2.moveToFirst()) {
            do {
                menuItems.add(getCursorData(cursor2));
            } while (cursor2.moveToNext());
        }
        cursor2.close();
        return menuItems;
    }

    // Colors of a brand are bundled as a raw resource named after the brand.
    private ArrayList<ColorItem> readData(String autoBrand) throws Exception {
        // Stays empty when no resource exists, so the caller inserts nothing.
        ArrayList<ColorItem> carsList = new ArrayList<>();
        // getIdentifier returns 0 when nothing matches. For example, the title "Land Rover"
        // becomes "Land_Rover" in updateMenuItem and is lowercased here to "land_rover", which is
        // looked up as R.raw.land_rover.
        int stringId = context.getResources().getIdentifier(autoBrand.toLowerCase(), "raw", context.getPackageName());
        if (stringId != 0) {
            carsList = JsonDataLoader.readColorJSONFile(context, stringId);
        }
        return carsList;
    }

    @Override
    public void getItemsCarDataFromDB(SuccessCallback successCallback, String autoBarnd, String listAction) {
        List<Object> menuItems = getItemsCarData("select * from " + TABLE_CAR + " where " + carManufacture + " = ? AND " + carMenu + " = ? order by " + carTitle + ", " + KEY_TIME_STAMP, new String[]{autoBarnd, "1"});
        if (successCallback != null) {
            successCallback.onSuccessfully((ArrayList<Object>) menuItems);
        }
    }

    @Override
    public void getItemsChooseCarDataFromDB(SuccessCallback successCallback, String autoBarnd) {
        List<Object> menuChooseItems = getItemsCarData("select * from " + TABLE_CAR + " where " + carManufacture + " = ? order by " + carTitle + ", " + KEY_TIME_STAMP, new String[]{autoBarnd});
        if (successCallback != null) {
            successCallback.onSuccessfully((ArrayList<Object>) menuChooseItems);
        }
    }

    @Override
    public void getItemsColorDataFromDB(SuccessCallback successCallback, String autoBrand, String model, String lang) {
        ArrayList<Object> colorItems = new ArrayList<>();
        if (lang != null) {
            colorItems.addAll(getItemsColorData(autoBarnd + " LIKE ?" + " AND " + autoModel + " LIKE ?" + " AND " + language + " LIKE ?", new String[]{"%" + autoBrand + "%", "%" + model + "%", "%" + lang + "%"}, nameColor));
        }
        if (successCallback != null) {
            successCallback.onSuccessfully(colorItems);
        }
    }

    @Override
    public ArrayList<Object> getItemsMainDataFromDB(String state) {
        return getItemsMainData(mainMenu + " = ?", new String[]{"1"}, mainTitle);
    }

    @Override
    public void getItemsMainDataFromDB(SuccessCallback successCallback, String state, String searchState) {
        ArrayList<Object> menuItems = new ArrayList<>();
        // state and searchState must be non-null because equals is called on them. When both are
        // empty every group is returned; otherwise both must match mainMenu and mainBy exactly.
        if (state.equals("") && searchState.equals("")) {
            menuItems.addAll(getItemsMainData(null, null, mainTitle));
        } else
            menuItems.addAll(getItemsMainData(mainMenu + " = ?" + " AND " + mainBy + " = ?", new String[]{state, searchState}, mainTitle));
        if (successCallback != null) {
            successCallback.onSuccessfully(menuItems);
        }
    }

    /**
     * Builds the groups in the menu, each filled with its matching colors, and passes them to the
     * callback. When language is null the callback is never called.
     */
    public void getFilterItemsColorDataFromDB(SuccessCallback successCallback, String searchText, String language) {
        ArrayList<Object> mainItems = new ArrayList<>();
        if (language != null) {
            List<Object> mainItemsGroups = new ArrayList<>(getItemsMainDataFromDB(language));
            for (Object groupItem : mainItemsGroups) {
                ItemGroup itemGroup = (ItemGroup) groupItem;
                ArrayList<Object> menuItems;
                // An empty search shows only colors marked as favorites (FAVORITE = 1) for this
                // group.
                if (searchText.equals("")) {
                    menuItems = new ArrayList<>(getItemsColorData("select * from " + TABLE_MENU + " left join " + TABLE_COLOR + " on " + TABLE_COLOR + "." + autoBarnd + " = " + TABLE_MENU + "." + mainTitle + " where " + mainMenu + " = ? AND " + mainTitle + " = ? AND " + favorite + " = ? AND " + SqliteDataModel.language + " LIKE ?" + " order by " + autoBarnd + ", " + nameColor, new String[]{"1", itemGroup.getTitle(), "1", "%" + language + "%"}));
                } else if (!searchText.equals("1") && !searchText.equals("0")) {
                    menuItems = new ArrayList<>(getItemsColorData("select * from " + TABLE_MENU + " left join " + TABLE_COLOR + " on " + TABLE_COLOR + "." + autoBarnd + " = " + TABLE_MENU + "." + mainTitle + " where " + mainMenu + " = ? AND " + mainTitle + " = ?" + " AND " + nameColor + " LIKE ?" + " AND " + SqliteDataModel.language + " LIKE ?" + " order by " + autoBarnd + ", " + nameColor + " LIMIT 500", new String[]{"1", itemGroup.getTitle(), "%" + searchText.toUpperCase() + "%", "%" + language + "%"}));
                } else {
                    menuItems = new ArrayList<>(getItemsColorData("select * from " + TABLE_MENU + " left join " + TABLE_COLOR + " on " + TABLE_COLOR + "." + autoBarnd + " = " + TABLE_MENU + "." + mainTitle + " where " + mainMenu + " = ? AND " + mainTitle + " = ?" + " AND " + isMetall + " = ?" + " AND " + SqliteDataModel.language + " LIKE ?" + " order by " + autoBarnd + ", " + nameColor + " LIMIT 500", new String[]{"1", itemGroup.getTitle(), searchText, "%" + language + "%"}));
                }
                // Groups with no matching colors are dropped. setModelItems replaces the group's
                // car list with ColorItems, so later readers of getModelItems get colors here.
                if (menuItems.size() > 0) {
                    itemGroup.setModelItems(menuItems);
                    mainItems.add(itemGroup);
                }
            }
            if (successCallback != null) {
                successCallback.onSuccessfully(mainItems);
            }
        }
    }

    /**
     * Matches the color code as a substring and sorts by brand, then name. When language is null
     * the callback gets an empty list.
     */
    public void getSearchItemsFromDB(SuccessCallback successCallback, String searchText, int searchType, String language) {
        ArrayList<Object> menuItems = new ArrayList<>();
        if (language != null) {
            // this.language reads the static column name "LANGUAGE", not the parameter. The
            // parameter becomes the bound value, for example "%en%".
            menuItems.addAll(getItemsColorData(colorCode + " LIKE ?" + " AND " + this.language + " LIKE ?", new String[]{"%" + searchText + "%", "%" + language + "%"}, autoBarnd + ", " + nameColor));
        }
        if (successCallback != null) {
            successCallback.onSuccessfully(menuItems);
        }
    }

    @Override
    public Observable<List<Object>> getFilterItemsColorDataFromDB(String searchText, String language) {
        List<Object> mainItems = new ArrayList<>();
        List<Object> mainItemsGroups = new ArrayList<>(getItemsMainDataFromDB(language));
        return Observable.create(c -> {
            try {
                for (Object groupItem : mainItemsGroups) {
                    ItemGroup itemGroup = (ItemGroup) groupItem;
                    ArrayList<Object> menuItems;
                    if (searchText.equals("")) {
                        menuItems = new ArrayList<>(getItemsColorData("select * from " + TABLE_MENU + " left join " + TABLE_COLOR + " on " + TABLE_COLOR + "." + autoBarnd + " = " + TABLE_MENU + "." + mainTitle + " where " + mainMenu + " = ? AND " + mainTitle + " = ? AND " + favorite + " = ? AND " + SqliteDataModel.language + " LIKE ?" + " order by " + autoBarnd + ", " + nameColor, new String[]{"1", itemGroup.getTitle(), "1", "%" + language + "%"}));
                    } else if (!searchText.equals("1") && !searchText.equals("0")) {
                        menuItems = new ArrayList<>(getItemsColorData("select * from " + TABLE_MENU + " left join " + TABLE_COLOR + " on " + TABLE_COLOR + "." + autoBarnd + " = " + TABLE_MENU + "." + mainTitle + " where " + mainMenu + " = ? AND " + mainTitle + " = ?" + " AND " + nameColor + " LIKE ?" + " AND " + SqliteDataModel.language + " LIKE ?" + " order by " + autoBarnd + ", " + nameColor + " LIMIT 500", new String[]{"1", itemGroup.getTitle(), "%" + searchText.toUpperCase() + "%", "%" + language + "%"}));
                    } else {
                        menuItems = new ArrayList<>(getItemsColorData("select * from " + TABLE_MENU + " left join " + TABLE_COLOR + " on " + TABLE_COLOR + "." + autoBarnd + " = " + TABLE_MENU + "." + mainTitle + " where " + mainMenu + " = ? AND " + mainTitle + " = ?" + " AND " + isMetall + " = ?" + " AND " + SqliteDataModel.language + " LIKE ?" + " order by " + autoBarnd + ", " + nameColor + " LIMIT 500", new String[]{"1", itemGroup.getTitle(), searchText, "%" + language + "%"}));
                    }
                    if (menuItems.size() > 0) {
                        itemGroup.setModelItems(menuItems);
                        mainItems.add(itemGroup);
                    }
                }
                c.onNext(mainItems);
            } catch (Exception e) {
                c.onError(e);
            } finally {
                // Runs after onError too. RxJava's create emitter drops events after a terminal
                // one, so a subscriber sees either the error or the completion.
                c.onComplete();
            }
        });
    }

    @Override
    public Observable<List<Object>> getSearchColorData(String searchText, int searchType, String language) {
        String searchStatement = "";
        switch (searchType) {
            case 0:
                searchStatement = "select * from " + TABLE_MENU + " left join " + TABLE_COLOR + " on " + TABLE_COLOR + "." + autoBarnd + " = " + TABLE_MENU + "." + mainTitle + " where " + mainMenu + " = ? AND " + colorCode + " LIKE ?" + " AND " + this.language + " LIKE ?" + " order by " + autoBarnd + ", " + nameColor + " LIMIT 500";
                break;
            case 1:
                searchStatement = "select * from " + TABLE_MENU + " left join " + TABLE_COLOR + " on " + TABLE_COLOR + "." + autoBarnd + " = " + TABLE_MENU + "." + mainTitle + " where " + mainMenu + " = ? AND " + nameColor + " LIKE ?" + " AND " + this.language + " LIKE ?" + " order by " + autoBarnd + ", " + nameColor + " LIMIT 500";
                break;
        }

        // The three arguments fill the placeholders in order: mainMenu = "1", the search pattern,
        // then the language pattern. The query runs now, while the rows are read on subscription.
        final Cursor cursor = sqLiteDatabase.rawQuery(searchStatement, new String[]{"1", "%" + searchText + "%", "%" + language + "%"});
        log("getSearchColorData  searchText " + searchText + " language " + language + " type " + searchType);
        final List<Object> list = new ArrayList<>();
        return Observable.create(c -> {
            try {
                // The list is emitted only when the query found rows.
                if (cursor.moveToFirst()) {
                    do {
                        log("getSearchColorData  onNext");
                        list.add(getCursorData(cursor));
                    } while (cursor.moveToNext());
                    c.onNext(list);
                }
            } catch (Exception e) {
                c.onError(e);
            } finally {
                // The cursor is closed after the first subscription reads it.
                cursor.close();
                c.onComplete();
            }
        });
    }

    @Override
    public Observable<Object> getMainDataObservable() {
        final Cursor cursor = sqLiteDatabase.query(TABLE_MENU, null, mainMenu + " = ?", new String[]{"1"}, null, null, mainTitle);
        return Observable.create(c -> {
            if (cursor.moveToFirst()) {
                do {
                    String title = cursor.getString(cursor.getColumnIndex(mainTitle));
                    String sabject = cursor.getString(cursor.getColumnIndex(mainSubject));
                    int isBy = cursor.getInt(cursor.getColumnIndex(mainBy));
                    int isMenu = cursor.getInt(cursor.getColumnIndex(mainMenu));
                    long timeUp = cursor.getLong(cursor.getColumnIndex(mainTime));
                    long timeStamp = cursor.getLong(cursor.getColumnIndex(KEY_TIME_STAMP));
                    List<Object> carItems = getItemsCarData("select * from " + TABLE_CAR + " where " + carManufacture + " = ? AND " + carMenu + " = ? order by " + carTitle + ", " + KEY_TIME_STAMP, new String[]{title, "1"});
                    ItemGroup itemGroup = new ItemGroup(title, sabject, carItems, isBy, isMenu, timeUp, timeStamp);
                    c.onNext(itemGroup);
                } while (cursor.moveToNext());
            }
            cursor.close();
            c.onComplete();
        });
    }

    @Override
    public Observable<Object> getFavoriteColorData(String language) {
        final Cursor cursor = sqLiteDatabase.rawQuery("select * from " + TABLE_MENU + " left join " + TABLE_COLOR + " on " + TABLE_COLOR + "." + autoBarnd + " = " + TABLE_MENU + "." + mainTitle + " where " + mainMenu + " = ? AND " + favorite + " = ? AND " + this.language + " LIKE ?" + " order by " + autoBarnd + ", " + nameColor, new String[]{"1", "1", "%" + language + "%"});
        return Observable.create(c -> {
            if (cursor.moveToFirst()) {
                do {
                    c.onNext(getCursorData(cursor));
                } while (cursor.moveToNext());
            }
            cursor.close();
            c.onComplete();
        });
    }

    @Override
    public Observable<Object> getColorDataObservable(String autoBarnd, String autoModel, String language) {
        final Cursor cursor = sqLiteDatabase.query(TABLE_COLOR, null, SqliteDataModel.autoBarnd + " LIKE ?" + " AND " + SqliteDataModel.autoModel + " LIKE ?" + " AND " + SqliteDataModel.language + " LIKE ?", new String[]{"%" + autoBarnd + "%", "%" + autoModel + "%", "%" + language + "%"}, null, null, SqliteDataModel.autoBarnd + ", " + nameColor);
        return Observable.create(c -> {
            if (cursor.moveToFirst()) {
                do {
                    c.onNext(getCursorData(cursor));
                } while (cursor.moveToNext());
            }
            cursor.close();
            c.onComplete();
        });
    }

    /**
     * The values are built at call time and the insert happens on subscription.
     * SQLiteDatabase.insert returns -1 on a constraint failure rather than throwing, so the catch
     * handles only thrown exceptions.
     */
    public Observable<Object> insertMenuItem(Object obj) {
        ItemGroup menuItem = (ItemGroup) obj;
        ContentValues values = getMainContentValue(menuItem);
        values.put(KEY_TIME_STAMP, menuItem.getTimeStamp());
        return Observable.create(c -> {
            try {
                sqLiteDatabase.insert(TABLE_MENU, null, values);
            } catch (Exception error) {
                c.onError(error);
            }

            c.onComplete();
        });
    }

    /**
     * Plain insert with no duplicate check. Callers that need upsert behavior use
     * updateColorItemFb.
     */
    public void insertColorItem(Object obj) {
        ColorItem colorItem = (ColorItem) obj;
        ContentValues values = getColorContentValue(colorItem);
        values.put(KEY_TIME_STAMP, colorItem.getTimeStamp());
        sqLiteDatabase.insert(TABLE_COLOR, null, values);
    }

    @Override
    public void updateColorItem(Object obj) {
        ColorItem colorItem = (ColorItem) obj;
        ContentValues values = getColorContentValue(colorItem);
        sqLiteDatabase.update(TABLE_COLOR, values, KEY_TIME_STAMP + " = ?" + " AND " + autoBarnd + " LIKE ?", new String[]{String.valueOf(colorItem.getTimeStamp()), colorItem.getAutoBarnd()});
    }

    @Override
    public void updateColorItemFb(Object obj) {
        ColorItem colorItem = (ColorItem) obj;
        ContentValues values = new ContentValues();
        values.put(nameColor, colorItem.getNameColor());
        values.put(nameAutoColor, colorItem.getNameAutoColor());
        values.put(colorCode, colorItem.getColorCode());
        values.put(autoModel, colorItem.getAutoModel());
        values.put(autoYear, colorItem.getAutoYear());
        values.put(isMetall, colorItem.isMetallic());
        values.put(colorImg, colorItem.getColorImg());
        values.put(language, colorItem.getLanguage());

        if (existsColorData(colorItem.getTimeStamp(), colorItem.getAutoBarnd())) {
            sqLiteDatabase.update(TABLE_COLOR, values, KEY_TIME_STAMP + " = ?" + " AND " + autoBarnd + " LIKE ?", new String[]{String.valueOf(colorItem.getTimeStamp()), colorItem.getAutoBarnd()});
        } else {
            insertColorItem(colorItem);
        }
    }

    @Override
    public void updateMenu(Object obj) {
        ItemGroup menuItem = (ItemGroup) obj;
        ContentValues values = new ContentValues();
        values.put(mainTitle, menuItem.getTitle());
        values.put(mainSubject, menuItem.getSabject());

        if (existsMainData(menuItem.getTimeStamp())) {
            sqLiteDatabase.update(TABLE_MENU, values, KEY_TIME_STAMP + " = ?", new String[]{String.valueOf(menuItem.getTimeStamp())});
        } else {
            values = getMainContentValue(menuItem);
            values.put(KEY_TIME_STAMP, menuItem.getTimeStamp());
            sqLiteDatabase.insert(TABLE_MENU, null, values);
        }
        List<String> carItems = (List<String>) (List) menuItem.getModelItems();
        // Every car row of this manufacturer is deleted first, so the list given replaces the
        // stored one instead of adding to it.
        sqLiteDatabase.delete(TABLE_CAR, carManufacture + " = ?", new String[]{menuItem.getTitle()});
        for (String item : carItems) {
            // Each name becomes a car row with image "car", carMenu 1 and the group's timestamp.
            CarModel carModel = new CarModel(item, "car", menuItem.getTitle(), 1, menuItem.getTimeStamp());
            values = getCarContentValue(carModel);
            sqLiteDatabase.insert(TABLE_CAR, null, values);
        }


    }

    @Override
    public Observable<Object> updateMenuItem(Object obj) {
        ItemGroup menuItem = (ItemGroup) obj;
        ContentValues values = new ContentValues();
        values.put(mainMenu, menuItem.getIsMenu());
        values.put(mainTime, System.currentTimeMillis());
        return Observable.create(c -> {
            try {
                if (menuItem.isMenu()) {
                    if (!existsColorData(menuItem.getTitle())) {
                        // Spaces become underscores to form the resource name: "Land Rover" is
                        // looked up as "Land_Rover", then lowercased in readData.
                        List<ColorItem> colorItems = readData(menuItem.getTitle().replace(" ", "_"));
                        for (ColorItem color : colorItems) {
                            insertColorItem(color);
                        }
                    }
                }
                if (menuItem.isMenu()) {
                    String message = this.context.getString(R.string.added_to_main_menu);
                    c.onNext(message);
                }
                // Runs whether the flag is on or off, so taking a brand out of the menu is also
                // saved. Colors seeded earlier are kept.
                sqLiteDatabase.update(TABLE_MENU, values, KEY_TIME_STAMP + " = ?", new String[]{String.valueOf(menuItem.getTimeStamp())});
            } catch (Exception e) {
                c.onError(e);
            }
            c.onComplete();
        });
    }

    @Override
    public Observable<Object> updateCarItem(Object obj) {
        CarModel carModel = (CarModel) obj;
        ContentValues values = new ContentValues();
        values.put(carMenu, carModel.getIsMenu());
        return Observable.create(c -> {
            try {
                if (carModel.isMenu()) {
                    String message = this.context.getString(R.string.added_to_main_menu);
                    c.onNext(message);
                }
                sqLiteDatabase.update(TABLE_CAR, values, carTitle + " = ?" + " AND " + carManufacture + " = ?", new String[]{carModel.getName(), carModel.getManufacture()});
            } catch (Exception e) {
                c.onError(e);
            }
            c.onComplete();
        });
    }

    @Override
    public Observable<Object> updateMenuByItem() {
        ContentValues values = new ContentValues();
        values.put(mainBy, 1);
        return Observable.create(c -> {
            try {
                sqLiteDatabase.update(TABLE_MENU, values, mainBy + " = ?", new String[]{"0"});
            } catch (Exception e) {
                c.onError(e);
            }
            c.onComplete();
        });
    }

    @Override
    public void deleteColorItem(Object obj) {
        ColorItem colorItem = (ColorItem) obj;
        sqLiteDatabase.delete(TABLE_COLOR, KEY_TIME_STAMP + " = ?" + " AND " + autoBarnd + " LIKE ?", new String[]{String.valueOf(colorItem.getTimeStamp()), colorItem.getAutoBarnd()});
    }

    @Override
    public void deleteMenuItem(Object obj) {
        ItemGroup menuItem = (ItemGroup) obj;
        sqLiteDatabase.delete(TABLE_MENU, KEY_TIME_STAMP + " = ?", new String[]{String.valueOf(menuItem.getTimeStamp())});
    }

    /**
     * Empties ColorData. updateMenuItem will then reseed a brand's colors the next time it is put
     * in the menu.
     */
    public void deleteAllColorItem() {
        sqLiteDatabase.delete(TABLE_COLOR, null, null);
    }

    /**
     * The argument is matched against the brand column with LIKE exactly as given. No % signs are
     * added, so only whole-value matches are removed.
     */
    public void deleteColorItem(String language) {
        sqLiteDatabase.delete(TABLE_COLOR, autoBarnd + " LIKE ?", new String[]{language});
    }
}
