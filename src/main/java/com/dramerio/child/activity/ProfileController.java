/*
 * Drives a profile screen for a host activity: it binds the views, loads the account's base info
 * and queues avatar, sex and password changes as API tasks. Each request carries its own Handler,
 * and that handler writes the reply back into this controller's package-private fields. The avatar
 * flow chains activity results: camera (6) or album (5) leads to cropping (7), whose output is
 * size-checked and uploaded. Results of the screens it starts reach it only through its public
 * onActivityResult.
 */
package com.dramerio.child.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dramerio.child.R;
import com.dramerio.child.app.AppConstants;
import com.dramerio.child.app.ChildApp;
import com.dramerio.child.net.ApiRequestTask;
import com.dramerio.child.net.RequestManager;
import com.dramerio.child.ui.widget.AvatarPickDialog;
import com.dramerio.child.ui.widget.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

public class ProfileController
{
    /**
     * Host activity, used as the context for dialogs, broadcasts, system services and activity
     * launches.
     */
    Activity activity;

    private TextView changePwdBtn;
    private Button exitBtn;
    protected ProgressDialog progressDialog;
    ImageView headImg;
    /**
     * Local path of the cropped avatar, set from the crop result and read by the upload handler.
     */
    String imagePath = "";
    /**
     * Target of camera capture, built from ChildApp.avatarPath in initViews; the crop also saves
     * back to that same path.
     */
    File cameraFile;
    /**
     * Notification switch from the server or from the notice screen; setNoticeText treats 1 as on.
     */
    int noticeMsg;
    TextView nameTxt;
    TextView sexTxt;
    /**
     * Shared by the avatar picker, the sex picker and the password dialog listener, so only one of
     * these dialogs is tracked at a time.
     */
    AvatarPickDialog optionsDialog;
    protected AvatarPickDialog logoutDialog;
    /**
     * Reused across uploads and cleared before each one, so only the latest image path is sent.
     */
    private List uploadParams = new ArrayList();
    /**
     * Shows the default head drawable while loading, for an empty URL and on failure, applies EXIF
     * rotation and rounds corners with radius 100.
     */
    protected DisplayImageOptions avatarOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.default_head)
            .showImageForEmptyUri(R.drawable.default_head)
            .showImageOnFail(R.drawable.default_head)
            .cacheInMemory(true).cacheOnDisk(true)
            .considerExifParams(true)
            .displayer(new RoundedBitmapDisplayer(100)).build();
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    protected RequestManager requestManager;
    public String nickname;
    private TextView noticeTxt;
    public String noticeTypes;
    private int sex;

    public ProfileController(Activity act) {
        activity = act;
        requestManager = RequestManager.getInstance();
    }

    /**
     * Must run before any click, because it creates cameraFile and looks up the views that the
     * listeners and handlers write to.
     */
    public void initViews(View view) {
        cameraFile = new File(ChildApp.avatarPath);
        changePwdBtn = view.findViewById(R.id.change_pwd_btn);
        changePwdBtn.setOnClickListener(clickListener);
        exitBtn = view.findViewById(R.id.exit_btn);
        exitBtn.setOnClickListener(clickListener);
        headImg = view.findViewById(R.id.head_img);
        view.findViewById(R.id.layout_name).setOnClickListener(clickListener);
        view.findViewById(R.id.avatar_view).setOnClickListener(clickListener);
        view.findViewById(R.id.layout_notice).setOnClickListener(clickListener);
        view.findViewById(R.id.sex_view).setOnClickListener(clickListener);
        nameTxt = view.findViewById(R.id.name_txt);
        sexTxt = view.findViewById(R.id.sex_txt);
        noticeTxt = view.findViewById(R.id.notice_txt);
        // currentUser and its avatarUrl must be non-null here; an empty URL leaves the layout's
        // image until the base info reply draws one.
        if (!ChildApp.currentUser.avatarUrl.equals("")) {
            imageLoader.displayImage(ChildApp.currentUser.avatarUrl, headImg, avatarOptions);
        }
        nameTxt.setText(ChildApp.currentUser.nickname);
        // The reply refreshes the name, sex, avatar and notice text through ProfileInfoHandler.
        loadBaseInfo();
    }

    /**
     * Handlers are built with the no-argument constructor, so they bind to the looper of the
     * thread that constructs this controller.
     */
    private Handler profileHandler = new ProfileInfoHandler(this);

    private Handler avatarHandler = new AvatarUploadHandler(this);

    View.OnClickListener clickListener = new ProfileClickListener(this);

    View.OnClickListener sexClickListener = new SexClickListener(this);

    private Handler sexHandler = new SexUpdateHandler(this);

    View.OnClickListener pwdDialogListener = new PasswordDialogListener(this);

    private Handler pwdHandler = new PasswordUpdateHandler(this);

    /**
     * Only RESULT_OK results are handled; cancelled screens are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            Bundle bundle;
            switch (requestCode) {
                case 5: // picked from the album
                    if (data != null) {
                        Uri uri = data.getData();
                        // A URI with an authority is resolved to a file path through the content
                        // resolver; one without is treated as a file URI and its path is used
                        // directly.
                        String authority = uri.getAuthority();
                        String path = "";
                        if (!TextUtils.isEmpty(authority)) {
                            ContentResolver resolver = activity.getContentResolver();
                            Cursor cursor = resolver.query(uri, new String[] {MediaStore.Images.ImageColumns.DATA}, null, null, null);
                            // No cursor, no row or no data column: a toast is shown and cropping
                            // is not started.
                            if (cursor == null || !cursor.moveToFirst() || cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA) == -1) {
                                if (cursor != null) cursor.close();
                                Toast.makeText(activity, "图片没找到", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            int columnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                            path = cursor.getString(columnIndex);
                            cursor.close();
                            Intent intent = new Intent(activity, CropImageActivity.class);
                            intent.putExtra("path", path);
                            // save_to makes the crop write to the avatar path, the same file the
                            // camera writes to; request code 7 returns the result.
                            intent.putExtra("save_to", ChildApp.avatarPath);
                            activity.startActivityForResult(intent, 7);
                        } else {
                            path = uri.getPath();
                            Intent intent = new Intent(activity, CropImageActivity.class);
                            intent.putExtra("path", path);
                            intent.putExtra("save_to", ChildApp.avatarPath);
                            activity.startActivityForResult(intent, 7);
                        }
                    }
                    break;
                case 6: // taken with the camera
                    // No data is read here; the image is taken from cameraFile, which the capture
                    // intent was told to write.
                    String path = cameraFile.getAbsolutePath();
                    Intent cropIntent = new Intent(activity, CropImageActivity.class);
                    cropIntent.putExtra("path", path);
                    cropIntent.putExtra("save_to", ChildApp.avatarPath);
                    activity.startActivityForResult(cropIntent, 7);
                    break;
                case 7: // cropped image ready for upload
                    if (data != null) {
                        imagePath = data.getStringExtra("path");
                        // Shown before the size check; uploadAvatar dismisses it itself when the
                        // image is too small, and otherwise the avatar handler does.
                        showProgress(activity.getString(R.string.dlg_loading));
                        uploadAvatar();
                    }
                    break;
                case 8: // nickname changed
                    if (data != null) {
                        bundle = data.getExtras();
                        // Updates both the view and the app-wide user, then broadcasts the avatar
                        // action so receivers pick up the new nickname.
                        nameTxt.setText(bundle.getString("nick"));
                        ChildApp.currentUser.nickname = bundle.getString("nick");
                        Intent intent = new Intent().setAction(AppConstants.avatarAction);
                        activity.sendBroadcast(intent);
                    }
                    break;
                case 9: // notice options changed
                    if (data != null) {
                        bundle = data.getExtras();
                        // Stored so that reopening the notice screen passes the latest values back
                        // in.
                        noticeMsg = bundle.getInt("notice_msg");
                        noticeTypes = bundle.getString("notice_types");
                        setNoticeText(noticeMsg,noticeTypes);
                        Intent intent = new Intent().setAction(AppConstants.avatarAction);
                        activity.sendBroadcast(intent);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Any noticeMsg other than 1 gives the off label. Otherwise type code 1 adds sound and 2 adds
     * vibration, each followed by a comma, and the trailing comma is cut. For example "2,1"
     * becomes "震动,声音,", then "震动,声音"; "3" matches nothing, so it falls back to the off label. With
     * noticeMsg 1, noticeTypes must be non-null.
     */
    void setNoticeText(int noticeMsg,String noticeTypes) {
        String ts = "关闭";
        if(1 == noticeMsg) {
            String[] types = noticeTypes.split(",");
            ts = "";
            for (String t : types) {
                if (t.equals("1")) {
                    ts += "声音,";
                } else if (t.equals("2")) {
                    ts += "震动,";
                }
            }
            if(!ts.equals("")) {
                ts = ts.substring(0,ts.length()-1);
            } else {
                ts = "关闭";
            }
        }
        noticeTxt.setText(ts);
    }

    /**
     * 修改密码
     *
     */
    void changePassword(String old, String first) {
        // Passwords travel as name-value pairs, while the controller and action names go in the
        // map; the reply goes to pwdHandler.
        List paramList = new ArrayList();
        paramList.add(new BasicNameValuePair("old_pwd", old));
        paramList.add(new BasicNameValuePair("new_pwd", first));
        Map params = new HashMap();
        params.put("c", "Account");
        params.put("a", "change_pwd");
        ApiRequestTask task = new ApiRequestTask(pwdHandler, params, 20005);
        task.paramList = paramList;
        RequestManager.getInstance().addTask(task);
    }

    private void loadBaseInfo() {
        Map params = new HashMap();
        params.put("c", "Account");
        params.put("a", "get_base_info");
        ApiRequestTask task = new ApiRequestTask(profileHandler, params, 20027);
        RequestManager.getInstance().addTask(task);
    }

    /**
     * Decodes only the bounds, so no bitmap is allocated. Both sides must exceed 128: 128x200
     * fails and 129x129 passes. A file that cannot be decoded yields no positive size and fails.
     */
    private boolean isImageBigEnough(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outWidth > 128 && options.outHeight > 128;
    }

    private void uploadAvatar() {
        if (!isImageBigEnough(imagePath)) {
            ToastUtil.showMessage(activity, "形象照需要大于128*128的图片");
            dismissProgress();
        } else {
            Map params = new HashMap();
            params.put("c", "Account");
            params.put("a", "upload_avatar");
            uploadParams.clear();
            uploadParams.add(new BasicNameValuePair("image", imagePath));
            // The image path is sent as the pair named image; the reply goes to avatarHandler.
            requestManager.addTask(new ApiRequestTask(avatarHandler, params, uploadParams,
                    20007));
        }
    }

    /**
     * Derives the value from the label SexClickListener has just set: the male label gives 1, any
     * other text gives 2. The value travels in paramMap with an empty pair list.
     */
    final void updateSex() {
        List list = new ArrayList();
        Map params = new HashMap();
        String sexLabel = sexTxt.getText().toString().trim();
        sex = sexLabel.equals("男") ? 1 : 2;
        params.put("c", "Account");
        params.put("a", "update_user_sex");
        params.put("sex", sex + "");
        ApiRequestTask task = new ApiRequestTask(sexHandler, list,
                19998);
        task.paramMap = params;
        RequestManager.getInstance().addTask(task);
    }

    protected void showProgress(final String msg) {
        showProgress(msg, 0);
    }

    /**
     * Both progress calls post to the UI thread, so handlers and listeners can call them from any
     * thread.
     */
    protected void showProgress(final String msg, final int gravity) {
        activity.runOnUiThread(new ProfileShowProgressRunnable(this, msg, gravity));
    }

    protected void dismissProgress() {
        activity.runOnUiThread(new ProfileDismissProgressRunnable(this));
    }

    protected void dismissLogoutDialog() {
        // The field is cleared after dismissing, so a later call does nothing.
        if (logoutDialog != null && logoutDialog.isShowing()) {
            try {
                logoutDialog.dismiss();
                logoutDialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected void showLogoutDialog(String content) {
        // Built with this controller's click listener, so its yes_btn and no_btn land in
        // ProfileClickListener.
        logoutDialog = new AvatarPickDialog(activity, R.style.MyDialogDefine, 101,
                clickListener);
        logoutDialog.setText(R.id.content_txt, content);
        if (logoutDialog != null && !logoutDialog.isShowing()) {
            try {
                logoutDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
