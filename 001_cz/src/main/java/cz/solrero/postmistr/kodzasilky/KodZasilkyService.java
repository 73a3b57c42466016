/*
 * Gives mail items a code and puts it on a printed label or into PDF attachments. generateCode
 * assigns a code only when the item has none: it reserves the next number from the cost centre's
 * counter in P002STRED, then saves the item with put. tisk and opatriKodem call it first, so they
 * never print or stamp without a code. Both draw the same label from createQRImage: a 100-pixel QR
 * code with the item's date and code to its right.
 */
package cz.solrero.postmistr.kodzasilky;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.lowagie.text.Image;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStamper;

import cz.solrero.application.DefaultApp;
import cz.solrero.explorer.ElementEnumeration;
import cz.solrero.explorer.search.ElementFilter;
import cz.solrero.postmistr.ZasilkaElement;
import cz.solrero.postmistr.ZasilkaModel;
import cz.solrero.postmistr.attachzasilka.AttachmentZasilkaElement;
import cz.solrero.postmistr.doslazasilka.DoslaZasilkaElement;
import cz.solrero.tools.SPConfigure;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileOutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;

/**
 * Kod zasilky: jednoznacny kod (kod strediska, O/D pro odchozi/doslou postu, rok a poradove cislo
 * z citace strediska P002_CISLOVANI_ODCHOZI/DOSLA), ktery se tiskne jako QR stitek nebo se
 * razitkuje do naskenovanych PDF priloh zasilky.
 */
public class KodZasilkyService {

	private static final String KEY_USE_OUTGOING = "kodZasilky.useOutGoing";
	private static final String KEY_USE_INGOING = "kodZasilky.useInGoing";

	/**
	 * Both flags are false when the key is missing; the setters store "A" or "N".
	 */
	public static boolean isUseOutGoing() {
		return SPConfigure.getConfig().getBoolean(KEY_USE_OUTGOING, false);
	}

	public static void setUseOutGoing(boolean use) {
		SPConfigure.getConfig().set(KEY_USE_OUTGOING, use ? "A" : "N");
	}

	public static boolean isUseInGoing() {
		return SPConfigure.getConfig().getBoolean(KEY_USE_INGOING, false);
	}

	public static void setUseInGoing(boolean use) {
		SPConfigure.getConfig().set(KEY_USE_INGOING, use ? "A" : "N");
	}

	/** Prideli zasilce kod, pokud ho jeste nema. */
	public void generateCode(ZasilkaElement zasilka) throws Exception {
		// A blank or whitespace-only code counts as missing (see getKod), so such an item gets a
		// new one.
		if (getKod(zasilka) == null) {
			zasilka.set(ZasilkaModel.KOD_ZASILKY_KEY, nextCode(zasilka));
			zasilka.put();
		}
	}

	/** Prideli zasilce kod; zasilka s kodem se nemeni. */
	public void prirad(ZasilkaElement zasilka) throws Exception {
		if (getKod(zasilka) != null) {
			// Unlike generateCode, which silently keeps an existing code, this reports it as an
			// error.
			throw new Exception("Zásilka již má přidělený kód " + getKod(zasilka) + ".");
		}
		generateCode(zasilka);
	}

	/** Vytiskne QR stitek s kodem zasilky (kod se prideli, pokud chybi). */
	public void tisk(ZasilkaElement zasilka) throws Exception {
		generateCode(zasilka);
		final BufferedImage image = createQRImage(zasilka);
		PrinterJob job = PrinterJob.getPrinterJob();
		job.setJobName(getKod(zasilka));
		job.setPrintable(new Printable() {
			public int print(Graphics g, PageFormat pf, int page) {
				if (page > 0) {
					return NO_SUCH_PAGE;
				}
				g.drawImage(image, (int) pf.getImageableX(), (int) pf.getImageableY(), null);
				return PAGE_EXISTS;
			}
		});
		// Printing runs only if the user confirms the dialog; cancelling returns quietly, with the
		// code already assigned and saved.
		if (job.printDialog()) {
			job.print();
		}
	}

	/** Vlozi QR kod zasilky do leveho horniho rohu prvni stranky kazde PDF prilohy zasilky. */
	public void opatriKodem(ZasilkaElement zasilka) throws Exception {
		generateCode(zasilka);
		// The label is written to a temporary PNG once and reused for every PDF attachment.
		File png = File.createTempFile("kodZasilky", ".png");
		javax.imageio.ImageIO.write(createQRImage(zasilka), "png", png);
		int count = 0;
		ElementEnumeration attachments = zasilka.getAttachments().getChildren((ElementFilter) null);
		for (int i = 0; i < attachments.getSize(); i++) {
			AttachmentZasilkaElement attachment = (AttachmentZasilkaElement) attachments.getElementAt(i);
			File file = attachment.loadFile();
			// Attachments with no loaded file, or whose name does not end in .pdf in any letter
			// case, are skipped and not counted.
			if (file == null || !file.getName().toLowerCase().endsWith(".pdf")) {
				continue;
			}
			File stamped = File.createTempFile("kodZasilky", ".pdf");
			PdfReader reader = new PdfReader(file.getAbsolutePath());
			// Output goes to a separate temporary file while the original is being read; swapFile
			// below puts the stamped copy in the attachment's place.
			PdfStamper stamper = new PdfStamper(reader, new FileOutputStream(stamped));
			Image qr = Image.getInstance(png.getAbsolutePath());
			qr.scalePercent(50);
			// Halving turns the 250 by 100 label into 125 by 50. PDF y grows up from the bottom,
			// so page height minus the scaled height minus 10 leaves the top edge 10 units below
			// the top of page 1.
			qr.setAbsolutePosition(10, reader.getPageSize(1).getHeight() - qr.getScaledHeight() - 10);
			stamper.getOverContent(1).addImage(qr);
			stamper.close();
			reader.close();
			attachment.swapFile(stamped);
			count++;
		}
		png.delete();
		// This error comes only after every attachment was checked and the PNG deleted; the code
		// assigned at the start stays saved.
		if (count == 0) {
			throw new Exception("Zásilka nemá žádnou PDF přílohu.");
		}
	}

