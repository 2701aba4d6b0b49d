/* Stand-in for ShareSDK's Platform (a share service that can't be had here): share() keeps the
 * params it is given and reports a completed ACTION_SHARE to the PlatformActionListener on the main
 * looper. */
package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {
	public static final int ACTION_SHARE = 1;
	public static final int SHARE_WEBPAGE = 1;

	private PlatformActionListener listener;
	/** What the last share() sent. */
	public ShareParams lastShared;

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/**
	 * Always reports completion; ShareSDK itself can also report onError or onCancel.
	 */
	public void share(ShareParams params) {
		lastShared = params;
		final PlatformActionListener target = listener;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				target.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
			}
		});
	}

	/** What to share; keeps the text and the url. */
	public static class ShareParams {
		public String text, url;

		public void setText(String text) {
			this.text = text;
		}

		public void setImagePath(String imagePath) {
		}

		public void setImageData(Bitmap imageData) {
		}

		public void setTitle(String title) {
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setShareType(int shareType) {
		}
	}
}
