/*
 * Wraps a received data-box message envelope as an explorer element and forwards it by email to
 * staff members picked in a dialog. The `get` method turns data-box and status entities into
 * display forms on read. Each of the two forwarding paths builds an `EmailMessage` from a
 * generated body plus the envelope's attachments as temporary local files. It sends the message
 * while the process proxy properties are temporarily swapped for socket proxy settings. It then
 * records forwarding events, appends the recipient addresses to `L005_EMAIL` and stores the
 * element with `put`.
 */
package cz.solrero.postmistr.databox;

import cz.solrero.actions.UIActionProvider;
import cz.solrero.db.SQLBuilder;
import cz.solrero.epodatelna.EmailMessage;
import cz.solrero.epodatelna.MessagePart;
import cz.solrero.explorer.AnnotatedElement;
import cz.solrero.explorer.Element;
import cz.solrero.postmistr.AdresarPracovnikuElement;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.PracovnikElement;
import cz.solrero.postmistr.databox.event.IncomingMessageEventElement;
import cz.solrero.postmistr.databox.event.IncomingMessageEventService;
import cz.solrero.postmistr.databox.incoming.IncomingMessageElementSendDialog;
import cz.solrero.postmistr.email.EmailService;
import cz.solrero.postmistr.nastaveni.aplikace.NastaveniEmailoveKomunikaceElement;
import cz.solrero.postmistr.ui.PickListDialog;
import cz.solrero.postmistr.ui.PostmistrDialogFactory;
import cz.solrero.tools.DateUtil;
import cz.solrero.tools.NetUtils;
import cz.solrero.wsds.bo.AttachmentEntity;
import cz.solrero.wsds.bo.DataBoxEntity;
import cz.solrero.wsds.bo.MessageEnvelopeEntity;
import cz.solrero.wsds.bo.MessageEnvelopeStatusEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.mail.AuthenticationFailedException;
import javax.mail.MessagingException;
import javax.persistence.Transient;

/**
 * Element prezentuje doslou datovou zpravu.
 * 
 */
public class IncomingMessageElement extends AnnotatedElement {

	
	/**
	 * A missing `L005_READ` value counts as false, so an element whose flag was never set reports
	 * `false` here.
	 */
	public boolean isRead() {
		Boolean read = (Boolean) this.get("L005_READ");
		return read != null ? read.booleanValue() : false;

	}

	@Override
	public Object get(String attrbName) {
		// Only `DataBoxEntity` and `MessageEnvelopeStatusEntity` values are converted through
		// `DataBoxServiceAPI`, so callers of `get` never receive those two raw entity types; every
		// other value is returned exactly as the superclass gives it.
		Object o = super.get(attrbName);
		if (o instanceof DataBoxEntity) {
			return DataBoxServiceAPI.getInstance().convertDataBox(
					(DataBoxEntity) o);
		} else if (o instanceof MessageEnvelopeStatusEntity) {
			return DataBoxServiceAPI.getInstance().convert(
					(MessageEnvelopeStatusEntity) o);
		} else
			return o;
	}

	/**
	 * Vrati tridu entity zobrazovanou timto elementem.
	 * 
	 * @return Trida entity (MessageEnvelopeEntity).
	 */
	public Class getInnerEntityClass() {
		return MessageEnvelopeEntity.class;
	}

	public IncomingMessageElement() {
		// The no-argument form wraps a new empty `MessageEnvelopeEntity`, so the element always
		// has an inner entity of the type that `getInnerEntityClass` reports.
		this(new MessageEnvelopeEntity());
	}

	public IncomingMessageElement(Object dz) {
		// Any object is accepted as the inner entity; the email builders read attachments only
		// after casting it to `MessageEnvelopeEntity`.
		super.setInnerEntity(dz);

		setIcon(PostmistrIcon.DATA_BOX_INCOMING_48);

		setName("Došlá datová zpráva");

		// The property model is the shared `IncomingMessagesModel` instance, and the actions come
		// from `UIActionProvider` for `IncomingMessageElementActions`, so every element of this
		// type shows the same columns and menu actions.
		setPropertyModel(IncomingMessagesModel.getInstance());
		super.setActions(UIActionProvider
				.getInstance(IncomingMessageElementActions.class));
	}

