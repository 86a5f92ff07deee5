// Stand-in for the UC game SDK (a sign-in and billing service that no registry serves): only what UserSdk calls.
package cn.uc.gamesdk;

public enum UCLogLevel {
	DEBUG
}
