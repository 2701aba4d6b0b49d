/*
 * Routes clicks from the about panel's views by id: the left button finishes the panel's activity,
 * the right one starts the panel's code check, and the three share images call ShareUtils with the
 * matching share type; other ids do nothing.
 */
package com.dramerio.child.activity;

import android.view.View;

import com.dramerio.child.R;
import com.dramerio.child.app.utils.ShareType;
import com.dramerio.child.app.utils.ShareUtils;

class ShareClickListener implements View.OnClickListener {
	final AboutPanel owner;
	
	ShareClickListener(AboutPanel owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_left:
			owner.activity.finish();
			break;
		case R.id.btn_right:
			owner.startCheckCode();
			break;
		case R.id.imageview_weixin:
			ShareUtils.share(owner.activity, ShareType.SHARE_WEIXIN_FRIEND);
			break;
		case R.id.imageview_weixin_circle:
			ShareUtils.share(owner.activity, ShareType.SHARE_WEIXIN_CIRCLE);	
			break;
		case R.id.imageview_sina:
			ShareUtils.share(owner.activity, ShareType.SHARE_SINA);
			break;
		}
	}
	
}
