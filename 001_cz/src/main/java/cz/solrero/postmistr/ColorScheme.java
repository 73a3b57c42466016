/*
 * Defines the application's color constants and copies some of them into shared static fields of
 * the table and header classes. The static initializer calls initComponent as soon as the class
 * loads, so the first use of any constant also recolors those components. Calling initComponent
 * again reapplies whatever values the public fields hold at that moment.
 */
package cz.solrero.postmistr;

import cz.solrero.db.ui.DBTableColorModel;
import cz.solrero.db.ui.HeaderCellPanel;
import cz.solrero.ui.GradientPainter;

import java.awt.Color;

public class ColorScheme
{
  public static Color              LEFT_PANEL_BG                               = new Color(255, 153, 51);
  public static Color              LEFT_PANEL_SUBPANEL_HEADER_BG               = new Color(174, 39, 45);
  public static Color              LEFT_PANEL_SUBPANEL_HEADER_FG               = Color.white;
  public static Color              LEFT_PANEL_SUBPANEL_BODY_BG                 = new Color(249, 245, 210);
  public static Color              LEFT_PANEL_SUBPANEL_BODY_FG                 = Color.black;

  public static GradientPainter    BROWN_GRADIENT                              = new GradientPainter(LEFT_PANEL_SUBPANEL_HEADER_BG,
                                                                                   LEFT_PANEL_SUBPANEL_HEADER_BG);

  /**
   * The field initializers above run first, so the colors already exist when initComponent copies
   * them.
   */
  static
  {
    initComponent();
  }

  public static void initComponent()
  {
    HeaderCellPanel.bgColor = LEFT_PANEL_SUBPANEL_HEADER_BG;
    HeaderCellPanel.fgColor = LEFT_PANEL_SUBPANEL_HEADER_FG;

    DBTableColorModel.BG_COLOR = LEFT_PANEL_SUBPANEL_BODY_BG;
    DBTableColorModel.ODD_BG_COLOR = Color.white;
    DBTableColorModel.BG_COLOR_SELECTED = LEFT_PANEL_BG;
  }
}
