// Stand-in for rxhttp.wrapper.exception.ParseException (rxhttp library): a reply that could not be
// accepted. Its message is the server's message; its localized message is the error code.
package rxhttp.wrapper.exception;

import java.io.IOException;

import okhttp3.Response;

public class ParseException extends IOException {
    private final String errorCode;

    public ParseException(String code, String message, Response response) {
        super(message);
        this.errorCode = code;
    }

    @Override
    public String getLocalizedMessage() {
        return errorCode;
    }
}
