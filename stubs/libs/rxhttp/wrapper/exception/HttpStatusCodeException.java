/*
 * Stand-in for the rxhttp library (not served by any registry): an HTTP answer outside 2xx.
 */
package rxhttp.wrapper.exception;

import java.io.IOException;

import okhttp3.Response;

public class HttpStatusCodeException extends IOException {
    private final String statusCode;

    public HttpStatusCodeException(Response response) {
        super(response.code() + " " + response.message());
        statusCode = String.valueOf(response.code());
    }

    /** The HTTP status as a String, e.g. "401". */
    public String getStatusCode() {
        return statusCode;
    }
}
