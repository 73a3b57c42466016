/*
 * Opens a right-click popup over a shipment element's header in which the user picks which header
 * filters are shown, and applies each pick. The listener gets the element either directly or
 * through a filter's parent element. It reads the supported filter descriptors from the outgoing
 * or incoming shipment class and builds one checkbox item per descriptor, whose state comes from
 * the configuration flag keyed by the filter id. Toggling an item goes to the nested listener,
 * which saves the flag, switches off a filter that was hidden while active, and rebuilds the
 * heading panel.
 */
package cz.solrero.postmistr.filterting;

import cz.solrero.explorer.DefaultElementEnumeration;
import cz.solrero.explorer.ElementEnumeration;
import cz.solrero.explorer.ui.ElementPanelHeading;
import cz.solrero.postmistr.OdchoziZasilkyElement;
import cz.solrero.postmistr.ZasilkyElement;
import cz.solrero.postmistr.ZasilkyPanelHeading;
import cz.solrero.postmistr.doslazasilka.DosleZasilkyElement;
import cz.solrero.tools.SPConfigure;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

public class HeaderFilterMouseListener extends MouseAdapter {
	
	private HeaderFilterSource parent = null;
	
	public HeaderFilterMouseListener(HeaderFilterSource parent) {
		this.parent = parent;
	}

	/**
	 * If the filter's parent element is not a HeaderFilterSource, parent stays null and this
	 * listener never shows a menu.
	 */
	public HeaderFilterMouseListener(HeaderElementFilter elementFilter) {
		if (elementFilter.getParentElement() instanceof HeaderFilterSource) {
			this.parent = (HeaderFilterSource)elementFilter.getParentElement();
		}
	}

	public static void installMouseListener( JPanel panel, HeaderElementFilter filter ) {
		panel.addMouseListener(new HeaderFilterMouseListener(filter));
	}
	
	public static void installMouseListener( JPanel panel, HeaderFilterSource parent ) {
		panel.addMouseListener(new HeaderFilterMouseListener(parent));
	}
	
	@Override
	public void mouseClicked(MouseEvent e) {
		if (e.getButton() == MouseEvent.BUTTON3 
				&& parent instanceof ZasilkyElement) {
			ElementEnumeration filters = ((ZasilkyElement)parent).getHeaderFilters();
			if (filters instanceof DefaultElementEnumeration) {
				DefaultElementEnumeration filterEnum = (DefaultElementEnumeration)filters;
				HeaderFilterDescriptor[] filtry = null;
				if (parent instanceof OdchoziZasilkyElement) {
					filtry = OdchoziZasilkyElement.getPodporovaneFiltry();
				}
				// This runs after the outgoing check, so an element matching both types gets the
				// incoming list. An element matching neither ends the handler.
				if (parent instanceof DosleZasilkyElement) {
					filtry = DosleZasilkyElement.getPodporovaneFiltry();
				}
				if (filtry == null) { return; }
				// The menu is shown only when the element already holds at least one header
				// filter.
				if (filterEnum.getSize() > 0) {
					JPopupMenu contextMenu = new JPopupMenu();
					for (int i=0; i<filtry.length; i++) {
						JCheckBoxMenuItem item = new JCheckBoxMenuItem(filtry[i].getText());
						item.setActionCommand(filtry[i].getFilterId());
						// The flag is stored under the bare filter id, apart from the '.enabled'
						// and '.filter' keys the filter itself writes. With no stored value, the
						// descriptor's default visibility decides.
						item.setState(SPConfigure.getConfig().getBoolean(filtry[i].getFilterId(), HeaderFilterDescriptor.getDefaultVisibility(filtry[i].getFilterId())));
						item.addActionListener(new ToggleFilterActionListener((ZasilkyElement)parent));
						contextMenu.add(item);
					}
					contextMenu.show(e.getComponent(), e.getX(), e.getY());
				}				
			}
		}
	}

	private static class ToggleFilterActionListener implements ActionListener {
		
		ZasilkyElement parent = null;
		
		public ToggleFilterActionListener(ZasilkyElement parent) {
			this.parent = parent;
		}
		
		/**
		 * Unchecking hides the filter and, if it was filtering, switches it off and notifies
		 * listeners so the list is refiltered. Checking only records visibility and leaves the
		 * filter's enabled state as it was.
		 */
		public void actionPerformed(ActionEvent e) {
			String filterId = e.getActionCommand();
			JCheckBoxMenuItem item = (JCheckBoxMenuItem)e.getSource();
			SPConfigure.getConfig().setBoolean(filterId, item.isSelected());

			HeaderElementFilter filter = parent.getHeaderFilter(filterId);
			if (filter != null && !item.isSelected() && filter.isEnabled()) {
				filter.setEnabled(false);
				filter.fireFilterChaged();
			}
			
			// The heading is resized and its filter panel rebuilt in its current expanded state,
			// so the shown filters match the new flags.
			ElementPanelHeading topComponent = parent.getTopComponent();
			if (topComponent instanceof ZasilkyPanelHeading) {
				((ZasilkyPanelHeading)topComponent).recountSizeExpanded();
				((ZasilkyPanelHeading)topComponent).rebuildFilteryPanel(((ZasilkyPanelHeading)topComponent).isExpanded());
				topComponent.validate();
			}			
		}
	}
	
}
