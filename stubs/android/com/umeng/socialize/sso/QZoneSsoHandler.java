// Stand-in for the umeng social SDK 4.x (not available): com.umeng.socialize.sso.QZoneSsoHandler, the
// QZone platform handler (the app id and key are not checked by the stand-in).
package com.umeng.socialize.sso;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class QZoneSsoHandler extends UMSsoHandler {

	public QZoneSsoHandler(Activity activity, String appId, String appKey) {
		super(activity, SHARE_MEDIA.QZONE);
	}
}
