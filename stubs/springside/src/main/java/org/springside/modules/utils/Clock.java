/*
 * Stand-in for springside 4 core org.springside.modules.utils.Clock (not served by any registry): the time source
 * services use, replaceable in tests.
 */
package org.springside.modules.utils;

import java.util.Date;

public interface Clock {

	Clock DEFAULT = new DefaultClock();

	Date getCurrentDate();

	class DefaultClock implements Clock {
		@Override
		public Date getCurrentDate() {
			return new Date();
		}
	}
}
