/*
 * Base screen for the app's activities: on creation it records itself, the application object and
 * the request manager, and registers itself with the application. It owns one progress dialog and
 * one message dialog, and showing either one first closes the one before it. The progress dialog
 * is built and closed by runnables posted with runOnUiThread, so it can be shown or hidden from a
 * worker thread. initViews looks up the header views, so it must run after a layout with those ids
 * is set, and it makes this activity the click listener of both header buttons.
 */
package com.dramerio.child.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.dramerio.child.R;
import com.dramerio.child.app.ChildApp;
import com.dramerio.child.net.RequestManager;
import com.dramerio.child.ui.widget.AvatarPickDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class BaseActivity extends FragmentActivity implements View.OnClickListener {
    //dialogview
    protected ProgressDialog progressDialog;
    /**
     * Built anew by each showMessageDialog call; it is set back to null only when
     * dismissMessageDialog closes it while it is showing.
     */
    protected AvatarPickDialog messageDialog;
    //header
    protected TextView btnLeft;
    protected TextView btnRight;
    protected TextView titleText;

    /**
     * The running activity, which the handlers in this package use as the Context for toasts and
     * dialogs.
     */
    protected Activity self;
    protected ChildApp app;
    protected RequestManager dataManager;

    /*
     * Image load config
     */
    protected DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.default_head) // resource or drawable
            .showImageForEmptyUri(R.drawable.default_head) // resource or drawable
            .showImageOnFail(R.drawable.default_head) // resource or drawable
            .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
            .displayer(new RoundedBitmapDisplayer(100)).build();
    /**
     * Shared loader singleton; the stop call in onStop acts on this shared instance.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // BaseActivity.this is the concrete screen that was started, so self is the subclass
        // instance.
        self = BaseActivity.this;
        app = ChildApp.getInstance();
        dataManager = RequestManager.getInstance();
        ChildApp.getInstance().registerActivity(self);
    }

    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pauses image loading whenever the screen leaves view.
        imageLoader.stop();
    }

    /*
     * 打开进度条
     */
    protected void showProgress(String title, int gravity) {
        // The runnable closes any progress dialog that is already showing before it builds the new
        // one.
        runOnUiThread(new ShowProgressRunnable(this ,title ,gravity));
    }

    /*
     * 打开提示框
     */
    protected void showMessageDialog(String title) {
        // A new dialog is built on every call, so the older one is closed first; the null check
        // below is always true.
        dismissMessageDialog();
        messageDialog = new AvatarPickDialog(self, R.style.MyDialogDefine, 101, BaseActivity.this);
        // The text goes into the content_txt view of the dialog's layout.
        messageDialog.setText(R.id.content_txt, title);
        if (messageDialog != null) {
            if (!messageDialog.isShowing()) {
                try {
                    messageDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /*
     * 打开加载进度条
     */
    protected void showLoading(String title) {
        // Gravity 0 fails the gravity > 0 test in ShowProgressRunnable, so the spinner stays in
        // the window's default position.
        showProgress(title, 0);
    }

    protected void initViews() {
        try {
            // findViewById returns null when the layout lacks an id; the later setOnClickListener
            // call then throws, the empty catch ignores it, and the remaining steps are skipped.
            btnLeft = (TextView) findViewById(R.id.btn_left);
            btnRight = (TextView) findViewById(R.id.btn_right);
            titleText = (TextView) findViewById(R.id.title_txt);
            btnLeft.setOnClickListener(this);
            btnRight.setOnClickListener(this);
        } catch (Exception e) {
        }
    }

    /**
     * 关闭提示框
     */
    protected void dismissMessageDialog() {
        if (messageDialog != null) {
            // A dialog that exists but is hidden is neither dismissed nor cleared; the next
            // showMessageDialog call replaces it.
            if (messageDialog.isShowing()) {
                try {
                    messageDialog.dismiss();
                    messageDialog = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 关闭进度显示
     */
    protected void hideProgress() {
        // Nothing happens if no progress dialog exists or if it is already hidden.
        runOnUiThread(new DismissProgressRunnable(this));
    }

    /**
     * Dialog listener shared by the handlers; its click finishes this activity.
     */
    protected DialogInterface.OnClickListener dismissListener = new BaseDialogFinishListener(this);

    /**
     * Header button clicks arrive here and are ignored unless a subclass overrides this method.
     */
    @Override
    public void onClick(View view) {

    }
}
