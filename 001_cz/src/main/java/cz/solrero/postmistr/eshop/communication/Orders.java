package cz.solrero.postmistr.eshop.communication;

import cz.solrero.postmistr.eshop.data.bo.EShopOrderElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Koren vyparsovanych objednavek (Digester do nej pridava objednavky metodou addOrder).
 */
public class Orders
{
	/**
	 * Public and mutable. Orders keep the sequence in which addOrder received them.
	 */
	public List<EShopOrderElement> orders = new ArrayList<EShopOrderElement>();

	public void addOrder(EShopOrderElement order)
	{
		orders.add(order);
	}
}
