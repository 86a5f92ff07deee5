/*
 * Bridges the game's native layer to the UC game SDK: Init registers a logout listener and starts
 * the SDK, sdkLogin opens the SDK login and hands the session id back to native code, and sdkPay
 * builds a PaymentInfo whose result comes back through payResultListener. sdkCommand dispatches
 * string commands from the game, returning short status strings and forwarding role data to the
 * SDK. userId and mToken are shared state: the send_agent_uid command and a successful login fill
 * them, the logout command clears them, and sdkPay refuses to pay while both are empty. Init
 * starts the SDK that the login and pay calls go through.
 */
package com.alrarel.agentSdk;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCCallbackListenerNullException;
import cn.uc.gamesdk.UCFloatButtonCreateException;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.UCLogLevel;
import cn.uc.gamesdk.UCLoginFaceType;
import cn.uc.gamesdk.UCOrientation;
import cn.uc.gamesdk.info.FeatureSwitch;
import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import com.alrarel.jniComApi.OwlAndApi;
import com.alrarel.jniComApi.OwlAndSdk;
import com.alrarel.jniComApi.UserSdkBase;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSdk extends UserSdkBase{
	
	/**
	 * Agent user id stored by the send_agent_uid command and cleared on logout; sdkPay checks it
	 * together with mToken.
	 */
	String userId = "";
 	/**
 	 * Set to 1 only when the SDK init callback reports code 0.
 	 */
 	int iInitSuccess = 0;
	/**
	 * Remembers that a success (code 0) arrived for the current payment, so the later close event
	 * (-500) does not also report a failure.
	 */
	int paySuccess = 0;
 	/**
 	 * SDK session id saved on a successful login and passed to native code.
 	 */
 	String mToken = "";
 	/**
 	 * Keyed by the integer price text that sdkPay builds, e.g. fPayPrice 600.0 looks up "600".
 	 */
 	Map<String, String> map_gold = new HashMap<String, String>();
	Map<String, String> map_diamond = new HashMap<String, String>();
	
	@Override
	public String sdkCommand(String strCommand, String strUserId,
			String strNickName, String strLevel, String strDiamond) {
		// Each branch answers one query from the game with a short string; commands that fall
		// through, including logout and send_agent_uid, return "1".
		if(strCommand.equalsIgnoreCase("get_third_money")){//是否使用SDK支付
			return "0";
		}else if(strCommand.equalsIgnoreCase("GetNickName")){//是否使用SDK获取昵称
			return "NoNickName";
		}else if(strCommand.equalsIgnoreCase("logout")){//是否使用SDK的注销
			// Clearing userId and mToken leaves sdkPay no known user until the next login.
			userId = "";
			mToken = "";
			ucSdkLogout();
		}else if(strCommand.equalsIgnoreCase("game_exit")){//是否使用SDK的退出游戏
			ucSdkExit();
			return "2";
		}else if(strCommand.equalsIgnoreCase("send_extraData")){//额外数据的传递				
			// strLevel may carry extra parts after an underscore; only the first part is the
			// level, e.g. "15_3" gives "15".
			String strlv = strLevel.split("_")[0];
			int zoneId = 0;
					
			String zoneName = "疯狂捕鱼";
			JSONObject jsonExData = new JSONObject();
			try {
				jsonExData.put("roleId", strUserId); // 角色Id
				jsonExData.put("roleName", strNickName); //角色名称
				jsonExData.put("roleLevel", strlv); //角色等级
				jsonExData.put("zoneId", zoneId); //区服ID
				jsonExData.put("zoneName", zoneName); //区服名称
				jsonExData.put("roleCTime", 1); //角色创建时间
				jsonExData.put("roleLevelMTime", 1);
				
				
				// Any exception from building or submitting the role data is swallowed, so the
				// command still returns "1".
				UCGameSDK.defaultSDK().submitExtendData("loginGameRole", jsonExData); //角色登陆
			} catch (Exception e) {
				
			}
			
			return "1";
				
		}else if(strCommand.equalsIgnoreCase("send_extraData_levelUp")){//额外数据的传递
			// Expects "level_vip", e.g. "20_5" gives roleLevel "20" and vip "5".
			String []levelAndVip = strLevel.split("_");
			int zoneId = 1;
			
			String zoneName = "疯狂捕鱼";
			JSONObject roleInfo = new JSONObject();
			try {
				roleInfo.put("roleId", strUserId);
				roleInfo.put("roleName", strNickName);
				roleInfo.put("roleLevel", levelAndVip[0]);
				roleInfo.put("zoneId", zoneId);
				roleInfo.put("zoneName", zoneName);
				roleInfo.put("balance", strDiamond);
				roleInfo.put("vip", levelAndVip[1]);
				roleInfo.put("partyName", "无帮派");
				roleInfo.put("roleCTime", "99");
				roleInfo.put("roleLevelMTime", "99");
				UCGameSDK.defaultSDK().submitExtendData("levelUp", roleInfo);
			}
			catch (JSONException e) {
				e.printStackTrace();
			}
			
			return "1";
		}else if (strCommand.equalsIgnoreCase("send_agent_uid")) {
			userId = strUserId;
		}
				
		return "1";
	}

	@Override
	public void Init(Activity mainActivity) {
		super.Init(mainActivity);

		// The tables are filled on every Init, so a re-init from a -10 callback overwrites the
		// same keys rather than adding entries.
		map_gold.put("600", "30000");
		map_gold.put("1200", "60000");
		map_gold.put("2800", "140000");
		map_gold.put("5000", "250000");
		map_gold.put("10800", "540000");
		map_gold.put("32800", "1640000");
		map_gold.put("61800", "3090000");
		map_diamond.put("600", "60");
		map_diamond.put("1200", "120");
		map_diamond.put("2800", "280");
		map_diamond.put("5000", "500");
		map_diamond.put("10800", "1080");
		map_diamond.put("32800", "3280");
		
		try {
			UCGameSDK.defaultSDK().setLogoutNotifyListener(
					new UCCallbackListener<String>() {
						@Override
						public void callback(int statuscode, String msg) {
							String s = "游戏接收到用户退出通知。" + msg
									+ statuscode;
							Log.e("UCGameSDK", s);
							// Status -10 re-runs the whole Init, 0 removes the float button, and
							// -2 logs out of the SDK.
							if (statuscode == -10) {
								Init(mActivity);
							}
							if (statuscode == 0) {
								ucSdkDestoryFloatButton();
							}
							if (statuscode == -2) {
								ucSdkLogout();
							}
						}
					});
		} catch (UCCallbackListenerNullException e1) {
			// 请确保回调方法已经实现.
		}

		try {
			// 调用SDK初始化方法
			GameParamInfo gpi = new GameParamInfo();
			gpi.setCpId(71659);
			gpi.setGameId(508979);
			gpi.setServerId(0);
			gpi.setFeatureSwitch(new FeatureSwitch(true, false));

			UCGameSDK.defaultSDK().setOrientation(UCOrientation.LANDSCAPE);
			UCGameSDK.defaultSDK().setLoginUISwitch(
					UCLoginFaceType.USE_WIDGET);
			UCGameSDK.defaultSDK().initSDK(mActivity, UCLogLevel.DEBUG, false, gpi,
					new UCCallbackListener<String>() {
						@Override
						public void callback(int code, String msg) {
							switch (code) {
							case 0:
								iInitSuccess = 1;
								break;
							default:
								break;
							}
						}
					});
		} catch (UCCallbackListenerNullException e1) {
			e1.printStackTrace();
		} catch (Exception e1) {
			e1.printStackTrace();
		}

	}
	
	private void ucSdkLogout() {
		try {
			UCGameSDK.defaultSDK().logout();
		} catch (UCCallbackListenerNullException e) {
			
		}
	}
	
	private void ucSdkExit() {
		// exitSDK is posted to the UI thread; the game is told to exit only when the callback
		// returns -702, and any other code leaves the game running.
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				UCGameSDK.defaultSDK().exitSDK(mActivity,
						new UCCallbackListener<String>() {
							public void callback(final int code, final String msg) {

							// 用户确认退出时通知游戏退出
							if (-702 == code) {
								OwlAndApi.GameExit("1");
							}
						} 
					});
			}
		});
	}
	
	private void ucSdkCreateFloatButton() {
		// Called from the login success callback; the button's own callback only logs its status.
		mActivity.runOnUiThread(new Runnable() {

			public void run() {
				try {
					UCGameSDK.defaultSDK().createFloatButton(mActivity,
							new UCCallbackListener<String>() {
								public void callback(int statuscode, String data) {
									Log.d("SelectServerActivity`floatButton Callback",
											"statusCode == " + statuscode
													+ "  data == " + data);
								}
							});
				} catch (UCCallbackListenerNullException e) {
					e.printStackTrace();
				} catch (UCFloatButtonCreateException e) {
					e.printStackTrace();
				}
			}
		});

	}
	
	private void ucSdkShowFloatButton() {
		// Runs right after ucSdkCreateFloatButton on login success; both post to the UI thread in
		// that order, so creation is queued first.
		mActivity.runOnUiThread(new Runnable() {

			public void run() {
				try {
					UCGameSDK.defaultSDK().showFloatButton(mActivity, 100, 50,
							true);
				} catch (UCCallbackListenerNullException e) {
					e.printStackTrace();
				}
			}
		});

	}
	
	private void ucSdkDestoryFloatButton() {
		// Reached from the logout notification with status 0.
		mActivity.runOnUiThread(new Runnable() {

			public void run() {
				UCGameSDK.defaultSDK().destoryFloatButton(mActivity);
			}
		});

	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void sdkLogin(final String strLoginType, final String strUserId,
			final String strNickName, final String strLevel, final String strDiamond) {
		// Login is posted to the UI thread; its result arrives in loginCallbackListener.
		mActivity.runOnUiThread(new Runnable(){
			public void run() {
				try {
					boolean gameAccountEnable = false;
					
					UCCallbackListener<String> loginCallbackListener = new UCCallbackListener<String>() {
						public void callback(int code, String msg) {
							Log.e("UCGameSDK", "UCGameSdk登录接口返回数据:code=" + code
									+ ",msg=" + msg);
							if (code == 0) { // 登录成功，将sid回传给游戏
								// The sid becomes mToken, which lets sdkPay proceed even if
								// send_agent_uid never set userId.
								mToken = UCGameSDK.defaultSDK().getSid();
								OwlAndSdk.nativeCallBackSdkLogin(2, "11", mToken, "11",  0);
								
								ucSdkCreateFloatButton();
								ucSdkShowFloatButton();
							}
							// Code -10 re-runs Init, which registers the logout listener again and
							// restarts the SDK.
							if (code == -10) { // 重新初始化SDK
								Init(mActivity);
							}
						}
					};
					if (gameAccountEnable) {
					} else { // 当默认登录时调用此方法

						UCGameSDK.defaultSDK().login(mActivity,
								loginCallbackListener);
					}
				} catch (UCCallbackListenerNullException e) {
					e.printStackTrace();
				}
				
			}});
	}
	
	public void sdkPay(int iPayCode, String strOrderId, String strExtra, 
			float fPayPrice, int igoodsId, final String UserName) {
		// Rejects only when both userId and mToken are empty; either one alone is enough to
		// continue.
		if(userId.equals("")&&mToken.equals("")){
			OwlAndSdk.nativeCallBackSdkPay(-1, "充值失败", 1);
			return;
		}
			String priceStr = (int)fPayPrice +"";
			if(iPayCode != 1 && iPayCode != 4){
				if(iPayCode == 2){
					String gold = map_gold.get(priceStr)+" 金币";
				}else if(iPayCode == 3){
					String gold = map_diamond.get(priceStr)+" 钻石";
				}
			}
			
			// strOrderId is expected as "ok_<id>"; e.g. "ok_8812" gives orderId "8812", while any
			// other first part reports that the order number could not be fetched.
			String[] arr = strOrderId.split("_");
			if(arr[0].equals("ok")){
				String orderId = arr[1];
			PaymentInfo pInfo = new PaymentInfo();
			// customInfo joins role, pay code and order id, e.g. strExtra "r7", iPayCode 2 and
			// order "8812" give "r7_2_8812".
			String customInfo = strExtra + "_" + iPayCode +"_" + orderId ;
 			pInfo.setCustomInfo(customInfo);
			pInfo.setServerId(0);
			pInfo.setRoleId(strExtra);
			pInfo.setRoleName(UserName);
			pInfo.setNotifyUrl("http://203.0.113.10:8081/fk/by/agent/uc/pay.php");
			// fPayPrice is divided by 100 and truncated, so 600.0 becomes an amount of 6 and 650.0
			// also becomes 6.
			pInfo.setAmount((int)(fPayPrice/100.0F));
			try {
				UCGameSDK.defaultSDK().pay(mActivity, pInfo, payResultListener);
			} catch (UCCallbackListenerNullException e) {

				// If the SDK rejects the call here, the failure is reported directly instead of
				// through payResultListener.
				OwlAndSdk.nativeCallBackSdkPay(-1, "充值失败", 1);
			}
			}else{
				OwlAndSdk.nativeCallBackSdkPay(-1, "获取订单号失败", 1);
				Toast.makeText(mActivity, "获取订单号失败", Toast.LENGTH_SHORT).show();
			}
	}
	
	private UCCallbackListener<OrderInfo> payResultListener = new UCCallbackListener<OrderInfo>() {
		public void callback(int code, OrderInfo orderInfo) {
			// Code 0 reports success at once; code -500 reports failure only if no success came
			// before it, otherwise it just resets the flag for the next payment.
			if (code == 0) {
				OwlAndSdk.nativeCallBackSdkPay(1, "充值成功", 1);
				paySuccess = 1;
			}
			if (code == -500) { // 支付界面关闭
				if(paySuccess == 1){
					paySuccess = 0;
				}else{
					OwlAndSdk.nativeCallBackSdkPay(-1, "充值失败" , 1);
				}

			}
		}

	};
	

}
