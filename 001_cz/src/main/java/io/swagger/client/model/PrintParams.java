/*
 * Carries print settings for Gson serialization: a form identifier and horizontal and vertical
 * shift values. Each setting has a chaining method that returns this, plus a getter and setter.
 * equals, hashCode and toString all cover the three fields.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.Objects;

/**
 * PrintParams
 */

public class PrintParams {
  /**
   * Boxed Integer, so null means not set rather than 0.
   */
  @SerializedName("idForm")
  private Integer idForm = null;

  /**
   * BigDecimal keeps the decimal value exactly as parsed, with no binary rounding. No unit is
   * defined in this class.
   */
  @SerializedName("shiftHorizontal")
  private BigDecimal shiftHorizontal = null;

  @SerializedName("shiftVertical")
  private BigDecimal shiftVertical = null;

  /**
   * Returns this, so a full setup can be chained, e.g. new
   * PrintParams().idForm(2).shiftHorizontal(new BigDecimal("1.5")).shiftVertical(BigDecimal.ZERO).
   */
  public PrintParams idForm(Integer idForm) {
    this.idForm = idForm;
    return this;
  }

   /**
   * Get idForm
   * @return idForm
  **/

  public Integer getIdForm() {
    return idForm;
  }

  public void setIdForm(Integer idForm) {
    this.idForm = idForm;
  }

  public PrintParams shiftHorizontal(BigDecimal shiftHorizontal) {
    this.shiftHorizontal = shiftHorizontal;
    return this;
  }

   /**
   * Get shiftHorizontal
   * @return shiftHorizontal
  **/

  public BigDecimal getShiftHorizontal() {
    return shiftHorizontal;
  }

  public void setShiftHorizontal(BigDecimal shiftHorizontal) {
    this.shiftHorizontal = shiftHorizontal;
  }

  public PrintParams shiftVertical(BigDecimal shiftVertical) {
    this.shiftVertical = shiftVertical;
    return this;
  }

   /**
   * Get shiftVertical
   * @return shiftVertical
  **/

  public BigDecimal getShiftVertical() {
    return shiftVertical;
  }

  public void setShiftVertical(BigDecimal shiftVertical) {
    this.shiftVertical = shiftVertical;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    PrintParams printParams = (PrintParams) o;
    // BigDecimal.equals also compares scale, so a shiftHorizontal of 0.5 in one object and 0.50 in
    // another makes them unequal.
    return Objects.equals(this.idForm, printParams.idForm) &&
        Objects.equals(this.shiftHorizontal, printParams.shiftHorizontal) &&
        Objects.equals(this.shiftVertical, printParams.shiftVertical);
  }

  @Override
  public int hashCode() {
    // Uses the same three fields as equals, so two equal PrintParams objects get the same hash.
    return Objects.hash(idForm, shiftHorizontal, shiftVertical);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class PrintParams {\n");

    sb.append("    idForm: ").append(toIndentedString(idForm)).append("\n");
    sb.append("    shiftHorizontal: ").append(toIndentedString(shiftHorizontal)).append("\n");
    sb.append("    shiftVertical: ").append(toIndentedString(shiftVertical)).append("\n");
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
    // A null field prints as the text null, so toString works on a freshly created object with
    // nothing set.
    return o.toString().replace("\n", "\n    ");
  }

}
