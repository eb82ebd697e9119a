package aero.developer.aca.foo.imageloading;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import timber.log.Timber;

/**
 * Builds the Retrofit services of the REST backends. When the system property {@value #BASE_URL_PROPERTY}
 * is set (e.g. "http://localhost:8080/"), every service is sent there instead of to its own host:
 * "https://flifo.api.aero/" becomes "http://localhost:8080/flifo.api.aero/", so one local server
 * can answer them all and no run or test reaches the real hosts.
 */
public class ApiClientFactory {

    public static final String BASE_URL_PROPERTY = "aero.api.baseUrl";

    private static final Map<String, Retrofit> clients = new HashMap<>();

    /**
     * Returns null when the base URL cannot be used.
     */
    public static <S> S createService(String baseUrl, Class<S> serviceClass, ApiType apiType) {
        String url = resolveBaseUrl(baseUrl);
        if (url == null) {
            return null;
        }
        try {
            return getClient(url, apiType).create(serviceClass);
        } catch (IllegalArgumentException e) {
            Timber.tag("MIA_EXCEPTION").e(e);
            return null;
        }
    }

    /**
     * The given URL, or the same path under the configured base URL with the original host as its
     * first segment.
     */
    static String resolveBaseUrl(String baseUrl) {
        HttpUrl original = baseUrl == null ? null : HttpUrl.parse(baseUrl);
        if (original == null) {
            return null;
        }
        String override = System.getProperty(BASE_URL_PROPERTY);
        if (override == null || override.isEmpty()) {
            return original.toString();
        }
        HttpUrl base = HttpUrl.parse(override);
        if (base == null) {
            return null;
        }
        HttpUrl.Builder builder = base.newBuilder().addPathSegment(original.host());
        for (String segment : original.pathSegments()) {
            builder.addPathSegment(segment);
        }
        String url = builder.build().toString();
        return url.endsWith("/") ? url : url + "/";
    }

    private static synchronized Retrofit getClient(String url, ApiType apiType) {
        String key = apiType + " " + url;
        Retrofit retrofit = clients.get(key);
        if (retrofit == null) {
            // The chatbot waits on speech processing, so it gets longer timeouts.
            int timeout = apiType == ApiType.CHAT_BOT || apiType == ApiType.CHAT_BOT_OLD ? 60 : 30;
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(timeout, TimeUnit.SECONDS)
                    .readTimeout(timeout, TimeUnit.SECONDS)
                    .build();
            // Scalars first, so a Call<String> (the tracker image's data URI) is read as plain
            // text; every other reply is JSON. Callbacks run on the main thread, as the callers
            // touch their views there (Retrofit does so by default only on a device's own VM).
            Handler mainThread = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(client)
                    .callbackExecutor(mainThread::post)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            clients.put(key, retrofit);
        }
        return retrofit;
    }
}
