/*
 * Form that edits the pausal type and amounts of a PredplneniProTypZasilky. setup loads the
 * TypPausalu rows for the shipment type from the persistence service and drops code P5 unless
 * PostmistrCustomizations.isSend() holds. It then builds one radio button per type, selects the
 * stored type and fills the amount fields. Each radio click runs revalidateForm, which shows or
 * hides the amount fields based on the selected type code and the shipment code. apply parses the
 * amounts with a comma as the decimal separator and writes the type and amounts back through put.
 */
package cz.solrero.postmistr;

import cz.solrero.explorer.Element;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.postmistr.model.PredplneniProTypZasilky;
import cz.solrero.postmistr.model.TypPausalu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class NastaveniPausaluElementForm extends FormExplorerVisual implements ActionListener {
    JPanel radioPanel = new JPanel();
    /**
     * typesList and radioList are filled together in init, so the button at index i stands for the
     * type at index i. getSelectedType and setup rely on this pairing.
     */
    List<TypPausalu> typesList = new ArrayList<TypPausalu>();
    List<JRadioButton> radioList = new ArrayList<JRadioButton>();
    ButtonGroup buttonGroup = new ButtonGroup();

    JLabel hodnotaLabel = new JLabel("Výše paušálu:");
    JTextField hodnotaField = new JTextField();
    JLabel popisLabel = new JLabel();
    JTextField hodnotaNad30KgField = new JTextField();
    JLabel hodnotaDo30KgLabel = new JLabel("Do 30 kg");
    JLabel hodnotaNad30KgLabel = new JLabel("Nad 30 kg");

    public NastaveniPausaluElementForm() {
        init();
    }

    public void init(){
        setLayout( null );
        radioPanel.setLayout(new BoxLayout(radioPanel, BoxLayout.Y_AXIS));
        radioPanel.setOpaque(false);
       
        // Each button's action command is the type's code, which revalidateForm reads through the
        // ButtonGroup. The description label ends up holding the last type's text until
        // revalidateForm replaces it.
        for (TypPausalu typPausalu : typesList) {
            JRadioButton radio = new JRadioButton(typPausalu.getNazev());
            radio.setActionCommand(typPausalu.getKod());
            radio.setOpaque(false);
            radioPanel.add(radio);
            buttonGroup.add(radio);
            radio.addActionListener(this);
            radioList.add(radio);
            popisLabel.setText("<html>"+typPausalu.getPopis()+"</html>");
		}
        
        // The form uses absolute positions: the radio column is on the left, the description is to
        // its right, and the amount fields sit under the 30 kg labels.
        radioPanel.setBounds(10, 10, 150, 150);
        add(radioPanel);

        hodnotaLabel.setBounds( 10, 150, 70, 20 );
        hodnotaDo30KgLabel.setBounds( 134, 130, 60, 20 );
        hodnotaField.setBounds(130,148,50,23);
        hodnotaNad30KgLabel.setBounds( 212, 130, 60, 20 );
        hodnotaNad30KgField.setBounds(210,148,50,23);

        add(hodnotaField);
        add(hodnotaDo30KgLabel);
        add( hodnotaLabel );

        add(hodnotaNad30KgField);
        add(hodnotaNad30KgLabel);

        popisLabel.setBounds(160,10,210,150);
        popisLabel.setVerticalAlignment( SwingConstants.TOP );
        add(popisLabel);

       
	}
    
	@Override
	public void setup(Element element) {
        if(element instanceof PredplneniProTypZasilky){
            PredplneniProTypZasilky predplneni = (PredplneniProTypZasilky) element;
            // Replaces the list that the constructor's init ran over, which was empty at that
            // point.
            typesList = AppContext.getPostmistrFacade().getPersistenceService().getTypyPausalu(predplneni.getTypZasilkyId());

			if (!PostmistrCustomizations.isSend()) {
				// skryti noveho typu sazby urcene pro Balik Send
				for (Iterator<TypPausalu> iterator = typesList.iterator(); iterator.hasNext();) {
					TypPausalu typPausalu = iterator.next();
					// The code is trimmed and compared ignoring case, so a stored value such as "
					// p5 " is removed as well.
					String kod = typPausalu.getKod().trim();
					if (kod.equalsIgnoreCase("P5")) {
						iterator.remove();
					}
				}
			}
            
            // Rebuilds the radio buttons from the filtered list, so hidden types get no button.
            init();
            if(predplneni.getTypPausalu() != null){
                TypPausalu tp = predplneni.getTypPausalu();
                for( int i = 0; i< typesList.size(); i++){
                    
                    // Types are matched by id, not by object identity, because typesList holds
                    // freshly loaded rows.
                    if(tp.getId().equals(typesList.get(i).getId())){
                        radioList.get(i).setSelected( true );
                    }
                }
                if(predplneni.getHodnotaPausalu() != null){
                    // Shown with a comma as the decimal separator, for example 12.5 is displayed
                    // as "12,5", which apply converts back.
                    hodnotaField.setText( predplneni.getHodnotaPausalu().toString().replace('.',',') );
                }
                if(predplneni.getHodnotaPausaluNad30Kg() != null){
                    hodnotaNad30KgField.setText( predplneni.getHodnotaPausaluNad30Kg().toString().replace('.',',') );
                }
            }
            this.revalidateForm();
        }
	}

    protected void revalidateForm() {
        // Cases: the ZAKL type hides the amount field and its label. Shipment code BODR shows the
        // over-30-kg field and both weight labels. BONV with the amount visible reuses those
        // fields, relabelled for without and with dobirka.
        boolean hodnotaVisible = true;

        if(buttonGroup.getSelection() != null && buttonGroup.getSelection().getActionCommand() != null){
            if(buttonGroup.getSelection().getActionCommand().trim().equals("ZAKL")){
                hodnotaVisible = false ;
            }
        }

        // jestli se jedna o bodrovani druh, musej se zobrazit kolonky nad 30 kg a jejih labely
		String code = PostmistrBasePostAPI.getCodeZasilkyById(((PredplneniProTypZasilky)getElement()).getTypZasilkyId());

		boolean visibleNad30Kg = false;
		if ( code.equals("BODR")){
			visibleNad30Kg = true;
		}
		
		TypPausalu selectedType = getSelectedType();
		if(selectedType != null) {
			popisLabel.setText("<html>"+ selectedType.getPopis() + "</html>");
		} else {
			popisLabel.setText("");
		}
        
        hodnotaField.setVisible(hodnotaVisible);
        hodnotaLabel.setVisible(hodnotaVisible);
		// Example: with BONV and a non-ZAKL type selected, both labels are rewritten and shown.
		// With BONV and ZAKL, the else branch hides them, because visibleNad30Kg is false.
		if ("BONV".equals(code) && hodnotaVisible) {
			// je třeba změnit popisky na "Bez dobírky"/"S dobírkou" a zobrazit nové kolonky
			hodnotaDo30KgLabel.setText("Bez dobírky");
			hodnotaDo30KgLabel.setVisible(true);
			hodnotaNad30KgLabel.setText("S dobírkou");
			hodnotaNad30KgLabel.setVisible(true);
			hodnotaNad30KgField.setVisible(true);
		} else {
			hodnotaDo30KgLabel.setVisible(visibleNad30Kg);
			hodnotaNad30KgLabel.setVisible(visibleNad30Kg);
			hodnotaNad30KgField.setVisible(visibleNad30Kg);
		}
	}

    @Override
	public void actionPerformed(ActionEvent evt){
        if(evt.getSource() instanceof JRadioButton){
            this.revalidateForm();
        }
    }

    /**
     * Returns the type paired with the first selected button, or null when no button is selected.
     */
    protected TypPausalu getSelectedType() {
        for( int i = 0; i < radioList.size(); i++){
            if(radioList.get(i).isSelected()){
                return typesList.get(i);
            }
        }
        return null;
    }

    @Override
    public boolean apply() throws Exception {
        // If super.apply fails, this form saves nothing and returns false.
        if(super.apply()) {
            if(this.getElement() instanceof PredplneniProTypZasilky){
                PredplneniProTypZasilky predplneni = (PredplneniProTypZasilky)getElement();
                TypPausalu currentType = getSelectedType();
                // Amounts are parsed unless ZAKL is selected, including when no type is selected.
                // For example "12,5" becomes 12.5. An empty main field makes parseDouble throw, so
                // apply returns false without writing anything. An empty over-30-kg field leaves
                // 0.0.
                if(currentType == null || !currentType.getKod().trim().equals("ZAKL")){
                    double hodnota = 0.0;
                    double hodnotaNad30Kg =0.0;
                    try{
                        hodnota = Double.parseDouble( hodnotaField.getText().replace(',','.'));
                        if(hodnotaNad30KgField.getText() != null && !hodnotaNad30KgField.getText().equals("")){
                            hodnotaNad30Kg = Double.parseDouble(hodnotaNad30KgField.getText().replace(',','.'));
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                        return false;
                    }
                    predplneni.setHodnotaPausalu(hodnota);
                    predplneni.setHodnotaPausaluNad30Kg(hodnotaNad30Kg);
                    
                }
                // With ZAKL, the stored amounts are left as they were. The type is always written,
                // and is null when nothing is selected.
                predplneni.setTypPausalu(currentType);
                predplneni.put();
            }
            return true;
        } else {
            return false;
        }
    }
}
