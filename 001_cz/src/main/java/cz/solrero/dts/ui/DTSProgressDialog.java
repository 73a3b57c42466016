/*
 * Non-modal window that follows a transformation as its listener: a label and progress bar at the
 * top, a list of warning messages in the middle, and a close button enabled only once the run
 * ends, normally or not. Each callback posts its UI changes through SwingUtilities.invokeLater, so
 * the transformation may call it from a worker thread. When the start event carries no total the
 * bar stays indeterminate, and row events then show only the row number.
 */
package cz.solrero.dts.ui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import cz.solrero.dts.DTSSettings;
import cz.solrero.dts.DTSWarning;
import cz.solrero.dts.tabletransformer.IDTSTableTransformerListener;
import cz.solrero.dts.tabletransformer.TableTransformationRowPerformedEvent;
import cz.solrero.dts.tabletransformer.TableTransformationStartedEvent;
import cz.solrero.dts.tabletransformer.TableTransformationStopedEvent;
import cz.solrero.dts.tabletransformer.TableTransformationUnexpectedStopedEvent;

/** Shows the progress of a DTS transformation, the row warnings and the result. */
public class DTSProgressDialog extends JDialog implements IDTSTableTransformerListener {
    private final JProgressBar bar = new JProgressBar();
    private final JLabel label = new JLabel("Probíhá přenos dat...");
    private final DefaultListModel<String> warnings = new DefaultListModel<String>();
    private final JButton close = new JButton("Zavřít");

    public DTSProgressDialog(DTSSettings settings) {
        // The title is the settings' display name when there is one, else a fixed default text.
        setTitle(settings != null && settings.getDisplayName() != null ? settings.getDisplayName() : "Přenos dat");
        setModal(false);
        JPanel north = new JPanel(new BorderLayout(4, 4));
        north.add(label, BorderLayout.NORTH);
        north.add(bar, BorderLayout.CENTER);
        getContentPane().add(north, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(new JList<String>(warnings)), BorderLayout.CENTER);
        JPanel south = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        // The button stays disabled until one of the two stop callbacks enables it.
        close.setEnabled(false);
        close.addActionListener(e -> dispose());
        south.add(close);
        getContentPane().add(south, BorderLayout.SOUTH);
        setSize(520, 320);
        setLocationRelativeTo(null);
    }

    public void transformationStarted(TableTransformationStartedEvent event) {
        SwingUtilities.invokeLater(() -> {
            // A total of 0 or less means unknown, so the bar runs indeterminate; the maximum is
            // kept at least 1, so it never becomes 0 or negative.
            bar.setIndeterminate(event.getTotal() <= 0);
            bar.setMaximum(Math.max(event.getTotal(), 1));
        });
    }

    public void rowTransformationPerformed(TableTransformationRowPerformedEvent event) {
        SwingUtilities.invokeLater(() -> {
            // A positive total switches the bar to determinate: total 200 and progress 50 show the
            // bar at 50 of 200, and the label shows the row number out of 200.
            if (event.getTotal() > 0) {
                bar.setIndeterminate(false);
                bar.setMaximum(event.getTotal());
                bar.setValue(event.getProgress());
                label.setText("Zpracováno " + event.getRow() + " z " + event.getTotal());
            } else {
                label.setText("Zpracováno " + event.getRow());
            }
            // Each row's warnings are appended, so the list grows over the whole run.
            for (DTSWarning w : event.getWarnings()) warnings.addElement(w.getMessage());
        });
    }

    public void transformationStopped(TableTransformationStopedEvent event) {
        SwingUtilities.invokeLater(() -> {
            bar.setIndeterminate(false);
            // The bar is filled to its maximum whatever the last progress value was.
            bar.setValue(bar.getMaximum());
            // The warning count is added only when there are warnings; otherwise the text ends
            // with a full stop.
            label.setText("Přenos dokončen: " + event.getRows() + " záznamů"
                    + (event.getWarnings().isEmpty() ? "." : ", upozornění: " + event.getWarnings().size()));
            close.setEnabled(true);
        });
    }

    public void transformationUnexpectedStopped(TableTransformationUnexpectedStopedEvent event) {
        SwingUtilities.invokeLater(() -> {
            bar.setIndeterminate(false);
            Exception e = event.getException();
            label.setText("Přenos byl přerušen, změny nebyly uloženy.");
            // The error is added to the warning list as its message, or as its toString when it
            // has no message, or as "null" when there is no exception.
            warnings.addElement(e != null && e.getMessage() != null ? e.getMessage() : String.valueOf(e));
            close.setEnabled(true);
        });
    }
}
