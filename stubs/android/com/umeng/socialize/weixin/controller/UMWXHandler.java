// Stand-in for the umeng social SDK 4.x (not available): com.umeng.socialize.weixin.controller.UMWXHandler,
// the WeChat platform handler, or with setToCircle(true) the WeChat circle (Moments) one (the app id
// and secret are not checked by the stand-in).
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {

	public UMWXHandler(Context context, String appId, String appSecret) {
		super(context, SHARE_MEDIA.WEIXIN);
	}

	/** Call before addToSocialSDK. */
	public void setToCircle(boolean toCircle) {
		platform = toCircle ? SHARE_MEDIA.WEIXIN_CIRCLE : SHARE_MEDIA.WEIXIN;
	}
}
