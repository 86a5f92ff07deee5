// Stand-in for the UC game SDK (a sign-in and billing service that no registry serves): only what UserSdk calls.
package cn.uc.gamesdk.info;

public class PaymentInfo {
	String customInfo;
	int serverId;
	String roleId;
	String roleName;
	String notifyUrl;
	int amount;

	public void setCustomInfo(String customInfo) {
		this.customInfo = customInfo;
	}

	public void setServerId(int serverId) {
		this.serverId = serverId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public String toString() {
		return "customInfo=" + customInfo + " roleId=" + roleId + " roleName=" + roleName + " amount=" + amount;
	}
}
