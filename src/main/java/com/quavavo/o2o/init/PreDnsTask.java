/*
 * Resolves a fixed list of host names one after another on the task thread and logs each resolved
 * InetAddress. Resolution is sequential and blocking. The first name that fails throws
 * UnknownHostException, which ends the task and skips every name after it.
 */
package com.quavavo.o2o.init;

import android.content.Context;
import android.os.Bundle;

import com.quavavo.o2o.common.log.Log;
import com.quavavo.o2o.service.BackgroundTaskService;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class PreDnsTask implements BackgroundTaskService.BTSRunnable {

    @Override
    public void run(Context context, Bundle args) {
        try {
            // The returned address is only logged; its use lies in the resolver's cache.
            Log.w("PREDNS", String.valueOf(InetAddress.getByName("home.m.example")));
            Log.w("PREDNS", String.valueOf(InetAddress.getByName("static1.example")));
            Log.w("PREDNS", String.valueOf(InetAddress.getByName("static2.example")));
            Log.w("PREDNS", String.valueOf(InetAddress.getByName("static3.example")));
            Log.w("PREDNS", String.valueOf(InetAddress.getByName("static2.example")));
            Log.w("PREDNS", String.valueOf(InetAddress.getByName("img1.example")));
            Log.w("PREDNS", String.valueOf(InetAddress.getByName("img13.example")));
            Log.w("PREDNS", String.valueOf(InetAddress.getByName("img12.example")));
            Log.w("PREDNS", String.valueOf(InetAddress.getByName("cdn3.example")));
            Log.w("PREDNS", String.valueOf(InetAddress.getByName("hm.baidu.com")));
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
    }
}
