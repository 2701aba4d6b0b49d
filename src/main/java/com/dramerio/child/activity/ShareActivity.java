/*
 * Shows the app version and an about text, and offers three share targets. Each share icon calls
 * ShareUtils.share with its matching ShareType; the left button returns RESULT_OK with the
 * launching intent.
 */
package com.dramerio.child.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dramerio.child.R;
import com.dramerio.child.app.utils.AppUtils;
import com.dramerio.child.app.utils.ShareType;
import com.dramerio.child.app.utils.ShareUtils;

public class ShareActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_share);
		initViews();
		btnRight.setVisibility(View.INVISIBLE);
		titleText.setText("分享");
		btnLeft.setOnClickListener(this);

		((TextView) findViewById(R.id.textview_version)).setText("Ver: "
				+ AppUtils.getVersion(this));
		// Every [app_name] placeholder in the about text is replaced with the app_name string,
		// because String.replace replaces all occurrences.
		String des = getResources().getString(R.string.about_watch);
		des = des.replace("[app_name]",
				getResources().getString(R.string.app_name));
		((TextView) findViewById(R.id.textview_desc)).setText(des);
		findViewById(R.id.imageview_sina).setOnClickListener(this);
		findViewById(R.id.imageview_weixin_circle).setOnClickListener(this);
		findViewById(R.id.imageview_weixin).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.btn_left:
			setResult(RESULT_OK, getIntent());
			finish();
			break;
		case R.id.imageview_weixin:
			ShareUtils.share(this, ShareType.SHARE_WEIXIN_FRIEND);
			break;
		case R.id.imageview_weixin_circle:
			ShareUtils.share(this, ShareType.SHARE_WEIXIN_CIRCLE);
			break;
		case R.id.imageview_sina:
			ShareUtils.share(this, ShareType.SHARE_SINA);
			break;
		}
	}

}
