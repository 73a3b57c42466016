/*
 * Single shared collector of franking-machine events, which come from three listener callbacks
 * (franking, mail counter, machine state) or from direct addEvent calls. All events go into one
 * FrankovaciStrojEventsElement, created by whichever runs first, addEvent or getDialog. The dialog
 * is built on the first showEventsDialog and bound to that same element. Credit updates are
 * dropped until the dialog exists, because the dialog's label holds the current count that new
 * values are compared with. exportEvents writes the collection as comma-separated lines.
 */
package cz.solrero.postmistr.frankovacistroj.event;

import cz.solrero.explorer.ElementDialog;
import cz.solrero.postmistr.PostmistrBasePostAPI;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postoffice.frankmachine.service.FrankMachineStateEvent;
import cz.solrero.postoffice.frankmachine.service.FrankMachineStateListener;
import cz.solrero.postoffice.frankmachine.service.FrankServiceListener;
import cz.solrero.postoffice.frankmachine.service.FrankingEvent;
import cz.solrero.postoffice.mailcounter.MailCounterEvent;
import cz.solrero.postoffice.mailcounter.MailCounterListener;
import cz.solrero.tools.DateUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Calendar;
import java.util.Date;

public class FrankovaciStrojEventManager implements FrankServiceListener, MailCounterListener, FrankMachineStateListener {

	private FrankovaciStrojEventDialog dialog;
	private FrankovaciStrojEventsElement events;

	public static FrankovaciStrojEventManager instance;

	/**
	 * get instance
	 *
	 * @return instance
	 */
	public static FrankovaciStrojEventManager getInstance() {
		if (instance == null) {
			instance = new FrankovaciStrojEventManager();
		}
		return instance;
	}

