/*
 * Waits one second on a background thread, then calls autoLogin on the main thread through
 * onPostExecute.
 */
package com.dramerio.child.activity;

import android.os.AsyncTask;

/**
 * 启动等待
 */
class LoadingDelayTask extends AsyncTask<String, Void, String> {
    final LoadingActivity activity;

    LoadingDelayTask(LoadingActivity activity) {
        super();
        this.activity = activity;
    }

    protected String doInBackground(String... params) {
        try {
            // An interrupt cuts the wait short, but onPostExecute still runs and autoLogin is
            // still called.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }

    protected void onPostExecute(String result) {
        activity.autoLogin();
    }
}
