// Stand-in for rxhttp.wrapper.exception.HttpStatusCodeException (rxhttp library): a reply whose
// HTTP status is not 2xx. The message is the status code.
package rxhttp.wrapper.exception;

import java.io.IOException;

import okhttp3.Response;

public class HttpStatusCodeException extends IOException {
    private final int statusCode;

    public HttpStatusCodeException(Response response) {
        super(String.valueOf(response.code()));
        this.statusCode = response.code();
    }

}
