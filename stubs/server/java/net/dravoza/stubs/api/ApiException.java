package net.dravoza.stubs.api;

/**
 * Part of the stand-in for the app's API server: thrown by a handler to answer
 * {"code": code, "info": info} at once (e.g. "30002" when the user is not logged in).
 */
public class ApiException extends RuntimeException {
    private final String code;

    public ApiException(String code, String info) {
        super(info);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
