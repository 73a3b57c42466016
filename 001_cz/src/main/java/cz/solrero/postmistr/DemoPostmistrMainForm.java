/*
 * Demo main form that lays out the large application icon on the left and a localized message in
 * the center.
 */
package cz.solrero.postmistr;

import cz.solrero.explorer.Element;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;

import java.awt.BorderLayout;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DemoPostmistrMainForm extends FormExplorerVisual
{
  public DemoPostmistrMainForm()
  {
    super();
  }

  @Override
  public void setup(Element element)
  {
    // The form's children are cleared first, so repeated setup calls rebuild the layout instead of
    // adding to it; the element argument is not used.
    this.removeAll();

    this.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG);
    // The gradient is turned off so that the opaque solid body color is what gets painted.
    this.setGradient(null);
    this.setOpaque(true);

    this.setLayout(new BorderLayout());

    JLabel iconLabel = new JLabel();
    iconLabel.setIcon(PostmistrIcon.POSTMISTR_128);

    JPanel p = new JPanel();
    // Inner panels are transparent so the form's background shows through them.
    p.setOpaque(false);
    p.add(iconLabel);

    this.add(p, BorderLayout.WEST);

    JPanel centerPanel = new JPanel();
    centerPanel.setLayout(new BoxLayout(centerPanel, BoxLayout.Y_AXIS));
    centerPanel.setOpaque(false);
    centerPanel.add(new JLabel(this.getText()));
    this.add(centerPanel, BorderLayout.CENTER);

  }

  public String getText()
  {
    return PostmistrI18nMessage.getInstance().getMessage("DemoPostmistrMainForm.text");
  }
}
