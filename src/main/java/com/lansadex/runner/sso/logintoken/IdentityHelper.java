/*
 * Translates between login names, token user IDs and identities. The runner keeps no user directory
 * of its own and knows its users by login name, so a user's token ID is the login name itself. A
 * name that is empty or holds the token field delimiter "|" has no ID (null).
 */
package com.lansadex.runner.sso.logintoken;

import com.lansadex.runner.authentication.IRunnerIdentity;
import com.lansadex.runner.authentication.RunnerIdentity;

public class IdentityHelper {

	public static IRunnerIdentity getIdentityFromUsername(String username) {
		return new RunnerIdentity(username);
	}

	public static IRunnerIdentity getALUIIdentityFromUsername(String username) {
		return getIdentityFromUsername(username);
	}

	public static String getUserIdFromLoginName(String loginName) {
		return isValidId(loginName) ? loginName : null;
	}

	public static String getLoginNameFromUserId(String userId) {
		return isValidId(userId) ? userId : null;
	}

	private static boolean isValidId(String s) {
		return s != null && s.length() > 0 && s.indexOf('|') < 0;
	}
}
