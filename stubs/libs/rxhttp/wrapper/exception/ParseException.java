/*
 * Stand-in for the rxhttp library (not served by any registry): a server answer with an error code;
 * the message is the server's message.
 */
package rxhttp.wrapper.exception;

import java.io.IOException;

import okhttp3.Response;

public class ParseException extends IOException {
    private final String errorCode;

    /**
     * The response is ignored here, unlike rxhttp, which keeps its request method, URL and
     * headers.
     */
    public ParseException(String code, String message, Response response) {
        super(message);
        errorCode = code;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
