// Stand-in for the vendor's XML-security and SAML library (not served by any registry): a plain stand-in with only the members this program calls.
package oracle.security.crypto.util;

import java.util.Date;

public final class Utils {
	private Utils() {
	}

	/** The moment the given number of minutes after the date. */
	public static Date minutesFrom(Date date, int minutes) {
		return new Date(date.getTime() + minutes * 60000L);
	}
}
