/*
 * A date dialog built on ChooseValueDialog that sets the dispatch date per centre. It adds a combo
 * of centres, listing the owner centre first, above the inherited date field. Choosing a centre,
 * either at construction through selectStredisko or later through itemStateChanged, loads that
 * centre's stored date from OdchoziZasilkaAPI into the field. The chosen ID is kept in
 * selectedStrediskoId, and OK saves the entered date under that ID unless the date is before
 * today.
 */
package cz.solrero.postmistr.ui;

import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.StrediskaEnumerationDBImpl;
import cz.solrero.postmistr.StrediskoElement;
import cz.solrero.postmistr.api.OdchoziZasilkaAPI;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.tools.DateUtil;

import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;

/**
 * Dialog pro zadani data expedice ze strediska a uprava nastaveni
 * 
 */
public class DatumExpediceDialog extends ChooseValueDialog implements ItemListener{
	
	protected static final int STREDISKO_LABEL_COMBOBOX_WIDTH = 80;
	protected static final int STREDISKO_LABEL_COMBOBOX_HEIGHT = 20;
	protected static final int STREDISKO_LABEL_COMBOBOX_POSITION_X = 10;
	protected static final int STREDISKO_LABEL_COMBOBOX_POSITION_Y = 30;
	
	protected static final int STREDISKO_VALUE_COMBOBOX_WIDTH = 180;
	protected static final int STREDISKO_VALUE_COMBOBOX_HEIGHT = 20;
	protected static final int STREDISKO_VALUE_COMBOBOX_POSITION_X = 10;
	protected static final int STREDISKO_VALUE_COMBOBOX_POSITION_Y = 54;
	
	/**
	 * Holds the ID of the centre whose date is shown and under which OK saves. null or a negative
	 * value at construction means no centre is preselected.
	 */
	private Integer selectedStrediskoId;
	private JComboBox strediskoComboBox;
	
	
	public DatumExpediceDialog(Frame owner, String title, String text, Integer selectedStrediskoId) {
		super(owner, PostmistrIcon.CALENDAR_48, title, text, DATE, 330, 240);
		this.selectedStrediskoId = selectedStrediskoId;
		// This runs after the superclass constructor, once the inherited date field can receive a
		// value.
		selectStredisko();
	}
	
	protected void initMainPanel() {
		// In this dialog is initiated panel strediska with combo box above date choosing panel
		
		// combo box strediskoComboBox
		JLabel strediskoLabel = new JLabel(getMessage("stredisko"));
		// The label sits at y 30 with the combo at y 54 below it. The overridden positions put the
		// message and the date field lower, at y 100 and 120.
		strediskoLabel.setBounds(new Rectangle(STREDISKO_LABEL_COMBOBOX_POSITION_X,STREDISKO_LABEL_COMBOBOX_POSITION_Y,STREDISKO_LABEL_COMBOBOX_WIDTH,STREDISKO_LABEL_COMBOBOX_HEIGHT));
		getMainPanel().add(strediskoLabel);
		getMainPanel().add(getStrediskoComboBox());
		
		// Long text label
		JLabel messageLabel = new JLabel();
		messageLabel = new JLabel();
		messageLabel.setBounds(new Rectangle(getLabelPositionX(),getLabelPositionY(),getLabelWidth(),getLabelHeight()));
		messageLabel.setText(text);
		getMainPanel().add(messageLabel);
		
		addCustomField(getMainPanel());
	}
	
	protected int getIconPositionX() {
		return 30;
	}
	
	protected int getIconPositionY() {
		return 100;
	}
		
	protected int getLabelPositionX() {
		return 10;
	}
	
	protected int getLabelPositionY() {
		return 100;
	}
	
	protected int getValueFieldPositionX() {
		return 10;
	}
	
	protected int getValueFieldPositionY() {
		return 120;
	}
	
	protected JComboBox getStrediskoComboBox() {
		if (strediskoComboBox == null) {
			// the owner's stredisko is put first, the others follow in the loaded order
			StrediskaEnumerationDBImpl strediskaEnumeration = new StrediskaEnumerationDBImpl(null);
			// the data are loaded from DB
			strediskaEnumeration.init();
			// with no owner among the centres none is shifted, as if the owner were already placed
			boolean vlastnikJeUzZarazen = true;
			// The first pass only records whether any owner centre exists, because that decides
			// whether the second pass shifts the others by one.
			for ( int i = 0; i < strediskaEnumeration.getSize(); i++) {
				StrediskoElement s = (StrediskoElement)strediskaEnumeration.getElementAt(i);
				if (s != null && s.isVlastnik()) {
					vlastnikJeUzZarazen = false;
				}
			}
			Object[] strediskoModel = new Object[strediskaEnumeration.getSize()];
			// Example: loaded [A, B, owner, C] gives A at index 1 and B at index 2, since both are
			// shifted while the owner is not yet placed. The owner goes to index 0 and C stays at
			// index 3, giving [owner, A, B, C].
			for ( int i = 0; i < strediskaEnumeration.getSize(); i++) {
				StrediskoElement stredisko =  (StrediskoElement)strediskaEnumeration.getElementAt(i);
				if(stredisko != null) {
					if (stredisko.isVlastnik()) {
						strediskoModel[0] = stredisko;
						vlastnikJeUzZarazen = true;
					} else if(vlastnikJeUzZarazen) {
						strediskoModel[i] = stredisko;
					} else {
						strediskoModel[i + 1] = stredisko;
					}
				}
			}

			strediskoComboBox = new JComboBox();
			strediskoComboBox.setBounds(STREDISKO_VALUE_COMBOBOX_POSITION_X,STREDISKO_VALUE_COMBOBOX_POSITION_Y,STREDISKO_VALUE_COMBOBOX_WIDTH,STREDISKO_VALUE_COMBOBOX_HEIGHT);
			strediskoComboBox.setModel(new DefaultComboBoxModel(strediskoModel));
			strediskoComboBox.addItemListener(this);
		}
		
		return strediskoComboBox;
	}

