/*
 * Fetches the store's app list over HTTP and turns the JSON reply into model objects. getJSON
 * opens a POST connection, can send the ids as a form-encoded body built by getQuery, and returns
 * the body text only for 200 or 201 replies. Any other status, or an I/O error, gives null.
 * getParseJson accepts that text, null included, and builds an AppListModel of AppModel entries,
 * each with its list of ScreenshotModel objects. The key constants fix the names used in the
 * request and expected in the JSON.
 */
package controls.appus.pro.appus.util;

import android.text.TextUtils;

import controls.appus.pro.appus.model.AppListModel;
import controls.appus.pro.appus.model.AppModel;
import controls.appus.pro.appus.model.ScreenshotModel;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkUtil {

    /**
     * Ten seconds in milliseconds, applied separately to connecting and to reading.
     */
    private static final int TIME_OUT = 10000;

    /**
     * The store's address, a setting: the JVM system property "appus.store.url" overrides it.
     */
    public static final String BASE_URL = System.getProperty("appus.store.url", "https://store.example/api/");
    /**
     * Appended directly to BASE_URL with no separator, so BASE_URL must end with a slash.
     */
    public static final String GET_PROJECTS_PATH = "get_android_projects";

    /**
     * Form field name that carries the ids in the request body.
     */
    private static final String KEY_PARAM_IDS = "ids";
    /**
     * The reply must hold an "apps" array whose entries carry these app fields, plus a
     * "Screenshots" array of objects with the three image fields.
     */
    private static final String KEY_APPS = "apps";
    private static final String KEY_NAME = "Name";
    private static final String KEY_LINK = "Link";
    private static final String KEY_ICON = "Icon";
    private static final String KEY_DESCRIPTION = "Description";
    private static final String KEY_SHORT_DESCRIPTION = "ShortDescription";
    private static final String KEY_SCREENSHOTS = "Screenshots";
    private static final String KEY_SCREENSHOT = "Screenshot";
    private static final String KEY_IMAGE_TITLE = "ImageTitle";
    private static final String KEY_IMAGE_DESCRIPTION = "ImageDescription";


    /**
     * Sends the same POST request with no body.
     */
    public static String getJSON(String url) {
        return NetworkUtil.getJSON(url, null);
    }

    /**
     * A null or empty param_ids skips writing a body, so the POST goes out without one.
     */
    public static String getJSON(String url, String param_ids) {
        HttpURLConnection con = null;
        try {
            con = (HttpURLConnection) new URL(url).openConnection();
            con.setRequestMethod("POST");
            con.setRequestProperty("charset", "utf-8");
            con.setUseCaches(false);
            con.setAllowUserInteraction(false);
            con.setConnectTimeout(TIME_OUT);
            con.setReadTimeout(TIME_OUT);

            // Output must be enabled before getOutputStream. Getting the stream already connects,
            // so the later connect() call then has no effect.
            if (!TextUtils.isEmpty(param_ids)) {

                con.setDoInput(true);
                con.setDoOutput(true);
                OutputStream os = con.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getQuery(param_ids));
                writer.flush();
                writer.close();
                os.close();
            }

            con.connect();
            // Any status other than 200 and 201 falls out of the switch to the null return, and
            // the body is never read.
            switch (con.getResponseCode()) {
                case HttpURLConnection.HTTP_OK:
                case HttpURLConnection.HTTP_CREATED:
                    // With no charset given, InputStreamReader decodes with the platform default,
                    // which is UTF-8 on Android.
                    BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream()));
                    StringBuilder sb = new StringBuilder();
                    String line;
                    while ((line = br.readLine()) != null) {
                        // readLine drops line terminators, so each one becomes "\n"; a reply
                        // "a\r\nb" comes back as "a\nb\n".
                        sb.append(line + "\n");
                    }
                    br.close();
                    return sb.toString();
            }

        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            // Runs on every path, including the early return of the body text.
            if (con != null) {
                try {
                    con.disconnect();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Builds the form body ids=<value> with both parts URL-encoded; for example, ids "3,7" becomes
     * "ids=3%2C7".
     */
    private static String getQuery(String param_ids) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        result.append(URLEncoder.encode(KEY_PARAM_IDS, "UTF-8"));
        result.append("=");
        result.append(URLEncoder.encode(param_ids, "UTF-8"));

        return result.toString();
    }

    /**
     * Never returns null. On null input or malformed JSON, the new AppListModel comes back without
     * setAppModels having been called.
     */
    public static AppListModel getParseJson(String jsonString) {
        AppListModel appListModel = new AppListModel();

        if (jsonString != null) {
            try {

                JSONObject object = new JSONObject(jsonString);
                String name, link, icon, description, shortDescription;
                String screenshot, title, screenshot_description;
                ScreenshotModel screenshotModel;

                ArrayList<AppModel> models = new ArrayList<>();
                // getJSONArray and getString throw JSONException on a missing key or a wrong type.
                // One incomplete app or screenshot therefore aborts the whole list instead of
                // skipping that entry.
                JSONArray jsonArray = object.getJSONArray(KEY_APPS);

                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    name = jsonObject.getString(KEY_NAME);
                    icon = jsonObject.getString(KEY_ICON);
                    description = jsonObject.getString(KEY_DESCRIPTION);
                    shortDescription = jsonObject.getString(KEY_SHORT_DESCRIPTION);
                    link = jsonObject.getString(KEY_LINK);

                    List<ScreenshotModel> screenshotModels = new ArrayList<>();

                    JSONArray screenshotArray = jsonObject.getJSONArray(KEY_SCREENSHOTS);
                    for (int j = 0; j < screenshotArray.length(); j++) {
                        JSONObject screenshotObject = screenshotArray.getJSONObject(j);
                        screenshot = screenshotObject.getString(KEY_SCREENSHOT);
                        title = screenshotObject.getString(KEY_IMAGE_TITLE);
                        screenshot_description = screenshotObject.getString(KEY_IMAGE_DESCRIPTION);
                        screenshotModel = new ScreenshotModel(screenshot, title, screenshot_description);
                        screenshotModels.add(screenshotModel);
                    }

                    models.add(new AppModel(name, description, shortDescription, icon, link, screenshotModels));

                }
                // Reached only after every entry has parsed; on an exception, whatever models
                // already holds is discarded.
                appListModel.setAppModels(models);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return appListModel;
    }
}
