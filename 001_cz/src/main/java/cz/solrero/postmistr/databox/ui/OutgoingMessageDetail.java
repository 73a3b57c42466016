/*
 * Shows a sent data-box message read-only, in the same three-column absolute layout used for
 * incoming messages. setup reads attributes from an OutgoingMessageElement into the labels and
 * hands the element's attachments straight to the attachments panel. Beyond the incoming layout it
 * adds the sender and recipient box IDs and a "K rukám" field. It has no note field and does not
 * mark messages as read. Selection changes in another visual are forwarded to setElement, and
 * verify prints a trace line before delegating.
 */
package cz.solrero.postmistr.databox.ui;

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
import cz.solrero.postmistr.databox.OutgoingMessageElement;
import cz.solrero.tools.DateUtil;
import cz.solrero.tools.StringUtil;

import java.awt.Font;
import java.awt.Rectangle;

import javax.swing.JLabel;

/**
 * Caption and value labels are paired by shared x and y positions rather than by a layout manager.
 */
public class OutgoingMessageDetail extends FormExplorerVisual implements EFormFieldListener {
	/**
	 * Header labels, owned by each instance.
	 */
	private final javax.swing.JLabel detailZasilkyLabel = new JLabel(" Detail zásilky");
	private final javax.swing.JLabel obsahZasilkyLabel = new JLabel(" Obsah zásilky");
	private final javax.swing.JLabel prilohyLabel = new JLabel(" Přílohy");

	private final JLabel subjectMessageLabel = new JLabel("Předmět:");
	private final JLabel subjectMessageValue = new JLabel();

	private final JLabel dateSendLabel = new JLabel("Odesláno:");
	private final JLabel dateSendValue = new JLabel();

	private final JLabel dateRecipientLabel = new JLabel("Doručeno:");
	private final JLabel dateRecipientValue = new JLabel();

	private final JLabel senderLabel = new JLabel("Odesílatel:");
	private final JLabel senderValue = new JLabel();
	private final JLabel senderAdres = new JLabel();
	private final JLabel senderIdLabel = new JLabel("ID schr.:");
	private final JLabel senderIdValue = new JLabel();

	private final JLabel recipientLabel = new JLabel("Adresát:");
	private final JLabel recipientValue = new JLabel();
	private final JLabel recipientAdres = new JLabel();
	private final JLabel recipientIdLabel = new JLabel("ID schr.:");
	private final JLabel recipientIdValue = new JLabel();


	private JLabel naseCJLabel = new JLabel("Naše č. j.:");
	private JLabel naseCJValue = new JLabel();

	private JLabel naseZnLabel = new JLabel("Naše zn.:");
	private JLabel naseZnValue = new JLabel();

	private JLabel vaseCJLabel = new JLabel("Vaše č. j.:");
	private JLabel vaseCJValue = new JLabel();

	private JLabel vaseZnLabel = new JLabel("Vaše zn.:");
	private JLabel vaseZnValue = new JLabel();

	private JLabel kRukamLabel = new JLabel("K rukám:");
	private JLabel kRukamValue = new JLabel();

	/**
	 * Attachments panel, owned by each instance.
	 */
	private final ElementPanel attachmentsPanel = new ElementPanel();

	public OutgoingMessageDetail() {
		super();
		initialize();
	}

	private void initialize() {
		detailZasilkyLabel.setBounds(new java.awt.Rectangle(11, 3, 350, 20));
		detailZasilkyLabel.setOpaque(true);
		detailZasilkyLabel.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_HEADER_BG);
		detailZasilkyLabel.setForeground(ColorScheme.LEFT_PANEL_SUBPANEL_HEADER_FG);

