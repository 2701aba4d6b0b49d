/*
 * Runnable whose run does nothing; it only holds a reference to the main screen.
 */
package com.dramerio.child.activity;

//空操作
class MainNoopRunnable implements Runnable {
    final MainActivity activity;

    MainNoopRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

    }
}
