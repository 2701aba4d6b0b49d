package com.dramerio.child.activity;

import android.view.inputmethod.InputMethodManager;

/**
 * Hides the soft keyboard using the name field's window token. Flag 2 is HIDE_NOT_ALWAYS.
 */
class HideKeyboardRunnable implements Runnable {
    final ProfileInfoHandler owner;

    HideKeyboardRunnable(ProfileInfoHandler profileInfoHandler) {
        this.owner = profileInfoHandler;
    }

    @Override
    public void run() {
        ((InputMethodManager) this.owner.owner.activity.getSystemService("input_method")).hideSoftInputFromWindow(this.owner.owner.nameTxt.getWindowToken(), 2);
    }
}
