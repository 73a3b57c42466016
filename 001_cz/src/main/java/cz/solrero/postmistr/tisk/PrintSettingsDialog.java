/*
 * Modal dialog that edits the settings of a PrintFormElement: a checkbox per dotisk, two text
 * fields for the X and Y offsets, and a combo box, text field or checkbox per print parameter
 * depending on its type. setupElement attaches the OK and Cancel actions to the element, builds
 * the heading and up to three sub-panels, and records every editable component in the list and map
 * fields, tagged with the id of the item it edits. OK calls storeData, which reads the components
 * back into the form by id, writes each dotisk, parameter and both offsets to the "printConfig"
 * custom configuration under formId.itemId keys, and then closes the dialog. Cancel only closes
 * it.
 */
package cz.solrero.postmistr.tisk;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIAction;
import cz.solrero.actions.UIActionEnumeration;
import cz.solrero.explorer.DefaultElement;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementDialog;
import cz.solrero.explorer.ui.ElementWindowHead;
import cz.solrero.postmistr.ColorScheme;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.PostmistrMainActionGroupViewMode;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.ui.BackgroundPanel;
import cz.solrero.ui.SPIcon;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class PrintSettingsDialog extends ElementDialog {


    /**
     * Created by getHeading on its first call and reused after that.
     */
    ElementWindowHead dialogHeading;
    /**
     * Stringy odpovidají value atributum entity printConfig
     */
    ArrayList<JCheckBox> dotiskCheckBoxList = new ArrayList();
    /**
     * Filled by setupElement in parameter order. storeData tells the three component kinds apart
     * with instanceof and takes the parameter id from each component's action command, or from
     * textFieldCommands for text fields.
     */
    ArrayList<JComponent> paramComponentList = new ArrayList(); // jsou to JCheckBox, JComboBox, JTextField
    /**
     * Maps each parameter text field to its parameter id. storeData reads the id from here because
     * JTextField has setActionCommand but no public getter for it. The keys are the field objects
     * themselves.
     */
    HashMap<JTextField, String> textFieldCommands = new HashMap();
    /**
     * Text of the X offset. It starts as "0", is overwritten with form.getOffsetX() in
     * setupElement and is parsed back to an int in storeData.
     */
    JTextField vlevoField = new JTextField("0");
    /**
     * Text of the Y offset, handled like vlevoField but with getOffsetY().
     */
    JTextField doluField = new JTextField("0");


    /**
     * Sets only the window identity and size; setupElement builds the content later. Because the
     * dialog is modal, making it visible blocks the caller until ACTION_OK or ACTION_CANCEL
     * disposes it.
     */
    public PrintSettingsDialog(JDialog parent) {
        super(parent);
        this.setWindowName("printSettings");
        this.setWindowClass("printSettings");

        this.setMinimumSize(new Dimension(250, 300));
        this.setModal(true);
        this.setSize(360, 640); // todo vysku nastavovat podle poctu policek

    }

    /**
     * Builds the whole content for e. The OK and Cancel actions are attached before
     * super.setupElement(e) is called, and the heading is filled after it.
     */
    public void setupElement(Element e) {

        // akce
        UIActionEnumeration actions = new UIActionEnumeration();
        UIAction a;

        a = actions.adda(ACTION_OK);
        // Both actions get an ExecEnv whose first two arguments are null and whose third is
        // "buttons".
        a.addEnv(new ExecEnv(null, null, "buttons"));

        a = actions.adda(ACTION_CANCEL);
        a.addEnv(new ExecEnv(null, null, "buttons"));

        // Only a DefaultElement can take the action set. For any other element no OK or Cancel
        // action is attached here.
        if (e instanceof DefaultElement) {
            ((DefaultElement) e).setActions(actions);
        }

        super.setupElement(e);
        // Comes after super.setupElement(e), so the heading receives the element as read back
        // through getElement().
        this.getHeading().setElement(this.getElement());
        this.getMainPanel().setLayout(new BorderLayout());
        this.getMainPanel().add(this.getHeading(), BorderLayout.NORTH);

        this.getMainPanel().setBackground(ColorScheme.LEFT_PANEL_BG);





        // vytvoreni komponent

        JPanel centerPanel = new JPanel();
        // Leaves a 10-pixel empty margin on every side. The BoxLayout stacks the sub-panels from
        // top to bottom.
        centerPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        centerPanel.setLayout(new BoxLayout(centerPanel, BoxLayout.Y_AXIS));
        centerPanel.setOpaque(false);

        // vytvoreni oblasti dotisku
        BackgroundPanel dotiskPanel = new BackgroundPanel();
        dotiskPanel.setLayout(new BoxLayout(dotiskPanel, BoxLayout.Y_AXIS));
        dotiskPanel.setHeaderSize(25);
        dotiskPanel.setHeaderColor(ColorScheme.LEFT_PANEL_SUBPANEL_HEADER_BG);
        // This BorderLayout replaces the BoxLayout set above. The header goes NORTH and the
        // checkbox column is later added CENTER.
        dotiskPanel.setLayout(new BorderLayout());
        dotiskPanel.setOpaque(true);
        dotiskPanel.setGradient(null);
        dotiskPanel.setBorder(PostmistrMainActionGroupViewMode.BORDER);
        JLabel titleLabel = new JLabel("title");
        titleLabel.setText(getMessage("title.dotisk"));
        titleLabel.setForeground(ColorScheme.LEFT_PANEL_SUBPANEL_HEADER_FG);
        JLabel iconLabel = new JLabel();
        // The icon is loaded as a classpath resource relative to PostmistrFrame and scaled to 32
        // pixels. The other two panels repeat this header pattern with their own title key and
        // icon.
        iconLabel.setIcon(new SPIcon(PostmistrFrame.class.getResource("/resource/img/ok_48.png")).getScaledInstance(32));
        JPanel dotiskHeaderPanel = new JPanel(new BorderLayout());
        dotiskHeaderPanel.setPreferredSize(new Dimension(250, 30));
        dotiskHeaderPanel.add(titleLabel, BorderLayout.CENTER);
        dotiskHeaderPanel.add(iconLabel, BorderLayout.EAST);
        dotiskHeaderPanel.setOpaque(false);
        dotiskPanel.add(dotiskHeaderPanel, BorderLayout.NORTH);



        // vytvoreni oblasti posunu
        BackgroundPanel posuvyPanel = new BackgroundPanel();
        posuvyPanel.setLayout(new BoxLayout(posuvyPanel, BoxLayout.Y_AXIS));
        posuvyPanel.setHeaderSize(25);
        posuvyPanel.setHeaderColor(ColorScheme.LEFT_PANEL_SUBPANEL_HEADER_BG);
        posuvyPanel.setLayout(new BorderLayout());
        posuvyPanel.setOpaque(true);
        posuvyPanel.setGradient(null);
        posuvyPanel.setBorder(PostmistrMainActionGroupViewMode.BORDER);
        titleLabel = new JLabel("title");
        titleLabel.setText(getMessage("title.posuny"));
        titleLabel.setForeground(ColorScheme.LEFT_PANEL_SUBPANEL_HEADER_FG);
        iconLabel = new JLabel();
        iconLabel.setIcon(new SPIcon(PostmistrFrame.class.getResource("/resource/img/geometry_48.png")).
                getScaledInstance(32));
        JPanel posuvyHeaderPanel = new JPanel(new BorderLayout());
        posuvyHeaderPanel.setPreferredSize(new Dimension(250, 30));
        posuvyHeaderPanel.add(titleLabel, BorderLayout.CENTER);
        posuvyHeaderPanel.add(iconLabel, BorderLayout.EAST);
        posuvyHeaderPanel.setOpaque(false);
        posuvyPanel.add(posuvyHeaderPanel, BorderLayout.NORTH);



        // vytvoreni oblasti dalsich parametru
        BackgroundPanel paramsPanel = new BackgroundPanel();
        paramsPanel.setLayout(new BoxLayout(paramsPanel, BoxLayout.Y_AXIS));
        paramsPanel.setHeaderSize(25);
        paramsPanel.setHeaderColor(ColorScheme.LEFT_PANEL_SUBPANEL_HEADER_BG);
        paramsPanel.setLayout(new BorderLayout());
        paramsPanel.setOpaque(true);
        paramsPanel.setGradient(null);
        paramsPanel.setBorder(PostmistrMainActionGroupViewMode.BORDER);
        titleLabel = new JLabel("title");
        titleLabel.setText(getMessage("title.dalsi"));
        titleLabel.setForeground(ColorScheme.LEFT_PANEL_SUBPANEL_HEADER_FG);
        iconLabel = new JLabel();
        iconLabel.setIcon(new SPIcon(PostmistrFrame.class.getResource("/resource/img/application_list_48.png")).
                getScaledInstance(32));
        JPanel paramsHeaderPanel = new JPanel(new BorderLayout());
        paramsHeaderPanel.setPreferredSize(new Dimension(250, 30));
        paramsHeaderPanel.add(titleLabel, BorderLayout.CENTER);
        paramsHeaderPanel.add(iconLabel, BorderLayout.EAST);
        paramsHeaderPanel.setOpaque(false);
        paramsPanel.add(paramsHeaderPanel, BorderLayout.NORTH);




        // doplneni panelu
        int size = 50;
        // For any other element type the three sub-panels are built but never added, and the
        // center panel stays empty.
        if (e instanceof PrintFormElement) {
            PrintFormElement form = (PrintFormElement) e;

            // dotisky
            DotiskElement dotisk[] = form.getDotisk();
            JPanel mainDotiskPanel = new JPanel();
            mainDotiskPanel.setOpaque(false);
            BoxLayout bl = new BoxLayout(mainDotiskPanel, BoxLayout.Y_AXIS);
            mainDotiskPanel.setLayout(bl);
            mainDotiskPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
            // A null dotisk array is handled like an empty one.
            for (int i = 0; dotisk != null && i < dotisk.length; i++) {
                JCheckBox chb = new JCheckBox(dotisk[i].getName());
                // The dotisk id is stored as the action command so that storeData can find the
                // same dotisk with form.getDotisk(id). The cast requires the id to be a String.
                chb.setActionCommand((String) dotisk[i].getId());
                chb.setSelected(dotisk[i].isSelected());
                chb.setOpaque(false);

                chb.setPreferredSize(new Dimension(chb.getPreferredSize().width, 16)); // todo constanty
                // Setting the maximum equal to the preferred size keeps BoxLayout from stretching
                // the checkbox past 16 pixels in height.
                chb.setMaximumSize(new Dimension(chb.getPreferredSize().width, 16)); // todo to same co udelat v pripade posuvu

                size += 16;
                dotiskCheckBoxList.add(chb);
                mainDotiskPanel.add(chb);
            }
            dotiskPanel.add(mainDotiskPanel, BorderLayout.CENTER);
            // The panel height is fixed to the computed size, while the width may range from 250
            // to 500.
            dotiskPanel.setPreferredSize(new Dimension(250, size));
            dotiskPanel.setMinimumSize(new Dimension(250, size));
            dotiskPanel.setMaximumSize(new Dimension(500, size));

            // parametry posunu
            JPanel mainPosuvyPanel = new JPanel();
            mainPosuvyPanel.setOpaque(false);
            mainPosuvyPanel.setLayout(new BoxLayout(mainPosuvyPanel, BoxLayout.Y_AXIS));
            mainPosuvyPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
            JPanel vlevo = new JPanel(new FlowLayout(FlowLayout.LEADING));
            vlevo.setOpaque(false);
            JLabel title = new JLabel(getMessage("title.vlevoVpravo"));
            vlevo.add(title);
            // Offsets are shown as plain decimal text, which storeData later parses with
            // Integer.parseInt.
            vlevoField.setText("" + form.getOffsetX());
            vlevo.add(vlevoField);
            title.setPreferredSize(new Dimension(100, 21)); // todo pro vsechny komponenty constanty pro rozmery!!!
            vlevoField.setPreferredSize(new Dimension(60, 23));
            mainPosuvyPanel.add(vlevo);
            JPanel dolu = new JPanel(new FlowLayout(FlowLayout.LEADING));
            dolu.setOpaque(false);
            title = new JLabel(getMessage("title.nahoruDolu"));
            dolu.add(title);
            doluField.setText("" + form.getOffsetY());
            dolu.add(doluField);
            title.setPreferredSize(new Dimension(100, 21)); // todo pro vsechny komponenty constanty pro rozmery!!!
            doluField.setPreferredSize(new Dimension(60, 23));
            mainPosuvyPanel.add(dolu);
            posuvyPanel.add(mainPosuvyPanel, BorderLayout.CENTER);
            // Made transparent here, unlike the dotisk and params panels, which stay opaque.
            posuvyPanel.setOpaque(false);
            // Height is fixed at 100 pixels for the two offset rows, whatever they contain.
            posuvyPanel.setPreferredSize(new Dimension(500, 100));
            posuvyPanel.setMinimumSize(new Dimension(200, 100));
            posuvyPanel.setMaximumSize(new Dimension(500, 100));

            // dalsi parametry
            PrintParameterElement[] params = form.getParams();
            JPanel mainParamsPanel = new JPanel();
            mainParamsPanel.setOpaque(false);
            mainParamsPanel.setLayout(new BoxLayout(mainParamsPanel, BoxLayout.Y_AXIS));
            mainParamsPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));

            // Uses the same scheme as size: 50, plus 21 per combo box or text field, plus 18 per
            // checkbox. One combo, one text field and two checkboxes give 50 + 21 + 21 + 18 + 18 =
            // 128.
            int sizeParams = 50;
            for (int i = 0; params != null && i < params.length; i++) {

                // TYPE_SELECT gets a combo box and TYPE_TEXT a text field. Every other type falls
                // through to a checkbox.
                if (params[i].getType() == PrintParameterElement.TYPE_SELECT) {
                    JComboBox combo = new JComboBox();
                    JPanel row = new JPanel(new FlowLayout(FlowLayout.LEADING, 0, 0));
                    row.setOpaque(false);
                    row.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));

                    ArrayList<String> ops = params[i].getOptions();
                    for (String o : ops) {
                        combo.addItem(o);
                    }
                    // In this non-editable combo box, a non-null value that is not among the
                    // options leaves the first added option selected, and a null value clears the
                    // selection.
                    combo.setSelectedItem(params[i].getValue());
                    combo.setPreferredSize(new Dimension(combo.getPreferredSize().width, 21)); // todo constanty
                    combo.setMaximumSize(new Dimension(combo.getPreferredSize().width, 21));

                    // With the parameter id as the action command, storeData can find the
                    // parameter again with form.getParam(id).
                    combo.setActionCommand((String) params[i].getId());
                    paramComponentList.add(combo);
                    sizeParams += 21;
                    row.add(new JLabel(params[i].getName()));
                    row.add(combo);
                    mainParamsPanel.add(row);

                } else if (params[i].getType() == PrintParameterElement.TYPE_TEXT) {
                    JTextField textField = new JTextField();
                    JPanel row = new JPanel(new FlowLayout(FlowLayout.LEADING, 0, 0));
                    row.setOpaque(false);
                    row.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
                    textField.setPreferredSize(new Dimension(200, 21)); // todo constanty
                    textField.setMaximumSize(new Dimension(200, 21));
                    textField.setActionCommand((String) params[i].getId());
                    textField.setText(params[i].getTextValue());
                    // The field itself is the key, so storeData can recover the parameter id from
                    // the component alone.
                    textFieldCommands.put(textField, (String) params[i].getId());
                    paramComponentList.add(textField);
                    sizeParams += 21;
                    row.add(new JLabel(params[i].getName()));
                    row.add(textField);
                    mainParamsPanel.add(row);

                } else {
                    JCheckBox chb = new JCheckBox(params[i].getName());
                    JPanel row = new JPanel(new FlowLayout(FlowLayout.LEADING, 0, 0));
                    row.setOpaque(false);

                    chb.setActionCommand((String) params[i].getId());
                    chb.setSelected(params[i].isSelected());
                    chb.setOpaque(false);
                    chb.setPreferredSize(new Dimension(chb.getPreferredSize().width, 18)); // todo  constanty
                    chb.setMaximumSize(new Dimension(chb.getPreferredSize().width, 18));
                    // The row gets the same 18-pixel preferred height as its checkbox.
                    row.setPreferredSize(new Dimension(row.getPreferredSize().width, 18));

                    sizeParams += 18;
                    paramComponentList.add(chb);
                    row.add(chb);
                    mainParamsPanel.add(row);
                }
            }
            paramsPanel.add(mainParamsPanel, BorderLayout.CENTER);
            paramsPanel.setPreferredSize(new Dimension(250, sizeParams));
            paramsPanel.setMinimumSize(new Dimension(250, sizeParams));
            paramsPanel.setMaximumSize(new Dimension(500, sizeParams));


            // pridani komponet do panelu
            if (dotisk != null && dotisk.length > 0) {
                centerPanel.add(dotiskPanel);
                centerPanel.add(Box.createVerticalStrut(5));
            }
            centerPanel.add(posuvyPanel);
            if (params != null && params.length > 0) {
                centerPanel.add(Box.createVerticalStrut(5));
                centerPanel.add(paramsPanel);
            }
            centerPanel.add(Box.createVerticalGlue());

        }





        // pridani panelu
        this.getMainPanel().add(centerPanel, BorderLayout.CENTER);
    }

    /**
     * Creates the heading on the first call, with the brown gradient and the preferred size the
     * main frame's heading has at that moment. Later calls return the same instance.
     */
    protected ElementWindowHead getHeading() {
        if (dialogHeading == null) {
            dialogHeading = new ElementWindowHead();

            dialogHeading.setGradient(ColorScheme.BROWN_GRADIENT); // todo nastavit i barvy
            dialogHeading.setPreferredSize(PostmistrFrame.getInstance().getHeading().getPreferredSize());
        }
        return dialogHeading;
    }

    /**
     * Uloží data do elementu printForm a pak zapíše změny do konfigurace
     */
    protected void storeData() {
        // The element must be a PrintFormElement, or this cast throws a ClassCastException when OK
        // is pressed.
        PrintFormElement form = (PrintFormElement) this.getElement();
        // ulozeni dotisku
        for (int i = 0; i < dotiskCheckBoxList.size(); i++) {
            JCheckBox chb = dotiskCheckBoxList.get(i);
            // The action command holds the dotisk id set in setupElement.
            form.getDotisk(chb.getActionCommand()).setSelected(chb.isSelected());
        }
        // ulozeni parametru
        for (int i = 0; i < paramComponentList.size(); i++) {

            // JCheckBox, JComboBox and JTextField are unrelated Swing classes, so each component
            // matches exactly one of these three checks.
            if (paramComponentList.get(i) instanceof JCheckBox) {
                JCheckBox chb = (JCheckBox) paramComponentList.get(i);
                form.getParam(chb.getActionCommand()).setSelected(chb.isSelected());
            }
            if (paramComponentList.get(i) instanceof JComboBox) {
                JComboBox combo = (JComboBox) paramComponentList.get(i);
                // When the combo has no options, the selected item is null and null is stored as
                // the value.
                form.getParam(combo.getActionCommand()).setValue((String) combo.getSelectedItem());
            }
            if (paramComponentList.get(i) instanceof JTextField) {
                JTextField textField = (JTextField) paramComponentList.get(i);
                // Text fields are looked up through textFieldCommands rather than by action
                // command.
                form.getParam(textFieldCommands.get(textField)).setValue(textField.getText());
            }
        }
        // ulozeni posunu
        try {
            // Text that is not an int, such as "" or "1.5", is reported with a stack trace and the
            // previous offset is kept. X and Y are parsed in separate blocks, so a bad X does not
            // stop Y from being saved.
            int offsetX = Integer.parseInt(vlevoField.getText());
            form.setOffsetX(offsetX);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            int offsetY = Integer.parseInt(doluField.getText());
            form.setOffsetY(offsetY);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // ulozeni dotisku, parametru, posunu do konfigurace
        DotiskElement dotisk[] = form.getDotisk();
        for (int j = 0; dotisk != null && j < dotisk.length; j++) {
            cz.solrero.tools.SPConfigure.getConfig().setCustomConfig("printConfig",
                    form.getId() + "." + dotisk[j].getId(), (dotisk[j].isSelected() ? "true" : "false"));
        }
        PrintParameterElement param[] = form.getParams();
        for (int j = 0; param != null && j < param.length; j++) {
            // Parameters store getValueAsString() under the same formId.paramId key scheme.
            cz.solrero.tools.SPConfigure.getConfig().setCustomConfig("printConfig",
                    form.getId() + "." + param[j].getId(), param[j].getValueAsString());
        }
        // The offsets go to formId.offsetX and formId.offsetY as decimal strings.
        cz.solrero.tools.SPConfigure.getConfig().setCustomConfig("printConfig",
                    form.getId() + ".offsetX", "" + form.getOffsetX());
        cz.solrero.tools.SPConfigure.getConfig().setCustomConfig("printConfig",
                    form.getId() + ".offsetY", "" + form.getOffsetY());
    }

    /**
     * Copies the edits into the form and the configuration, then closes the dialog.
     */
    public UIAction ACTION_OK = new UIAction(getMessage("action.ok")) {
        public void exec(ExecEnv env) {
            storeData();
            dispose();
        }
    };

    /**
     * Closes without calling storeData, so edits made in the components are discarded and the form
     * is left unchanged.
     */
    public UIAction ACTION_CANCEL = new UIAction(getMessage("action.cancel")) {
        public void exec(ExecEnv env) {
            dispose();
        }
    };

    /**
     * Prefixes the key with "PrintSettingsDialog.", so "title.dotisk" is looked up as
     * "PrintSettingsDialog.title.dotisk". Being static, it can also be called from the field
     * initializers of ACTION_OK and ACTION_CANCEL.
     */
    private static String getMessage(String code) {
        return PostmistrI18nMessage.getInstance().getMessage("PrintSettingsDialog." + code);
    }
}