	// Priloha dodavana s touto datovou zpravou.
	@Transient
	private AttachmentsElement attachments = null;

	/**
	 * This stored value is not read by the email builders, which rebuild the attachment list from
	 * the inner entity each time.
	 */
	public void setAttachments(AttachmentsElement attachments) {
		this.attachments = attachments;
	}

	/**
	 * Preposle emailem
	 */

	public void forwardByEmail() {
		System.out.println("Spustena akce preposlani DZ mailem.");

		// The result is read right after `setVisible(true)`, so the selection is taken once the
		// dialog returns.
		PickListDialog dlg = new PickListDialog(PostmistrFrame.getInstance());
		dlg.setWindowName("vyberPracovnika");
		dlg.setElement(new AdresarPracovnikuElement());
		dlg.setVisible(true);
		if (dlg.getReturnValue() == PickListDialog.RETURN_OK) {
			Element selectedElement = dlg.getSelectedElement();
			// Only a `PracovnikElement` selection continues; a cancelled dialog or any other
			// element type ends the method without any message.
			if (selectedElement instanceof PracovnikElement) {
				PracovnikElement pracovnik = (PracovnikElement) selectedElement;
				System.out.println("Jako adresat byl vybran pracovnik s mailovou adresou: "
								+ pracovnik.get("A001_EMAIL"));
				// A null or empty `A001_EMAIL` stops here with an error dialog before any email is
				// built or any proxy setting is touched.
				if (pracovnik.get("A001_EMAIL") == null
						|| pracovnik.get("A001_EMAIL").equals("")) {
					PostmistrDialogFactory.error("Vybraný pracovník neobsahuje emailovou adresu.");
				} else {
					try {
						System.out.println("Budu vytvaret email.");
						EmailMessage email = this.createEmail(pracovnik
								.gets("A001_EMAIL"));
						System.out.println("Budu nastavovat proxy properties.");
						// The current proxy properties are captured first so the `finally` block
						// can clear the socket settings and put the saved map back. Without this
						// capture, the process-wide proxy configuration would stay changed after
						// the send.
						Map<String,String> prop = NetUtils.getAllProxyProperties();
						try {
						NetUtils.clearAllProxyProperties();
						NetUtils.setupSocketProxyProperties(); 

						System.out.println("Budu odesilat email.");
						
						NastaveniEmailoveKomunikaceElement nastaveniEmailoveKomunikaceElement = new NastaveniEmailoveKomunikaceElement(null);
						
						EmailService.send(email,nastaveniEmailoveKomunikaceElement);

						System.out.println("Budu obnovovat nastaveni proxy na predchozi konfiguraci.");

						// This restore runs whether or not sending succeeds.
						} finally {
							NetUtils.clearSocketProxyProperties();
							NetUtils.setProperties(prop);
						}

						// Ulozeni udalosti.
						System.out
								.println("Ulozim zaznam o udalosti \"odeslani emailu\" pro pracovnika s ID="
										+ pracovnik.getId()
										+ " a emailem, ktery je " + email + ".");

						// The event is saved only after `EmailService.send` returns normally. A
						// send failure jumps to the catch block, which skips the event, the
						// `L005_EMAIL` update and the saves.
						IncomingMessageEventService.getInstance().saveOrUpdate(
								createEvent(email, pracovnik.getId()));

						// Ulozeni reference na email, kam byla zprava preposlana.
						String preposlano = this.gets("L005_EMAIL");
													
						if(preposlano != null && preposlano != "" && preposlano.trim().length() > 0){						
							this.set("L005_EMAIL", preposlano + "," + pracovnik.gets("A001_EMAIL"));
						}else{
							this.set("L005_EMAIL", pracovnik.get("A001_EMAIL"));
						}
						
						// The updated element is stored through
						// `DataBoxServiceAPI.saveIncomingMessage` and then through its own `put`.
						DataBoxServiceAPI.getInstance().saveIncomingMessage(this);
						this.put();
					} catch (Exception e) {
						e.printStackTrace();
						PostmistrDialogFactory.error(e);
						return;
					}
					// Reached only when nothing above threw, because every exception path returns
					// from the catch block.
					PostmistrDialogFactory
							.notice("Příloha byla úspěšně odeslána.");
				}
			}
		}
	}

