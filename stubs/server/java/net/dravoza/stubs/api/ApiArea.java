package net.dravoza.stubs.api;

/**
 * Part of the stand-in for the app's API server: one area's endpoints. register() adds them with
 * {@link ApiServer#handle}; ApiServer.registerAreas() calls register() of every area.
 */
public interface ApiArea {
    void register(ApiServer server);
}