	private static String getKod(ZasilkaElement zasilka) {
		String kod = zasilka.getS(ZasilkaModel.KOD_ZASILKY_KEY);
		return kod == null || kod.trim().isEmpty() ? null : kod;
	}

	/** Dalsi kod ze citace strediska zasilky; citac se zvysi. */
	private static String nextCode(ZasilkaElement zasilka) throws Exception {
		Object stredisko = zasilka.getStredisko();
		if (!(stredisko instanceof Number)) {
			throw new Exception("Zásilka nemá vyplněné středisko.");
		}
		boolean dosla = zasilka instanceof DoslaZasilkaElement;
		// Incoming items (DoslaZasilkaElement) and outgoing ones keep separate counters, and their
		// codes carry D or O to match.
		String column = dosla ? "P002_CISLOVANI_DOSLA" : "P002_CISLOVANI_ODCHOZI";
		Connection conn = DefaultApp.getConn().getLowConnection();
		int kodStrediska = 0;
		int cislo = 1;
		boolean hotovo = false;
		// Optimistic loop: read the counter, then update it only if it still holds the value read.
		// If another client advanced it meanwhile, no row matches and the loop reads again.
		while (!hotovo) {
			kodStrediska = 0;
			cislo = 1;
			int puvodni = 0;
			boolean nalezeno = false;
			try (PreparedStatement ps = conn.prepareStatement("SELECT P002_A001_KODCISLO, " + column + " FROM P002STRED WHERE P002_ID = ?")) {
				ps.setInt(1, ((Number) stredisko).intValue());
				try (ResultSet rs = ps.executeQuery()) {
					if (rs.next()) {
						kodStrediska = rs.getInt(1);
						puvodni = rs.getInt(2);
						// A counter of 0 or NULL (getInt gives 0 for NULL, matching COALESCE
						// below) yields number 1; counter 41 yields 41 and stores 42.
						cislo = Math.max(puvodni, 1);
						nalezeno = true;
					}
				}
			}
			try (PreparedStatement ps = conn.prepareStatement("UPDATE P002STRED SET " + column + " = ? WHERE P002_ID = ? AND COALESCE(" + column + ", 0) = ?")) {
				ps.setInt(1, cislo + 1);
				ps.setInt(2, ((Number) stredisko).intValue());
				ps.setInt(3, puvodni);
				hotovo = ps.executeUpdate() > 0 || !nalezeno;
			}
		}
		// Seven-digit centre code, O or D, the current year modulo 1000 in three digits, then a
		// five-digit number. Centre 123 with number 41 gives "0000123O", three year digits, then
		// "00041".
		return String.format("%07d%s%03d%05d", kodStrediska, dosla ? "D" : "O", Calendar.getInstance().get(Calendar.YEAR) % 1000, cislo);
	}

	/** QR kod vlevo, vpravo popisek s datem zasilky a kodem. */
	private static BufferedImage createQRImage(ZasilkaElement zasilka) throws Exception {
		String kod = getKod(zasilka);
		Hashtable hintMap = new Hashtable();
		hintMap.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.Q);
		int size = 100;
		BitMatrix matrix = new QRCodeWriter().encode(kod, BarcodeFormat.QR_CODE, size, size, hintMap);
		BufferedImage image = new BufferedImage(size + 150, size, BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = image.createGraphics();
		graphics.setColor(Color.WHITE);
		graphics.fillRect(0, 0, size + 150, size);
		graphics.setColor(Color.BLACK);
		// Each set matrix cell becomes one black pixel at x = i, y = j on the white background.
		for (int i = 0; i < size; i++) {
			for (int j = 0; j < size; j++) {
				if (matrix.get(i, j)) {
					graphics.fillRect(i, j, 1, 1);
				}
			}
		}
		// An item without a Date value shows today's date.
		Date datum = zasilka.getDatum() instanceof Date ? (Date) zasilka.getDatum() : new Date();
		graphics.setFont(new Font("Arial", Font.PLAIN, 20));
		graphics.drawString(zasilka instanceof DoslaZasilkaElement ? "DOŠLO DNE:" : "ODESLÁNO:", 100, 35);
		graphics.setFont(new Font("Arial", Font.BOLD, 20));
		graphics.drawString(new SimpleDateFormat("dd-MM-yyyy").format(datum), 110, 60);
		graphics.setFont(new Font("Arial", Font.PLAIN, 14));
		graphics.drawString(kod, 100, 82);
		graphics.dispose();
		return image;
	}
}
