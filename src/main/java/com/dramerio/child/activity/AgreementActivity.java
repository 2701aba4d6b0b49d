package com.dramerio.child.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.dramerio.child.R;

/**
 * Shows the user agreement page from the app's assets; its title goes to the title bar and the
 * left button closes the page.
 */
public class AgreementActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_agreement);
		initViews();
		// INVISIBLE keeps the right button's space in the layout, unlike GONE.
		btnRight.setVisibility(View.INVISIBLE);
		WebView webView = (WebView) findViewById(R.id.agreement_web);
		webView.setWebChromeClient(new AgreementChromeClient(this));
		webView.loadUrl("file:///android_asset/agreement.html");
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		// titleText mirrors the window title, so the title bar shows it too.
		titleText.setText(title);
	}

	@Override
	public void onClick(View view) {
		// Only the left button is handled; other clicks do nothing.
		if (view.getId() == R.id.btn_left) {
			finish();
		}
	}
}
