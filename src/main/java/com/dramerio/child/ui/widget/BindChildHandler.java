package com.dramerio.child.ui.widget;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dramerio.child.R;
import com.dramerio.child.app.ChildApp;
import com.dramerio.child.model.FenceResult;

class BindChildHandler extends Handler
{
    final BindChildDialog dialog;

    BindChildHandler(BindChildDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void handleMessage(Message message)
    {
        switch(message.what)
        {
        case 1:
            dialog.activity.dismissProgress();
            if(message.obj != null)
            {
                try
                {
                    FenceResult result = (FenceResult)message.obj;
                    if(result.bindId == 1)
                    {
                        dialog.deviceId = result.fence.fenceId;
                        // the device is already bound by another user
                        if(result.fence.radius != 0 && result.fence.radius != ChildApp.currentUser.id)
                        {
                            dialog.hasPassword = false;
                            dialog.hasMobile = false;
                            View pwdView = dialog.findViewById(R.id.bind_input_pwd);
                            ((TextView)pwdView.findViewById(R.id.TextViewName)).setText(result.fence.fenceName);
                            ((TextView)pwdView.findViewById(R.id.TextViewLoginName)).setText(result.fence.address);
                            ImageView imageview = (ImageView)pwdView.findViewById(R.id.ImageViewAvatar);
                            dialog.imageLoader.displayImage(result.fence.remark, imageview, dialog.headOptions);
                        } else
                        {
                            dialog.hasPassword = true;
                            dialog.hasMobile = result.fence.active;
                            if(!result.fence.color.equals(""))
                                ((EditText)dialog.findViewById(R.id.bind_input_mobile).findViewById(R.id.mobile_edit)).setText(result.fence.color);
                        }
                        dialog.mobile = result.fence.color;
                        dialog.monitorMode = result.fence.shape;
                        dialog.moveStep(false);
                    } else
                    {
                        ToastUtil.show(dialog.getContext(), result.title);
                    }
                }
                catch(Exception exception)
                {
                    exception.printStackTrace();
                }
            }
            break;
        default:
            break;
        }
    }
}
