/*
 * A round colour swatch button that shows and edits the colour of one NastaveniBarvyElement.
 * setup() binds the element, registers a ColorChangedListener on it, and derives the starting
 * colour and tooltip. Clicking runs ChooseColorAction, which opens a colour dialog, writes the
 * chosen RGB values into the element, saves it and repaints. paint() draws the circle itself
 * without calling the superclass. When no colour is set, it adds a white inner disc with a label.
 * currentColor is the state shared by painting and the dialog, and it is updated by setup, the
 * action and the listener.
 */
package cz.solrero.postmistr.nastaveni.barvy;

import cz.solrero.explorer.PropertyElementChangeEvent;
import cz.solrero.explorer.PropertyElementListener;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.tools.SPAction;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JColorChooser;

public class NastaveniBarvyButton extends JButton {

	
	private static final Color BORDER_COLOR = Color.black;
	
	/**
	 * Swatch geometry is in pixels. The preferred size is one larger in each direction because
	 * drawOval with width 20 covers 21 pixels, from 0 to 20 inclusive.
	 */
	private static final int WIDTH = 20;
	private static final int HEIGHT = 20;
	private static final int UPPER_LEFT_CORNER_X = 0;
	private static final int UPPER_LEFT_CORNER_Y = 0;

	private static final int UPPER_LEFT_CORNER_INNER_X = 3;
	private static final int UPPER_LEFT_CORNER_INNER_Y = 3;
	
	/**
	 * The inner disc is inset by 3 on every side, so it is 20 - 3*2 = 14 pixels wide and 14 high,
	 * starting at (3,3).
	 */
	private static final int WIDTH_INNER = WIDTH - UPPER_LEFT_CORNER_INNER_X*2;
	private static final int HEIGHT_INNER = HEIGHT - UPPER_LEFT_CORNER_INNER_Y*2;
	
	private static final Color FONT_COLOR = Color.BLACK;
	private static final float FONT_SIZE = 11;
	
	//Barva tlacitka, pokud neni nastavena zadna barva
	private static final Color BARVA_NENASTAVENA_COLOR = Color.GRAY;
	
	private static final int CENTER_X = WIDTH / 2;
	private static final int CENTER_Y = HEIGHT / 2;

	/**
	 * The baseline of the unset label sits at (10-3, 10+3) = (7, 13), which places short text at
	 * size 11 near the centre.
	 */
	private static final int FONT_BASE_X = CENTER_X - 3;
	private static final int FONT_BASE_Y = CENTER_Y + 3;
	
	/**
	 * Starts grey and stays grey until setup() finds all three components stored.
	 */
	private Color currentColor = BARVA_NENASTAVENA_COLOR;

	/**
	 * Null until setup(). paint() treats null the same as an unset colour.
	 */
	private NastaveniBarvyElement nastaveniBarvyElement;
	
	public NastaveniBarvyButton() {
        super("Nastavit");
        setPreferredSize(new Dimension(WIDTH+1, HEIGHT+1));

        // The background tracks currentColor here, in setup and in setNewColor, but paint() fills
        // the circle from currentColor directly.
        setBackground(currentColor); 
        setContentAreaFilled(false);
   
        ChooseColorAction akce = new ChooseColorAction();
        this.setAction(akce);
        
    	setToolTipText(getMessage("barvaNenastavena.tooltip"));
        setupFont();
	}

	public NastaveniBarvyButton(NastaveniBarvyElement nastaveniBarvyElement) {
		this();
		this.setup(nastaveniBarvyElement);
	}
	
	
	/**
	 * Rejects null. Each call adds another ColorChangedListener, so calling setup repeatedly for
	 * the same element leaves several listeners on it, each updating this button. geti is read
	 * only after isColorSet() confirms that all three components are non-null.
	 */
	public void setup(NastaveniBarvyElement nastaveniBarvyElement) {
		if (nastaveniBarvyElement == null) {
			throw new IllegalArgumentException("Tlacitko pro nastaveni barvy potrebuje element nastaveni ruzny od null!");
		}
		
		this.nastaveniBarvyElement = nastaveniBarvyElement;
		this.nastaveniBarvyElement.addPropertyElementListener(new ColorChangedListener());
		if (this.nastaveniBarvyElement.isColorSet()) {
			this.currentColor = new Color(this.nastaveniBarvyElement.geti(NastaveniBarvyModel.RGB_RED).intValue(),
				  			  		  this.nastaveniBarvyElement.geti(NastaveniBarvyModel.RGB_GREEN).intValue(),
				  			  		  this.nastaveniBarvyElement.geti(NastaveniBarvyModel.RGB_BLUE).intValue());
		 	setToolTipText(getMessage("tooltip"));
		} else {
			currentColor = BARVA_NENASTAVENA_COLOR;
	    	setToolTipText(getMessage("barvaNenastavena.tooltip"));
		}
		
		this.setBackground(currentColor);
		repaint();
	}
	
	public Color getCurrentColor() {
		return currentColor;
	}

    /**
     * Drawing order matters. The border goes first, then a 19x19 fill at (1,1) covers its inside,
     * and then the unset overlay is painted on top. While no colour is set, every paint also
     * resets the tooltip to the unset text.
     */
    public void paint(Graphics g) {
    	setAntialiasOn(g);
    	drawBorder(g);
        fill(g);
        
        if (nastaveniBarvyElement == null || !nastaveniBarvyElement.isColorSet()) {
        	drawColorIsNotSet(g);
        	
        	//Pouze pokud neni nastavena barva nastavim tooltip textu "Barva nenastavena"
        	setColorIsNotSetTooltip();

        }
        
        g.dispose();
    }


