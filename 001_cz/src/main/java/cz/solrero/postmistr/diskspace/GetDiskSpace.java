/*
 * Reports total and free bytes of the partition holding the working directory through one lazily
 * created shared instance, with megabyte and gigabyte figures derived by integer division of those
 * byte counts.
 */
package cz.solrero.postmistr.diskspace;

import java.io.File;

public class GetDiskSpace {
  private File f = new File(".");
  private static GetDiskSpace instance = null;
  
  protected GetDiskSpace()
  {

  }
  
  public static GetDiskSpace getInstance() {
        if (instance == null) {
            instance = new GetDiskSpace();
        }
        return instance;
    }

  public long getTotalSpace()
  {
    return f.getTotalSpace();
  }

  public long getTotalSpaceInMB()
  {
    // Division truncates, so 1,572,864 bytes gives 1 MB.
    return ((getTotalSpace() / 1048576));
  }
  
  public long getTotalSpaceInGB()
  {
    return ((getTotalSpace() / 1073741824));
  }
  
  public long getFreeSpace()
  {
    return f.getFreeSpace();
  }

  public long getFreeInMB()
  {
    return ((getFreeSpace() / 1048576));
  }
  
  public long getFreeInGB()
  {
    return ((getFreeSpace() / 1073741824));
  }
}
