/*
 * Stand-in for the rxhttp library (not served by any registry): the POST request builder the
 * screens chain. OkHttp sends the request, Gson writes JSON bodies, RxJava carries the result.
 */
package rxhttp.wrapper.param;

import com.google.gson.Gson;

import io.mtc.base.common.net.Url;
import io.mtc.base.common.net.parser.ResponseListParser;
import io.mtc.base.common.net.parser.ResponseParser;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import rxhttp.wrapper.exception.HttpStatusCodeException;
import rxhttp.wrapper.parse.AbstractParser;

public class RxHttp {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final String path;
    private final boolean json;
    private boolean multi;
    private final List<Object[]> params = new ArrayList<>();

    private RxHttp(String path, boolean json) {
        this.path = path;
        this.json = json;
    }

    public static RxHttp postForm(String path) {
        return new RxHttp(path, false);
    }

    /** All add() calls become the fields of one JSON object. */
    public static RxHttp postJson(String path) {
        return new RxHttp(path, true);
    }

    public RxHttp setMultiForm() {
        multi = true;
        return this;
    }

    /** In a form a File value goes as a file part (and makes the form multipart). */
    public RxHttp add(String key, Object value) {
        multi |= value instanceof File;
        params.add(new Object[]{key, value});
        return this;
    }

    public RxHttp addFile(String key, File file) {
        return add(key, file);
    }

    public RxHttp addFile(String key, List<File> files) {
        for (File file : files) add(key, file);
        return this;
    }

    public <T> Observable<T> asResponse(Class<T> type) {
        return asParser(new ResponseParser<>(type));
    }

    public <T> Observable<List<T>> asResponseList(Class<T> type) {
        return asParser(new ResponseListParser<>(type));
    }

    /** Sends the request on Schedulers.io() when subscribed; Url.baseUrl is read then. */
    public <T> Observable<T> asParser(AbstractParser<T> parser) {
        return Observable.fromCallable(() -> {
            // Url.baseUrl always goes before path, even when path is already a full URL, whereas
            // the library adds its default domain only to a URL that does not start with http.
            Request request = new Request.Builder().url(Url.baseUrl + path).post(body()).build();
            try (Response response = CLIENT.newCall(request).execute()) {
                if (!response.isSuccessful()) throw new HttpStatusCodeException(response);
                return parser.onParse(response);
            }
        }).subscribeOn(Schedulers.io());
    }

    private RequestBody body() {
        if (json) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Object[] p : params) map.put((String) p[0], p[1]);
            return RequestBody.create(new Gson().toJson(map), MediaType.get("application/json; charset=utf-8"));
        }
        if (multi) {
            MultipartBody.Builder b = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Object[] p : params) {
                if (p[1] instanceof File) {
                    File f = (File) p[1];
                    b.addFormDataPart((String) p[0], f.getName(), RequestBody.create(f, MediaType.get("application/octet-stream")));
                } else {
                    b.addFormDataPart((String) p[0], String.valueOf(p[1]));
                }
            }
            return b.build();
        }
        FormBody.Builder b = new FormBody.Builder();
        for (Object[] p : params) b.add((String) p[0], String.valueOf(p[1]));
        return b.build();
    }
}