		obsahZasilkyLabel.setBounds(new java.awt.Rectangle(371, 3, 260, 20));
		obsahZasilkyLabel.setOpaque(true);
		obsahZasilkyLabel.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_HEADER_BG);
		obsahZasilkyLabel.setForeground(ColorScheme.LEFT_PANEL_SUBPANEL_HEADER_FG);

		prilohyLabel.setBounds(new Rectangle(641, 3, 300, 20));
		prilohyLabel.setOpaque(true);
		prilohyLabel.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_HEADER_BG);
		prilohyLabel.setForeground(ColorScheme.LEFT_PANEL_SUBPANEL_HEADER_FG);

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

		// The box-ID rows are placed under each address, which pushes the recipient block down one
		// row. The left column therefore uses y 102 for the sender ID, 120 to 138 for the
		// recipient, and 156 for the recipient ID; that last row ends at 174, inside the 200 px
		// height.
		senderIdLabel.setBounds(11, 102, 60, 18);
		senderIdValue.setBounds(71, 102, 60, 18);

		recipientLabel.setBounds(11, 120, 60, 18);
		recipientValue.setBounds(71, 120, 300, 18);
		recipientValue.setFont(senderValue.getFont().deriveFont(Font.BOLD));
		recipientAdres.setBounds(71, 138, 300, 18);

		recipientIdLabel.setBounds(11, 156, 60, 18);
		recipientIdValue.setBounds(71, 156, 60, 18);


		naseCJLabel.setBounds(371, 30, 60, 18);
		naseCJValue.setBounds(431, 30, 200, 18);

		naseZnLabel.setBounds(371, 48, 80, 18);
		naseZnValue.setBounds(431, 48, 200, 18);

		// The right column leaves the 66 and 120 rows empty, putting vaseCJ at 84, vaseZn at 102
		// and kRukam at 138.
		vaseCJLabel.setBounds(371, 84, 60, 18);
		vaseCJValue.setBounds(431, 84, 200, 18);

		vaseZnLabel.setBounds(371, 102, 80, 18);
		vaseZnValue.setBounds(431, 102, 200, 18);

		kRukamLabel.setBounds(371, 138, 60, 18);
		kRukamValue.setBounds(431, 138, 200, 18);

		// Same position as in the incoming detail: 641 + 300 reaches x 941, well past the 400 px
		// preferred width.
		attachmentsPanel.setBounds(641, 30, 300, 150);

		add(detailZasilkyLabel, null);
		add(obsahZasilkyLabel, null);
		add(prilohyLabel, null);

		add(subjectMessageLabel);
		add(subjectMessageValue);

		add(dateSendLabel);
		add(dateSendValue);

		add(dateRecipientLabel);
		add(dateRecipientValue);

		add(senderLabel);
		add(senderValue);
		add(senderAdres);

		add(senderIdLabel);
		add(senderIdValue);

		add(recipientLabel);
		add(recipientValue);
		add(recipientAdres);

		add(recipientIdLabel);
		add(recipientIdValue);


		add(naseCJLabel);
		add(naseCJValue);

		add(naseZnLabel);
		add(naseZnValue);

		add(vaseCJLabel);
		add(vaseCJValue);

		add(vaseZnLabel);
		add(vaseZnValue);

		add(kRukamLabel);
		add(kRukamValue);

		add(attachmentsPanel);

		// A null layout keeps the setBounds positions above; the size and background match the
		// incoming detail panel.
		this.setLayout(null);
		this.setSize(new java.awt.Dimension(400, 200));
		this.setGradient(null);
		this.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG);
		this.setPreferredSize(new java.awt.Dimension(400, 200));

	}

	@Override
	public void setup(Element element) {
		// Any other element, including null, is ignored, so the labels and attachments keep the
		// previously shown message.
		if (element instanceof OutgoingMessageElement) {
			OutgoingMessageElement el = (OutgoingMessageElement) element;
			subjectMessageValue.setText(el.gets("L015_ANNOTATION"));
			// Both dates are formatted by DateUtil for display.
			dateSendValue.setText(DateUtil.humanReadableDateTime(el.getD("L015_MESSAGE_SENT")));
			dateRecipientValue.setText(DateUtil.humanReadableDateTime(el.getD("L015_MESSAGE_RECEIVED")));

			senderValue.setText(el.gets("L015_SENDER"));
			senderAdres.setText(StringUtil.getHtmlText(el.gets("L015_SENDER")));
			senderIdValue.setText(el.gets("L015_L001_ID_SENDER"));

			recipientValue.setText(el.gets("L015_RECIPIENT"));
			recipientAdres.setText(StringUtil.getHtmlText(el.gets("L015_RECIPIENT")));
			recipientIdValue.setText(el.gets("L015_L001_ID_RECIPIENT"));

			naseCJValue.setText(el.gets("L015_SENDER_REF_NUMBER"));
			naseZnValue.setText(el.gets("L015_SENDER_IDENT"));
			vaseCJValue.setText(el.gets("L015_RECIPIENT_REF_NUMBER"));
			vaseZnValue.setText(el.gets("L015_RECIPIENT_IDENT"));
			kRukamValue.setText(el.gets("L015_TO_HANDS"));

			// The attachments element comes from the message itself, with no conversion step that
			// could fail as in the incoming detail.
			attachmentsPanel.setElement(el.getAttachments());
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
		// Shows whatever element becomes selected in another visual.
		setElement(e.getSourceVisual().getSelectedElement());
	}

	@Override
	public boolean verify() throws Exception {
		// Prints a fixed trace message to standard output and then returns the parent class's
		// verify result unchanged.
		System.out.println("Vola se verify");
		return super.verify();
	}

}
