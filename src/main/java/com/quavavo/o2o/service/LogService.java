package com.quavavo.o2o.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.selsavex.common.qopenengine.QOpenResult;
import com.quavavo.o2o.common.QOPENService;
import com.quavavo.o2o.common.Settings;
import com.quavavo.o2o.init.CheckSaltTask;
import com.quavavo.o2o.model.LogEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 日志处理服务
 * Logs wait in Settings (a crash log is sent on a later start) until the feedback log API takes
 * them; sendLog with no log sends those still waiting.
 */
public class LogService extends IntentService {
    private static final String PENDING_LOGS = "PENDING_LOGS";

    public static synchronized void sendLog(Context ctx, LogEntity logEntity){
        if (logEntity != null) {
            List<LogEntity> logs = pending();
            logs.add(logEntity);
            Settings.save(PENDING_LOGS, JSON.toJSONString(logs));
        } else if (pending().isEmpty()) {
            return;
        }
        ctx.startService(new Intent(ctx, LogService.class));
    }

    private static List<LogEntity> pending() {
        String json = Settings.read(PENDING_LOGS);
        return TextUtils.isEmpty(json) ? new ArrayList<LogEntity>() : JSON.parseArray(json, LogEntity.class);
    }

    public LogService() {
        super("Log Service");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        new CheckSaltTask().run(this, null);
        List<LogEntity> sent = new ArrayList<>();
        for (LogEntity log : pending()) {
            QOpenResult ret = QOPENService.callSignServiceSync("cs/app/feedback/log", JSON.toJSONString(log), null);
            if (ret == null || !ret.success()) {
                break;
            }
            sent.add(log);
        }
        synchronized (LogService.class) {
            // Logs added while sending stay; those sent are the first ones.
            List<LogEntity> logs = pending();
            Settings.save(PENDING_LOGS, JSON.toJSONString(logs.subList(Math.min(sent.size(), logs.size()), logs.size())));
        }
    }
}
