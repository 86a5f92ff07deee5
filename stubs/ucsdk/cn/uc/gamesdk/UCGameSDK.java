// Stand-in for the UC game SDK (a sign-in and billing service that no registry serves): only what UserSdk calls.
// It signs in at once, answers unpaid unless a test calls succeedNextPay(), and calls no notify URL.
package cn.uc.gamesdk;

import android.app.Activity;
import android.content.Context;

import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import java.util.UUID;

import org.json.JSONObject;

public class UCGameSDK {
	private static final UCGameSDK sdk = new UCGameSDK();

	public UCCallbackListener<String> logoutListener;
	public String sid;
	public String floatButton = "none";
	public PaymentInfo lastPayment;
	public String lastExtendData;
	private boolean nextPaySucceeds = false;

	public static UCGameSDK defaultSDK() {
		return sdk;
	}

	public void setLogoutNotifyListener(UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
		logoutListener = listener;
	}

	public void setOrientation(UCOrientation orientation) {
		System.out.println("UCGameSDK setOrientation " + orientation);
	}

	public void setLoginUISwitch(UCLoginFaceType type) {
		System.out.println("UCGameSDK setLoginUISwitch " + type);
	}

	public void initSDK(Context context, UCLogLevel level, boolean debug, GameParamInfo gpi,
			UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
		System.out.println("UCGameSDK initSDK " + gpi);
		listener.callback(0, "init ok");
	}

	public void login(Activity activity, UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
		sid = UUID.randomUUID().toString();
		System.out.println("UCGameSDK login sid=" + sid);
		listener.callback(0, "login ok");
	}

	public String getSid() {
		return sid;
	}

	public void logout() throws UCCallbackListenerNullException {
		System.out.println("UCGameSDK logout sid=" + sid);
		sid = null;
		notifyLogout(0);
	}

	/** Tells the logout listener a code, as the SDK does when a session ends. */
	public void notifyLogout(int code) {
		if (logoutListener != null) {
			logoutListener.callback(code, "logout");
		}
	}

	public void exitSDK(Activity activity, UCCallbackListener<String> listener) {
		System.out.println("UCGameSDK exitSDK: the player confirms");
		listener.callback(-702, "exit");
	}

	public void createFloatButton(Activity activity, UCCallbackListener<String> listener)
			throws UCCallbackListenerNullException, UCFloatButtonCreateException {
		setFloatButton("created");
		listener.callback(0, floatButton);
	}

	public void showFloatButton(Activity activity, double x, double y, boolean visible) throws UCCallbackListenerNullException {
		setFloatButton(visible ? "shown at " + x + "," + y : "hidden");
	}

	public void destoryFloatButton(Activity activity) {
		setFloatButton("destroyed");
	}

	private void setFloatButton(String state) {
		floatButton = state;
		System.out.println("UCGameSDK float button " + state);
	}

	public void submitExtendData(String type, JSONObject data) {
		lastExtendData = type + " " + data;
		System.out.println("UCGameSDK submitExtendData " + lastExtendData);
	}

	/** For tests only: the next payment succeeds before its pay screen closes. */
	public void succeedNextPay() {
		nextPaySucceeds = true;
	}

	public void pay(Context context, PaymentInfo info, UCCallbackListener<OrderInfo> listener)
			throws UCCallbackListenerNullException {
		lastPayment = info;
		System.out.println("UCGameSDK pay " + info + (nextPaySucceeds ? " paid" : " unpaid"));
		if (nextPaySucceeds) {
			nextPaySucceeds = false;
			listener.callback(0, new OrderInfo());
		}
		listener.callback(-500, null);
	}
}
