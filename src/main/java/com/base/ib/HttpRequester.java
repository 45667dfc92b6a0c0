/*
 * ServerResource adds nothing to NetClient.Response; it only gives that type this name.
 */
package com.base.ib;

/**
 * The raw answer of one request, as the request layer hands it on.
 */
public class HttpRequester {

    public static class ServerResource extends NetClient.Response {
    }
}
