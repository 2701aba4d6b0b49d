/*
 * Screen for viewing and editing one bound device's settings, chosen by the "bind_id" extra.
 * onCreate wires the rows, hides the manager-only controls and sends get_device_info. showDevice
 * draws a DeviceSettings, and the device field is the copy that the click and result code read.
 * Each row opens an edit screen under its own request code, and onActivityResult writes the
 * returned value into both the views and the device field, so later edit screens start from it.
 * The avatar goes from album or camera to CropImageActivity (code 7) and then to an
 * update_device_avatar request.
 */
package com.dramerio.child.activity;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dramerio.child.R;
import com.dramerio.child.app.AppConstants;
import com.dramerio.child.app.ChildApp;
import com.dramerio.child.app.utils.AppUtils;
import com.dramerio.child.model.DeviceSettings;
import com.dramerio.child.net.ApiRequestTask;
import com.dramerio.child.net.RequestManager;
import com.dramerio.child.ui.widget.AvatarPickDialog;
import com.dramerio.child.ui.widget.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

public class ModifyChildActivity extends BaseActivity {

    /**
     * Chooses the title in onCreate (true gives the add title, false the edit title), so it only
     * has an effect if it is set before onCreate runs.
     */
    boolean isAdding = false;

    /**
     * Settings read by the edit rows and updated by onActivityResult; it stays null until
     * something assigns it, which is why the name, relation and password rows check for null.
     */
    DeviceSettings device;
    private TextView nameText;
    private TextView mobileText;
    private TextView relationText;
    private TextView safeDistanceText;
    private TextView monitorText1;
    private TextView monitorText2;
    private TextView monitorText3;
    private TextView sosText1;
    private TextView sosText2;
    private TextView sosText3;
    private TextView serialText;
    ImageView headImg;
    /**
     * Read from the "bind_id" extra in onCreate. It is sent as rec_id when loading, and as bind_id
     * for the avatar, unbind, nick and safe distance. Mobile, monitor, SOS, relation and password
     * use device.deviceId instead.
     */
    private int bindId;
    AvatarPickDialog headDialog;
    private View resetPwdBtn;
    private LinearLayout managerView;
    /**
     * Camera output target, made in onCreate from ChildApp.tempAvatarPath; the same static path is
     * also passed to the crop screen as save_to.
     */
    private File photoFile;

    /**
     * Form list reused by updateAvatar; it is cleared before each request so only the latest
     * avatar pair is sent.
     */
    private List params = new ArrayList();
    private DialogInterface.OnClickListener dialogClickListener;
    private Handler deviceInfoHandler;
    View.OnClickListener clickListener;
    View.OnClickListener pwdDialogListener;
    private Handler pwdHandler;
    private Handler avatarHandler;
    private Handler unbindHandler;
    String oldPwd;
    String newPwd;

    /**
     * Each handler and listener is created here holding this activity, so all of them exist before
     * onCreate wires views or sends any request.
     */
    public ModifyChildActivity() {
        dialogClickListener = new ModifyChildFinishListener(this);
        deviceInfoHandler = new ModifyChildMessageHandler(this);
        clickListener = new ModifyChildCancelListener(this);
        pwdDialogListener = new ModifyChildClickListener(this);
        pwdHandler = new ModifyChildUpdateHandler(this);
        avatarHandler = new ModifyChildAvatarHandler(this);
        unbindHandler = new ModifyChildUnbindHandler(this);
    }

    /**
     * Sends old_pwd and new_pwd as form pairs, with c, a and device_id in the parameter map.
     * oldPwd, newPwd and device must all be set before the call, since device.deviceId is read
     * directly. The reply goes to pwdHandler under key 20021.
     */
    final void updateDevicePwd() {
        List formData = new ArrayList();
        formData.add(new BasicNameValuePair("old_pwd", oldPwd));
        formData.add(new BasicNameValuePair("new_pwd", newPwd));
        Map parameters = new HashMap();
        parameters.put("c", "Device");
        parameters.put("a", "update_device_pwd");
        parameters.put("device_id", device.deviceId + "");
        int requestKey = 20021;
        ApiRequestTask request = new ApiRequestTask(pwdHandler, parameters, requestKey);
        request.paramList = formData;
        RequestManager.getInstance().execute(request);
    }

