package ads;

import android.content.Context;

import best.live_wallpapers.name_on_birthday_cake.LaunchBirthday;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the house-ad lists (the app's own cross-promotion) from the two launcher URLs of
 * LaunchBirthday, downloads each app icon, and caches both lists under files/Glauncherads as
 * mainAds.txt ({"main_ads":[...]}) and exitAds.txt ({"exit_ads":[...]}), each entry with its
 * local_path_for_app_icon. Each remote file is a JSON object holding a "main_ads" or an
 * "exit_ads" array, or both.
 */
public class AdLoader {
    private static final String FOLDER = "Glauncherads";

    private final Context context;
    private final AdLoadListener listener;

    public AdLoader(Context context, AdLoadListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Loads on a background thread, then tells the listener once: ready when at least one list
     * was cached, failed otherwise.
     */
    public void start() {
        new Thread(this::load).start();
    }

    private void load() {
        File folder = new File(context.getFilesDir(), FOLDER);
        folder.mkdirs();
        JSONArray mainAds = null;
        JSONArray exitAds = null;
        for (String url : new String[]{LaunchBirthday.allAppsCurveUrl, LaunchBirthday.mainExitNumbersUrl}) {
            try {
                JSONObject json = new JSONObject(new String(fetch(url), "UTF-8"));
                if (json.has("main_ads")) {
                    mainAds = json.getJSONArray("main_ads");
                }
                if (json.has("exit_ads")) {
                    exitAds = json.getJSONArray("exit_ads");
                }
            } catch (IOException | JSONException e) {
                e.printStackTrace();
            }
        }
        boolean cached = cache(folder, "main_ads", mainAds, "mainAds.txt");
        cached |= cache(folder, "exit_ads", exitAds, "exitAds.txt");
        if (cached) {
            listener.onAdsReady();
        } else {
            listener.onAdsFailed();
        }
    }

    /**
     * Downloads each entry's icon next to the list and writes the list. An entry whose icon can't
     * be had keeps no local path, so the screens show the bundled icon for its slot.
     */
    private boolean cache(File folder, String key, JSONArray ads, String fileName) {
        if (ads == null) {
            return false;
        }
        try {
            for (int i = 0; i < ads.length(); i++) {
                JSONObject ad = ads.getJSONObject(i);
                File icon = new File(folder, key + "_" + i + ".png");
                try {
                    write(icon, fetch(ad.getString(LaunchBirthday.appIconLinkKey)));
                    ad.put(LaunchBirthday.localPathForAppIconKey, icon.getPath());
                } catch (IOException | JSONException e) {
                    ad.remove(LaunchBirthday.localPathForAppIconKey);
                }
            }
            JSONObject json = new JSONObject();
            json.put(key, ads);
            write(new File(folder, fileName), json.toString().getBytes("UTF-8"));
            return true;
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static byte[] fetch(String link) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(link).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + link);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                return out.toByteArray();
            }
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Writes through a temporary file, so a screen reading the list never sees half of it.
     */
    private static void write(File file, byte[] data) throws IOException {
        File tmp = new File(file.getPath() + ".tmp");
        try (OutputStream out = new FileOutputStream(tmp)) {
            out.write(data);
        }
        if (!tmp.renameTo(file)) {
            throw new IOException("Cannot write " + file);
        }
    }
}