	private void selectStredisko() {
		//pokud je nastaveno jine stredisko
		if( ( this.selectedStrediskoId != null ) && (this.selectedStrediskoId >= 0 ) ) {
			int selectedStrediskoIndex = -1;
			ComboBoxModel model = getStrediskoComboBox().getModel();
			for( int i = 0; i < model.getSize(); i++ ) {
				StrediskoElement stredisko = (StrediskoElement)model.getElementAt(i);
				if ( selectedStrediskoId.equals(stredisko.getId()) ) {
					selectedStrediskoIndex = i;
					// The ID is updated inside this call before setSelectedIndex runs. The
					// SELECTED event that follows therefore finds an equal ID and does not load
					// the date a second time.
					loadAndShowDateForStredisko(stredisko);
					break;
				}
			}
			// When no centre matches, the index stays -1 and the combo ends up with no selection.
			getStrediskoComboBox().setSelectedIndex(selectedStrediskoIndex);
		} else {
			//nastav prazdne stredisko
			getStrediskoComboBox().setSelectedIndex(-1);
		}
	}

	public void itemStateChanged(ItemEvent event) {
		Object selectedStredisko = event.getItem();
		// Only a newly selected centre whose ID differs from the stored centre ID loads its date.
		if ( event.getStateChange() == ItemEvent.SELECTED && selectedStredisko != null
				&& (selectedStrediskoId == null || !selectedStrediskoId.equals(((StrediskoElement) selectedStredisko).getId()))) {
			StrediskoElement stredisko = (StrediskoElement) selectedStredisko;
			loadAndShowDateForStredisko(stredisko);
		}
	}

	private void loadAndShowDateForStredisko(StrediskoElement stredisko) {
		// The ID is stored before the lookup, so OK saves under this centre even if it has no
		// stored date.
		this.selectedStrediskoId = (Integer)stredisko.getId();
		Date datumExpedice = OdchoziZasilkaAPI.getDatumExpedice((Integer)stredisko.getId());
		if (datumExpedice == null) {
			// A centre without a stored date shows the current date.
			datumExpedice = DateUtil.getDateNow();
		}
		datum.setValue(datumExpedice);
	}
	
	protected void okActionPerformed(ActionEvent e) {
		
		// obtainValue comes from ChooseValueDialog. A null result keeps the dialog open after the
		// error.
		this.value = obtainValue();
		if (this.value == null) {
			System.out.println("Datum expedice nebylo zadano.");
			PostmistrDialogFactory.error(this, ChooseValueDialog.getMessage("valueNotFullfiled"));
			return;
		}
		
		System.out.println("Nactene datum expedice je "+((Date)this.value));

		// Dnesni datum v cas 00:00:00
		Calendar now = DateUtil.getCalendarNow();
		now.set(Calendar.MILLISECOND, 0);
		now.set(Calendar.SECOND, 0);
		now.set(Calendar.MINUTE, 0);
		now.set(Calendar.HOUR_OF_DAY, 0);

		Calendar loadedValue = new GregorianCalendar();
		loadedValue.setTime((Date) value);
		
		// Example: yesterday 23:59 is before today 00:00 and is rejected, while today 00:00 is not
		// before it and is saved.
		if (loadedValue.getTime().before(now.getTime())) {
			PostmistrDialogFactory.error(this, "Datum expedice nemůže být menší než dnešní datum.");
		} else {
			System.out.println("Nove datum expedice, ktere se bude ukladat do konfigu, je "+((Date)this.value));
			// Nastaveni daneho data jako nove datum expedice
			OdchoziZasilkaAPI.setDatumExpedice(this.selectedStrediskoId, (Date) this.value);

			// Zavre dialog
			this.setVisible(false);
		}
	}
	
	/**
	 * Vraci lokalizovanou zpravu pro dany kod
	 */
	protected static String getMessage(String code) {
		return PostmistrI18nMessage.getInstance().getMessage("DatumExpediceDialog." + code);
	}
}
