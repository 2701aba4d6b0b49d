/*
 * Posted to the UI thread by the profile info handler once it has filled the views, and reaches
 * the controller through that handler's owner. HIDE_NOT_ALWAYS leaves the keyboard up if the user
 * opened it explicitly.
 */
package com.dramerio.child.activity;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * Hides the soft keyboard using the name field's window token.
 */
class HideKeyboardRunnable implements Runnable {
    final ProfileInfoHandler owner;

    HideKeyboardRunnable(ProfileInfoHandler profileInfoHandler) {
        this.owner = profileInfoHandler;
    }

    @Override
    public void run() {
        ((InputMethodManager) this.owner.owner.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.owner.owner.nameTxt.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
