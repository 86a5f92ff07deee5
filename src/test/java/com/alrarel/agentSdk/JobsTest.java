/*
 * Runs MainActivity under Robolectric, calls OwlAndSdk's static entry points and checks what
 * reaches the SDK object uc and the game-side log received. Both objects are shared across tests,
 * so start() resets them and installs a fresh UserSdk before it builds the activity. Tests call
 * idle() after steps whose effects are posted to the main looper.
 */
package com.alrarel.agentSdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;

import cn.uc.gamesdk.UCGameSDK;

import com.alrarel.fkby.uc.MainActivity;
import com.alrarel.jniComApi.OwlAndApi;
import com.alrarel.jniComApi.OwlAndSdk;

import engine.ShadowOwlAndSdk;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class JobsTest {

	ActivityController<MainActivity> controller;
	UserSdk user;
	UCGameSDK uc = UCGameSDK.defaultSDK();
	List<String> received = ShadowOwlAndSdk.received;

	@Before
	public void start() {
		received.clear();
		uc.lastPayment = null;
		uc.lastExtendData = null;
		uc.floatButton = "none";
		// The UserSdk is installed before the activity is built, so Init in onCreate acts on this
		// instance, which startSetsUpTheSdk checks through iInitSuccess.
		user = OwlAndSdk.m_pUserSdk = new UserSdk();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String command(String... words) {
		// copyOf pads the words to five with null, so command("logout") calls sdkCommand("logout",
		// null, null, null, null).
		String[] w = Arrays.copyOf(words, 5);
		return OwlAndSdk.sdkCommand(w[0], w[1], w[2], w[3], w[4]);
	}

	static void pay() {
		// With these arguments, the payment that reaches uc has roleId r1, roleName player, amount
		// 6 and customInfo r1_2_ followed by the order number.
		OwlAndSdk.sdkPay("2", "player", "r1", "1", "6");
		idle();
	}

	static void login() {
		OwlAndSdk.sdkLogin("", "", "", "", "");
		idle();
	}

	@Test
	public void startSetsUpTheSdk() {
		assertEquals(1, user.iInitSuccess);
		assertEquals("30000", user.map_gold.get("600"));
		assertEquals(controller.get(), OwlAndSdk.m_MainContext);
		assertTrue(OwlAndSdk.handlerMsg != null && uc.logoutListener != null);
	}

	@Test
	public void lifecycleReachesTheChannel() {
		final List<String> hooks = new ArrayList<String>();
		OwlAndSdk.m_pUserSdk = new UserSdk() {
			public void onStart() { hooks.add("start"); }
			public void onResume() { hooks.add("resume"); }
			public void onPause() { hooks.add("pause"); }
			public void onStop() { hooks.add("stop"); }
			public void onDestroy() { hooks.add("destroy"); }
			public void onNewIntent(Intent intent) { hooks.add("newIntent"); }
			public void onActivityResult(int requestCode, int resultCode, Intent data) { hooks.add("result"); }
		};
		// setup() left the activity resumed, so it is paused and stopped before start and resume
		// run again. A set is compared because pause and stop fire twice.
		controller.pause().stop().start().resume().newIntent(new Intent());
		shadowOf(controller.get()).callOnActivityResult(1, 2, null);
		controller.pause().stop().destroy();
		assertEquals(new HashSet<String>(Arrays.asList("start", "resume", "pause", "stop", "destroy", "newIntent", "result")),
				new HashSet<String>(hooks));
	}

	@Test
	public void loginHandsTheSidToTheGameAndShowsTheFloatButton() {
		login();
		// Each game-side login line holds the result, user name, password, extra data and state,
		// so the expected line has result 2, the sid as password and state 0. The sid is a random
		// UUID, so the test reads it back from uc.
		assertEquals(Collections.singletonList("login 2 11 " + uc.getSid() + " 11 0"), received);
		assertEquals(uc.getSid(), user.mToken);
		assertTrue(uc.floatButton.startsWith("shown"));
	}

	@Test
	public void paySendsTheOrderAndEachSuccessAbsorbsOneClose() {
		login();
		received.clear();
		// The next uc.pay answers code 0 and then -500. Only one line, with result 1, is expected,
		// so the -500 that follows a success is swallowed. The second pay gets -500 alone and
		// reports -1.
		uc.succeedNextPay();
		pay();
		// Order ids arrive as "ok_" plus a number, for example "ok_9001"; substring(3) keeps
		// "9001".
		String orderNo = OwlAndSdk.m_strOrderId.substring(3);
		assertEquals("customInfo=r1_2_" + orderNo + " roleId=r1 roleName=player amount=6", uc.lastPayment.toString());
		assertEquals(Collections.singletonList("pay 1 充值成功 1"), received);
		pay();
		assertEquals(Arrays.asList("pay 1 充值成功 1", "pay -1 充值失败 1"), received);
	}

	@Test
	public void payNeedsAKnownUserAndAnOkOrderId() {
		// With no login and no agent uid, the order never reaches uc, and the game gets -1 on
		// channel 1.
		pay();
		assertNull(uc.lastPayment);
		assertEquals(Collections.singletonList("pay -1 充值失败 1"), received);
		login();
		received.clear();
		// A direct UserSdk.sdkPay call with these arguments is expected to stop before uc.pay and
		// to report the order-id failure both to the game and as a toast.
		user.sdkPay(2, "fail_1", "r1", 600, 1, "player");
		assertNull(uc.lastPayment);
		assertEquals(Collections.singletonList("pay -1 获取订单号失败 1"), received);
		assertEquals("获取订单号失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void simpleQueries() {
		assertEquals("0", command("get_third_money"));
		assertEquals("NoNickName", command("GetNickName"));
		assertEquals("1", command("anything"));
	}

	@Test
	public void logoutClearsTheUidAndDestroysTheFloatButton() {
		// A uid is sent first, so the test also checks that logout empties userId.
		command("send_agent_uid", "u1");
		login();
		assertEquals("1", command("logout"));
		idle();
		assertEquals("", user.userId);
		assertNull(uc.getSid());
		assertEquals("destroyed", uc.floatButton);
	}

	@Test
	public void gameExitEndsTheActivity() {
		assertEquals("2", command("game_exit"));
		idle();
		assertTrue(controller.get().isFinishing());
	}

	@Test
	public void roleLoginDataReachesTheSdk() {
		assertEquals("1", command("send_extraData", "u1", "Nick", "12", "500"));
		// The JSON holds the first three words plus fixed zone and time fields; the fourth word,
		// 500, does not appear.
		assertEquals("loginGameRole {\"roleId\":\"u1\",\"roleName\":\"Nick\",\"roleLevel\":\"12\",\"zoneId\":0,"
				+ "\"zoneName\":\"疯狂捕鱼\",\"roleCTime\":1,\"roleLevelMTime\":1}", uc.lastExtendData);
	}

	@Test
	public void levelUpDataReachesTheSdk() {
		// The level word "12_3" splits into roleLevel 12 and vip 3, and 500 becomes balance.
		assertEquals("1", command("send_extraData_levelUp", "u1", "Nick", "12_3", "500"));
		assertTrue(uc.lastExtendData.startsWith("levelUp "));
		assertTrue(uc.lastExtendData.contains("\"roleLevel\":\"12\""));
		assertTrue(uc.lastExtendData.contains("\"balance\":\"500\",\"vip\":\"3\""));
	}

	@Test
	public void agentUidLetsPayProceedWithoutLogin() {
		// A uid sent by the game lets pay reach uc without a login. uc answers only -500, so the
		// game gets -1.
		command("send_agent_uid", "u1");
		pay();
		assertTrue(uc.lastPayment.toString().startsWith("customInfo=r1_2_"));
		assertEquals(Collections.singletonList("pay -1 充值失败 1"), received);
	}

	@Test
	public void sdkLogoutNotices() {
		login();
		// Code 0 is expected to destroy the float button after idle(), -2 to clear the sid at
		// once, and -10 to run initialisation again, which sets iInitSuccess back to 1.
		uc.notifyLogout(0);
		idle();
		assertEquals("destroyed", uc.floatButton);
		uc.notifyLogout(-2);
		assertNull(uc.getSid());
		user.iInitSuccess = 0;
		uc.notifyLogout(-10);
		assertEquals(1, user.iInitSuccess);
	}

	@Test
	public void payResultReport() {
		// Results reported here reach the game with channel 0, where the pay flow uses 1.
		OwlAndSdk.CallBackPayReuslt(1, "a");
		OwlAndSdk.CallBackPayReuslt(-1, "b");
		assertEquals(Arrays.asList("pay 1 a 0", "pay -1 b 0"), received);
		// Code -3 shows an alert with the message and sends nothing until its positive button is
		// clicked. The click then sends -1 with an empty message.
		OwlAndSdk.CallBackPayReuslt(-3, "无法连接到网络");
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("无法连接到网络", shadowOf(dialog).getMessage().toString());
		assertEquals(2, received.size());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("pay -1  0", received.get(2));
		OwlAndSdk.showThirdPayDialog("t");
		assertNotEquals(dialog, ShadowAlertDialog.getLatestDialog());
		assertEquals(3, received.size());
	}

	@Test
	public void dailyPayLimitAt100() {
		// The counter key changes each day: "sms_day_limit_" plus the date as yyyy-MM-dd. A count
		// of 99 is under the limit and 100 reaches it.
		String key = "sms_day_limit_" + new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		PreferenceManager.getDefaultSharedPreferences(controller.get()).edit().putInt(key, 99).commit();
		assertFalse(OwlAndSdk.CheckSdkPayDayLimit());
		PreferenceManager.getDefaultSharedPreferences(controller.get()).edit().putInt(key, 100).commit();
		assertTrue(OwlAndSdk.CheckSdkPayDayLimit());
	}

	@Test
	public void networkState() {
		ConnectivityManager cm = (ConnectivityManager) controller.get().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true);
		// mTypeName is set by reflection, so getTypeName() returns the "WIFI" that the assertion
		// expects.
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf(cm).setActiveNetworkInfo(wifi);
		assertEquals("WIFI", OwlAndApi.GetNetStatusName());
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals("NO NETWORK", OwlAndApi.GetNetStatusName());
	}
}
