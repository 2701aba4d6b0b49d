/*
 * Sets the agreement activity's title from its web view's load progress: the plain agreement title
 * at 100, and the title with a loading suffix for any other value.
 */
package com.dramerio.child.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class AgreementChromeClient extends WebChromeClient {
    final AgreementActivity owner;

    AgreementChromeClient(AgreementActivity agreementActivity) {
        this.owner = agreementActivity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (newProgress == 100) {
            this.owner.setTitle("《用户协议》");
        } else {
            this.owner.setTitle("《用户协议》加载中...");
        }
    }
}
