package com.selsavex.tjj;

import info.zenrovik.orm.annotation.Column;
import info.zenrovik.orm.annotation.Table;

/**
 * One beacon waiting in the store for the next batch: its action (b.gif, c.gif, ...) and its
 * url-encoded data.
 */
@Table(name = "log_record", version = 1)
public class LogRecord {
    @Column(name = "request_id", primaryKey = true)
    public String requestId;
    @Column(name = "action")
    public String action;
    @Column(name = "data")
    public String data;
    @Column(name = "status")
    public int status;

    public LogRecord() {
    }

    public LogRecord(String requestId, String action, String data, int status) {
        this.requestId = requestId;
        this.action = action;
        this.data = data;
        this.status = status;
    }
}
