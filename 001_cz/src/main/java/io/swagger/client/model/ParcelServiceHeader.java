/*
 * Holds the header block of a parcel service request as a Gson-mapped value object. It carries a
 * LetterHeader, an end-of-transmission flag, print parameters and a numeric position. Each
 * property has a chaining method that sets the field and returns the same instance, plus a plain
 * getter and setter. equals, hashCode and toString all read the same four fields, so a new field
 * must be added to all three to keep them consistent.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.Objects;

/**
 * ParcelServiceHeader
 */

public class ParcelServiceHeader {
  /**
   * Gson reads and writes the JSON key named in each SerializedName, not the Java field name.
   * Every field starts null, and a default Gson instance leaves null fields out of its output.
   */
  @SerializedName("parcelServiceHeaderCom")
  private LetterHeader parcelServiceHeaderCom = null;

  /**
   * Boxed Boolean with three states: true, false, and null for not set.
   */
  @SerializedName("transmissionEnd")
  private Boolean transmissionEnd = null;

  @SerializedName("printParams")
  private PrintParams printParams = null;

  @SerializedName("position")
  private BigDecimal position = null;

  /**
   * Stores the reference as given and returns this so calls can be chained, e.g. new
   * ParcelServiceHeader().transmissionEnd(true).position(BigDecimal.ONE).
   */
  public ParcelServiceHeader parcelServiceHeaderCom(LetterHeader parcelServiceHeaderCom) {
    this.parcelServiceHeaderCom = parcelServiceHeaderCom;
    return this;
  }

   /**
   * Get parcelServiceHeaderCom
   * @return parcelServiceHeaderCom
  **/

  public LetterHeader getParcelServiceHeaderCom() {
    return parcelServiceHeaderCom;
  }

  public void setParcelServiceHeaderCom(LetterHeader parcelServiceHeaderCom) {
    this.parcelServiceHeaderCom = parcelServiceHeaderCom;
  }

  public ParcelServiceHeader transmissionEnd(Boolean transmissionEnd) {
    this.transmissionEnd = transmissionEnd;
    return this;
  }

   /**
   * Get transmissionEnd
   * @return transmissionEnd
  **/
  
  public Boolean getTransmissionEnd() {
    return transmissionEnd;
  }

  public void setTransmissionEnd(Boolean transmissionEnd) {
    this.transmissionEnd = transmissionEnd;
  }

  public ParcelServiceHeader printParams(PrintParams printParams) {
    this.printParams = printParams;
    return this;
  }

   /**
   * Get printParams
   * @return printParams
  **/
  
  public PrintParams getPrintParams() {
    return printParams;
  }

  public void setPrintParams(PrintParams printParams) {
    this.printParams = printParams;
  }

  public ParcelServiceHeader position(BigDecimal position) {
    this.position = position;
    return this;
  }

   /**
   * Get position
   * @return position
  **/
  
  public BigDecimal getPosition() {
    return position;
  }

  public void setPosition(BigDecimal position) {
    this.position = position;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    // The getClass comparison makes any subclass instance unequal to this class, even when its
    // field values are the same.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ParcelServiceHeader parcelServiceHeader = (ParcelServiceHeader) o;
    // Objects.equals treats two nulls as equal. BigDecimal equality also compares scale, so
    // positions 1.0 and 1.00 make two headers unequal.
    return Objects.equals(this.parcelServiceHeaderCom, parcelServiceHeader.parcelServiceHeaderCom) &&
        Objects.equals(this.transmissionEnd, parcelServiceHeader.transmissionEnd) &&
        Objects.equals(this.printParams, parcelServiceHeader.printParams) &&
        Objects.equals(this.position, parcelServiceHeader.position);
  }

  @Override
  public int hashCode() {
    // Hashes the same four fields that equals compares, with null counted as 0, so equal headers
    // always get equal hashes.
    return Objects.hash(parcelServiceHeaderCom, transmissionEnd, printParams, position);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ParcelServiceHeader {\n");
    
    sb.append("    parcelServiceHeaderCom: ").append(toIndentedString(parcelServiceHeaderCom)).append("\n");
    sb.append("    transmissionEnd: ").append(toIndentedString(transmissionEnd)).append("\n");
    sb.append("    printParams: ").append(toIndentedString(printParams)).append("\n");
    sb.append("    position: ").append(toIndentedString(position)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(java.lang.Object o) {
    if (o == null) {
      return "null";
    }
    // A nested toString of "class PrintParams {\n    idForm: 1\n}" becomes "class PrintParams {\n
    // idForm: 1\n    }", so the nested block sits one level deeper than this object's labels.
    return o.toString().replace("\n", "\n    ");
  }

}
