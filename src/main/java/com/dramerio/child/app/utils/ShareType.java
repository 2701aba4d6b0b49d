/*
 * The three share targets; ShareUtils.share maps each one to a ShareSDK platform.
 */
package com.dramerio.child.app.utils;

public enum ShareType {
	SHARE_SINA,
	SHARE_WEIXIN_FRIEND,
	SHARE_WEIXIN_CIRCLE
}
