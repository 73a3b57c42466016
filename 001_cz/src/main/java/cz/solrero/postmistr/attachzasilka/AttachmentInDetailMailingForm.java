/*
 * An empty Swing panel that adds nothing to JPanel.
 */
package cz.solrero.postmistr.attachzasilka;

import javax.swing.JPanel;

public class AttachmentInDetailMailingForm extends JPanel
{
}