    /**
     * Shows the loading dialog, then asks for get_device_info with the given id sent as rec_id
     * (onCreate passes bindId); the reply goes to deviceInfoHandler.
     */
    private void loadDevice(int id) {
        showLoading(getString(R.string.dlg_loading));
        Map parameters = new HashMap();
        parameters.put("c", "Device");
        parameters.put("a", "get_device_info");
        parameters.put("rec_id", id + "");
        int requestKey = 20009;
        ApiRequestTask request = new ApiRequestTask(deviceInfoHandler, parameters, requestKey);
        RequestManager.getInstance().execute(request);
    }

    private void cropPickedImage(Intent data) {
        if (data != null) {
            Uri uri = data.getData();
            if (!TextUtils.isEmpty(uri.getAuthority())) {
                Cursor cursor = getContentResolver().query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null);
                // No cursor, no row or no data column: the picture is not found.
                if (null == cursor || !cursor.moveToFirst() || cursor.getColumnIndex(MediaStore.Images.Media.DATA) == -1) {
                    if (cursor != null) cursor.close();
                    Toast.makeText(self, "图片没找到", Toast.LENGTH_SHORT).show();
                } else {
                    // The column index was checked above, so this reads an existing column; the
                    // cursor is closed before the crop screen starts.
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    cursor.close();
                    Intent intent = new Intent(this, CropImageActivity.class);
                    intent.putExtra("path", path);
                    intent.putExtra("save_to", ChildApp.tempAvatarPath);
                    startActivityForResult(intent, 7);
                }
            } else {
                Intent intent = new Intent(this, CropImageActivity.class);
                intent.putExtra("path", uri.getPath());
                intent.putExtra("save_to", ChildApp.tempAvatarPath);
                startActivityForResult(intent, 7);
            }
        }
    }

    /**
     * Draws every row from the given settings and sets the manager and mobile controls. It does
     * not assign the device field, so callers must keep that field in step themselves.
     */
    void showDevice(DeviceSettings device) {
        imageLoader.displayImage(device.avatar, headImg, imageOptions);
        serialText.setText("设备号：" + device.serial);
        nameText.setText(device.nick);
        mobileText.setText(device.mobile);
        showRelationCount(device.bindCount);
        // Editing is allowed only when isManager and setMobile are both true.
        setMobileEditable(device.isManager, device.setMobile);
        setManagerVisible(device.isManager);
        showMonitorNumbers(device.monitor);
        showSosNumbers(device.sos);
        showSafeDistance(device.safeDistance);
        // The third monitor slot is shown only for monitorLimit 3. The same value goes to the
        // monitor screen as "monitor_limit".
        if (3 == device.monitorLimit) {
            monitorText3.setVisibility(android.view.View.VISIBLE);
        } else {
            monitorText3.setVisibility(android.view.View.GONE);
        }
    }

    /**
     * Resets all three slots to their gray not-set text first, so slots missing from the new value
     * lose any old number. strNums must be a non-null comma list. For example "111,,333" fills
     * slots 1 and 3 and leaves slot 2 as not set, while "111," splits to one element because split
     * drops trailing empty strings.
     */
    private void showMonitorNumbers(String strNums) {
        monitorText1.setText("监听号码1（尚未设置）");
        monitorText1.setTextColor(getResources().getColor(R.color.input_hint));
        monitorText2.setText("监听号码2（尚未设置）");
        monitorText2.setTextColor(getResources().getColor(R.color.input_hint));
        monitorText3.setText("监听号码3（尚未设置）");
        monitorText3.setTextColor(getResources().getColor(R.color.input_hint));
        if (!strNums.equals("")) {
            String arrNums[] = strNums.split(",");
            if (arrNums.length > 0 && !arrNums[0].equals("")) {
                monitorText1.setText(arrNums[0]);
                monitorText1.setTextColor(getResources().getColor(R.color.black_txt));
            }
            if (arrNums.length > 1 && !arrNums[1].equals("")) {
                monitorText2.setText(arrNums[1]);
                monitorText2.setTextColor(getResources().getColor(R.color.black_txt));
            }
            if (arrNums.length > 2 && !arrNums[2].equals("")) {
                monitorText3.setText(arrNums[2]);
                monitorText3.setTextColor(getResources().getColor(R.color.black_txt));
            }
        }
    }

    /**
     * The manager-only panel and the reset-password button are always shown or hidden together.
     */
    private void setManagerVisible(boolean bVisible) {
        if (bVisible) {
            managerView.setVisibility(android.view.View.VISIBLE);
            resetPwdBtn.setVisibility(android.view.View.VISIBLE);
        } else {
            managerView.setVisibility(android.view.View.GONE);
            resetPwdBtn.setVisibility(android.view.View.GONE);
        }
    }

    /**
     * The row's click listener is added or removed along with the colors, so onClick's
     * watch_mobile_view case runs only while editing is allowed. onCreate never registers that row
     * itself.
     */
    private void setMobileEditable(boolean isManager, boolean canSetMobile) {
        boolean canEdit = (canSetMobile && isManager);
        if (canEdit) {
            findViewById(R.id.ic_arrow_set_mobile).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.device_mobile_title_txt)).setTextColor(getResources().getColor(R.color.black_txt));
            mobileText.setTextColor(getResources().getColor(R.color.black_txt));
            findViewById(R.id.watch_mobile_view).setOnClickListener(this);
        } else {
            findViewById(R.id.ic_arrow_set_mobile).setVisibility(View.INVISIBLE);
            ((TextView)findViewById(R.id.device_mobile_title_txt)).setTextColor(getResources().getColor(R.color.gray_disable));
            mobileText.setTextColor(getResources().getColor(R.color.gray_disable));
            findViewById(R.id.watch_mobile_view).setOnClickListener(null);
        }
    }

    /**
     * Sends AppConstants.bindAction for any receiver listening for it. onActivityResult calls this
     * after nick, mobile, monitor, SOS and safe distance edits.
     */
    final void broadcastRefresh() {
        Intent intent = new Intent().setAction(AppConstants.bindAction);
        self.sendBroadcast(intent);
    }

    /**
     * Example: a count of 3 gives "亲友管理（3）".
     */
    private void showRelationCount(int relationCount) {
        relationText.setText("亲友管理（" + relationCount + "）");
    }

    /**
     * Zero or a negative value is shown as "关闭"; 300 is shown as "300 米".
     */
    private void showSafeDistance(int safeDistance) {
        if (safeDistance > 0) {
            safeDistanceText.setText(safeDistance + " 米");
        } else {
            safeDistanceText.setText("关闭");
        }
    }

    /**
     * Same reset-then-fill rule as showMonitorNumbers, applied to the three SOS slots; strNums
     * must be non-null.
     */
    private void showSosNumbers(String strNums) {
        sosText1.setText("紧急求助号码1（尚未设置）");
        sosText1.setTextColor(getResources().getColor(R.color.input_hint));
        sosText2.setText("紧急求助号码2（尚未设置）");
        sosText2.setTextColor(getResources().getColor(R.color.input_hint));
        sosText3.setText("紧急求助号码3（尚未设置）");
        sosText3.setTextColor(getResources().getColor(R.color.input_hint));
        if (!strNums.equals("")) {
            String arrNums[] = strNums.split(",");
            if (arrNums.length > 0 && !arrNums[0].equals("")) {
                sosText1.setText(arrNums[0]);
                sosText1.setTextColor(getResources().getColor(R.color.black_txt));
            }
            if (arrNums.length > 1 && !arrNums[1].equals("")) {
                sosText2.setText(arrNums[1]);
                sosText2.setTextColor(getResources().getColor(R.color.black_txt));
            }
            if (arrNums.length > 2 && !arrNums[2].equals("")) {
                sosText3.setText(arrNums[2]);
                sosText3.setTextColor(getResources().getColor(R.color.black_txt));
            }
        }
    }

    /**
     * A null or empty path from the crop screen is ignored. Otherwise the path is stored in
     * ChildApp.tempAvatarPath before the update request is sent.
     */
    private void saveAvatar(String path) {
        if (path != null && !path.equals("")) {
            ChildApp.tempAvatarPath = path;
            updateAvatar(path);
        }
    }

    /**
     * The avatar path goes in the form list and bind_id in the parameter map; the reply goes to
     * avatarHandler under key 20012.
     */
    private void updateAvatar(String path) {
        Map parameters = new HashMap();
        parameters.put("c", "Device");
        parameters.put("a", "update_device_avatar");
        parameters.put("bind_id", "" + bindId);
        params.clear();
        params.add(new BasicNameValuePair("avatar", path));
        int requestKey = 20012;
        ApiRequestTask request = new ApiRequestTask(avatarHandler, parameters, params, requestKey);
        RequestManager.getInstance().execute(request);
    }

    /**
     * The bind's id is sent as "bind_id", as the right menu's unbind does.
     */
    private void unbindDevice(String bindId) {
        // The yes_btn case passes bindId as a string; the reply goes to unbindHandler under key
        // 20024.
        Map parameters = new HashMap();
        parameters.put("c", "Device");
        parameters.put("a", "unbind_device");
        parameters.put("bind_id", bindId);
        int requestKey = 20024;
        ApiRequestTask request = new ApiRequestTask(unbindHandler, parameters, requestKey);
        RequestManager.getInstance().execute(request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored entirely, including album and camera, so the device field
        // changes only on confirmed edits.
        if (resultCode == RESULT_OK) {
            Bundle extras;
            switch (requestCode) {
                case 8:
                    if (data != null) {
                        broadcastRefresh();
                        extras = data.getExtras();
                        // The view and the device field get the same value, so the next
                        // UpdateNickActivity launch starts from the new nick.
                        nameText.setText(extras.getString("nick"));
                        device.nick = extras.getString("nick");
                    }
                    break;
                case 9:
                    if (data != null) {
                        broadcastRefresh();
                        extras = data.getExtras();
                        mobileText.setText(extras.getString("mobile"));
                        device.mobile = extras.getString("mobile");
                    }
                    break;
                case 10:
                    if (data != null) {
                        broadcastRefresh();
                        extras = data.getExtras();
                        String monitor = extras.getString("monitor");
                        // showMonitorNumbers needs a non-null string, so the monitor screen must
                        // return the "monitor" extra.
                        showMonitorNumbers(monitor);
                        device.monitor = monitor;
                    }
                    break;
                case 11: // update sos
                    if (data != null) {
                        broadcastRefresh();
                        extras = data.getExtras();
                        String sos = extras.getString("sos");
                        showSosNumbers(sos);
                        device.sos = sos;
                    }
                    break;
                case 12:
                    if (data != null) {
                        broadcastRefresh();
                        extras = data.getExtras();
                        // getInt gives 0 when the extra is absent, and showSafeDistance shows 0 as
                        // off.
                        int safeDistance = extras.getInt("safe_distance");
                        showSafeDistance(safeDistance);
                        device.safeDistance = safeDistance;
                    }
                    break;
                case 13: // update relation
                    if (data != null) {
                        // Only the count is stored and shown here; unlike the other edit results,
                        // no refresh broadcast is sent.
                        extras = data.getExtras();
                        int relationCount = extras.getInt("bind_count");
                        device.bindCount = relationCount;
                        showRelationCount(relationCount);
                    }
                    break;
                case 5: // pick from album
                    cropPickedImage(data);
                    break;
                case 6: // take a photo
                    // The camera wrote to photoFile through EXTRA_OUTPUT, so the result intent is
                    // not read. The saved file goes to the cropper, which returns under code 7.
                    Intent intent = new Intent(this, CropImageActivity.class);
                    intent.putExtra("path", photoFile.getAbsolutePath());
                    intent.putExtra("save_to", ChildApp.tempAvatarPath);
                    startActivityForResult(intent, 7);
                    break;
                case 7: // get avatar
                    if (data != null) {
                        // The cropper's "path" extra names the image whose path is sent as the
                        // avatar.
                        saveAvatar(data.getStringExtra("path"));
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        // A new bundle is made for each click; only the cases that open an edit screen fill it.
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.head_img:
            case R.id.head_view:
                // A new dialog is made on every tap and kept in headDialog. The album, camera,
                // close, cancel and sure cases dismiss it, so they rely on this case having run
                // first.
                headDialog = new AvatarPickDialog(self, R.style.MyNoAnimDialog, 2, this);
                headDialog.show();
                break;
            case R.id.btn_02: // pick from album
                headDialog.dismiss();
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, 5);
                break;
            case R.id.btn_01: // take a photo
                headDialog.dismiss();
                String state = Environment.getExternalStorageState();
                // Without mounted external storage the tap only closes the dialog; no camera is
                // started and no message is shown.
                if (state.equals(Environment.MEDIA_MOUNTED)) {
                    try {
                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The camera is told to write to photoFile, which case 6 of
                        // onActivityResult then reads.
                        Uri uri = Uri.fromFile(photoFile);
                        cameraIntent.putExtra("orientation", 0);
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                        startActivityForResult(cameraIntent, 6);
                    } catch (ActivityNotFoundException e) {
                        // no camera app available
                    }
                }
                break;
            case R.id.close_btn:
                headDialog.dismiss();
                break;
            case R.id.cancel_btn:
                headDialog.dismiss();
                break;
            case R.id.yes_btn:
                // Confirms the prompt opened by del_btn: the unbind request is sent first, then
                // the prompt is closed.
                unbindDevice(bindId + "");
                dismissMessageDialog();
                break;
            case R.id.sure_btn:
                headDialog.dismiss();
                break;
            case R.id.no_btn:
                dismissMessageDialog();
                break;
            case R.id.del_btn: // unbind
                showMessageDialog("确定取消绑定吗？");
                break;
            case R.id.name_view:
                // The name and relation rows read the loaded settings: nothing opens before they
                // arrive.
                if (device == null) break;
                // UpdateNickActivity gets bind_id rather than the device id; its result comes back
                // as code 8.
                bundle.putInt("bind_id", bindId);
                bundle.putString("nick", device.nick);
                bundle.putString("mobile", device.mobile);
                bundle.putBoolean("isFromRight", true);
                AppUtils.startActivityForResult(self, UpdateNickActivity.class, bundle, 8);
                break;
            case R.id.watch_mobile_view:
                // Reached only after setMobileEditable has registered this row; the result comes
                // back as code 9.
                bundle.putInt("device_id", device.deviceId);
                bundle.putString("mobile", device.mobile);
                AppUtils.startActivityForResult(self, UpdateMobileActivity.class, bundle, 9);
                break;
            case R.id.watch_monitor_view:
                bundle.putInt("device_id", device.deviceId);
                bundle.putString("monitor", device.monitor);
                bundle.putInt("monitor_limit", device.monitorLimit);
                AppUtils.startActivityForResult(self, UpdateMonitorActivity.class, bundle, 10);
                break;
            case R.id.watch_sos_view:
                bundle.putInt("device_id", device.deviceId);
                bundle.putString("sos", device.sos);
                AppUtils.startActivityForResult(self, UpdateSosActivity.class, bundle, 11);
                break;
            case R.id.watch_safe_distance_view:
                // Safe distance is keyed by bind_id rather than device_id, and its result returns
                // under code 12.
                bundle.putInt("bind_id", bindId);
                bundle.putInt("safe_distance", device.safeDistance);
                AppUtils.startActivityForResult(self, UpdateSafeDistanceActivity.class, bundle, 12);
                break;
            case R.id.relation_btn:
                if (device == null) break;
                bundle.putInt("device_id", device.deviceId);
                AppUtils.startActivityForResult(self, RelationActivity.class, bundle, 13);
                break;
            // Only the manager (device.isManager) may open the password screen. A null device also
            // gets the refusal toast.
            case R.id.reset_pwd_btn:
                if (device != null && device.isManager) {
                    bundle.putInt("device_id", device.deviceId);
                    bundle.putBoolean("isFromProfile", false);
                    // Opened without a request code, so password changes never pass through
                    // onActivityResult.
                    AppUtils.openActivity(self, UpdatePwdActivity.class, bundle);
                } else {
                    ToastUtil.showMessage(this, "只有设备管理人可以修改绑定密码");
                }
                break;
            default:
                break;
        } // switch
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built from the tempAvatarPath current at this point; saveAvatar may later change that
        // static path, but photoFile keeps the one read here.
        photoFile = new File(ChildApp.tempAvatarPath);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // With no extras at all, bundle is null and getInt throws: the toast is shown with
        // dialogClickListener and onCreate returns before any layout is set. A bundle without
        // bind_id gives 0 instead.
        try {
            bindId = bundle.getInt("bind_id");
        } catch (NullPointerException e) {
            ToastUtil.showMessage(this, "错误的设备ID", dialogClickListener);
            return;
        }

        setContentView(R.layout.a_modify_child);
        headImg = (ImageView) findViewById(R.id.head_img);
        headImg.setOnClickListener(this);
        findViewById(R.id.head_view).setOnClickListener(this);
        findViewById(R.id.name_view).setOnClickListener(this);
        findViewById(R.id.watch_monitor_view).setOnClickListener(this);
        findViewById(R.id.watch_sos_view).setOnClickListener(this);
        findViewById(R.id.watch_safe_distance_view).setOnClickListener(this);
        findViewById(R.id.relation_btn).setOnClickListener(this);
        findViewById(R.id.del_btn).setOnClickListener(this);
        // initViews runs after setContentView and before titleText, btnLeft and btnRight are used
        // below.
        initViews();

        if (isAdding) {
            titleText.setText("新增");
        } else {
            titleText.setText("修改");
        }
        btnLeft.setVisibility(View.VISIBLE);
        btnRight.setVisibility(View.INVISIBLE);

        monitorText1 = (TextView) findViewById(R.id.monitor1_txt);
        monitorText2 = (TextView) findViewById(R.id.monitor2_txt);
        monitorText3 = (TextView) findViewById(R.id.monitor3_txt);
        sosText1 = (TextView) findViewById(R.id.sos1_txt);
        sosText2 = (TextView) findViewById(R.id.sos2_txt);
        sosText3 = (TextView) findViewById(R.id.sos3_txt);
        serialText = (TextView) findViewById(R.id.serial_txt);
        nameText = (TextView) findViewById(R.id.name_edit);
        mobileText = (TextView) findViewById(R.id.device_mobile_txt);
        safeDistanceText = (TextView) findViewById(R.id.device_safe_distance_txt);
        relationText = (TextView) findViewById(R.id.relation_txt);
        managerView = (LinearLayout) findViewById(R.id.view_manager);
        resetPwdBtn = findViewById(R.id.reset_pwd_btn);
        resetPwdBtn.setOnClickListener(this);
        // The manager controls stay hidden and the mobile row stays locked until showDevice sets
        // them from loaded settings.
        setManagerVisible(false);
        setMobileEditable(false, false);

        // Sent last, so every view that showDevice fills is already bound.
        loadDevice(bindId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
