package network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client of the content server that serves the events feed
 * (all_frames/frames_data_v2.json). The feed's real host is not known, so the base URL is the
 * content server's host name. Answers are handed to the main thread, where the callers touch
 * their views.
 */
public class RetrofitClient {
    static final String BASE_URL = "https://assets.example/";
    private static Retrofit retrofit;

    public static Retrofit getClient(Context context) {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
        }
        return retrofit;
    }
}
