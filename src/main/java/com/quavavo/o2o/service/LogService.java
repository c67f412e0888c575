package com.quavavo.o2o.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.quavavo.o2o.model.LogEntity;

/**
 * 日志处理服务
 *
 */
public class LogService extends IntentService {
    public static synchronized void sendLog(Context ctx, LogEntity logEntity){
    }
    public LogService() {
        super("Log Service");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

    }
}
