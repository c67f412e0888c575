/*
 * Runs queued background jobs on two worker threads. A caller passes a BTSRunnable class to the
 * static scheduleTask, which sends its name, a Bundle and a priority in an intent back to this
 * service. onStartCommand wraps these in a BTSTask on a PriorityBlockingQueue shared by the
 * BTSDispatcher threads. Each dispatcher takes the lowest-priority-value task, instantiates the
 * named class reflectively, fetches a signing key once under a lock if one is still needed, and
 * then calls its run method. onDestroy sets mQuit and interrupts the dispatchers.
 */
package com.quavavo.o2o.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.selsavex.common.qopenengine.SignInfo;
import com.quavavo.o2o.common.QOPENService;
import com.quavavo.o2o.common.util.DateUtil;
import com.quavavo.o2o.util.HttpUtil;

import java.util.concurrent.PriorityBlockingQueue;

public class BackgroundTaskService extends Service {
    private static final String ACTION_BTS = "com.selsavex.decoration.action_bts";
    private static final String EXTRA_TASK = "com.selsavex.decoration.extra_task";
    private static final String EXTRA_DATA = "com.selsavex.decoration.pro.extra_data";
    private static final String EXTRA_PRIORITY = "com.selsavex.decoration.pro.extra_priority";
    /**
     * Read by each dispatcher loop and set in onDestroy to end them.
     */
    private boolean mQuit = false;
    //优先级队列
    private PriorityBlockingQueue<BTSTask> btsTasks;
    private BTSDispatcher[] dispatchers;

    private class BTSTask implements Runnable, Comparable<BTSTask> {
        private final String task;
        private final Bundle extra;
        private final int priority;

        public BTSTask(String task, Bundle extra, int pri) {
            this.task = task;
            this.extra = extra;
            this.priority = pri;
        }

        public void run() {
            BTSRunnable runnable = null;
            try {
                Class<BTSRunnable> baseClass = BTSRunnable.class;
                // The named class must load and have a public no-argument constructor, or the
                // catch below logs the failure.
                Class<?> curClass = Class.forName(task);
                // Classes that do not implement BTSRunnable are never run.
                if (baseClass.isAssignableFrom(curClass)) {
                    runnable = (BTSRunnable) curClass.newInstance();
                }
                if(runnable != null) {
                    invokeRun(runnable, getApplicationContext(), extra);
                }
                curClass.newInstance();
            } catch (Throwable e) {
                Log.e("BTS", e.getMessage(),e);
            }

        }

        private void invokeRun(BTSRunnable runnable, Context ctx, Bundle data) {
            // The first check avoids taking the lock when a key is present. The second, under the
            // single application context that both dispatchers share, stops both threads from
            // fetching at once.
            if (QOPENService.needGetKey()) {//其他地方没有拿到Key,且满足了拿Key条件,才需要尝试
                synchronized (ctx) {
                    if (QOPENService.needGetKey()) {
                        checkKey();
                    }
                }
            }

            // The task runs whether or not a key was obtained.
            runnable.run(ctx, data);
        }

        private void checkKey() {
            // Skips the fetch while offline, so a later task will try again.
            if (QOPENService.needGetKey()
                    && HttpUtil.isNetworkConnected(getApplicationContext())) {
                SignInfo signInfo = QOPENService.getSignInfoSync();
                if (signInfo != null) {
                    QOPENService.saveKey(signInfo);
                    Log.d("BTS", "盐值过期时间:"
                                    + DateUtil.dateToString("yyyy-MM-dd HH:mm:ss",
                                    QOPENService.getSignInfo().getExpireDate())
                    );
                }
            }
        }

        /**
         * PriorityBlockingQueue hands out the least element first, so priority 0 runs before
         * priority 5, and equal priorities come out in no fixed order.
         */
        public int compareTo(BTSTask another) {
         return priority - another.priority;
        }
    }

    //调用方式
    public static <T extends BTSRunnable> void scheduleTask(Context ctx, Class<T> clazz
            , Bundle data) {
        // Defaults to priority 0.
        scheduleTask(ctx,clazz,data,0);
    }

    public static <T extends BTSRunnable> void scheduleTask(Context ctx, Class<T> clazz
            , Bundle data,int priority) {
        Intent intent = new Intent(ACTION_BTS);
        // Setting the package keeps the implicit action intent inside this app.
        intent.setPackage(ctx.getPackageName());
        intent.putExtra(EXTRA_DATA,data);
        intent.putExtra(EXTRA_PRIORITY, priority);
        // Only the class name is sent, and the service creates the instance itself.
        intent.putExtra(EXTRA_TASK, clazz.getName());
        ctx.startService(intent);
    }

    /**
     * 后台任务接口
     */
    public static interface BTSRunnable {
        void run(Context ctx, Bundle data);
    }

    public BackgroundTaskService() {

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mQuit = false;
        btsTasks = new PriorityBlockingQueue<BTSTask>();
        // Two dispatchers means at most two tasks run at the same time.
        int cnt = 2;
        dispatchers = new BTSDispatcher[cnt];

        for(int i = 0; i <cnt; i++){
            dispatchers[i] = new BTSDispatcher("BTSD-"+i);
            dispatchers[i].start();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            switch (action) {
                case ACTION_BTS: {
                    scheduleTask(intent);
                }break;

                default:{
                    Log.wtf("BTS","UNKNOWN ACTION:"+intent.getAction());
                }
            }
        } else {
            Log.wtf("BTS", "INTENT IS NULL");
        }
        // The queue lives only in memory, and START_NOT_STICKY means the service is not restarted
        // after being killed, so queued tasks are then lost.
        return START_NOT_STICKY;
    }

    private void scheduleTask(Intent intent) {
        String task = intent.getStringExtra(EXTRA_TASK);
        // Intents without a task name are dropped.
        if (!TextUtils.isEmpty(task)) {

            Log.d("BTS","schedule task:" +task);

            // A missing priority extra becomes 0, the highest level used by the single-argument
            // overload.
            btsTasks.add(new BTSTask(
                    task,
                    intent.getBundleExtra(EXTRA_DATA),
                    intent.getIntExtra(EXTRA_PRIORITY, 0)
            ));
        }
    }
    //任务分发
    private class BTSDispatcher extends Thread {

        public BTSDispatcher(String name) {
            super(name);
        }

        @Override
        public void run() {
            while (!mQuit) {
                BTSTask task = null;
                try {
                    // take blocks until a task is queued.
                    task = btsTasks.take();
                } catch (InterruptedException e) {
                    if (mQuit) {
                        return;
                    }
                    continue;
                }
                // currentThreadTimeMillis counts this thread's CPU time, so the logged figure
                // excludes time spent blocked, for example on the network.
                long begin = SystemClock.currentThreadTimeMillis();
                Log.d("BTS","begin :" +task.task);
                task.run();
                Log.d("BTS", (SystemClock.currentThreadTimeMillis() - begin)
                   + ":" + task.task);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mQuit = true;
        for(BTSDispatcher dp:dispatchers){
            dp.interrupt();
        }
    }

}
