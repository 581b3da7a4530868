/*
 * Stand-in for the platform event bus's listener (com.galnovex.iuap.event, not served by any registry).
 */
package com.galnovex.iuap.event.common;

public interface IBussinessListener {

	void doAction(BusinessEvent event) throws BusinessException;
}
