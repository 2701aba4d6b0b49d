/*
 * Receiver registered by LeftMenuFragment in onAttach. The avatar action redraws the nickname and
 * avatar, and the push-notification action refetches the notices.
 */
package com.dramerio.child.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dramerio.child.app.AppConstants;

class RefreshReceiver extends BroadcastReceiver {
	final LeftMenuFragment fragment;
	
	RefreshReceiver(LeftMenuFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent.getAction().equals(AppConstants.avatarAction)){
			fragment.showUserInfo();
		} else if(intent.getAction().equals(AppConstants.pushNotificationAction)){
			fragment.loadNotices();
        }
	}

}
