// Stand-in for the umeng social SDK 4.x (not available): com.umeng.socialize.sso.UMQQSsoHandler, the
// QQ platform handler (the app id and key are not checked by the stand-in).
package com.umeng.socialize.sso;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMQQSsoHandler extends UMSsoHandler {

	public UMQQSsoHandler(Activity activity, String appId, String appKey) {
		super(activity, SHARE_MEDIA.QQ);
	}

	/** The link of QQ's share card; the stand-in shares plain text, so the link is not sent. */
	public void setTargetUrl(String url) {
	}
}
