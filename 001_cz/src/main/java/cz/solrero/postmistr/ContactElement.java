/*
 * Explorer element for the contacts address book, with a fixed icon and name, which also supplies
 * a component for the right side of its border.
 */
package cz.solrero.postmistr;

import cz.solrero.explorer.BorderComponentProvider;
import cz.solrero.explorer.DefaultElement;
import cz.solrero.explorer.PropertyElementParent;
import cz.solrero.ui.SPIcon;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;

public class ContactElement extends DefaultElement implements PropertyElementParent, BorderComponentProvider
{
  public ContactElement()
  {
    setIcon(new SPIcon(PostmistrFrame.class.getResource("/resource/img/user_48.png")));
    setName("Adresář kontaktů");
  }

  public Component getRightComponent()
  {
    // A new empty label is built on each call, so every caller gets its own component.
    JLabel label = new JLabel();
    label.setBackground(Color.ORANGE);
    return label;
  }

}
