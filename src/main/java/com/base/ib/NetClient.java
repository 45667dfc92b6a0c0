/*
 * Response is a plain mutable holder of status, headers and body bytes, with no logic of its own.
 */
package com.base.ib;

import java.util.List;
import java.util.Map;

/**
 * Plain HTTP exchange data: what came back from one request.
 */
public class NetClient {

    public static class Response {
        /** HTTP status; 0 when no answer was had at all. */
        public int statusCode;
        public Map<String, List<String>> headers;
        public byte[] data;
    }
}
