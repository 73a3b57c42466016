/*
 * Standalone program that renders a QR code with a caption into a PNG file. createQRImageForImage
 * encodes the text with ZXing, paints the dark modules black on a white canvas 150 pixels wider
 * than the code, writes the caption "DOŠLO DNE:", the date in bold and the encoded text beside it,
 * and saves the image. main calls it with fixed values and prints any exception.
 */
package cz.solrero.postmistr.kodzasilky;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Hashtable;

import javax.imageio.ImageIO;

public class TestQR {

    private static void createQRImageForImage(File qrFile,
      String qrCodeText, String dateText) throws WriterException, IOException
    {
        // Create the ByteMatrix for the QR-Code that encodes the given String
      Hashtable hintMap = new Hashtable();
      // Level Q lets the code still be read with roughly a quarter of it damaged.
      hintMap.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.Q);
      int matrixWidth = 100;
      QRCodeWriter qrCodeWriter = new QRCodeWriter();
      // The requested 100x100 size makes ZXing scale the modules and add a quiet zone to fill that
      // area.
      BitMatrix byteMatrix = qrCodeWriter.encode(qrCodeText,
        BarcodeFormat.QR_CODE, matrixWidth, matrixWidth, hintMap);

        // Make the BufferedImage that is to hold the QRCode
      BufferedImage image = new BufferedImage(matrixWidth + 150, matrixWidth, BufferedImage.TYPE_INT_RGB);
      image.createGraphics();
      
      Graphics2D graphics = (Graphics2D) image.getGraphics();
      graphics.setColor(Color.WHITE);
      // A new TYPE_INT_RGB image starts black, so it is filled white first.
      graphics.fillRect(0, 0, matrixWidth + 150, matrixWidth);
      
        // Paint and save the image using the ByteMatrix
      graphics.setColor(Color.BLACK);

      for (int i = 0; i < matrixWidth; i++) {
        for (int j = 0; j < matrixWidth; j++) {
          // BitMatrix.get takes x then y, so i walks the columns and j the rows.
          if (byteMatrix.get(i, j)) {
            graphics.fillRect(i, j, 1, 1);
          }
        }
      }
      
      graphics.setColor(Color.BLACK);
      graphics.setFont(new Font("Arial", Font.PLAIN, 20));
      // The baselines at y 35, 60 and 82 stack three lines inside the 100-pixel height.
      graphics.drawString("DOŠLO DNE:", 100, 35);
      graphics.setFont(new Font("Arial", Font.BOLD, 20));
      graphics.drawString(dateText, 110, 60);
      graphics.setFont(new Font("Arial", Font.PLAIN, 14));
      graphics.drawString(qrCodeText, 100, 82);

      
        // Throws IOException when the file cannot be written; main catches it.
        ImageIO.write(image, "png", qrFile);
    }
    
    public static void main(String[] args) {
    	try{
	        createQRImageForImage(new File("C:\\data\\firma\\qr-test.png"), "0111100D01600002", "31-08-2016");
    	}catch(Exception e){
    		e.printStackTrace();
    	}
	}
}
