/*
 * Replacement of RxHttp (liujingxing; its generated class rxhttp.wrapper.param.RxHttp), not served
 * here: the members the app calls, over OkHttp, RxJava 3 and Gson. The address comes from the app's
 * AppConfig, as RxHttp's @DefaultDomain does: a relative path goes to the backend.
 */
package rxhttp.wrapper.param;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import lib.common.core.data.AppConfig;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class RxHttp {
    private static final OkHttpClient client = new OkHttpClient();
    private static final Gson gson = new Gson();

    private final boolean post;
    private final String url;
    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, File> files = new LinkedHashMap<>();

    private RxHttp(boolean post, String url) {
        this.post = post;
        this.url = url;
    }

    public static RxHttp postForm(String url) {
        return new RxHttp(true, url);
    }

    public static RxHttp get(String url) {
        return new RxHttp(false, url);
    }

    public RxHttp add(String key, Object value) {
        params.put(key, String.valueOf(value));
        return this;
    }

    /** Sends the request as multipart form data with this file in it. */
    public RxHttp addFile(String key, File file) {
        files.put(key, file);
        return this;
    }

    /** The reply parsed from JSON, fetched on the io scheduler. */
    public <T> Observable<T> asClass(Class<T> type) {
        return asString().map(json -> gson.fromJson(json, type));
    }

    /** The reply as text, fetched on the io scheduler. */
    public Observable<String> asString() {
        return Observable.fromCallable(this::execute).subscribeOn(Schedulers.io());
    }

    private String execute() throws IOException {
        HttpUrl address = HttpUrl.get(AppConfig.INSTANCE.resolve(url));
        Request.Builder request = new Request.Builder();
        if (!files.isEmpty()) {
            MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
            params.forEach(body::addFormDataPart);
            files.forEach((key, file) -> body.addFormDataPart(key, file.getName(), RequestBody.create(file, MediaType.get("application/octet-stream"))));
            request.url(address).post(body.build());
        } else if (post) {
            FormBody.Builder form = new FormBody.Builder();
            params.forEach(form::add);
            request.url(address).post(form.build());
        } else {
            HttpUrl.Builder query = address.newBuilder();
            params.forEach(query::addQueryParameter);
            request.url(query.build());
        }
        try (Response response = client.newCall(request.build()).execute()) {
            // Unlike RxHttp's HttpStatusCodeException, a failing status ends here in a plain
            // IOException carrying the code and address.
            if (!response.isSuccessful()) throw new IOException("HTTP " + response.code() + " " + address);
            return response.body().string();
        }
    }
}
