/*
 * Shows the details of a received data-box message in a fixed-position panel and lets the user
 * edit a note on it. setup reads attributes from an AnnotatedElement and fills the labels. It
 * loads the note into the text field with the note listener paused, marks the message as read
 * through DataBoxServiceAPI, and converts the envelope's attachments for the attachments panel. A
 * selection change in another visual passes the newly selected element to setElement. The inner
 * listener debounces edits to the note: each change cancels any pending save and schedules a save
 * of the current text 500 ms later.
 */
package cz.solrero.postmistr.databox.ui;

import cz.solrero.explorer.AnnotatedElement;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementEvent;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.explorer.VisualChangedEvent;
import cz.solrero.explorer.VisualContentInfo;
import cz.solrero.explorer.VisualSelectionEvent;
import cz.solrero.explorer.ui.EFormFieldEvent;
import cz.solrero.explorer.ui.EFormFieldListener;
import cz.solrero.explorer.ui.ElementPanel;
import cz.solrero.postmistr.ColorScheme;
import cz.solrero.postmistr.databox.AttachmentsElement;
import cz.solrero.postmistr.databox.DataBoxServiceAPI;
import cz.solrero.postmistr.databox.IncomingMessageElement;
import cz.solrero.tools.DateUtil;
import cz.solrero.tools.StringUtil;
import cz.solrero.wsds.bo.AttachmentEntity;
import cz.solrero.wsds.bo.MessageEnvelopeEntity;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Children are placed by absolute bounds in three columns: message details at x 11, reference
 * numbers and the note at x 371, and attachments at x 641.
 */
public class IncomingMessageDetail extends FormExplorerVisual implements EFormFieldListener {
	/**
	 * Header labels, owned by each instance.
	 */
	private final JLabel detailZasilkyLabel = new JLabel(" Detail zásilky");
	private final JLabel prilohyLabel = new JLabel(" Přílohy");
	private final JLabel obsahZasilkyLabel = new JLabel(" Obsah zásilky");
	private final JLabel interniPoleLabel = new JLabel("Interní pole");
	/**
	 * One listener per panel, bound to poznamkaTextField in initialize; it remembers which element
	 * the typed note belongs to.
	 */
	private PoznamkaDocumentListener poznamkaDocumentListener = new PoznamkaDocumentListener();

	private final JLabel subjectMessageLabel = new JLabel("Předmět:");
	private final JLabel subjectMessageValue = new JLabel();

	private final JLabel dateSendLabel = new JLabel("Odesláno:");
	private final JLabel dateSendValue = new JLabel();

	private final JLabel dateRecipientLabel = new JLabel("Doručeno:");
	private final JLabel dateRecipientValue = new JLabel();

	private final JLabel senderLabel = new JLabel("Odesílatel:");
	private final JLabel senderValue = new JLabel();
	private final JLabel senderAdres = new JLabel();

	private final JLabel recipientLabel = new JLabel("Adresát:");
	private final JLabel recipientValue = new JLabel();
	private final JLabel recipientAdres = new JLabel();

	/**
	 * Attachments panel, owned by each instance.
	 */
	private final ElementPanel attachmentsPanel = new ElementPanel();

	private JLabel naseCJLabel = new JLabel("Naše č. j.:");
	private JLabel naseCJValue = new JLabel();

	private JLabel naseZnLabel = new JLabel("Naše zn.:");
	private JLabel naseZnValue = new JLabel();

	private JLabel vaseCJLabel = new JLabel("Vaše č. j.:");
	private JLabel vaseCJValue = new JLabel();

	private JLabel vaseZnLabel = new JLabel("Vaše zn.:");
	private JLabel vaseZnValue = new JLabel();

	private JLabel poznamkaLabel = new JLabel("Poznámka");
	private JTextField poznamkaTextField = new JTextField();

	public IncomingMessageDetail() {
		super();
		initialize();
	}

	private void initialize() {
		// The header widths leave 10 px gaps between columns: 11 + 350 = 361, so the next column
		// starts at 371, and 371 + 260 = 631, so the last starts at 641.
		detailZasilkyLabel.setBounds(new Rectangle(11, 3, 350, 20));
		detailZasilkyLabel.setOpaque(true);
		detailZasilkyLabel.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_HEADER_BG);
		detailZasilkyLabel.setForeground(ColorScheme.LEFT_PANEL_SUBPANEL_HEADER_FG);

