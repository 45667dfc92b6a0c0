package net.dravoza.stubs.api;

/**
 * Part of the stand-in for the app's API server: answers one endpoint. Returns the answer made
 * with {@link Api#ok}, {@link Api#fail} or {@link Api#answer} (or an {@link Api.Raw}).
 */
public interface ApiHandler {
    Object handle(ApiRequest request) throws Exception;
}
