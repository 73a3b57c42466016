/*
 * Shows a progress bar with a Storno button in a non-modal window for a job running on another
 * thread. The job calls start, reports progress through setVal, polls isCanceled and finally calls
 * stop, while the button only sets the shared canceled flag.
 */
package cz.solrero.tools;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/** Non-modal window with a progress bar and a Storno button that a running job polls (isCanceled). */
public class ProgressDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    private final JProgressBar bar = new JProgressBar();
    /**
     * The button sets this flag on the event thread and the job reads it on its own thread, hence
     * volatile.
     */
    private volatile boolean canceled;

    public ProgressDialog() {
        setTitle("Probíhá zpracování");
        bar.setStringPainted(true);
        JButton storno = new JButton("Storno");
        storno.addActionListener(e -> canceled = true);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER));
        buttons.add(storno);
        JPanel content = new JPanel(new BorderLayout(5, 10));
        content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        content.add(bar, BorderLayout.CENTER);
        content.add(buttons, BorderLayout.SOUTH);
        setContentPane(content);
        setSize(360, 120);
        setLocationRelativeTo(null);
    }

    public void setMinimum(int min) {
        bar.setMinimum(min);
    }

    public void setMaximum(int max) {
        bar.setMaximum(max);
    }

    public void setVal(final int value) {
        // Queued onto the event thread because the bar is updated from the job's thread.
        SwingUtilities.invokeLater(() -> bar.setValue(value));
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void start() {
        // Reset so that a dialog reused for a second job does not start out already canceled.
        canceled = false;
        setVisible(true);
    }

    public void stop() {
        // Disposal is queued behind any pending setVal updates on the event thread.
        SwingUtilities.invokeLater(this::dispose);
    }
}
