package com.selsavex.plugin.rpc;

/**
 * The answer of an RpcEngine call: the HTTP status (-1 when nothing came back), the body as text
 * and, on failure, what went wrong.
 */
public class Response {
    public int statusCode = -1;
    public String result;
    public String message;
}
