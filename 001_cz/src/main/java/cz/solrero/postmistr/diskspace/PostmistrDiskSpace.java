/*
 * Compares free megabytes on the working-directory partition with a configured minimum and shows
 * an error dialog when it is lower, and separately prints free and total megabytes to standard
 * output; both read their figures through the shared GetDiskSpace instance.
 */
package cz.solrero.postmistr.diskspace;

import cz.solrero.postmistr.ui.PostmistrDialogFactory;
import cz.solrero.tools.SPConfigure;

public class PostmistrDiskSpace {
  private static PostmistrDiskSpace instance = null;
  
  protected PostmistrDiskSpace()
  {

  }
  
  public static PostmistrDiskSpace getInstance() {
        if (instance == null) {
            instance = new PostmistrDiskSpace();
        }
        return instance;
    }

  
  public void checkFreeSpace()
  {
    long minSpace = getMinSpaceInMB();
    // Nulove minimum kontrolu vypina
    if (minSpace == 0)
      return;
    // With the default minimum of 100 and 80 MB free, 100 > 80 and the dialog appears; at exactly
    // 100 MB free it does not.
    if (minSpace > GetDiskSpace.getInstance().getFreeInMB())
    {
      PostmistrDialogFactory.error("Na disku se nachází pouze " + GetDiskSpace.getInstance().getFreeInMB() + " MB volného místa. Aplikace nemusí pracovat korektně.");
    }
  }
  
  public void logFreeSpace()
  {
    System.out.println("Na disku se nachazi " + GetDiskSpace.getInstance().getFreeInMB() + " MB volneho mista z " + 
        GetDiskSpace.getInstance().getTotalSpaceInMB() + " MB");        
  }
  
  private long getMinSpaceInMB()
  {
    return SPConfigure.getConfig().getInt("min.disk.space.mb", 100);
  }
}
