/*
 * A Swing panel with absolute layout that runs the address database update. The button disables
 * itself, shows a wait cursor and starts a background thread. That thread downloads the new
 * database and unpacks it only if the download succeeded, then writes the result into a centred
 * text pane, restores the cursor and re-enables the button. Because the progress bar is static,
 * setProgressBarSize and setProgress can be called without a reference to the form.
 */
package cz.solrero.postmistr.kontrola.adres.nastaveni;

import cz.solrero.explorer.Element;
import cz.solrero.explorer.FormExplorerVisual;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JTextPane;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

public class NastaveniAktualizaceAdresProvedeniAktualizaceForm extends
		FormExplorerVisual {

	private JButton aktualizujButton = new JButton(
			"Aktualizovat databázi s adresama" );

	/**
	 * The bar is static so the static setters can reach it; every instance of the form adds and
	 * shares this one bar.
	 */
	private static JProgressBar progressBar = new JProgressBar();

	private JTextPane textPane = new JTextPane();

	public NastaveniAktualizaceAdresProvedeniAktualizaceForm( String name ) {
		setName( name );
		initForm();

	}

	@Override
	public void setup( Element element ) {

	}

	private void initForm() {
		setLayout( null );

		JLabel importTemplateLabel = new JLabel(
				"Stažení nejnovější databáze adres." );
		importTemplateLabel.setOpaque( false );
		importTemplateLabel.setBounds( 100, 5, 350, 18 );

		add( importTemplateLabel );

		aktualizujButton.setOpaque( false );
		aktualizujButton.setBounds( 30, 27, 300, 22 );
		add( aktualizujButton );

		aktualizujButton.addActionListener( new ActionListener() {
			@Override
			public void actionPerformed( ActionEvent arg0 ) {

				// The button stays disabled until the thread finishes, so a second click cannot
				// start a parallel update.
				aktualizujButton.setEnabled( false );

				setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );

				startProcessDatabazeAdresFile();
			}
		} );

		progressBar.setOpaque( false );
		progressBar.setStringPainted( true );
		progressBar.setValue( 0 );
		progressBar.setBounds( 10, 55, 350, 30 );
		add( progressBar );

		textPane.setOpaque( false );
		textPane.setEditable( false );
		textPane.setBounds( 10, 85, 350, 15 );
		add( textPane );

		StyledDocument doc = textPane.getStyledDocument();
		SimpleAttributeSet center = new SimpleAttributeSet();
		StyleConstants.setAlignment( center, StyleConstants.ALIGN_CENTER );
		// Applies centre alignment to the pane's document.
		doc.setParagraphAttributes( 0, doc.getLength(), center, false );

	}

	private void startProcessDatabazeAdresFile() {
		class thread implements Runnable {
			@Override
			public void run() {

				textPane.setText( "Stahuji novou databázi adres." );

				boolean hotovo = NastaveniAktualizaceDatabazeAdresAPI
						.downloadNewDatabaseWithAdresses();

				if ( hotovo ) {
					textPane.setText( "Rozbaluji novou databázi adres." );

					// Unpacking runs only after a successful download, and its result replaces
					// hotovo, so the final message reflects both steps.
					hotovo = NastaveniAktualizaceDatabazeAdresAPI.unzipNewDatabase();
				}

				// A failed download or unpack is reported as such, not as done.
				textPane.setText( hotovo ? "K dokončení je potřeba restartovat Poštmistra."
						: "Aktualizace databáze adres se nezdařila." );

				setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );

				aktualizujButton.setEnabled( true );

			}
		}
		// The work runs off the event thread so the window keeps responding during the download.
		new Thread( new thread() ).start();

	}

	/**
	 * nastaví hodnotu statického progress baru
	 * 
	 * @param number
	 */
	public static void setProgress( int number ) {
		// JProgressBar's default model clamps the value into its minimum–maximum range, so values
		// past the size set by setProgressBarSize show as full.
		progressBar.setValue( number );
	}

	/**
	 * nastaví velikost statického progress baru
	 * 
	 * @param size
	 */
	public static void setProgressBarSize( long size ) {
		// The long is narrowed to int, so a size above Integer.MAX_VALUE turns into a different
		// and possibly negative maximum. setProgress values are measured against this maximum.
		progressBar.setMaximum( (int) size );
	}
}