	private IncomingMessageEventElement createEvent(EmailMessage email, Object idWorker) {
		IncomingMessageEventElement event = new IncomingMessageEventElement();
		// The event links to this message through `L030_L005_ID` and to the chosen worker through
		// `L030_A001_ID`. It is timestamped with `SQLBuilder.getNow(true)`, and its text names the
		// recipient taken from `email.getTo()`.
		event.set("L030_DATE", SQLBuilder.getNow(true));
		event.set("L030_TYPE",
				AttachmentElement.KEY_EVENT);
		event.set("L030_L005_ID" ,this.getId());
		event.set("L030_TYPE",AttachmentElement.KEY_EVENT);
		// Ulozeni reference na zamestnance.
		event.set("L030_A001_ID", idWorker);
		// Sestav text udalosti
		event.set("L030_TEXT" ,"Zpráva byla přeposlána na adresu " + email.getTo() +".");

		
		System.out
				.println("Vytvoril jsem event o odeslani DZ mailem s parametry:\nDate="
						+ DateUtil.dateToString(event
								.getD("L030_DATE"))
						+ "\n"
						+ "Type="
						+ event.get("L030_TYPE")
						+ "\n"
						+ "Id DZ="
						+ event.get("L030_L005_ID")
						+ "\n"
						+ "ID pracovnika="
						+ event.get("L030_A001_ID")
						+ "\n" + "Text=" + event.get("L030_TEXT")
						+ "\n");
		return event;
	}

	/**
	 * @throws Exception 
	 */
	private EmailMessage createEmail(String emailTo) throws Exception {

		// The sender address comes from `getOdchoziAdresa` of a settings element built with null.
		// The first part is the generated text from `createMessageContent`, followed by one part
		// for each attachment of the inner envelope entity.
		System.out.println("IncomingMessageElement.createEmail("+emailTo+")");
		EmailMessage message = new EmailMessage();
		
		NastaveniEmailoveKomunikaceElement nope = new NastaveniEmailoveKomunikaceElement(null);
		System.out.println("Nastaveny email odesilatele je "+nope.getOdchoziAdresa());
		message.setFrom(nope.getOdchoziAdresa());
		message.setTo(emailTo);
		message.setSubject("Přeposlání datové zprávy");
		message.addAttachment(MessagePart
				.getInstance(createMessageContent()));
		MessageEnvelopeEntity entity = null;
		if (this.getInnerEntity() instanceof MessageEnvelopeEntity) {
			entity = (MessageEnvelopeEntity) this.getInnerEntity();
		}

		Set<AttachmentEntity> prilohyPom = entity.getAttachments();
		AttachmentsElement att = null;
		try {
			att = DataBoxServiceAPI.convert(prilohyPom);
		} catch (Exception e) {
			e.printStackTrace();
		}
		ArrayList prilohy = att.getElements();

		// Only `AttachmentElement` items become parts, each added from its `getTmpLocalFile`; any
		// other item in the list is skipped silently.
		for (Iterator iterator = prilohy.iterator(); iterator.hasNext();) {
			Object iterableElement = iterator.next();
			if (iterableElement instanceof AttachmentElement) {
				message.addAttachment(MessagePart
						.getInstance(((AttachmentElement) iterableElement)
								.getTmpLocalFile()));
			}
		}

		return message;
	}
	
