// Stand-in for the umeng social SDK 4.x (not available): com.umeng.socialize.bean.SHARE_MEDIA, the
// platforms the app signs in with and shares to. toString() gives the platform key ("weixin", "qq").
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN("weixin", "com.tencent.mm"),
	WEIXIN_CIRCLE("weixin_circle", "com.tencent.mm"),
	QQ("qq", "com.tencent.mobileqq"),
	QZONE("qzone", "com.qzone"),
	SMS("sms", null);

	private final String key;
	private final String clientPackage;

	SHARE_MEDIA(String key, String clientPackage) {
		this.key = key;
		this.clientPackage = clientPackage;
	}

	/** The platform's client app package (the stand-in's own); null for SMS, which goes to the default SMS app. */
	public String getClientPackage() {
		return clientPackage;
	}

	@Override
	public String toString() {
		return key;
	}
}
