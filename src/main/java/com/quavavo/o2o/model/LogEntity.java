/*
 * Serializable record of one logged event, a crash or an API request, holding its start and end
 * times, time span, url, result, business outcome and network type.
 */
package com.quavavo.o2o.model;

import java.io.Serializable;
import java.util.Date;

/** One log record: a crash or an API request. */
public class LogEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    public String type;
    public Date startTime;
    public Date endTime;
    public long timeSpan;
    public String url;
    public String result;
    public String description;
    public String businessResult;
    public String businessMessage;
    public String networkType;
}
