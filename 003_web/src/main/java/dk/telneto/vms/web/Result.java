/*
 * Holds one handler's response: a success flag plus either an error message or a content type and
 * body. The function modules here set status false with only a message, or true with a type and
 * body and no message.
 */
package dk.telneto.vms.web;

public class Result {
    private boolean status;
    private String errorMessage;
    private String contentType;
    private byte[] contentBody;

    public Result(boolean status, String errorMessage, String contentType, byte[] contentBody) {
        this.status = status;
        this.errorMessage = errorMessage;
        this.contentType = contentType;
        this.contentBody = contentBody;
    }

    public boolean isStatus() {
        return status;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getContentType() {
        return contentType;
    }

    /**
     * Returns the stored array itself, not a copy.
     */
    public byte[] getContentBody() {
        return contentBody;
    }
}