		obsahZasilkyLabel.setBounds(new Rectangle(371, 3, 260, 20));
		obsahZasilkyLabel.setOpaque(true);
		obsahZasilkyLabel.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_HEADER_BG);
		obsahZasilkyLabel.setForeground(ColorScheme.LEFT_PANEL_SUBPANEL_HEADER_FG);

		prilohyLabel.setBounds(new Rectangle(641, 3, 300, 20));
		prilohyLabel.setOpaque(true);
		prilohyLabel.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_HEADER_BG);
		prilohyLabel.setForeground(ColorScheme.LEFT_PANEL_SUBPANEL_HEADER_FG);

		// Rows sit 18 px apart from y 30 (30, 48, 66, 84, 102, 120), and each value label starts
		// where its caption ends.
		subjectMessageLabel.setBounds(11, 30, 80, 18);
		subjectMessageValue.setFont(subjectMessageValue.getFont().deriveFont(Font.BOLD));
		subjectMessageValue.setBounds(61, 30, 300, 18);

		dateSendLabel.setBounds(11, 48, 60, 18);
		dateSendValue.setBounds(71, 48, 100, 18);

		dateRecipientLabel.setBounds(171, 48, 60, 21);
		dateRecipientValue.setBounds(231, 48, 100, 21);

		senderLabel.setBounds(11, 66, 60, 18);
		senderValue.setBounds(71, 66, 300, 18);
		senderValue.setFont(senderValue.getFont().deriveFont(Font.BOLD));
		senderAdres.setBounds(71, 84, 300, 18);

		recipientLabel.setBounds(11, 102, 60, 18);
		recipientValue.setBounds(71, 102, 300, 18);
		recipientValue.setFont(senderValue.getFont().deriveFont(Font.BOLD));
		recipientAdres.setBounds(71, 120, 300, 18);

		attachmentsPanel.setBounds(641, 30, 300, 150);

		naseCJLabel.setBounds(371, 30, 60, 18);
		naseCJValue.setBounds(431, 30, 200, 18);

		naseZnLabel.setBounds(371, 48, 80, 18);
		naseZnValue.setBounds(431, 48, 200, 18);

		vaseCJLabel.setBounds(371, 66, 60, 18);
		vaseCJValue.setBounds(431, 66, 200, 18);

		vaseZnLabel.setBounds(371, 84, 80, 18);
		vaseZnValue.setBounds(431, 84, 200, 18);

		poznamkaLabel.setBounds(371, 102, 60, 18);
		poznamkaTextField.setBounds(371, 120, 260, 22);
		// Besides registering for document events, this stores the field; doDelayedSave does
		// nothing until a field has been stored.
		poznamkaDocumentListener.hookOnField(poznamkaTextField);

		add(detailZasilkyLabel, null);
		add(prilohyLabel, null);
		add(obsahZasilkyLabel, null);

		add(subjectMessageLabel);
		add(subjectMessageValue);

		add(dateSendLabel);
		add(dateSendValue);

		add(dateRecipientLabel);
		add(dateRecipientValue);

		add(senderLabel);
		add(senderValue);
		add(senderAdres);

		add(recipientLabel);
		add(recipientValue);
		add(recipientAdres);

		add(attachmentsPanel);

		add(naseCJLabel);
		add(naseCJValue);

		add(naseZnLabel);
		add(naseZnValue);

		add(vaseCJLabel);
		add(vaseCJValue);

		add(vaseZnLabel);
		add(vaseZnValue);

		add(poznamkaLabel);
		add(poznamkaTextField);

		// With a null layout the setBounds positions above are used as given. The preferred size
		// of 400 by 200 is narrower than the 941 px the columns reach (641 + 300), so the
		// right-hand columns show only when the container gives the panel more width.
		this.setLayout(null);
		this.setSize(new Dimension(400, 200));
		this.setGradient(null);
		this.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG);
		this.setPreferredSize(new java.awt.Dimension(400, 200));

	}

	@Override
	public void setup(Element element) {
		// Any other element type, including null, leaves every field showing the previously
		// displayed message.
		if (element instanceof AnnotatedElement) {
			AnnotatedElement el = (AnnotatedElement) element;

			// entity stays null when the inner entity is not a message envelope, and the
			// attachments panel is then left unchanged.
			MessageEnvelopeEntity entity = null;
			if (el.getInnerEntity() instanceof MessageEnvelopeEntity) {
				entity = (MessageEnvelopeEntity) el.getInnerEntity();
			}

			// Values are read from the element's attributes by key, and the two dates are
			// formatted for display by DateUtil.
			subjectMessageValue.setText(el.gets("L005_ANNOTATION"));
			dateSendValue.setText(DateUtil.humanReadableDateTime(el.getD("L005_MESSAGE_SENT")));
			dateRecipientValue.setText(DateUtil.humanReadableDateTime(el.getD("L005_MESSAGE_RECEIVED")));

			senderValue.setText(el.gets("L005_SENDER"));
			senderAdres.setText(StringUtil.getHtmlText(el.gets("L005_SENDER")));
			recipientValue.setText(el.gets("L005_RECIPIENT"));
			recipientAdres.setText(StringUtil.getHtmlText(el.gets("L005_RECIPIENT")));

			naseCJValue.setText(el.gets("L005_SENDER_REF_NUMBER"));
			naseZnValue.setText(el.gets("L005_SENDER_IDENT"));
			vaseCJValue.setText(el.gets("L005_RECIPIENT_REF_NUMBER"));
			vaseZnValue.setText(el.gets("L005_RECIPIENT_IDENT"));

			// setText fires document events. Pausing keeps loading a message from scheduling a
			// save of the same note back onto it. The element is switched before the text is set.
			poznamkaDocumentListener.pauseListening();
			poznamkaDocumentListener.setElement(el);
			poznamkaTextField.setText(el.gets("L005_CUSTOM_NOTE"));
			poznamkaDocumentListener.resumeListening();

			// Runs on every setup, so each display of a message records it as read; the cast
			// requires the element to be an IncomingMessageElement.
			DataBoxServiceAPI.getInstance().saveIncomingMessageAsRead((IncomingMessageElement) el,
					true);

			if (entity != null) {
				Set<AttachmentEntity> ae = entity.getAttachments();
				AttachmentsElement att = null;
				// If conversion throws, the stack trace is printed, att stays null and the panel
				// is given null.
				try {
					att = DataBoxServiceAPI.convert(ae);
				} catch (Exception e) {
					e.printStackTrace();
				}
				attachmentsPanel.setElement(att);
			}
		}
	}

	public void visualContentInfo(VisualContentInfo info) {
	}

	@Override
	public void formFieldChanged(EFormFieldEvent e) {
	}

	@Override
	public void elementChanged(ElementEvent e) {
	}

	public void otherVisualElementChanged(VisualChangedEvent e) {
	}

	@Override
	public void otherVisualSelectionChanged(VisualSelectionEvent e) {
		// Follows the selection in another visual by showing whatever element is selected there.
		setElement(e.getSourceVisual().getSelectedElement());
	}

	/**
	 * Debounces note edits. The save runs on a java.util.Timer background thread, not the Swing
	 * event thread.
	 */
	class PoznamkaDocumentListener implements DocumentListener {
		private AnnotatedElement element = null;
		private Timer internalTimer = null;
		private JTextField field = null;
		/**
		 * While true, document events are ignored; setup sets it around its own setText so loading
		 * a note schedules no save.
		 */
		private boolean listenerPaused = false;

		public void hookOnField(JTextField field) {
			field.getDocument().addDocumentListener(this);
			this.field = field;
		}

		public void pauseListening() {
			listenerPaused = true;
		}

		public void resumeListening() {
			listenerPaused = false;
		}

		public void setElement(AnnotatedElement element) {
			this.element = element;
		}

		public AnnotatedElement getElement() {
			return element;
		}

		@Override
		public void insertUpdate(DocumentEvent e) {
			// All three document event kinds are handled the same way, so inserts, removals and
			// attribute changes each restart the save delay.
			if (listenerPaused) {
				return;
			}
			doDelayedSave();
		}

		@Override
		public void removeUpdate(DocumentEvent e) {
			if (listenerPaused) {
				return;
			}
			doDelayedSave();
		}

		@Override
		public void changedUpdate(DocumentEvent e) {
			if (listenerPaused) {
				return;
			}
			doDelayedSave();
		}

		/**
		 * Uloží změny se zpožděním kvůli plynulosti zadávání textu
		 */
		private void doDelayedSave() {
			// Cancelling the previous timer means only the last edit in a burst is saved. For
			// example, typing "abc" at 0, 100 and 200 ms cancels two saves and writes "abc" once,
			// at about 700 ms.
			if (internalTimer != null) {
				internalTimer.cancel();
			}
			// The field is null only before hookOnField has run; the old timer is cancelled even
			// then.
			if (field == null) {
				return;
			}
			// A new Timer, with its own thread, is created for each edit because a cancelled Timer
			// cannot schedule further tasks.
			internalTimer = new Timer();
			final AnnotatedElement target = getElement();
			final String text = field.getText();
			internalTimer.schedule(new TimerTask() {
				public void run() {
					// The element and text are taken when the save is scheduled, so the text goes
					// to the element that was current while it was typed.
					if (target != null) {
						target.set("L005_CUSTOM_NOTE", text);
					}
				}
			}, 500);
		}
	}
}
