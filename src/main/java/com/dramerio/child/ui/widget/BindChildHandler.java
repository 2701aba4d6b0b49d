/*
 * Handles the device lookup result posted with code 1 and uses it to fill in the bind dialog's
 * state before moving to its next step. On success it stores the device id, mobile number and
 * monitor limit on the dialog. A device owned by a different, nonzero owner shows that owner's
 * name, login and avatar; otherwise the dialog is set up for the password and mobile inputs. A
 * failed status shows the result's info as a toast. Any exception while reading the result or its
 * views is printed and dropped, and other message codes are ignored.
 */
package com.dramerio.child.ui.widget;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dramerio.child.R;
import com.dramerio.child.app.ChildApp;
import com.dramerio.child.model.DeviceResult;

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
            // The progress indicator is dismissed before obj is checked, so a null result still
            // clears it.
            dialog.activity.dismissProgress();
            if(message.obj != null)
            {
                try
                {
                    DeviceResult result = (DeviceResult)message.obj;
                    if(result.status == 1)
                    {
                        dialog.deviceId = result.device.deviceId;
                        // the device is already bound by another user
                        if(result.device.ownerId != 0 && result.device.ownerId != ChildApp.currentUser.id)
                        {
                            // Both flags are cleared for a device bound to someone else. The other
                            // branch sets hasPassword to true and copies setMobile into hasMobile.
                            dialog.hasPassword = false;
                            dialog.hasMobile = false;
                            View pwdView = dialog.findViewById(R.id.bind_input_pwd);
                            ((TextView)pwdView.findViewById(R.id.TextViewName)).setText(result.device.ownerName);
                            ((TextView)pwdView.findViewById(R.id.TextViewLoginName)).setText(result.device.ownerLoginName);
                            ImageView imageview = (ImageView)pwdView.findViewById(R.id.ImageViewAvatar);
                            dialog.imageLoader.displayImage(result.device.ownerAvatar, imageview, dialog.headOptions);
                        } else
                        {
                            dialog.hasPassword = true;
                            dialog.hasMobile = result.device.setMobile;
                            // The mobile field is prefilled only for a non-empty number. equals is
                            // called on mobile itself, so a null number throws and lands in the
                            // catch below.
                            if(!result.device.mobile.equals(""))
                                ((EditText)dialog.findViewById(R.id.bind_input_mobile).findViewById(R.id.mobile_edit)).setText(result.device.mobile);
                        }
                        // These are set on both branches and before moveStep, so the next step
                        // sees them.
                        dialog.mobile = result.device.mobile;
                        dialog.monitorMode = result.device.monitorLimit;
                        dialog.moveStep(false);
                    } else
                    {
                        ToastUtil.show(dialog.getContext(), result.info);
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