	/**
	 * Funkce zobrazí dialog pro přeposlání dané zprávy na vybrané pracovníky
	 * organizace a to ve funkci To, Cc a Bcc.
	 */
	public void forwardByEmailForRadiokomunikace() {
		// Unlike `forwardByEmail`, this path lets the user choose separate To, Cc and Bcc worker
		// lists. It sends one email to all of them and logs one event per recipient.
		System.out.println("Spustena akce preposlani DZ mailem.");

		IncomingMessageElementSendDialog dlg = new IncomingMessageElementSendDialog(PostmistrFrame.getInstance());

		dlg.setVisible(true);

		// The dialog's result is compared with `PickListDialog.RETURN_OK`; any other value leaves
		// without sending.
		if (dlg.getReturnValue() == PickListDialog.RETURN_OK) {
			List<PracovnikElement> to = dlg.getResultTo();
			List<PracovnikElement> cc = dlg.getResultCc();
			List<PracovnikElement> bcc = dlg.getResultBcc();

			System.out.println("Zprava se bude preposilat:");
			for (PracovnikElement pracovnik : to) {
				System.out.println("To: " + pracovnik.get("A001_EMAIL"));
			}
			for (PracovnikElement pracovnik : cc) {
				System.out.println("Cc: " + pracovnik.get("A001_EMAIL"));
			}
			for (PracovnikElement pracovnik : bcc) {
				System.out.println("Bcc: " + pracovnik.get("A001_EMAIL"));
			}

			try {
				System.out.println("Budu vytvaret email.");
				// All three lists go into a single message, so one send covers every recipient.
				EmailMessage email = this.createEmailForRadiokomunikace(to, cc, bcc);
				System.out.println("Budu nastavovat proxy properties.");
				// Same proxy swap as in forwardByEmail: saved, cleared, replaced by socket proxy
				// settings, then restored after the send whether or not it succeeds.
				Map<String,String> prop = NetUtils.getAllProxyProperties();
				try {
				NetUtils.clearAllProxyProperties();
				NetUtils.setupSocketProxyProperties(); 

				System.out.println("Budu odesilat email.");

				NastaveniEmailoveKomunikaceElement nastaveniEmailoveKomunikaceElement = new NastaveniEmailoveKomunikaceElement(null);

				EmailService.send(email,nastaveniEmailoveKomunikaceElement);

				System.out.println("Budu obnovovat nastaveni proxy na predchozi konfiguraci.");

				} finally {
					NetUtils.clearSocketProxyProperties();
					NetUtils.setProperties(prop);
				}

				// Ulozeni udalosti.
				System.out.println("Ulozeni udalosti o odeslanych mailech.");
				
				// After the single send, each To recipient gets its own event of type
				// `KEY_EVENT_TO`, and its address is appended to `L005_EMAIL` with a `put` after
				// each one. For example, two To and one Cc recipient produce three events and
				// three `put` calls. This path never calls `saveIncomingMessage`.
				for (PracovnikElement pracovnik : to) {

					System.out
							.println("Ulozeni udalosti pro pracovnika s id="
									+ pracovnik.getId()
									+ " (predstavujiciho adresata) a email=" + pracovnik.getEmail());

					IncomingMessageEventService.getInstance().saveOrUpdate(
							createEventForRadiokomunikace(pracovnik.getEmail(), pracovnik.getId(), AttachmentElement.KEY_EVENT_TO));

					// Ulozeni reference na email, kam byla zprava preposlana.
					String preposlano = this.gets("L005_EMAIL");

					if(preposlano != null && preposlano != "" && preposlano.trim().length() > 0){						
						this.set("L005_EMAIL", preposlano + "," + pracovnik.gets("A001_EMAIL"));
					}else{
						this.set("L005_EMAIL", pracovnik.get("A001_EMAIL"));
					}

					this.put();
				}
				
				// Same per-recipient logging as the To loop, with the event type `KEY_EVENT_CC`,
				// so the event text says a copy was forwarded.
				for (PracovnikElement pracovnik : cc) {
					System.out
							.println("Ulozeni udalosti pro pracovnika s id="
									+ pracovnik.getId()
									+ " (predstavujiciho adresata v kopii) a email=" + pracovnik.getEmail());
					
					IncomingMessageEventService.getInstance().saveOrUpdate(
							createEventForRadiokomunikace(pracovnik.getEmail(), pracovnik.getId(), AttachmentElement.KEY_EVENT_CC));

					// Ulozeni reference na email, kam byla zprava preposlana.
					String preposlano = this.gets("L005_EMAIL");

					if(preposlano != null && preposlano != "" && preposlano.trim().length() > 0){						
						this.set("L005_EMAIL", preposlano + "," + pracovnik.gets("A001_EMAIL"));
					}else{
						this.set("L005_EMAIL", pracovnik.get("A001_EMAIL"));
					}

					this.put();
				}
				
				// Same per-recipient logging, with the event type `KEY_EVENT_BCC`. Blind-copy
				// addresses are still appended to `L005_EMAIL` like any other recipient.
				for (PracovnikElement pracovnik : bcc) {
					System.out
							.println("Ulozeni udalosti pro pracovnika s id="
									+ pracovnik.getId()
									+ " (predstavujiciho adresata ve skryte kopii) a email=" + pracovnik.getEmail());
					
					IncomingMessageEventService.getInstance().saveOrUpdate(
							createEventForRadiokomunikace(pracovnik.getEmail(), pracovnik.getId(), AttachmentElement.KEY_EVENT_BCC));

					// Ulozeni reference na email, kam byla zprava preposlana.
					String preposlano = this.gets("L005_EMAIL");

					if(preposlano != null && preposlano != "" && preposlano.trim().length() > 0){						
						this.set("L005_EMAIL", preposlano + "," + pracovnik.gets("A001_EMAIL"));
					}else{
						this.set("L005_EMAIL", pracovnik.get("A001_EMAIL"));
					}

					this.put();
				}

			} catch (AuthenticationFailedException afe) {
				// `AuthenticationFailedException` extends `MessagingException`, so this handler
				// must come before the general one to show the authentication-specific message.
				afe.printStackTrace();
				PostmistrDialogFactory.error("Při autentizaci došlo k chybě.");
				return;
			} catch (MessagingException me) {
				me.printStackTrace();
				PostmistrDialogFactory.error("Chyba při odesílání zprávy. Zkontrolujte prosím nastavení emailu.");
				return;
			} catch (Exception e) {
				// Every catch block returns before the success notice. A failure partway through
				// the recipient loops leaves the events and `put` calls already made in place.
				e.printStackTrace();
				PostmistrDialogFactory.error(e);
				return;
			}
			PostmistrDialogFactory
					.notice("Příloha byla úspěšně odeslána.");
		}
	}
	
