/*
 * Applies the result of an avatar upload on the child edit screen. For what 1 it hides the
 * progress. Status 1 decodes the image from ChildApp.tempAvatarPath, rounds it into headImg and
 * broadcasts a refresh, while any other status shows the server text.
 */
package com.dramerio.child.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.dramerio.child.app.ChildApp;
import com.dramerio.child.app.utils.AppUtils;
import com.dramerio.child.model.BaseModel;
import com.dramerio.child.ui.widget.ToastUtil;

//更新图像
class ModifyChildAvatarHandler extends Handler {
    final ModifyChildActivity activity;

    ModifyChildAvatarHandler(ModifyChildActivity activity) {
        super();
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                activity.hideProgress();
                if (msg.obj != null) {
                    try {
                        BaseModel info = (BaseModel) msg.obj;
                        if (info.status == 1) {
                            // The image is read back from the temp file, not from the reply, so
                            // that file must still hold the uploaded picture when this runs.
                            Bitmap bitmap = BitmapFactory.decodeFile(ChildApp.tempAvatarPath);
                            activity.headImg.setImageBitmap(AppUtils.toRoundBitmap(bitmap));
                            // Sent only after the new picture is shown, and only on success.
                            activity.broadcastRefresh();
                        } else {
                            ToastUtil.showMessage(activity.self, info.info);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }
}
