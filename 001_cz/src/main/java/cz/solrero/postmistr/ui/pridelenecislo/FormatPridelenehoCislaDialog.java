/*
 * Modal dialog that edits the ordered list of FormatPridelenehoCislaPolozkaElement items stored
 * under FormatPridelenehoCislaModel.KEY_MODEL of a FormatPridelenehoCislaElement. setupElement
 * copies that list into the Swing list model. One PrvekButton per item type appends new items, and
 * the Up, Down and Remove buttons reorder or drop the selected one, while the ElementPanel on the
 * right shows the selected item for editing. After each list change, and on events from the
 * element that was set up, zobrazPrideleneCislo rebuilds the read-only text field from the items'
 * previews. Only the Save action writes the list model back to the element, and both actions
 * dispose the dialog.
 */
package cz.solrero.postmistr.ui.pridelenecislo;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIAction;
import cz.solrero.actions.UIActionEnumeration;
import cz.solrero.application.DefaultApp;
import cz.solrero.explorer.AbstractElement;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementDialog;
import cz.solrero.explorer.ElementEvent;
import cz.solrero.explorer.ElementListener;
import cz.solrero.explorer.ui.ElementPanel;
import cz.solrero.explorer.ui.ElementWindowHead;
import cz.solrero.postmistr.ColorScheme;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.pridelenecislo.FormatPridelenehoCislaElement;
import cz.solrero.postmistr.pridelenecislo.FormatPridelenehoCislaModel;
import cz.solrero.postmistr.pridelenecislo.FormatPridelenehoCislaPolozkaElement;
import cz.solrero.postmistr.pridelenecislo.FormatPridelenehoCislaPolozkaType;
import cz.solrero.postmistr.ui.DList;
import cz.solrero.postmistr.ui.PostmistrWindowHead;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class FormatPridelenehoCislaDialog extends ElementDialog {

    /**
     * Working list of items in display order; it holds the item objects read from the element, and
     * every method here reorders this model rather than the element's own list.
     */
    private DefaultListModel model = new DefaultListModel();
    private DList list = new DList(model);
    private ElementWindowHead dialogHeading;
    private JPanel elementContent = new JPanel();
    /**
     * Right-hand editor for the currently selected item, fed by zmenaVyberuPrvku.
     */
    private ElementPanel nastaveniPrvku  = new ElementPanel();
    
    private JTextField formatRadyTF = new JTextField();
    
    public FormatPridelenehoCislaDialog() {
        super();
        setMinimumSize(new Dimension(750, 355));
        
        // Being modal, setVisible blocks its caller until the dialog is disposed.
        setModal(true);
        initUI();
        
    }
 
    protected void initUI() {

		elementContent.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG);
		getMainPanel().setLayout(new BorderLayout());
		
		getMainPanel().add(getHeading(), BorderLayout.NORTH);
		getMainPanel().add(elementContent, BorderLayout.CENTER);

		// Absolute positioning: each component below gets explicit bounds, so moving one means
		// adjusting its neighbours by hand.
		elementContent.setLayout(null);

        JLabel formatRadyLabel = new JLabel("Formát číselné řady");
        formatRadyLabel.setBounds(10, 10, 100, 21);
        elementContent.add(formatRadyLabel);
        
        formatRadyTF.setBounds(110, 10, 366, 21);
        formatRadyTF.setEditable(false);
        elementContent.add(formatRadyTF);
        
        final int zahlaviAkciY = 40;
        final int sirkaPrvky = 150;
        
        JLabel vybratPrvekH = new JLabel("Přidat prvek číselné řady");
        vybratPrvekH.setBounds(10, zahlaviAkciY, 200, 21);
        elementContent.add(vybratPrvekH);
        
        JLabel poradiPrvkuH = new JLabel("Pořadí přidaných prvků číselné řady");
        poradiPrvkuH.setBounds(sirkaPrvky + 20, zahlaviAkciY, 200, 21);
        elementContent.add(poradiPrvkuH);

        JLabel nastaveniPrvkuH = new JLabel("Nastavení zvoleného prvků číselné řady");
        nastaveniPrvkuH.setBounds(486, zahlaviAkciY, 200, 21);
        elementContent.add(nastaveniPrvkuH);
        
        final int vyskaTlacitkaPrvky = 25;
        // Buttons are stacked 28 px apart (25 px height plus a 3 px gap), so the six type buttons
        // land at y = 60, 88, 116, 144, 172 and 200.
        final int rozestupMeziPrvky = vyskaTlacitkaPrvky + 3;
        
        PrvekButton obecnyRetezecB = new PrvekButton(FormatPridelenehoCislaPolozkaType.OBECNY_RETEZEC);
        obecnyRetezecB.setBounds(10, zahlaviAkciY + 20, sirkaPrvky, vyskaTlacitkaPrvky);
        elementContent.add(obecnyRetezecB);
        
        // Each call places the next button one step below the previous one and returns it, so pom
        // ends as the last button (y = 200), whose y is reused for the Up/Down/Remove row.
        PrvekButton pom = pridejTlacitko(FormatPridelenehoCislaPolozkaType.PORADOVE_CISLO, obecnyRetezecB, rozestupMeziPrvky, sirkaPrvky, vyskaTlacitkaPrvky);

        pom = pridejTlacitko(FormatPridelenehoCislaPolozkaType.CISLO_STANICE, pom, rozestupMeziPrvky, sirkaPrvky, vyskaTlacitkaPrvky);

        pom = pridejTlacitko(FormatPridelenehoCislaPolozkaType.AKTUALNI_ROK, pom, rozestupMeziPrvky, sirkaPrvky, vyskaTlacitkaPrvky);

        pom = pridejTlacitko(FormatPridelenehoCislaPolozkaType.AKTUALNI_MESIC, pom, rozestupMeziPrvky, sirkaPrvky, vyskaTlacitkaPrvky);

        pom = pridejTlacitko(FormatPridelenehoCislaPolozkaType.AKTUALNI_DEN, pom, rozestupMeziPrvky, sirkaPrvky, vyskaTlacitkaPrvky);

        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        JScrollPane razeniScroll = new JScrollPane(list);
        // The list spans y = 60 to 196, so the action row at y = 200 sits just below it; x = 170
        // puts it right of the 150 px button column.
        razeniScroll.setBounds(sirkaPrvky + 20, zahlaviAkciY + 20, 305, 136);
        elementContent.add(razeniScroll);
        
        // Selection changes, including those made in code by add, move and remove, push the
        // selected item into the settings panel.
        list.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                zmenaVyberuPrvku();
            }
        });
        
        final int sirkaTlacitekPodRazenim = 100;
        JButton nahoruB = new JButton("Nahoru", PostmistrIcon.UP_16);
        nahoruB.setBounds(razeniScroll.getX(), pom.getY(), sirkaTlacitekPodRazenim, vyskaTlacitkaPrvky);
        elementContent.add(nahoruB);
        nahoruB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                posunNahoru();
            }
        });
        
        JButton doluB = new JButton("Dolů", PostmistrIcon.DOWN_16);
        doluB.setBounds(nahoruB.getX() + sirkaTlacitekPodRazenim + 3, pom.getY(), sirkaTlacitekPodRazenim, vyskaTlacitkaPrvky);
        elementContent.add(doluB);
        doluB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                posunDolu();
            }
        });
        
        JButton odebratB = new JButton("Odebrat", PostmistrIcon.DELETE_16);
        // Up, Down and Remove are 100 px wide with 3 px gaps, at x = 170, 273 and 376, so the row
        // ends at 476, the right edge of the preview field.
        odebratB.setBounds(doluB.getX() + sirkaTlacitekPodRazenim + 3, pom.getY(), sirkaTlacitekPodRazenim, vyskaTlacitkaPrvky);
        odebratB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                removePrvek();
            }
        });
        elementContent.add(odebratB);

        // Placed just right of the list: x = 170 + 305 + 10 = 485, beside its heading at 486, with
        // the list's height of 136.
        nastaveniPrvku.setBounds(razeniScroll.getX() + razeniScroll.getWidth() + 10, razeniScroll.getY() + 5, 200, razeniScroll.getHeight());
        nastaveniPrvku.getScrollPane().setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
        nastaveniPrvku.getScrollPane().setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        elementContent.add(nastaveniPrvku);

    }

    /**
     * Rebuilds the preview from scratch by concatenating each item's preview in list order; an
     * empty model yields an empty field.
     */
    private void zobrazPrideleneCislo() {
        StringBuilder pom = new StringBuilder();
        for (int i = 0; i < model.getSize(); i++) {
            FormatPridelenehoCislaPolozkaElement pomItem = ((FormatPridelenehoCislaPolozkaElement)model.elementAt(i));
            pom.append(pomItem.getPreview());
        }
        formatRadyTF.setText(pom.toString());
    }
    
    private PrvekButton pridejTlacitko(FormatPridelenehoCislaPolozkaType type, JButton previous, int rozestupMeziPrvky, int sirkaPrvky, int vyskaTlacitkaPrvky) {
        PrvekButton poradoveCisloB = new PrvekButton(type);
        poradoveCisloB.setBounds(10, previous.getY() + rozestupMeziPrvky, sirkaPrvky, vyskaTlacitkaPrvky);
        elementContent.add(poradoveCisloB);
        return poradoveCisloB;
    }
    
    private void zmenaVyberuPrvku() {
        // A null selection is ignored, so the panel keeps the item it last showed.
        if (list.getSelectedValue() != null && list.getSelectedValue() instanceof FormatPridelenehoCislaPolozkaElement) {
            nastaveniPrvku.setElement(((FormatPridelenehoCislaPolozkaElement) list.getSelectedValue()));
        }
    }
    
    private void posunNahoru() {
        int index = list.getSelectedIndex();
        // index < 1 covers both no selection (-1) and the first item, which cannot move up.
        if(index < 1) {
            return;
        }

        
        // Remove then insert one place earlier: [A, B, C] with C selected becomes [A, C, B], and
        // index 1 is reselected so the panel follows the moved item.
        Object item = model.remove(index);
        model.add(index - 1, item);
        list.setSelectedIndex(index - 1);
        zobrazPrideleneCislo();
    }

    private void posunDolu() {
        int index = list.getSelectedIndex();
        if(index < 0) {
            return;
        }
        // The last item cannot move down. For [A, B, C] with A selected, removal gives [B, C] and
        // inserting at 1 gives [B, A, C].
        if(index + 1 >= model.getSize()) {
            return;
        }

        Object item = model.remove(index);
        model.add(index + 1, item);
        list.setSelectedIndex(index + 1);
        zobrazPrideleneCislo();
    }
    
    private void addPrvek(FormatPridelenehoCislaPolozkaElement item) {
        // New items go to the end; selecting with scrolling on brings the item into view and,
        // through the selection listener, opens it in the settings panel.
        model.addElement(item);
        list.setSelectedValue(item, true);
        zobrazPrideleneCislo();
    }
    
    private void removePrvek() {
        int index = list.getSelectedIndex();
        if(index < 0) {
            return;
        }

        model.remove(index);
        // After removal the same index points at the item that followed the removed one: removing
        // A from [A, B, C] selects B at index 0. With one item left, index 0 is selected.
        if(model.getSize() == 0) {
            list.setSelectedIndex(index);
        } else if(model.getSize() == 1) {
            list.setSelectedIndex(0);
        } else {
            list.setSelectedIndex(index);
        }
        zobrazPrideleneCislo();
    }
    
    /**
     * Clicking creates a new item of this button's type through factoryNewInstance, passing the
     * dialog's current element, and appends it with addPrvek.
     */
    class PrvekButton extends JButton implements ActionListener {

        private FormatPridelenehoCislaPolozkaType type;

        PrvekButton(FormatPridelenehoCislaPolozkaType type) {
            super();
            this.type = type;
            inicialization();
            setText(type.getTitle());
        }

        private void inicialization() {
            addActionListener(this);
        }

        public void actionPerformed(ActionEvent e) {
            FormatPridelenehoCislaDialog.this.addPrvek(FormatPridelenehoCislaPolozkaElement.factoryNewInstance(type, FormatPridelenehoCislaDialog.this.getElement()));
        }
    }

    /**
     * Created lazily on first use, which is the call from initUI; setupElement later gives it the
     * element.
     */
    protected ElementWindowHead getHeading() {
        if (dialogHeading == null) {
            dialogHeading = new PostmistrWindowHead();
        }
        return dialogHeading;
    }

    /**
     * Element that zmenaRodice is registered on, kept so the next setupElement can unregister it
     * and an earlier element no longer refreshes the preview.
     */
    Element actualElement = null;

    public void setupElement(Element e) {

        // Only an AbstractElement gets the listener and the Save/Close actions; Save is the
        // default action and both carry the "buttons" environment.
        if (e instanceof AbstractElement) {

            if (actualElement != null) {
                actualElement.removeElementListener(zmenaRodice);
            }
            actualElement = e;
            actualElement.addElementListener(zmenaRodice);

            UIActionEnumeration actions = new UIActionEnumeration();
            UIAction a = actions.adda(getAnoZavrit());
            a.setDefault();
            a.addEnv(new ExecEnv(null, null, "buttons"));
            a = actions.adda(getAkceZavrit());
            a.addEnv(new ExecEnv(null, null, "buttons"));
            ((AbstractElement)e).setActions(actions);
        }

        if (e instanceof FormatPridelenehoCislaElement) {
            // Replaces the list model with the element's stored items; the value under KEY_MODEL
            // must be a non-null list of items, or the cast or the loop fails.
            ArrayList<FormatPridelenehoCislaPolozkaElement> pom = (ArrayList<FormatPridelenehoCislaPolozkaElement>) ((FormatPridelenehoCislaElement)e).get(FormatPridelenehoCislaModel.KEY_MODEL);
            model.removeAllElements();
            for (FormatPridelenehoCislaPolozkaElement formatCiselneRadyItemElement : pom) {
                model.addElement(formatCiselneRadyItemElement);
            }
        }
        
        if(model.getSize() > 0) {
            // Selecting the first item also shows it in the settings panel via the selection
            // listener.
            list.setSelectedIndex(0); // first item selected by default
        }
        super.setupElement(e);
        getHeading().setElement(e);
    }

    /**
     * Close only disposes; the list model is not written back to the element.
     */
    protected UIAction getAkceZavrit() {
        return new UIAction("Zavřít") {

            public void exec(ExecEnv env) {
                FormatPridelenehoCislaDialog.this.dispose();
            }
        };
    }

    protected UIAction getAnoZavrit() {
        UIAction akce = new UIAction("Uložit", PostmistrIcon.SAVE_SMALL) {

            public void exec(ExecEnv env) {
                // Save stores a new list built from the model in its current order; if the element
                // is not a FormatPridelenehoCislaElement nothing is stored, but the dialog is
                // still disposed.
                System.err.println("Ulozeni zmen do elementu" + FormatPridelenehoCislaDialog.this.getElement().getClass());
                if (FormatPridelenehoCislaDialog.this.getElement() instanceof FormatPridelenehoCislaElement) {
  
                	FormatPridelenehoCislaElement pom = (FormatPridelenehoCislaElement) FormatPridelenehoCislaDialog.this.getElement();

                        ArrayList polozky = new ArrayList();
                    for (int i = 0; i < model.getSize(); i++) {
                        System.err.println(model.getElementAt(i));
                        polozky.add(model.getElementAt(i));
                    }
                    pom.set(FormatPridelenehoCislaModel.KEY_MODEL, polozky);
                    
                }
                FormatPridelenehoCislaDialog.this.dispose();
            }
        };
        return akce;
    }
    
    
    /**
     * Opens the dialog with no element, showing only the empty layout.
     */
    public static void main(String[] args) {
		DefaultApp.makeAppLookNice();
		FormatPridelenehoCislaDialog dialog = new FormatPridelenehoCislaDialog();
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dialog.setVisible(true);
	}

    public void elementChanged(ElementEvent e) {
        zobrazPrideleneCislo();
    }
    
    /**
     * Every kind of event from the element given to setupElement just rebuilds the preview.
     */
    class ZmenaRodice implements ElementListener {
		public void elementChanged(ElementEvent e) {
			FormatPridelenehoCislaDialog.this.zobrazPrideleneCislo();
		}

		public void elementChildrenChanged(ElementEvent e) {
			FormatPridelenehoCislaDialog.this.zobrazPrideleneCislo();
		}

		public void elementExecuted(ElementEvent e) {
			FormatPridelenehoCislaDialog.this.zobrazPrideleneCislo();
		}
	}

    /**
     * Field initialisers run before the constructor body, so this listener exists before any
     * setupElement call.
     */
    ZmenaRodice zmenaRodice = new ZmenaRodice();
   
}
