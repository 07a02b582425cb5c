// Stand-in for the umeng social SDK 4.x (not available): com.umeng.socialize.controller.UMSocialService,
// a plain stand-in that lets the code run. Sign-in gives a stable uid for this device and platform
// (no remote service is asked); sharing hands the text to the platform's client app with an intent.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.UUID;

public class UMSocialService {

	private String shareContent;

	UMSocialService() {
	}

	/**
	 * Calls onStart, then on the main thread onComplete with "uid" (the same for this device and
	 * platform every time), or onError when no handler of the platform was added to the SDK.
	 */
	public void doOauthVerify(Context context, final SHARE_MEDIA platform,
			final SocializeListeners.UMAuthListener listener) {
		listener.onStart(platform);
		final Bundle value = new Bundle();
		final SocializeException error = UMSsoHandler.isAdded(platform) ? null
				: new SocializeException(platform + " was not added to the social SDK");
		if (error == null) {
			String key = deviceId(context) + "/" + platform;
			value.putString("uid", UUID.nameUUIDFromBytes(key.getBytes()).toString().replace("-", ""));
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (error != null) {
					listener.onError(error, platform);
				} else {
					listener.onComplete(value, platform);
				}
			}
		});
	}

	/** The text that postShare sends. */
	public void setShareContent(String content) {
		shareContent = content;
	}

	/**
	 * Hands the share text to the platform's client (ACTION_SEND limited to its package; SMS:
	 * ACTION_SENDTO "smsto:" with "sms_body"). onComplete gets 200 when the intent was started,
	 * 40000 when no app takes it.
	 */
	public void postShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
		listener.onStart();
		Intent intent;
		if (platform == SHARE_MEDIA.SMS) {
			intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
			intent.putExtra("sms_body", shareContent);
		} else {
			intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, shareContent);
			intent.setPackage(platform.getClientPackage());
		}
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		int eCode = 40000;
		if (intent.resolveActivity(context.getPackageManager()) != null) {
			try {
				context.startActivity(intent);
				eCode = 200;
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}
		listener.onComplete(platform, eCode);
	}

	/** ANDROID_ID, or when there is none a random id made once per install and kept. */
	private static String deviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (id == null || id.length() == 0) {
			SharedPreferences preferences = context.getSharedPreferences("umeng_socialize", Context.MODE_PRIVATE);
			id = preferences.getString("install_id", null);
			if (id == null) {
				id = UUID.randomUUID().toString();
				preferences.edit().putString("install_id", id).commit();
			}
		}
		return id;
	}
}