	/**
	 * The event text is chosen by comparing `eventType` with the three `AttachmentElement` keys. A
	 * type matching none of them leaves `L030_TEXT` unset.
	 */
	private IncomingMessageEventElement createEventForRadiokomunikace(String email, Object idWorker, String eventType) {
		IncomingMessageEventElement event = new IncomingMessageEventElement();
		event.set("L030_DATE", SQLBuilder.getNow(true));
		event.set("L030_TYPE",
				eventType);
		event.set("L030_L005_ID" ,this.getId());
		event.set("L030_A001_ID", idWorker);
		
		if(eventType.equals(AttachmentElement.KEY_EVENT_TO))
			event.set("L030_TEXT" ,"Zpráva byla přeposlána na adresu " + email +".");
		
		if(eventType.equals(AttachmentElement.KEY_EVENT_CC))
			event.set("L030_TEXT" ,"Kopie zprávy byla přeposlána na adresu " + email +".");
		
		if(eventType.equals(AttachmentElement.KEY_EVENT_BCC))
			event.set("L030_TEXT" ,"Skrytá kopie zprávy byla přeposlána na adresu " + email +".");
		
		System.out
				.println("Vytvoril jsem event o odeslani DZ mailem s parametry:\nDate="
						+ DateUtil.dateToString(event
								.getD("L030_DATE"))
						+ "\n"
						+ "Type="
						+ event.get("L030_TYPE")
						+ "\n"
						+ "Id DZ="
						+ event.get("L030_L005_ID")
						+ "\n"
						+ "ID pracovnika="
						+ event.get("L030_A001_ID")
						+ "\n" + "Text=" + event.get("L030_TEXT")
						+ "\n");
		return event;
	}
	
