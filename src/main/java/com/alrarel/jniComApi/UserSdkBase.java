/*
 * Base for a channel plug-in: Init keeps the activity in mActivity for subclasses, and each
 * lifecycle hook does nothing by default, so subclasses override only what they need. Subclasses
 * must supply sdkCommand and sdkLogin.
 */
package com.alrarel.jniComApi;

import android.app.Activity;
import android.content.Intent;

public abstract class UserSdkBase {

	protected Activity mActivity = null;

	public void Init(Activity mainActivity) {
		mActivity = mainActivity;
	}

	public void onNewIntent(Intent intent) {
	}

	public void onStart() {
	}

	public void onStop() {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public abstract String sdkCommand(String strCommand, String strUserId,
			String strNickName, String strLevel, String strDiamond);

	public abstract void sdkLogin(String strLoginType, String strUserId,
			String strNickName, String strLevel, String strDiamond);
}
