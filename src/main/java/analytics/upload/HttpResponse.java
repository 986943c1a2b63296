/*
 * Holds an HTTP status code and raw body, and decodes the body as UTF-8 into content at
 * construction. content is "" only when UTF-8 is unsupported.
 */
package analytics.upload;

import java.io.UnsupportedEncodingException;

public class HttpResponse {

    public int statusCode;
    public byte[] body;
    public String content;

    public HttpResponse(int statusCode, byte[] body){
        this.statusCode = statusCode;
        this.body = body;
        try {
            this.content = new String(body, HttpRequest.ENCODING);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            content = "";
        }
    }

}
