/*
 * A reusable renderer panel that holds one label. A subclass supplies a converter, which is
 * created on first use and then cached. Each value is passed through the converter and shown with
 * toString. A null value or a null conversion leaves the label empty. Foreground and background
 * colors are passed down to the label, so selection colors reach the text.
 */
package cz.solrero.postmistr.ui.jednacicislo;

import cz.solrero.postmistr.jednacicislo.ValueConverter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

public abstract class AbstractConvertingRenderer extends JPanel {
	private ValueConverter converter;
	private JLabel label;

	protected AbstractConvertingRenderer() {
		super();
		setOpaque(true);
		// Leading alignment with zero gaps puts the label flush at the panel's left edge.
		setLayout(new FlowLayout(FlowLayout.LEADING, 0, 0));
		
		label = new JLabel();
		label.setPreferredSize(new Dimension(500, 18));
		add(label);
	}
	
	protected abstract ValueConverter createConverter();
	
	/**
	 * Lazy creation means createConverter runs once, on first render, not in the constructor.
	 */
	private ValueConverter getConverter() {
		if (converter == null) {
			converter = createConverter();
		}
		return converter;
	}
	
	protected Component getRendererComponent(Object value) {
		if (value == null) {
			label.setText(null);
		} else {
			label.setText(getDisplayText(value));
		}
		
		return this;
	}
	
	private String getDisplayText(Object value) {
		return asText(getConverter().convert(value));
	}
	
	private String asText(Object value) {
		if (value == null) {
			return null;
		} else {
			return value.toString();
		}
	}
	
	/**
	 * Without this loop the label would keep its own colors and ignore the colors set by the list
	 * renderer.
	 */
	public void setForeground(Color fg) {
		for (int i = 0; i < getComponentCount(); i++) {
			getComponent(i).setForeground(fg);
		}
		super.setForeground(fg);
	}
	
	public void setBackground(Color bg) {
		for (int i = 0; i < getComponentCount(); i++) {
			getComponent(i).setBackground(bg);
		}
		super.setBackground(bg);
	}
}
