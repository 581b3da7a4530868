package com.galnovex.uap.um.royalblue.base;

import java.util.List;

/**
 * A named, ordered list of orders that the runner walks by index, from 0 up to length().
 */
public interface IRBFunction {
	String getName();
	List<IRBOrder> getOrders();
	
	int length();
	IRBOrder getOrder(int index);
	void addOrder(IRBOrder order);
	void addOrder(IRBFunction order);
	String toString();
}
