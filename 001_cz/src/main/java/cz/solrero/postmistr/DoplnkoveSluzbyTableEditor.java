/*
 * Table cell editor for a shipment's additional services that keeps a multi-select combo and a
 * text field in step. getTableCellEditorComponent loads the row's OdchoziZasilkaElement and fills
 * the combo from its calculator's services with their checked state. It also wires the text field
 * as a document source. Typed text is parsed by changeSelectionByText into groups of codes and
 * turned into a selection, while changeField writes the selection back as text; the
 * changeByTextEnabled flag stops the two from feeding each other. Every selection change is copied
 * to the shipment through setSelectionItem, and stopCellEditing fires the shipment's change event.
 */
package cz.solrero.postmistr;

import cz.solrero.calc.DoplSluzba;
import cz.solrero.calc.Zasilka;
import cz.solrero.db.ui.DBTable;
import cz.solrero.explorer.ElementEvent;
import cz.solrero.postoffice.korespondence.zasilky.odchozi.PostofficePoznamkaValueSource;
import cz.solrero.tools.ArrayUtil;
import cz.solrero.ui.MultiSelectionComboBoxTableEditor;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.FocusEvent;
import java.util.ArrayList;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AbstractDocument;

public class DoplnkoveSluzbyTableEditor extends MultiSelectionComboBoxTableEditor implements DocumentListener {

    /**
     * Cleared only while changeField sets the text, so the document events that follow do not
     * parse that text back into a selection.
     */
    boolean changeByTextEnabled = true;
    /**
     * Shipment of the row being edited, set by getTableCellEditorComponent; selection changes are
     * written to it.
     */
    OdchoziZasilkaElement zasilka = null;

    public DoplnkoveSluzbyTableEditor() {
        ((AbstractDocument) getTextField().getDocument())
                .setDocumentFilter(new UppercaseDocumentFilter());
    }

    @Override
    public void focusGained(FocusEvent e) {
        super.focusGained(e);
        //jakmile dostane focus, zobraz popup
        if (!isDisplayTimePopupVisible()) {
            // The popup is opened only when it is not already open and the editor is on screen, so
            // a focus gain while it is open leaves it as it is.
            if (isShowing()) {
                changeDisplayPopup();
            }
        }
    }

    @Override
    public void focusLost(FocusEvent e) {
        super.focusLost(e);
    }

    /**
     * Returns, in model order, the index of each model service whose code is found in sluzbyKodes;
     * for model codes A, B, C and sluzbyKodes C, A the result is 0, 2. When nothing matches, the
     * array is empty.
     */
    protected Integer[] getSluzbaModelIndeces(String[] sluzbyKodes) {
        ArrayList<Integer> navrat = new ArrayList<Integer>();
        for (int j = 0; j < getModel().getSize(); j++) {
            DoplSluzba sluzba = (DoplSluzba) getModel().getElementAt(j);
            int index = ArrayUtil.getIndexValue(sluzbyKodes, sluzba.getKod());
            if (index >= 0) {
                navrat.add(Integer.valueOf(j));
            }
        }
        return navrat.toArray(new Integer[0]);
    }

