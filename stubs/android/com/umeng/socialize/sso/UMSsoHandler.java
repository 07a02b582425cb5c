// Stand-in for the umeng social SDK 4.x (not available): com.umeng.socialize.sso.UMSsoHandler, the
// common part of the platform handlers: adding a platform to the SDK (which sign-in requires) and
// asking the package manager whether the platform's client app is installed.
package com.umeng.socialize.sso;

import android.content.Context;
import android.content.pm.PackageManager;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumSet;
import java.util.Set;

public abstract class UMSsoHandler {

	private static final Set<SHARE_MEDIA> added = EnumSet.noneOf(SHARE_MEDIA.class);

	protected final Context context;
	protected SHARE_MEDIA platform;

	protected UMSsoHandler(Context context, SHARE_MEDIA platform) {
		this.context = context;
		this.platform = platform;
	}

	public void addToSocialSDK() {
		synchronized (added) {
			added.add(platform);
		}
	}

	public static boolean isAdded(SHARE_MEDIA platform) {
		synchronized (added) {
			return added.contains(platform);
		}
	}

	public boolean isClientInstalled() {
		try {
			context.getPackageManager().getPackageInfo(platform.getClientPackage(), 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
