package com.dramerio.child.app;

import android.content.Intent;

import com.dramerio.child.app.utils.FileUtils;

/**
 * @desc: 下载头像到本地，并发送广播
 */
  class AvatarSyncThread extends Thread {
        /**
         * Downloads the avatar on its own thread, so the download does not run on the caller's
         * thread.
         */
        final ChildApp app;
        private final String avatarUrl;

        AvatarSyncThread(ChildApp app, String avatarUrl) {
            this.app = app;
            this.avatarUrl = avatarUrl;
        }

        @Override
        public void run() {
            // The result of downloadFile is not checked.
            FileUtils.downloadFile(avatarUrl, ChildApp.avatarPath);
            // 广播通知
            Intent i = new Intent().setAction(AppConstants.avatarAction);
            // The broadcast is sent after the download call returns, whatever its outcome.
            app.sendBroadcast(i);
        }
    }