    public Component getTableCellEditorComponent(JTable table,
            Object value,
            boolean isSelected, int row,
            int column) {
        super.getTableCellEditorComponent(table, value, isSelected, row, column);
        OdchoziZasilkaDataServer server = (OdchoziZasilkaDataServer) ((DBTable) (Object) table).getDataSource().getDataServer();
        // The shipment is taken from the data server at the same index as the table row.
        zasilka = (OdchoziZasilkaElement) server.getElementAt(row);


        setFocusable(false);

        Object[] sluzby = null;
        boolean[] selection = null;
        if (zasilka != null) {
            Zasilka zas = zasilka.getZasilkaKalkulator();
            if (zas != null) {
                // The arrays are parallel: position i holds service i of the calculator and
                // whether the shipment has that service's code checked.
                sluzby = new Object[zas.getPocetDoplSluzeb()];
                selection = new boolean[zas.getPocetDoplSluzeb()];
                DoplSluzba sluzba;
                for (int i = 0; i < zas.getPocetDoplSluzeb(); i++) {
                    sluzba = zas.getDoplSluzba(i);
                    sluzby[i] = sluzba;
                    selection[i] = zasilka.isSluzbaChecked(sluzba.getKod());
                }
            }
        }

        // Without a shipment or calculator, the combo gets an empty model and a null selection.
        if (sluzby == null) {
            sluzby = new String[]{};
        }
        setModels(new DefaultComboBoxModel(sluzby), selection);

        //vychozi nastaveni, textove pole vnitrni, kopiruje obsah do custom textfield
        if (value instanceof String) {
            getTextField().setText((String) value);
            getTextField().setEditable(true);
            getTextField().addFocusListener(this);
            // Removing before adding keeps one registration of this listener when the editor is
            // reused for another cell, so each edit is parsed once.
            getTextField().getDocument().removeDocumentListener(this);
            getTextField().getDocument().addDocumentListener(this);
            getTextField().setForeground(Color.black);
            // The focus request is deferred so that it runs after the table has installed the
            // editor returned below.
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    getTextField().requestFocusInWindow();
                }
            });
        }

        return this;
    }

    public void changedUpdate(DocumentEvent e) {
        changeSelectionByText();
    }

    /**
     * Collects the codes of the selected model items in model order and replaces the text with the
     * note string built from them; the flag is lowered around setText so the document events it
     * causes leave the selection alone.
     */
    public void changeField() {
        ArrayList<String> checkedSluzby = new ArrayList<String>();
        for (int i = 0; i < getModel().getSize(); i++) {
            DoplSluzba dsElem = (DoplSluzba) getModel().getElementAt(i);
            if (super.getSelectionModel()[i]) {
                checkedSluzby.add(dsElem.getKod());
            }
        }
        String poznamka = PostofficePoznamkaValueSource.getPoznamkaString(checkedSluzby);
        changeByTextEnabled = false;
        getTextField().setText(poznamka);
        changeByTextEnabled = true;
    }

    protected void changeSelectionByText() {
        if (!changeByTextEnabled) {
            return;
        }
        // Only text the user types counts: while the field lacks focus, as when
        // getTableCellEditorComponent sets the starting value, the selection is not rebuilt.
        if (!getTextField().hasFocus()) {
            return;
        }
        String text = getTextField().getText();
        if (text != null) {
            text = text.toUpperCase();
        }
        ArrayList<String[]> selectedSluzby = parseForSluzby(text);

        // A null parse result marks the text invalid; the selection is then left unchanged and
        // only the colour shows the error.
        if (selectedSluzby == null) {
            //invalid text
            //paint the text red
            getTextField().setForeground(Color.red);
        } else {
            //valid text
            getTextField().setForeground(Color.black);
            // Marks which model items end up selected; items matched by no group stay false and
            // are deselected below.
            boolean[] modelSluzbaUsed = new boolean[getModel().getSize()];

            //oznacim jako vybrane sluzby modelu, ktere odpovidaji sluzbam z textu
            for (int j = 0; j < selectedSluzby.size(); j++) {
                String[] poleSluzeb = selectedSluzby.get(j);
                if (poleSluzeb != null) {
                    // Each group lists alternative codes, and of its matching model items the
                    // first already selected one is kept. For a group matching items 1 and 3 with
                    // item 3 selected, item 3 stays; with neither selected, item 1 is chosen.
                    Integer[] sluzbyModelNdx = getSluzbaModelIndeces(poleSluzeb);
                    if (sluzbyModelNdx != null && sluzbyModelNdx.length > 0) {
                        boolean selectedFound = false;
                        for (int k = 0; k < sluzbyModelNdx.length && !selectedFound; k++) {
                            DoplSluzba sluzba = (DoplSluzba) getModel().getElementAt(sluzbyModelNdx[k]);
                            if (super.getSelectionModel()[sluzbyModelNdx[k]]) {
                                selectedFound = true;
                                modelSluzbaUsed[sluzbyModelNdx[k]] = true;
                            }
                        }
                        //pokud v kolizi neni zadna sluzba vybrana, vyber prvni
                        if (!selectedFound) {
                            modelSluzbaUsed[sluzbyModelNdx[0]] = true;
                        }
                    }
                }
            }
            // Every model item is set explicitly, so through setSelectionItem the shipment's
            // checked flags end up matching the parsed text.
            for (int j = 0; j < getModel().getSize(); j++) {
                DoplSluzba sluzba = (DoplSluzba) getModel().getElementAt(j);
                if (modelSluzbaUsed[j]) {
                    setSelectionItem(sluzba, true);
                    setItemSelected(sluzba, true);
                } else {
                    setSelectionItem(sluzba, false);
                    setItemSelected(sluzba, false);
                }
            }
        }
    }

    public void insertUpdate(DocumentEvent e) {
        changeSelectionByText();
    }

    protected ArrayList<String[]> parseForSluzby(String text) {
        // A null text returns null, which the caller treats as invalid input; other text is
        // uppercased before parsing.
        if (text == null) {
            return null;
        }

        return PostofficePoznamkaValueSource.getSluzbyFromPoznamka(text.toUpperCase());


    }

    @Override
    public void removeCellEditorListener(CellEditorListener l) {
        super.removeCellEditorListener(l);
    }

    public void removeUpdate(DocumentEvent e) {
        changeSelectionByText();
    }

    @Override
    protected void setSelectionItem(Object item, boolean isSelected) {
        // Besides the combo's own state, the choice is written to the shipment by service code;
        // with no shipment only the combo changes.
        super.setSelectionItem(item, isSelected);
        if (zasilka != null) {
            if (item instanceof DoplSluzba) {
                zasilka.setSluzbaChecked(((DoplSluzba) item).getKod(), isSelected);
            }
        }
    }

    @Override
    public boolean stopCellEditing() {
        // The change event is fired whatever super returns, and super's result is passed back
        // unchanged.
        boolean navrat = super.stopCellEditing();
        if (zasilka != null) {
            zasilka.fireElementChanged(new ElementEvent(zasilka));
        }
        return navrat;
    }
}
