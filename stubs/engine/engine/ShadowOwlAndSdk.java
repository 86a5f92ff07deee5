// Stand-in for the game's native library: a Robolectric shadow of OwlAndSdk's native methods.
// It issues order ids as the game's server would, and prints and keeps what the game receives.
package engine;

import com.alrarel.jniComApi.OwlAndSdk;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(OwlAndSdk.class)
public class ShadowOwlAndSdk {

	/** What the game received, one entry a call. */
	public static final List<String> received = new ArrayList<String>();
	static final List<String> orders = new ArrayList<String>();
	static int nextOrderNo = 9000;

	static void receive(String call) {
		System.out.println("game <- " + call);
		received.add(call);
	}

	@Implementation
	protected static String nativeCallBackGetOrderId(int result, int itype, int money, String exUserName, String exData) {
		String orderId = "ok_" + (++nextOrderNo);
		orders.add(orderId);
		System.out.println("game -> order id " + orderId);
		return orderId;
	}

	@Implementation
	protected static void nativeCallBackSdkLogin(int result, String strUserName, String strPassword, String exData, int state) {
		receive("login " + result + " " + strUserName + " " + strPassword + " " + exData + " " + state);
	}

	@Implementation
	protected static void nativeCallBackSdkPay(int result, String strExter, int iPayChannel) {
		receive("pay " + result + " " + strExter + " " + iPayChannel);
	}

	@Implementation
	protected static String nativeCallbackChargeOK(String strOrderId) {
		String answer = orders.remove(strOrderId) ? "ok_" + strOrderId : "no_" + strOrderId;
		System.out.println("game -> charge " + answer);
		return answer;
	}
}
