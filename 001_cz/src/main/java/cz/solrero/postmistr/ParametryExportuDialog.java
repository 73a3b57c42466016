/*
 * Dialog that asks for an export folder and a sequence number for the export file. init fills the
 * folder from config key export.disketa.dir, defaulting to c:\, and fills the number with the
 * stored export.disketa.lastNumber plus one. Pressing OK checks that the folder exists and is a
 * directory, writes both values back to config, sets returnValue to RETURN_OK and closes. Callers
 * read getReturnValue, getSlozkaExportu and getCisloExportu once the dialog has closed.
 */
package cz.solrero.postmistr;

import cz.solrero.postmistr.ui.PostmistrWindowHead;
import cz.solrero.tools.SPConfigure;
import cz.solrero.ui.CustomDialog;
import cz.solrero.ui.SPIcon;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

class ParametryExportuDialog extends CustomDialog implements ActionListener {

  			private static final long serialVersionUID = 1L;
			/**
			 * Compared by callers against getReturnValue; cancelling or closing leaves returnValue
			 * at 0.
			 */
			static int RETURN_OK = 1;

	  		/**
	  		 * Its initial text is replaced in init by the configured folder.
	  		 */
	  		JTextField exportDir = new JTextField("C:\\");
	  		/**
	  		 * Used only for the field's first text, which init overwrites right away with the
	  		 * stored number plus one.
	  		 */
	  		int exportNumber = 0;
	  		JTextField exportNumberField = new JTextField();
	  		int returnValue = 0; // 0 dialog zavren bez potvrzeni, 1 dialog
				      // zavren platne pres OK

	  		/**
	  		 * Creates a new instance of ParametryExportuDialog
	  		 *
	  		 */
	  		public ParametryExportuDialog() {
	  		super( PostmistrFrame.getInstance(), "Parametry exportu");

					super.setButtons(new String[] {"OK", "Storno"});
	  		setLocationRelativeTo(PostmistrFrame.getInstance());
	  		// init builds the whole layout, including its own OK and Storno buttons with
	  		// listeners, and runs after the superclass setup.
	  		init();
	  		}

	  		@Override
			public void actionPerformed(ActionEvent e) {
	  		 // Commands are dispatched by string. Cancelling the chooser, or getting no file back,
	  		 // leaves the folder text unchanged.
	  		 if (e.getActionCommand() != null && e.getActionCommand().equals("CHANGE_DIR")) {
	  		     JFileChooser fileChooser = new JFileChooser();

	  		     fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
	  		     int ret = fileChooser.showOpenDialog(this);
	  		     if (ret == JFileChooser.APPROVE_OPTION) { // odeslano
	  		         File file = fileChooser.getSelectedFile();

	  		         if (file != null) {
	  		             exportDir.setText(file.getAbsolutePath());
	  		         }
	  		     }
	  		 }

	  		 // Closes without touching returnValue, so it stays 0.
	  		 if (e.getActionCommand() != null && e.getActionCommand().equals("CANCEL")) {
	  		     dispose();
	  		 }


	  		 if (e.getActionCommand() != null && e.getActionCommand().equals("OK")) {

	  		     // Checks existence first and directory type second; each failure shows an error
	  		     // and returns, leaving the dialog open.
	  		     File f = new File(exportDir.getText());

	  		     if (!f.exists()) {
	  		         CustomDialog.show(this, "Zadaná složka neexistuje", new String [] {"OK"}, "Chyba",
										0,
										CustomDialog.ERROR_ICON);
	  		         return;
	  		     }

	  		     if (!f.isDirectory()) {
	  		    	 CustomDialog.show(this, "Vybraná složka není složka (jedná se pravděpodobně o soubor)", new String [] {"OK"}, "Chyba",
										0,
										CustomDialog.ERROR_ICON);
	  		         return;
	  		     }

	  		     returnValue = ParametryExportuDialog.RETURN_OK;

	  		 	SPConfigure.getConfig().set("export.disketa.dir", exportDir.getText());
	  		 // An unparsable number yields 0, which is still saved. A negative value such as -3 is
	  		 // not stored, while 7 is stored as "7".
	  		 int cislo = getCisloExportu();
	  		 	if (cislo >= 0){
	  		 	SPConfigure.getConfig().set("export.disketa.lastNumber", ""+cislo);
	  		 	}

	  		     dispose();
	  		 }
	  		}

