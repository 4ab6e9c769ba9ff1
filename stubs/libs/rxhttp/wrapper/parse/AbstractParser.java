/*
 * Stand-in for the rxhttp library (not served by any registry): the base of the project's response
 * parsers. Gson reads the body.
 */
package rxhttp.wrapper.parse;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

public abstract class AbstractParser<T> {
    protected Type mType;

    /** Takes T from the subclass's generic superclass, e.g. new ResponseParser<Foo>() {}. */
    protected AbstractParser() {
        mType = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    public AbstractParser(Type type) {
        mType = type;
    }

    public abstract T onParse(Response response) throws IOException;

    protected <R> R convert(Response response, Type type) throws IOException {
        // Parses the body of any status with a new Gson, whereas rxhttp throws on HTTP errors and
        // uses the configured converter.
        return new Gson().fromJson(response.body().string(), type);
    }
}
