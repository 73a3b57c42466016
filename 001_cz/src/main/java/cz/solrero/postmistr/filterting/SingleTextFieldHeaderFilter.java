/*
 * Base for header filters made of a checkbox and one text field, whose text becomes a LIKE search
 * over the columns a subclass lists. The checkbox enables the filter. Text edits are delayed by a
 * timer, while focus loss and checkbox actions apply at once. Each application fires a filter
 * change and saves the enabled flag and text to configuration under keys derived from the filter
 * id. The widgets exist from construction, so a subclass can restore saved text in its
 * constructor; the panel itself is built lazily once and then cached.
 */
package cz.solrero.postmistr.filterting;

import cz.solrero.explorer.search.ElementFilter;
import cz.solrero.tools.SPConfigure;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public abstract class SingleTextFieldHeaderFilter extends HeaderElementFilter implements ActionListener, FocusListener  {

	private JPanel expandedPanel = null;
	
	private JCheckBox checkBox = new JCheckBox();
	private JTextField textField = new JTextField();
	
	@Override
	public ElementFilter getFilter() {
		// Yields no filter unless the filter is both enabled and activated. Blank or
		// whitespace-only text gives a filter with a null value rather than an empty pattern.
		if (isEnabled() && isActivated()) {
			String value = null;
			if (getFilterText() != null && getFilterText().trim().length() > 0) {
				value = getFilterText().trim();
			}
			return new PropertiesElementFilter(getProperties(), value);
		}
		return null;
	}
	
	public abstract String[] getProperties();
	
	public String getColapsedFilterLabel() {
		// An empty field shows a placeholder; otherwise HTML shows the untrimmed text in bold.
		if ((textField.getText() == null) || (textField.getText().trim().length() == 0)) {
			return "Nevyplněné pole '" + getName() + "'";
		} else {
			return "<html><body>" + getName() + ": <strong>" + textField.getText() + "</strong></body></html>";
		}
	}

	
	public JPanel getExpandedPanel() {
		if (expandedPanel != null) { return expandedPanel; }
		JPanel navrat = new JPanel( new BorderLayout() );
		HeaderFilterMouseListener.installMouseListener( navrat, this );
		navrat.setOpaque(false);
		
		navrat.addMouseListener(new HeaderFilterMouseListener(this));
		
		checkBox.setOpaque(false);
		checkBox.setSelected(isEnabled());
		checkBox.addActionListener(this);
		checkBox.setText(getName());

		JPanel checkBoxPanel = new JPanel();
		checkBoxPanel.setLayout(new FlowLayout(FlowLayout.LEADING));
		checkBoxPanel.setOpaque(false);

		JPanel fieldPanel = new JPanel();
		fieldPanel.setLayout(new FlowLayout(FlowLayout.LEADING));


		checkBoxPanel.add(checkBox);
		navrat.add(checkBoxPanel, BorderLayout.WEST);
		
		textField.setPreferredSize(new Dimension(230, textField.getPreferredSize().height));
		textField.addFocusListener(this);
		// The field starts editable only if the checkbox, and so the restored enabled flag, is on.
		textField.setEnabled(checkBox.isSelected());
		
		
		textField.getDocument().addDocumentListener(new DocumentListener() {

			@Override
			public void removeUpdate(DocumentEvent e) {
				engadeFilterChange();
			}

			@Override
			public void insertUpdate(DocumentEvent e) {
				engadeFilterChange();
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				engadeFilterChange();
			}
		
		});
		
		fieldPanel.add(textField);

		fieldPanel.setOpaque(false);
		navrat.add(fieldPanel, BorderLayout.CENTER);
		
		expandedPanel = navrat;
		return navrat;
	}
	
	public String getFilterText() {
		return textField.getText();
	}
	
	Timer timer = null;
	
    TimerTask timerTask = new TimerTask() {
		@Override
		public void run() {
			fireFilterChaged();
			storeToConfig();
			timer = null;
		}
    };

    // Zmena filtru se projevi az 800 ms po posledni uprave textu
    protected void engadeFilterChange() {
    	if (timer != null) { 
    		timer.cancel();
    	}
    	timer = new Timer();

    	timer.schedule(new TimerTask() {

			@Override
			public void run() {
		    	fireFilterChaged();
				storeToConfig();
		    	timer = null;
			}
    		
    	}, 800);
    }

	@Override
	public void setActivatedComponents(boolean deactivated) {
		textField.setEnabled(!deactivated);
	}


	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == checkBox) {
			setEnabled(checkBox.isSelected());
			fireFilterChaged();
			storeToConfig();
		}
		if (e.getSource() == textField) {
			fireFilterChaged();
			storeToConfig();
		}
	}
	
	/**
	 * Keeps the text field's editability in step with the enabled flag, also when the flag is
	 * restored from configuration.
	 */
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		textField.setEnabled(enabled);
	}
	
	protected void storeToConfig() {
		// The enabled flag is always written, the text only while enabled, so disabling keeps the
		// last saved text in configuration.
		SPConfigure.getConfig().set(getFilterId() + ".enabled", isEnabled() ? "true" : "false");
		if (isEnabled()) {
			SPConfigure.getConfig().set(getFilterId() + ".filter", getConfigString());
		}		
	}
	
	protected void restoreFromConfig() {
		// A missing flag reads as disabled, and saved text is only loaded for an enabled filter.
		setEnabled(SPConfigure.getConfig().get(getFilterId() + ".enabled", "false").equals("true"));
		if (isEnabled()) {
			String filterString = SPConfigure.getConfig().get(getFilterId() + ".filter");
			initFromConfigString(filterString);
		}
	}
	
	
	private void initFromConfigString(String configString) {
		textField.setText(configString);
	}
	
	
	private String getConfigString() {
		return textField.getText();
	}

	@Override
	public void focusGained(FocusEvent arg0) {
		
	}

	@Override
	public void focusLost(FocusEvent e) {
		if (e.getSource() == textField) {
			fireFilterChaged();
			storeToConfig();
		}
	}
	
	

}
