package cz.solrero.postmistr.eshop.communication;

import cz.solrero.postmistr.eshop.data.bo.EShopElement;
import cz.solrero.postmistr.eshop.data.bo.EShopOrderElement;
import cz.solrero.postmistr.eshop.ui.EShopChooseParametersDialog;
import cz.solrero.tools.DateUtil;
import cz.solrero.tools.NetUtils;

import java.io.InputStreamReader;
import java.io.StringWriter;
import java.util.Date;
import java.util.List;

/**
 * Implementace interface importu/exportu objednavek elektronickych obchodu
 */
public class EShopExchangeWS extends EShopExchange {

	/**
	 * @param shop EshopElement
	 */
	public EShopExchangeWS(EShopElement shop) {
		super(shop);
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * cz.solrero.postmistr.eshop.communication.EShopExchange#importOrders()
	 */
	@Override
	public List<EShopOrderElement> importOrders() throws Exception {

		fireMessagePublished("Nastavují se parametry připojení...");
		// Nejprve nastavi proxy nastaveni, napr. pro http, attachment.
		String message = NetUtils.setupHttpProxyProperties();
		fireMessagePublished(message);

		// Provede vybrani od a do, od kdy do kdy se ma ziskat
		EShopChooseParametersDialog parameterDialog = new EShopChooseParametersDialog(getShopElement());
		parameterDialog.setElement(this.getShopElement());
		parameterDialog.setVisible(true);
		// Cancelling returns null, the same as a cancelled file import, so callers must handle
		// null.
		if (parameterDialog.isCanceled())
			return null;
		Date fromDate = parameterDialog.getFromDate();
		Date toDate = parameterDialog.getToDate();
		System.out.println("Casovy interval pro import z webu je od " + fromDate + " do " + toDate);

		// Provest connect.
		fireMessagePublished("Zahájeno načítání objednávek ze zadané URL adresy:\n" + this.getShopElement().getUrl()
				+ " s datem od " + DateUtil.humanReadableDate(fromDate) + " do " + DateUtil.humanReadableDate(toDate)
				+ "...");
		String url = this.getShopElement().getUrl();
		String fromDateString = DateUtil.dateToStringHyphonated(fromDate);
		String toDateString = DateUtil.dateToStringHyphonated(toDate);
		// The query parameters od and do carry the range bounds as hyphenated date strings, in
		// this order, matching paramValues.
		String[] paramNames = { "od", "do" };
		String[] paramValues = { fromDateString, toDateString };
		url = NetUtils.setURLProperties(url, paramNames, paramValues);
		System.out.println("Url ze ktereho budu importovat objednavky eshopu je: " + url);
		// The reader is handed to the base class for parsing. It is not closed in this method.
		InputStreamReader isr = NetUtils.downloadURLInputStreamReader(url);
		super.setInputStreamReader(isr);
		List<EShopOrderElement> orders = super.XMLToOrders();
		int orderCount = 0;
		if (orders != null)
			orderCount = orders.size();
		System.out.println("Pocet impotovanych objednavek vyhovujicich zadanym parametrum je " + orderCount);
		// The processing date is asked for only when the download yielded at least one order.
		if (orderCount > 0) {
			// mam nejake objednavky k ulozeni do databaze, tedy take mam
			// nastavit datum zpracovani
			// tak ho tedy zjistim od uzivatele
			Date date = super.chooseDateOfProcessing();
			super.setOrdersDate(orders, date);
		}
		return orders;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * cz.solrero.postmistr.eshop.communication.EShopExchange#exportOrders(java.util.List)
	 */
	@Override
	public void exportOrders(List<EShopOrderElement> orders) throws Exception {
		// Unlike file export, an empty list is still converted and sent. The XML is built before
		// the proxy setup.
		StringWriter stringWriter = ordersToXML(orders);
		// Nejprve nastavi proxy nastaveni, napr. pro http, attachment.
		NetUtils.setupHttpProxyProperties();
		NetUtils.sendToURL(this.getShopElement().getUrl(), stringWriter.toString());
	}

}
