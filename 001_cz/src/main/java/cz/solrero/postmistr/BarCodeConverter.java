/*
 * Normalizes bar codes by replacing a small set of non-ASCII characters with digits and a dash,
 * position for position, using a Czech or a Slovak table. Input that is already ASCII is returned
 * unchanged. A result that is still not ASCII is logged once for each new value.
 */
package cz.solrero.postmistr;

import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;

public class BarCodeConverter
{                                                                            
  public static final String LANG_CZ = "CZ"; 
  public static final String LANG_SK = "SK"; 
  /**
   * The character at index i of the chosen table becomes the character at index i of CHARS_EN, so
   * each table must be as long as CHARS_EN.
   */
  private static final String ORIG_CHARS = "+ěščřžýáíé=";                          
  private static final String ORIG_CHARS_SK = "+ľščťžýáíé=";                          
  private static final String CHARS_EN = "1234567890-";                          
  private static final CharsetEncoder asciiEncoder = Charset.forName("US-ASCII").newEncoder();

  private static String lastResult = "";
    
  /**
   * Synchronized because lastResult and the CharsetEncoder are shared static state. Only LANG_SK
   * picks the Slovak table, any other lang uses the Czech one, and a null lang throws
   * NullPointerException. Example with CZ: "+ěš" becomes "123", while an unmapped character is
   * copied as is.
   */
  public static synchronized String convertChars(String barCode, String lang)
  {                        
    if (barCode == null)
        return null;    
    else if (isPureAscii(barCode))
    {
      return barCode;
    }
    String changed = "";    
    String origChars = lang.equals(LANG_SK)?ORIG_CHARS_SK:ORIG_CHARS;
    for (int i = 0; i < barCode.length(); i++)
    {
      char c = barCode.charAt(i);
      int index = origChars.indexOf(c);
      if (index >=0)
      {
        changed += CHARS_EN.charAt(index);
      }
      else
        changed += c;
    }
    // Logs only when the result still has non-ASCII characters and differs from the last logged
    // one, so repeated conversions of the same code print a single line.
    if (!isPureAscii(changed) && changed!=null && (!changed.equals(lastResult)))
    {                                                                                             
      System.out.println("BarCodeConverter: from " + barCode + " result is " + changed + " in lang " + lang);
      lastResult = changed;
    }
    return changed;
  }

  private static boolean isPureAscii(String v) 
  {
    return asciiEncoder.canEncode(v);  
  }

}
