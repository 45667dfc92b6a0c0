/*
 * Data is NetClient.Response unchanged, named for the parsing entry point.
 */
package com.base.ib;

/**
 * The raw answer handed to {@link com.base.ib.network.NetEngine#parseCommonParams}.
 */
public class NetResponse {

    public static class Data extends NetClient.Response {
    }
}
