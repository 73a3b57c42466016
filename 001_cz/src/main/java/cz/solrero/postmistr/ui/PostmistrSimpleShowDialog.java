/*
 * Modal preview dialog that shows one element in a heading above an ElementPanel, both filled by
 * setupElement. For an AbstractElement, setupElement first replaces the element's actions with a
 * single default close action and gives the same action set to the panel. It then passes the
 * element to the superclass, the heading and the panel, in that order. As an ElementBrowser, the
 * dialog returns that one panel for every panel request.
 */
package cz.solrero.postmistr.ui;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIAction;
import cz.solrero.actions.UIActionEnumeration;
import cz.solrero.explorer.AbstractElement;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementBrowser;
import cz.solrero.explorer.ElementDialog;
import cz.solrero.explorer.ui.ElementPanel;
import cz.solrero.explorer.ui.ElementWindowHead;
import cz.solrero.postmistr.PostmistrFrame;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * Okno s náhledovým zobrazením objektu.
 *
 */
public class PostmistrSimpleShowDialog extends ElementDialog implements ElementBrowser {

    private ElementWindowHead dialogHeading;

    private ElementPanel elementContent = new ElementPanel();

    /**
     * Both owner constructors apply the same minimum size and modality before building the layout.
     */
    public PostmistrSimpleShowDialog(JFrame frame) {
        super(frame);
        setMinimumSize(new Dimension(520, 350));
        setModal(true);
        initUI();
    }

    public PostmistrSimpleShowDialog(JDialog dialog) {
        super(dialog);
        setMinimumSize(new Dimension(520, 350));
        setModal(true);
        initUI();
    }

    /**
     * Uses the application's main frame as the owner.
     */
    public PostmistrSimpleShowDialog() {
        this(PostmistrFrame.getInstance());
    }

    protected void initUI() {
        getMainPanel().setLayout(new BorderLayout());
        getMainPanel().add(getHeading(), BorderLayout.NORTH);
        getMainPanel().add(elementContent, BorderLayout.CENTER);
        getMainPanel().setBackground(Color.white);
        elementContent.setHeaderSize(50);
    }

    /**
     * Created on the first call and reused afterwards, so initUI and setupElement work on the same
     * heading.
     */
    protected ElementWindowHead getHeading() {
        if (dialogHeading == null) {
            dialogHeading = new PostmistrWindowHead();
        }
        return dialogHeading;
    }

    /**
     * Elements that are not an AbstractElement keep their own actions. For the rest, the close
     * action is marked default and gets an ExecEnv whose third argument is "buttons", and it is
     * attached before the superclass, heading and panel see the element.
     */
    public void setupElement(Element e) {
        if (e instanceof AbstractElement) {
            UIActionEnumeration actions = new UIActionEnumeration();
            UIAction action = actions.adda(getAkceKProvedeni());
            action.setDefault();
            action.addEnv(new ExecEnv(null, null, "buttons"));
            ((AbstractElement) e).setActions(actions);
            elementContent.setActions(actions);
        }
        super.setupElement(e);
        getHeading().setElement(e);
        elementContent.setElement(e);
    }

    /**
     * Subclasses can override this to supply another action. The action here disposes the dialog,
     * and its label is fixed text rather than a message lookup.
     */
    protected UIAction getAkceKProvedeni() {
        return new UIAction("Zavřít") {
            public void exec(ExecEnv env) {
                dispose();
            }
        };
    }

    /**
     * panelId is ignored; every request gets the one content panel.
     */
    public ElementPanel getElementPanel(Object panelId) {
        return elementContent;
    }
}
