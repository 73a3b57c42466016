/*
 * Holds one user-adjustable print option of boolean, text or select type, storing its value either
 * as a selected flag or as text. setValue and getValue dispatch on the current type, so the type
 * must be set before a value; the constructor keeps that order.
 */
package cz.solrero.postmistr.tisk;

import cz.solrero.explorer.DefaultElement;

import java.util.ArrayList;

public class PrintParameterElement extends DefaultElement {

  public static int TYPE_BOOL=0;
  public static int TYPE_TEXT=1;

  public static int TYPE_SELECT=2;
  
  public PrintParameterElement(String paramName, String name, int type, String defaultValue) {
    super(name);
    super.setId(paramName);
    setType(type);
    setValue(defaultValue);
  }
  /**
   * Choices for a select parameter; the live list is returned, so callers' changes show here.
   */
  ArrayList<String> options = new ArrayList<String>();
  public void addOption(String option) {
    options.add(option);
  }
  public ArrayList<String> getOptions() {
    return options;
  }

  /**
   * Maps a configured type name to its constant; null or unknown names fall back to TYPE_BOOL.
   */
  public static int getType(String type) {
    if (type==null) return TYPE_BOOL;
    if (type.equals("boolean")) return TYPE_BOOL;
    if (type.equals("text")) return TYPE_TEXT;
    if (type.equals("select")) return TYPE_SELECT;
    return TYPE_BOOL;
  }

  private int type=0;
  private boolean selected=false;
  private String textValue=null;

  public void setType(int type) {
    this.type = type;
  }
  public int getType() {
    return type;
  }
  public void setSelected(boolean selected) {
    this.selected = selected;
  }
  public boolean isSelected() {
    return selected;
  }
  public void setTextValue(String textValue) {
    this.textValue = textValue;
  }
  public String getTextValue() {
    return textValue;
  }
  /**
   * For booleans only exact "true" selects; for a type outside the three constants the value is
   * ignored.
   */
  public void setValue(String value) {
    if (getType()==TYPE_BOOL)
           setSelected("true".equals(value));
         else if (getType()==TYPE_TEXT)
           setTextValue(value);
         else if (getType()==TYPE_SELECT)
           setTextValue(value);
           
  }
  /**
   * Unknown types fall through to the boolean text "true" or "false".
   */
  public String getValueAsString() {
    if (getType()==TYPE_TEXT) return getTextValue();
    if (getType()==TYPE_SELECT) return getTextValue();
    return isSelected()?"true":"false";
  }
  /**
   * Unlike getValueAsString, an unknown type yields null here.
   */
  public Object getValue() {
         if (getType()==TYPE_BOOL)
           return new Boolean(isSelected());
         else if (getType()==TYPE_TEXT)
           return getTextValue();                 
         else if (getType()==TYPE_SELECT)
           return getTextValue();         
         else
           return null;
  }
}
