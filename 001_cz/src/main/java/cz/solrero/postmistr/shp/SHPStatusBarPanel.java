/*
 * Shows the number of transfers in progress in a centred status-bar label. The count and the label
 * are static, so all instances share them. inc, dec, append and setValue change the count and then
 * rewrite the label. Each constructor replaces the label, so updates reach the most recently built
 * panel, and calls made before any panel exists fail on a null label.
 */
package cz.solrero.postmistr.shp;

import cz.solrero.explorer.ui.ExplorerStatusBarPanel;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

public class SHPStatusBarPanel extends ExplorerStatusBarPanel {
	private static int unworkableTransfer = 0;
	
	private static JLabel label;

	public SHPStatusBarPanel() {
		
		setLayout(new BorderLayout());

		JPanel commonPanel = new JPanel();
		commonPanel.setLayout(new BorderLayout(0, 0));

		label = new JLabel();
		label.setHorizontalAlignment(SwingConstants.CENTER);
		
		commonPanel.add(label, BorderLayout.CENTER);
		commonPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
		add(commonPanel, BorderLayout.CENTER);
	}
	
	public synchronized static void refreshLabel(){
		label.setText("Probíhá přenos "+unworkableTransfer+" záznamů.");
	}
	
	public synchronized static void inc(){
		unworkableTransfer++;
		refreshLabel();
	}
	public synchronized static void append(int newValue){
		unworkableTransfer = unworkableTransfer + newValue;
		refreshLabel();
	}
	public synchronized static void setValue(int newValue){
		unworkableTransfer = newValue;
		refreshLabel();
	}
	/**
	 * Clamps at zero, so a dec without a matching inc leaves the count at 0.
	 */
	public synchronized static void dec(){
		unworkableTransfer--;
		if (unworkableTransfer<0)
			unworkableTransfer=0;
		refreshLabel();
	}
	public static int getValue(){
		return unworkableTransfer;		
	}
}