	/**
	 * Metoda pro vytvoření emailové zprávy sdílející dané datové zprávy na vybrané pracovníky.
	 * Příjemci jsou zadáni do emailu ve funkci To, Cc a Bcc.
	 */
	private EmailMessage createEmailForRadiokomunikace(List<PracovnikElement> toList, List<PracovnikElement> ccList, List<PracovnikElement> bccList) throws Exception {
		
		// Joins the `A001_EMAIL` values with commas and no spaces; two workers `a@x` and `b@y`
		// give `a@x,b@y`, and an empty list gives an empty string.
		String to = "";
		for (PracovnikElement pracovnik : toList) {
			if(!to.isEmpty()){
				to += ",";
			}
			to += pracovnik.get("A001_EMAIL");
		}

		String cc = "";
		for (PracovnikElement pracovnik : ccList) {
			if(!cc.isEmpty()){
				cc += ",";
			}
			cc += pracovnik.get("A001_EMAIL");
		}
		
		String bcc = "";
		for (PracovnikElement pracovnik : bccList) {
			if(!bcc.isEmpty()){
				bcc += ",";
			}
			bcc += pracovnik.get("A001_EMAIL");
		}
		
		System.out.println("IncomingMessageElement.createEmail("+to+", "+cc+", "+bcc+")");
		
		EmailMessage message = new EmailMessage();
		
		NastaveniEmailoveKomunikaceElement neke = new NastaveniEmailoveKomunikaceElement(null);
		System.out.println("Nastaveny email odesilatele je "+neke.getOdchoziAdresa());
		message.setFrom(neke.getOdchoziAdresa());
		message.setTo(to);
		// Cc and Bcc are set even when their lists were empty, in which case they are empty
		// strings.
		message.setCc(cc);
		message.setBcc(bcc);
		message.setSubject("Přeposlání datové zprávy");
		message.addAttachment(MessagePart.getInstance(createMessageContent()));
		
		MessageEnvelopeEntity entity = null;
		if (this.getInnerEntity() instanceof MessageEnvelopeEntity) {
			entity = (MessageEnvelopeEntity) this.getInnerEntity();
		}

		Set<AttachmentEntity> prilohyPom = entity.getAttachments();
		AttachmentsElement att = null;
		try {
			att = DataBoxServiceAPI.convert(prilohyPom);
		} catch (Exception e) {
			e.printStackTrace();
		}
		ArrayList prilohy = att.getElements();

		for (Iterator iterator = prilohy.iterator(); iterator.hasNext();) {
			Object iterableElement = iterator.next();
			if (iterableElement instanceof AttachmentElement) {
				message.addAttachment(MessagePart
						.getInstance(((AttachmentElement) iterableElement)
								.getTmpLocalFile()));
			}
		}

		return message;
	}

	
	/**
	 * The body embeds `L005_ANNOTATION` read through `gets`, between a fixed greeting and a fixed
	 * closing line.
	 */
	private String createMessageContent() {

		return "Dobrý den,\n"
				+ "\n"
				+ "v příloze je přiložen jeden nebo více dokumentů, které byly zaslány přes datovou schránku.\n"
				+ "Název datové zprávy: "
				+ this.gets("L005_ANNOTATION") + "\n"				
				+ "Tato zpráva je generována automaticky a proto na ní prosím neodpovídejte.";

	}

	/**
	 * Returns whatever `setAttachments` last stored, and null until it is called.
	 */
	public AttachmentsElement getAttachments() {
		return attachments;
	}

}
