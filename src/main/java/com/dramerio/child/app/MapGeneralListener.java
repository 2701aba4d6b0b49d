package com.dramerio.child.app;

import android.widget.Toast;

import com.baidu.mapapi.MKGeneralListener;

  /**
   * Shows toasts for map engine network and permission callbacks. Codes other than those checked
   * here are ignored.
   */
  class MapGeneralListener implements MKGeneralListener {

        @Override
        public void onGetNetworkState(int error) {
            // Only codes 2 and 3 show a toast.
            if (error == 2) {
                Toast.makeText(ChildApp.getInstance().getApplicationContext(), "您的网络出错啦！", Toast.LENGTH_LONG).show();
            } else if (error == 3) {
                Toast.makeText(ChildApp.getInstance().getApplicationContext(), "输入正确的检索条件！", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onGetPermissionState(int iError) {
            // Code 300 clears mapKeyValid. Nothing in ChildApp sets it back to true.
            if (iError == 300) {
                // 授权Key错误：
                Toast.makeText(ChildApp.getInstance().getApplicationContext(), "请在 DemoApplication.java文件输入正确的授权Key！", Toast.LENGTH_LONG)
                        .show();
                ChildApp.getInstance().mapKeyValid = false;
            }
        }
    }
