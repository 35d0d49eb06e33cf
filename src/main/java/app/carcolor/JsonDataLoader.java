/*
 * Parses JSON text from raw resources into model objects: colour entries for one manufacturer,
 * manufacturer groups with their car models, and plain string arrays. Every reader goes through
 * readText, which loads a whole resource into a string. The colour reader stamps items from a
 * static counter that it resets to the resource id on each call. It rethrows parse and IO
 * failures, while the model readers print them and return what they have.
 */
package app.carcolor;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.model.CarModel;
import app.model.ColorItem;
import app.model.ItemGroup;
import ru.pridezo.autocolor.R;

public class JsonDataLoader {

    /**
     * Shared counter for colour timestamps, reset and then advanced by each colour read.
     */
    public static long time_Spamp = 0;

    public static ArrayList<ColorItem> readColorJSONFile(Context context, int rawText) throws Exception {
        String json_text;
        ArrayList<ColorItem> color_item_listArray = new ArrayList<ColorItem>();
        // Numbering starts at the resource id, so items in one file get consecutive stamps id,
        // id+1, and so on.
        time_Spamp = rawText;

        try {
            json_text = readText(context, rawText);
            JSONObject obj = new JSONObject(json_text);
            JSONArray jsonPar = obj.getJSONArray("color_code");
            String auto_manufacture = obj.getString("autoManufacture");

            for (int i = 0; i < jsonPar.length(); i++) {
                JSONObject jsonObj = jsonPar.getJSONObject(i);
                ColorItem item = new ColorItem();
                int r = jsonObj.getInt("RGB_R");
                int g = jsonObj.getInt("RGB_G");
                int b = jsonObj.getInt("RGB_B");
                // Builds a hex colour with each channel padded to two digits, so 255, 0, 128 gives
                // "#ff0080".
                String colorimg = String.format("#%02x%02x%02x", r, g, b);
                // The name is uppercased before "-MET." is removed, so lowercase "-met." in the
                // source is removed too.
                item.setNameColor(jsonObj.getString("nameColor").toUpperCase(Locale.ENGLISH).replace("-MET.", ""));
                item.setNameAutoColor("");
                // Commas in codes and years become line breaks, while models get a space after
                // each comma.
                item.setColorCode(jsonObj.getString("colorCode").replace(',', '\n'));
                item.setAutoModel(jsonObj.getString("autoModel").replace(",", ", "));
                item.setAutoYear(jsonObj.getString("autoYear").replace(',', '\n'));
                item.setAutoBarnd(auto_manufacture);
                item.setMetallic(jsonObj.getInt("metallic"));
                item.setColorImg(colorimg);
                item.setFavorite(0);
                item.setLanguage(jsonObj.getString("language"));
                item.setComment("");
                item.setTimeStamp(time_Spamp++);
                color_item_listArray.add(item);
            }
        } catch (JSONException | IOException e) {
            // Parse and IO failures are rethrown as a plain Exception carrying only the localized
            // message.
            throw new Exception(e.getLocalizedMessage());
        }
        return color_item_listArray;
    }


    public static ArrayList<ItemGroup> readModelJSONFile(Context context) {
        String json_text;
        ArrayList<ItemGroup> model_item_listArray = new ArrayList<ItemGroup>();

        try {
            json_text = readText(context, R.raw.model);
            JSONObject obj = new JSONObject(json_text);
            JSONArray jsonPar = obj.getJSONArray("manufacturer");
            for (int i = 0; i < jsonPar.length(); i++) {
                ItemGroup item = new ItemGroup();
                JSONObject jsonObj = jsonPar.getJSONObject(i);
                item.setTitle(jsonObj.getString("title"));
                item.setSabject(jsonObj.getString("sabject"));
                item.setIsBy(jsonObj.getInt("by"));
                item.setIsMenu(jsonObj.getInt("menu"));
                // Every group starts with the fixed value 10, whatever the JSON holds.
                item.setIsUp(10L);
                item.setTimeStamp(jsonObj.getLong("timeStamp"));

                JSONArray s = jsonObj.getJSONArray("models");

                ArrayList<Object> m = new ArrayList<>();

                for (int ii = 0; ii < s.length(); ii++) {
                    // The last argument is the group index plus the model index, so model 3 of
                    // group 2 gets 5 and values can repeat across groups.
                    m.add(new CarModel(s.getString(ii), "car",jsonObj.getString("title"),1,i+ii));
                }
                item.setModelItems(m);

                model_item_listArray.add(item);
            }
        } catch (JSONException | IOException e) {
            // On a parse error the groups read so far are returned.
            e.printStackTrace();
        }
        return model_item_listArray;
    }

    public static String[] readModelJSONFile(Context context, String search) {
        String json_text;
        // Stays null if reading or parsing fails before the array is created.
        String[] model_item_listArray = null;

        try {
            json_text = readText(context, R.raw.model);
            JSONObject obj = new JSONObject(json_text);
            // The search string names a top-level array key in the model resource.
            JSONArray jsonPar = obj.getJSONArray(search);
            model_item_listArray = new String[jsonPar.length()];
            for (int i = 0; i < jsonPar.length(); i++) {

                model_item_listArray[i] = jsonPar.getString(i);
            }
        } catch (JSONException | IOException e) {
            e.printStackTrace();
        }
        return model_item_listArray;
    }


    /**
     * Reads line by line and appends "\n" to each line, so the result always ends with a newline
     * and any CRLF endings become LF.
     */
    public static String readText(Context context, int rawText) throws IOException {
        InputStream inputStream = context.getResources().openRawResource(rawText);
        StringBuilder out1 = new StringBuilder();
        // Closing the reader closes the resource stream too, on success or error.
        try (BufferedReader in = new BufferedReader(new InputStreamReader(inputStream))) {
            String line;
            while ((line = in.readLine()) != null) {
                out1.append(line);
                out1.append("\n");

            }
        }

        return out1.toString();
    }
}
