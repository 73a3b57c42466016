/*
 * Shows the attachments of one mail in an element panel and lets the user add a PDF from disk. The
 * add button opens a file chooser, stores the chosen file under the mail's id, then refreshes the
 * attachment list and the panel. Any failure while storing is printed and shown in an error
 * dialog.
 */
package cz.solrero.postmistr.attachzasilka;

import cz.solrero.explorer.ElementEvent;
import cz.solrero.explorer.ui.ElementPanel;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.ZasilkaElement;
import cz.solrero.postmistr.ui.PostmistrDialog;
import cz.solrero.postmistr.ui.PostmistrDialogFactory;
import cz.solrero.ui.SPIcon;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Documents attached to a mail: the list of attachments (shown, saved or removed through their
 * popup actions) and adding a PDF document from a file.
 */
public class SettingsAttachmentsZasilkyDialog extends PostmistrDialog {

    /**
     * The mail being edited; its id keys stored documents and its attachment element feeds the
     * panel.
     */
    private ZasilkaElement zasilka;
    private ElementPanel panel;
    private JPanel southPanel;

    public SettingsAttachmentsZasilkyDialog(ZasilkaElement zasilka) {
        super(PostmistrFrame.getInstance());
        this.zasilka = zasilka;
        setModal(true);
        setSize(600, 400);
        // The panel is assigned only in getMainPanel, so that method must already have run during
        // construction, or this line fails on null.
        panel.setElement(zasilka.getAttachments());
    }

    protected JPanel getMainPanel() {
        // Lazy creation keeps one panel however often the base dialog asks for it.
        if (panel == null) {
            panel = new ElementPanel();
        }
        return panel;
    }

    protected String getTitleWindow() {
        return "Dokumenty přiložené k zásilce";
    }

    protected SPIcon getIcon() {
        return PostmistrIcon.SCANNER_32;
    }

    protected String getTitleHeading() {
        return "Dokumenty přiložené k zásilce";
    }

    protected String getDescHeading() {
        return null;
    }

    protected JPanel getSouthPanel() {
        if (southPanel == null) {
            southPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
            southPanel.setPreferredSize(new Dimension(33, 33));
            JButton addButton = new JButton("Přidat dokument", PostmistrIcon.ADD_16);
            addButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    pridatDokument();
                }
            });
            JButton closeButton = new JButton("Zavřít", PostmistrIcon.DELETE2_16);
            closeButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Closing only disposes the dialog, because each added document has already
                    // been stored.
                    dispose();
                }
            });
            southPanel.add(addButton);
            southPanel.add(closeButton);
        }
        return southPanel;
    }

    /** Stores a PDF file chosen by the user as a document of the mail. */
    private void pridatDokument() {
        // The chooser opens in the configured storage folder; a null path makes JFileChooser fall
        // back to its default directory.
        JFileChooser chooser = new JFileChooser(AttachZasilkaService.getUlozistePath());
        chooser.setFileFilter(new FileNameExtensionFilter("PDF", "pdf"));
        // Cancel or a chooser error leaves the mail unchanged.
        if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File file = chooser.getSelectedFile();
        try {
            // The size is passed along with the file; if storing throws, the refresh below is
            // skipped and the list stays as it was.
            PostmistrDokumentDB.setD001Dokument(zasilka.getId(), file, file.length());
            // the documents kept since the list was shown are read again, here and for the QR stamp
            zasilka.getAttachments().fireElementChildrenChanged(new ElementEvent(zasilka.getAttachments()));
            // The panel is given the element again so it shows the list just re-read.
            panel.setElement(zasilka.getAttachments());
        } catch (Exception e) {
            e.printStackTrace();
            PostmistrDialogFactory.error(e);
        }
    }
}
