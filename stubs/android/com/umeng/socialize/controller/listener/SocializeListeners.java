// Stand-in for the umeng social SDK 4.x (not available): com.umeng.socialize.controller.listener.SocializeListeners,
// the callbacks of UMSocialService's sign-in (UMAuthListener) and share (SnsPostListener).
package com.umeng.socialize.controller.listener;

import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.exception.SocializeException;

public class SocializeListeners {

	public interface UMAuthListener {
		void onStart(SHARE_MEDIA platform);

		void onError(SocializeException e, SHARE_MEDIA platform);

		/** value holds "uid", the user's id on the platform. */
		void onComplete(Bundle value, SHARE_MEDIA platform);

		void onCancel(SHARE_MEDIA platform);
	}

	public interface SnsPostListener {
		void onStart();

		/** eCode is 200 when the platform's client took the text, 40000 when none did. */
		void onComplete(SHARE_MEDIA platform, int eCode);
	}
}
