/*
 * Shows news items one at a time as HTML in a read-only editor pane, with up and down arrow
 * buttons to step through them. The item list is static, so it is shared by every instance and
 * must be set through setNews before the center panel is built; otherwise the pane starts empty
 * and both arrows stay disabled. getTextPanel creates the editor pane and getButtonPanel creates
 * the buttons, and showMessage needs both to exist. showMessage then keeps the index in range and
 * keeps both buttons' enabled state in step with it.
 */
package cz.solrero.postmistr.ui.mainwindow;

import cz.solrero.postmistr.ColorScheme;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.stahovaniAktualit.ItemOfNews;
import cz.solrero.ui.SPIcon;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * Třída starající se o zobrazení zpráví pro uživatele.
 */
public class NewsPanel extends AbstractMainWindowPanel {

	/**
	 * Shared by all instances; null and empty are handled the same way, as "nothing to show".
	 */
	private static List<ItemOfNews> news;
	
	/**
	 * Index into news of the item currently displayed; the arrow buttons step from this value.
	 */
	private int shownMessage;
	
	private JEditorPane editorPane;
	
	private JButton nextButton;
	
	private JButton previousButton;
	

	public static List<ItemOfNews> getNews() {
		return news;
	}

	public static void setNews(List<ItemOfNews> news) {
		NewsPanel.news = news;
	}

	public NewsPanel() {
		super();
		((BorderLayout) getLayout()).setVgap(5);
		setPreferredSize(new Dimension(200, 120));
	}

	@Override
	public JPanel getCenterPanel() {
		JPanel mainPanel = new JPanel();
		BoxLayout layout=new BoxLayout(mainPanel,BoxLayout.X_AXIS);
		mainPanel.setLayout(layout);
		mainPanel.setOpaque(false);
		mainPanel.add(getIconPanel());
		mainPanel.add(getTextPanel());
		mainPanel.add(getButtonPanel());
		return mainPanel;
	}

	/**
	 * Panel s ikonou světa
	 */
	protected JPanel getIconPanel() {
		JLabel iconLabel = new JLabel(PostmistrIcon.WORLD_64);
		JPanel iconPanel = new JPanel();
		iconPanel.setOpaque(false);
		iconPanel.add(iconLabel);
		return iconPanel;
	}
	
	/**
	 * Wraps the item text in a full HTML document whose stylesheet defines the plain and title
	 * classes; the text is appended as-is, so an item's own markup can use those classes.
	 */
	public String getHTMLText(String text){
		StringBuilder navrat = new StringBuilder();

		navrat.append("<html><head>");
		navrat.append("<style type=\"text/css\">");
		navrat.append(".plain {font-family:\"Tahoma\";font-size:11pt;}");
		navrat.append(".title {font-family:\"Tahoma Bold\";font-size:11pt;}");
		navrat.append("</style></head>");
		
		navrat.append("<body>");
		navrat.append(text);
		navrat.append("</body>");

		navrat.append("</html>");
		
		return navrat.toString();
	}

	/**
	 * Panel s textem
	 */
	protected JScrollPane getTextPanel() {
				
		editorPane = new JEditorPane();
		editorPane.setBorder(null);
        editorPane.setEditable(false);
        editorPane.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG);
        // The selection colour matches the background, so selected text shows no highlight.
        editorPane.setSelectionColor(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG);
        editorPane.setSelectedTextColor(Color.BLACK);
        // The content type is set before any setText call so that the text is parsed as HTML
        // rather than shown as plain text.
        editorPane.setContentType("text/html; charset=utf-8");
        
        // Shows the first item when there is one and resets shownMessage to it, so the arrow
        // buttons start from index 0.
        if(news != null && !news.isEmpty()){
        	//Nastavi se aktuální zpráva
        	editorPane.setText(getHTMLText(news.get(0).getText()));
        	this.shownMessage = 0;
        }        
        
        editorPane.addHyperlinkListener(new HyperlinkActivator());		
        
        JScrollPane scrollPane = new JScrollPane(editorPane);
        scrollPane.setBorder(null);
		
		return scrollPane;
	}

	/**
	 * Panel s tlačítky pro procházení zpráv.
	 */
	protected JPanel getButtonPanel() {
		JPanel buttonPanel = new JPanel();
		BoxLayout layout=new BoxLayout(buttonPanel,BoxLayout.Y_AXIS);	
		buttonPanel.setLayout(layout);

		nextButton = new JButton(PostmistrIcon.RED_DOWN_ARROW_28);
		nextButton.setFocusPainted(false);
		nextButton.setDisabledIcon(PostmistrIcon.NO_ARROW_28);
		nextButton.setMaximumSize(new Dimension(28, 28));
		nextButton.setMinimumSize(new Dimension(28, 28));
		nextButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				showMessage(shownMessage + 1);
			}
		});
		
		previousButton = new JButton(PostmistrIcon.RED_UP_ARROW_28);
		previousButton.setFocusPainted(false);
		previousButton.setDisabledIcon(PostmistrIcon.NO_ARROW_28);
		previousButton.setMaximumSize(new Dimension(28, 28));
		previousButton.setMinimumSize(new Dimension(28, 28));
		previousButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				showMessage(shownMessage - 1);
			}
		});
		// The first item is shown first, so "previous" always starts disabled; "next" is disabled
		// too when there are fewer than two items (for 3 items it stays enabled).
		previousButton.setEnabled(false);
		if(news == null || news.size() <= 1){
			nextButton.setEnabled(false);
		}
		
		buttonPanel.add(previousButton);
		JPanel gap = new JPanel();
		gap.setMinimumSize(new Dimension(28, 6));
		gap.setMaximumSize(new Dimension(28, 6));
		gap.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG);
		buttonPanel.add(gap);
		buttonPanel.add(nextButton);
		buttonPanel.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG);
		return buttonPanel;
	}
	
	/**
	 * Clamps the requested index into 0..size-1 before showing it, so repeated clicks at either
	 * end are harmless: with 3 items, 5 becomes min(5,2)=2, and -1 becomes max(min(-1,2),0)=0.
	 */
	protected void showMessage(int messageIndex){
		if(news != null && !news.isEmpty()){
			messageIndex = Math.min(messageIndex, news.size() - 1);
			messageIndex = Math.max(messageIndex, 0);
			this.shownMessage = messageIndex;
			editorPane.setText(getHTMLText(news.get(this.shownMessage).getText()));
      
			//Scrollovani do zacatku - aby se neukazovalo dole
			SwingUtilities.invokeLater(new Runnable(){
				@Override
				public void run(){
					editorPane.scrollRectToVisible(new Rectangle(0,0,0,0));
				}
			});
			
			// Each button is enabled only when there is an item in its direction; this is
			// recomputed on every call, so the state follows the list even if it changed since
			// construction.
			if(this.shownMessage == 0){
				previousButton.setEnabled(false);
			}else{
				previousButton.setEnabled(true);
			}
			if(this.shownMessage == news.size()-1){
				nextButton.setEnabled(false);
			}else{
				nextButton.setEnabled(true);
			}			
		}else{
			nextButton.setEnabled(false);
			previousButton.setEnabled(false);
		}
	}
	
	@Override
	public JPanel getEastPanel() {
		return null;
	}

	@Override
	public SPIcon getHeaderIcon() {
		return PostmistrIcon.WORLD_16;
	}

	@Override
	public String getHeaderTitle() {
		return getMessage("NewsPanel.getHeaderTitle");
	}

	@Override
	public JPanel getSouthPanel() {
		return null;
	}

	private static String getMessage(String code) {
		return PostmistrI18nMessage.getInstance().getMessage(code);
	}


}