	  		/**
	  		 * Parses the field text; any exception is printed and turned into 0.
	  		 */
	  		public int getCisloExportu() {

	  		try {

	  		    int cislo = Integer.parseInt(exportNumberField.getText());

	  		    return cislo;
	  		} catch (Exception e) {

	  		    e.printStackTrace();

	  		    return 0;
	  		}

	  		}

	  		public int getReturnValue() {
	  		return returnValue;
	  		}

	  		public String getSlozkaExportu() {
	  		return exportDir.getText();
	  		}

	  		/**
	  		 * Uses null layouts with absolute bounds, so each position is derived from preferred
	  		 * sizes and fixed offsets.
	  		 */
	  		public void init() {
	  		JPanel contentPane = new JPanel(null);

	  		contentPane.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG);
	  		contentPane.setForeground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_FG);


	  		JLabel iconLabel = new JLabel();
	  		SPIcon icon = new SPIcon(PostmistrFrame.class.getResource("/resource/img/floppy_disk_48.png"));
	  		iconLabel.setIcon(icon);
	  		PostmistrWindowHead head = new PostmistrWindowHead();
	  		head.setIcon(icon);

	  		head.setTitle1("Parametry exportu");
	  		head.setTitle2("Zadejte pořadové číslo exportního souboru a cílovou složku");

	  		iconLabel.setBounds(380, 5, 450, 55);



	  		JLabel exportNumberL = new JLabel("Pořadové číslo exportu");

	  		exportNumberL.setBounds(10, 25, exportNumberL.getPreferredSize().width, exportNumberL.getPreferredSize().height);

	  		// The field starts 10 pixels after the label: x = 10 + label width + 10.
	  		exportNumberField.setBounds(10 + exportNumberL.getPreferredSize().width + 10, 23, 70, exportNumberField.getPreferredSize().height);
	  		exportNumberField.setText(exportNumber + "");

	  		JLabel exportDirL = new JLabel("Složka exportu");
	  		// Reuses the number label's size so that both fields line up in one column.
	  		exportDirL.setBounds(10, 60, exportNumberL.getPreferredSize().width, exportNumberL.getPreferredSize().height);


	  		exportDir.setBounds(10 + exportNumberL.getPreferredSize().width + 10, 58, 200, exportDir.getPreferredSize().height);

	  		// Disabled, so the folder can change only through the chooser button.
	  		exportDir.setEnabled(false);


					String lastDir = SPConfigure.getConfig().get("export.disketa.dir", "c:\\");
	  		exportDir.setText(lastDir);

	  		// A stored 4 shows as 5 in the field.
	  		int cislo = SPConfigure.getConfig().getInt("export.disketa.lastNumber", 0);
	  		cislo++;
	  		exportNumberField.setText(cislo+"");

	  		JButton zmenaSlozky = new JButton("Změnit složku");
	  		// Placed after the 200-pixel folder field plus a 5-pixel gap.
	  		zmenaSlozky.setBounds(10 + exportNumberL.getPreferredSize().width + 10 + 200 + 5, 58, zmenaSlozky
	  		    .getPreferredSize().width, exportDir.getPreferredSize().height);
	  		zmenaSlozky.setActionCommand("CHANGE_DIR");
	  		zmenaSlozky.addActionListener(this);

	  		contentPane.add(exportNumberL);
	  		contentPane.add(exportNumberField);
	  		contentPane.add(exportDirL);
	  		contentPane.add(exportDir);
	  		contentPane.add(zmenaSlozky);

	  		JButton okButton = new JButton("OK");
	  		JButton stornoButton = new JButton("Storno");

	  		okButton.setActionCommand("OK");
	  		okButton.addActionListener(this);
	  		okButton.setBounds(250, 2, 90, okButton.getPreferredSize().height);
	  		stornoButton.setActionCommand("CANCEL");
	  		stornoButton.addActionListener(this);
	  		stornoButton.setBounds(350, 2, 90, stornoButton.getPreferredSize().height);


	  		JPanel buttonPanel = new JPanel(null);
	  		buttonPanel.setPreferredSize(new Dimension(450, 30));
	  		buttonPanel.setOpaque(false);

	  		buttonPanel.add(okButton);
	  		buttonPanel.add(stornoButton);

	  		// Makes Enter trigger the OK action.
	  		getRootPane().setDefaultButton(okButton);

	  		getContentPane().setLayout(new BorderLayout());
	  		getContentPane().add(head, BorderLayout.NORTH);
	  		getContentPane().add(contentPane, BorderLayout.CENTER);
	  		getContentPane().add(buttonPanel, BorderLayout.SOUTH);


	  		setResizable(false);
	  		setSize(450, 230);
	  		}
}
