/*
 * Holds one HTTP reply: a status line fixed at construction, a body that can be set later, and
 * headers kept in insertion order with duplicates included.
 */
package com.selsavex.common.mricovolley.http;

import java.util.ArrayList;

public class HttpResponse {
    private StatusLine statusLine;
    private HttpEntity entity;
    private ArrayList<Header> allHeaders;

    public HttpResponse(StatusLine statusLine) {
        this.statusLine = statusLine;
        this.allHeaders = new ArrayList<Header>();
    }

    public StatusLine getStatusLine() {
        return this.statusLine;
    }

    public HttpEntity getEntity() {
        return this.entity;
    }

    public void setEntity(HttpEntity entity) {
        this.entity = entity;
    }

    public void addHeader(Header header) {
        this.allHeaders.add(header);
    }

    /**
     * Returns a fresh array, so callers cannot change the stored header list through it.
     */
    public Header[] getAllHeaders() {
        return this.allHeaders.toArray(new Header[this.allHeaders.size()]);
    }
}