	/**
	 * Prints a one-line summary first; if building it throws, the error is printed and the event
	 * is still added. refreshChildren runs after each add so an open view shows the new row.
	 */
	public void addEvent(FrankovaciStrojEventElement event) {
		try {
			StringBuilder builder = new StringBuilder();
			builder.append("Frankovani- ");
			builder.append("text:" + event.gets("TEXT") + ", ");
			builder.append("datum:" + event.get("DATUM") + ", ");
			builder.append("hodnota:" + event.get("HODNOTA") + ", ");
			builder.append("pocet:" + event.get("POCET"));
			System.out.println(builder.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (events == null) {
			events = new FrankovaciStrojEventsElement();
		}
		events.addChild(event);
		events.refreshChildren();
	}

	/**
	 * Does nothing if no event has been added and the dialog was never opened.
	 */
	public void clearEvents() {
		if (events != null) {
			events.clearChildren();
			System.out.println("Frankovani-udalosti: clearEvents");
		}
	}

	private ElementDialog getDialog() {
		if (dialog == null) {
			dialog = new FrankovaciStrojEventDialog();
			// Reuses an element already filled by earlier addEvent calls, so events from before
			// the dialog opened are shown.
			if (events == null) {
				events = new FrankovaciStrojEventsElement();
			}
			dialog.setElement(events);
		}
		return dialog;
	}

	/**
	 * Null is ignored, and so is any value equal to the label's text. For example, with the label
	 * at "-" and pocet "120", a "pocetKredituNastaven" event with 120 is logged. Later, with pocet
	 * "100", a "pocetKredituZmenen" event with 120 and 100 is logged. The event has value 0 and
	 * count 0.
	 */
	public void setPocetKreditu(String pocet) {
		if (pocet == null) {
			return;
		}

		if ((dialog != null) && (!(pocet.equals(dialog.getPocetKreditu())))) {
			// The old value is read before the label is overwritten, because the message needs
			// both values.
			String stavajiciPocet = dialog.getPocetKreditu();
			String message = getMessageWithParams("pocetKredituZmenen", stavajiciPocet, pocet);
			if ((stavajiciPocet == null) || stavajiciPocet.trim().length() == 0 || stavajiciPocet.trim().equals("-")) {
				message = getMessageWithParams("pocetKredituNastaven", pocet);
			}
			addEvent(FrankovaciStrojEventType.ZAZNAMENANO_DO_STATISTIK, message, new Double(0), new Integer(0), DateUtil.getDateNow());
			dialog.setPocetKreditu(pocet);
		}
	}

	/**
	 * Creates the dialog on the first call, even when visible is false.
	 */
	public void showEventsDialog(boolean visible) {
		getDialog().setVisible(visible);
	}

	public void addEvent(FrankovaciStrojEventType typ, String text, Double hodnota, Integer pocet, Date date) {
		FrankovaciStrojEventElement el = new FrankovaciStrojEventElement();
		// The date is stored as formatted text, not as a Date.
		el.set(FrankovaciStrojEventModel.DATUM, DateUtil.humanReadableDateTimeSec(date));
		el.set(FrankovaciStrojEventModel.TYP, typ);
		el.set(FrankovaciStrojEventModel.TEXT, text);
		el.set(FrankovaciStrojEventModel.HODNOTA, hodnota);
		el.set(FrankovaciStrojEventModel.POCET, pocet);
		addEvent(el);
	}

	/**
	 * Same as the five-argument overload, but also stores the cost-centre id under STREDISKO.
	 */
	public void addEvent(FrankovaciStrojEventType typ, String text, Double hodnota, Integer pocet, Date date, Object strediskoId) {
		FrankovaciStrojEventElement el = new FrankovaciStrojEventElement();
		el.set(FrankovaciStrojEventModel.DATUM, DateUtil.humanReadableDateTimeSec(date));
		el.set(FrankovaciStrojEventModel.TYP, typ);
		el.set(FrankovaciStrojEventModel.TEXT, text);
		el.set(FrankovaciStrojEventModel.HODNOTA, hodnota);
		el.set(FrankovaciStrojEventModel.POCET, pocet);
		el.set(FrankovaciStrojEventModel.STREDISKO, strediskoId);
		addEvent(el);
	}

	/**
	 * Writes one line per event as typ,text,hodnota,pocet,datum. STREDISKO is not written. events
	 * is set whenever the dialog exists, because getDialog creates it. The writer is closed even
	 * if a write fails.
	 */
	public void exportEvents(File file) throws IOException {
		Writer output = new BufferedWriter(new FileWriter(file));

		try {
			for (FrankovaciStrojEventElement event : (java.util.ArrayList<FrankovaciStrojEventElement>) events.getElements()) {
				String typ = initString(event.gets(FrankovaciStrojEventModel.TYP));
				String text = initString(event.gets(FrankovaciStrojEventModel.TEXT));
				String hodnota = initString(event.gets(FrankovaciStrojEventModel.HODNOTA));
				String pocet = initString(event.gets(FrankovaciStrojEventModel.POCET));
				String datum = event.gets(FrankovaciStrojEventModel.DATUM);

				output.write(typ + "," + text + "," + hodnota + "," + pocet + "," + datum + "\n");
			}
		} finally {
			output.close();
		}
	}

	/**
	 * Null or whitespace-only text becomes ""; any other text is returned untrimmed, so " a "
	 * stays " a ".
	 */
	private String initString(String text) {
		return ((text == null) || (text.trim().length() == 0)) ? "" : text;
	}

	/**
	 * Adds to the shared instance rather than to this, using the postage as the value and the
	 * piece count as the count.
	 */
	@Override
	public void frankingPerformed(FrankingEvent evt) {
		getInstance().addEvent(FrankovaciStrojEventType.VYFRANKOVONO_EVIDOVANE, "Vyfrankov\u00e1no ", 
				Double.valueOf(evt.getVyplatne()), Integer.valueOf(evt.getCount()), Calendar.getInstance().getTime());
	}

	/**
	 * The mail type id is turned into its name for the text. The tariff, the count and the
	 * cost-centre id go to the six-argument overload.
	 */
	@Override
	public void mailSet(MailCounterEvent event) {
		String nazevZasilky = PostmistrBasePostAPI.getNazevZasilkyById(event.getMailType());
		getInstance().addEvent(FrankovaciStrojEventType.VYFRANKOVONO_EVIDOVANE, "Zaznamen\u00e1no (po\u010det ud\u00e1v\u00e1 na jakou hodnotu byly statistiky zvetseny):  " 
				+ nazevZasilky, Double.valueOf(event.getTariff().doubleValue()), event.getNumber(), 
		Calendar.getInstance().getTime(), event.getStrediskoId());
	}

	@Override
	public void newState(FrankMachineStateEvent event) {
		// Machine states that arrive before the dialog is first opened are dropped.
		if ((dialog != null) && (event != null)) {
			System.err.println("FrankovaciStrojEventManager: " + event.getValue());
			setPocetKreditu(event.getValue());
		}
	}

	//<editor-fold defaultstate="collapsed" desc="i18n messages">
	private String getMessage(String code) {
		return PostmistrI18nMessage.getInstance().getMessage(FrankovaciStrojEventManager.class.getSimpleName()+ "." + code);
	}

	/**
	 * The params fill the placeholders of the message stored under "FrankovaciStrojEventManager."
	 * plus code.
	 */
	private static String getMessageWithParams(String code, Object... params) {
		return PostmistrI18nMessage.getInstance().getMessageWithParams(FrankovaciStrojEventManager.class.getSimpleName()+ "." + code, params);
	}
	//</editor-fold>
}