	private void fill(Graphics g) {
		g.setColor(this.currentColor);
        g.fillOval(UPPER_LEFT_CORNER_X+1, UPPER_LEFT_CORNER_Y+1, WIDTH-1, HEIGHT-1);
	}

	
	
	private void drawBorder(Graphics g) {
		g.setColor(BORDER_COLOR);
        g.drawOval(UPPER_LEFT_CORNER_X, UPPER_LEFT_CORNER_Y, WIDTH, HEIGHT);
	}

	
	private void setColorIsNotSetTooltip() {
    	setToolTipText(getMessage("barvaNenastavena.tooltip"));
	}
	
	private void drawColorIsNotSet(Graphics g) {
		g.setColor(Color.white);
        g.fillOval(UPPER_LEFT_CORNER_INNER_X, UPPER_LEFT_CORNER_INNER_Y, WIDTH_INNER, HEIGHT_INNER);
        g.setColor(FONT_COLOR);
        int stringPosX = FONT_BASE_X;
        int stringPosY = FONT_BASE_Y;
        g.drawString(getMessage("barvaNenastavena"),stringPosX, stringPosY);
	}

	
	
    private void setAntialiasOn(Graphics g) {
    	if (g instanceof Graphics2D) {
            Graphics2D g2 = (Graphics2D)g;
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
    	}
    }


	private void setupFont() {
		Font currentFont = getFont();
        Font newFont = currentFont.deriveFont(FONT_SIZE);
        setFont(newFont);
	}
	
	/**
	 * Keys are prefixed with the class name, e.g. "tooltip" is looked up as
	 * "NastaveniBarvyButton.tooltip".
	 */
	private static String getMessage(String code) {
		return PostmistrI18nMessage.getInstance().getMessage("NastaveniBarvyButton."+code);
	}
	
    
	private class ChooseColorAction extends SPAction {

        ChooseColorAction() {
        	setName("Nastavit");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
    	    JColorChooser colorChooser = new JColorChooser();
    	    // The dialog starts from the swatch's current colour, grey when unset. Cancelling
    	    // returns null, which setNewColor below ignores.
    	    Color newColor = JColorChooser.showDialog(PostmistrFrame.getInstance(),
		    PostmistrI18nMessage.getInstance().getMessage("ChooseColorAction.name"),currentColor);
    	    
    	    setNewColor(newColor);
        }

        /**
         * Unlike the shared helper in NastaveniBarvyActions, this version also updates
         * currentColor and repaints the button itself. It does this even when put() throws, so the
         * swatch shows the new colour while the save error is only printed.
         */
        private void setNewColor(final Color newColor) {
    		if (newColor == null) {
    			return;
    		}
    		
            final Map<String, Integer> newColorData = new HashMap<String, Integer>() {{
                put(NastaveniBarvyModel.RGB_RED, newColor.getRed());
                put(NastaveniBarvyModel.RGB_GREEN, newColor.getGreen());
                put(NastaveniBarvyModel.RGB_BLUE, newColor.getBlue());
            }};

        	nastaveniBarvyElement.set(newColorData);
            try {
            	nastaveniBarvyElement.put();	
            } catch (Exception e1) {
            	System.err.println("Vyjimka: "+e1.getMessage());
            	System.err.println("Nepodarilo se ulozit nastaveni barvy pro "+nastaveniBarvyElement.getKod());
            }
            currentColor = newColor;
    	    
    	    setBackground(currentColor);
    		repaint();
        }

	}


	/**
	 * Rebuilds currentColor from the one component named in the event and keeps the other two from
	 * the previous currentColor. For example, current (10,20,30) plus a RGB_GREEN event with
	 * stored green 200 gives (10,200,30). If the element no longer has all three components, the
	 * swatch returns to grey.
	 */
	class ColorChangedListener implements PropertyElementListener {

		public void elementPropertyChanged(PropertyElementChangeEvent e) {
			
        	//Aktualizuji tooltip textu, pouze pokud je nastavena, nebo zrusena barva
			updateTooltipText();
			
			//Barva neni nastavena
			if (! nastaveniBarvyElement.isColorSet()) {
				currentColor = BARVA_NENASTAVENA_COLOR;
			} else if (NastaveniBarvyModel.RGB_RED.equals(e.getPropertyName())) {
				currentColor = new Color(nastaveniBarvyElement.geti(NastaveniBarvyModel.RGB_RED).intValue(),
						                 currentColor.getGreen(),
						                 currentColor.getBlue()); 
			} else if (NastaveniBarvyModel.RGB_GREEN.equals(e.getPropertyName())) {
				currentColor = new Color(currentColor.getRed(),
						 				 nastaveniBarvyElement.geti(NastaveniBarvyModel.RGB_GREEN).intValue(),
						 			     currentColor.getBlue());
			} else if (NastaveniBarvyModel.RGB_BLUE.equals(e.getPropertyName())) {
				currentColor = new Color(currentColor.getRed(),
						                 currentColor.getGreen(),
		                 			     nastaveniBarvyElement.geti(NastaveniBarvyModel.RGB_BLUE).intValue());
			}
		}
		
		/**
		 * Swaps the tooltip only when it currently holds the opposite one of the two known texts,
		 * so any other tooltip text is left as it is.
		 */
		private void updateTooltipText() {
			if (nastaveniBarvyElement.isColorSet()) {
	        	if (getMessage("barvaNenastavena.tooltip").equals(getToolTipText())) {
	        		setToolTipText(getMessage("tooltip"));
	        	}
        	} else {
        		if (getMessage("tooltip").equals(getToolTipText())) {
        			setToolTipText(getMessage("barvaNenastavena.tooltip"));
        		}
        	}
		}
		
	}

}
