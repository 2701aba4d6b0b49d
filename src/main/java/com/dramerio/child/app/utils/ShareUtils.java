/*
 * Shares a web-page link with a title, text and the app icon to Sina Weibo, or to WeChat friends
 * or moments, through ShareSDK. share picks the platform, makes sure the icon exists as a file and
 * builds the text and URL. It then attaches a ShareListener that reports the result.
 */
package com.dramerio.child.app.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.dramerio.child.R;
import com.dramerio.child.app.ChildApp;

import java.io.File;

// 新浪微博和微信（好友和朋友圈）分享
public class ShareUtils {
	public static void share(Activity mContext, ShareType platform) {
		String platformName = null;
		Platform platform_share = null;
		// A null platform argument throws NullPointerException at this switch; the default branch
		// returns without sharing.
		switch (platform) {
		case SHARE_WEIXIN_FRIEND:
			platformName = Wechat.NAME;
			platform_share = ShareSDK.getPlatform(mContext,  platformName);
			break;
		case SHARE_WEIXIN_CIRCLE:
			platformName = WechatMoments.NAME;
			platform_share = ShareSDK.getPlatform(mContext,  platformName);
			break;
		case SHARE_SINA:
			platformName = SinaWeibo.NAME;
			platform_share = ShareSDK.getPlatform(mContext, platformName);
			break;
		default:
			return;
		}

		ShareListener shareListener = new ShareListener(mContext);
		Bitmap iconBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.watch);
		String bmPath = FileUtils.getDefaultDir(mContext)+ "/watch.jpg";
		File bmFile = new File(bmPath);
		// The icon is written to the default directory only when the file is absent, and is reused
		// after that. Both its path and the decoded bitmap are passed to ShareSDK.
		if (!bmFile.exists()){
			FileUtils.saveBitmap(iconBitmap, bmPath);
		}
		
		String title = mContext.getString(R.string.share_title);
		String text = buildShareText(mContext,platform);
		String shareUrl = buildShareUrl(mContext);

		Platform.ShareParams shareParams = new Platform.ShareParams();
		shareParams.setText(text);
		shareParams.setImagePath(bmPath);// 图片(路径)
		shareParams.setImageData(iconBitmap); // title icon
		shareParams.setTitle(title);
		shareParams.setUrl(shareUrl);
		shareParams.setShareType(Platform.SHARE_WEBPAGE);
		
		platform_share.setPlatformActionListener(shareListener);
		platform_share.share(shareParams);

	}
	
	private static String buildShareText(Activity mActivity, ShareType platform){
		String text = mActivity.getString(R.string.share_text);
		// Only Sina gets the share URL appended to its text; WeChat receives the URL through
		// setUrl alone.
		switch (platform) {
		case SHARE_SINA:
			String shareUrl = buildShareUrl(mActivity);
			text += shareUrl;
			break;
		default:
			break;
		}
		return text;
	}
	
	private static String buildShareUrl(Activity mActivity){
		String shareUrl = mActivity.getString(R.string.share_url);
		// Requires ChildApp.currentUser to be set. With id 42 the result is the share_url string
		// followed by "rid/42/".
		shareUrl += "rid/" + ChildApp.currentUser.id+"/";
		return shareUrl;
	}
}
