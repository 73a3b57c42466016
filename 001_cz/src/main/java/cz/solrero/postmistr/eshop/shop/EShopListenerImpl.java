/*
 * Shows the progress of EShop operations in a single PostmistrProgressMonitor window. Each
 * callback captures its arguments and posts the window work with SwingUtilities.invokeLater. The
 * call therefore returns at once on the worker thread, and the window is touched only on the event
 * dispatch thread, in the order the calls were made. progressStarted calls clear and shows the
 * window, setProgressRange resets the bar, and each per-order callback logs one line and advances
 * the bar by one. progressFinished prints the totals and calls finished.
 */
package cz.solrero.postmistr.eshop.shop;

import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.eshop.data.bo.EShopOrderElement;
import cz.solrero.postmistr.ui.PostmistrProgressMonitor;

import java.util.List;

import javax.swing.SwingUtilities;

public class EShopListenerImpl implements EShopListener {
    /**
     * Puts each warning on its own line, indented by three spaces under the order line.
     */
    private static final String MESSAGE_LINE_SEPARATOR = "\n   ";
    /**
     * One monitor serves every run of this listener, and progressStarted calls clear on it before
     * each run.
     */
    private final PostmistrProgressMonitor ppm;

    public EShopListenerImpl() {
        ppm = new PostmistrProgressMonitor();
    }

    @Override
    public void errorPublished(final String errorMessage) {
        // The Thread object is never started and only serves as the Runnable posted to the event
        // queue.
        SwingUtilities.invokeLater(new Thread() {
            public void run() {
                ppm.logError(errorMessage);
            }
        });
    }

    @Override
    public void messagePublished(final String message) {
        SwingUtilities.invokeLater(new Thread() {
            public void run() {
                ppm.logPrubeh(message);
            }
        });
    }

    @Override
    public void progressFinished(final String message, final String messageOfAll, final int countOfAll,
                                 final String messageOfSuccessful, final int countOfSuccessful,
                                 final String messageOfUnsuccessful) {
        SwingUtilities.invokeLater(new Thread() {
            public void run() {
                ppm.logPrubehBold(message);
                ppm.logPrubeh(messageOfSuccessful + countOfSuccessful);
                // The unsuccessful count is derived here. For example, 10 orders in all with 7
                // successful prints 3.
                ppm.logPrubeh(messageOfUnsuccessful + (countOfAll - countOfSuccessful));
                ppm.logPrubeh(messageOfAll + countOfAll);
                ppm.finished();
            }
        });
    }

    @Override
    public void progressStarted(final String title, final String desc1, final String desc2, final String message) {
        SwingUtilities.invokeLater(new Thread() {
            public void run() {
                ppm.clear();
                ppm.setIcon(PostmistrIcon.GEAR);
                ppm.setTitle(title);
                ppm.setHeaderText(desc1);
                ppm.setDescText(desc2);
                ppm.setVisibleAbortButton(false);
                ppm.logPrubehBold(message);
                ppm.setVisible(true);
            }
        });
    }

    @Override
    public void setProgressRange(final Integer countOfAll) {
        SwingUtilities.invokeLater(new Thread() {
            public void run() {
                ppm.setProgressMaximum(countOfAll);
                // The value is also reset to 0, so each run counts from the start.
                ppm.setProgressValue(0);
            }
        });
    }

    @Override
    public void imported(final EShopOrderElement order) {
        SwingUtilities.invokeLater(new Thread() {
            public void run() {
                ppm.logPrubeh("Importována objednávka: " + getZasilkaTextIdent(order));
                // Advances the bar by one from its current value.
                ppm.setProgressValue(ppm.getProgressBar().getValue() + 1);
            }
        });
    }

    @Override
    public void progressIncremented(final EShopOrderElement order, final String message,
                                    final List<String> warningMessages, final boolean error) {
        SwingUtilities.invokeLater(new Thread() {
            public void run() {
                // With message "Uložena objednávka: ", a recipient name and town, and one warning,
                // the output is "Uložena objednávka: name, town" followed by a new indented line
                // holding the warning.
                String output = message + getZasilkaTextIdent(order);

                if ((warningMessages != null) && !warningMessages.isEmpty()) {
                    for (int i = 0; i < warningMessages.size(); i++) {
                        output += MESSAGE_LINE_SEPARATOR + warningMessages.get(i);
                    }
                }

                // When error is true, the whole text, warnings included, goes to the error log
                // instead of the progress log.
                if (error) {
                    ppm.logError(output);
                } else {
                    ppm.logPrubeh(output);
                }
                ppm.setProgressValue(ppm.getProgressBar().getValue() + 1);
            }
        });
    }

    private String getZasilkaTextIdent(EShopOrderElement order) {
        return order.getAdresatNazev() + ", " + order.getAdresatObec();
    }

}
