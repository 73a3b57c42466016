/*
 * Holds one value, the transmission date of a letter batch, as a ThreeTen backport LocalDate under
 * the JSON key transmissionDate. Equality, hashing and printing all use that date.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

import org.threeten.bp.LocalDate;

/**
 * Header of a letter batch.
 */
public class LetterHeader {

  /**
   * LocalDate has no time or zone, so two headers with the same calendar day are equal regardless
   * of when they were created.
   */
  @SerializedName("transmissionDate")
  private LocalDate transmissionDate = null;

  public LetterHeader transmissionDate(LocalDate transmissionDate) {
    this.transmissionDate = transmissionDate;
    return this;
  }

  public LocalDate getTransmissionDate() {
    return transmissionDate;
  }

  public void setTransmissionDate(LocalDate transmissionDate) {
    this.transmissionDate = transmissionDate;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    LetterHeader letterHeader = (LetterHeader) o;
    return Objects.equals(this.transmissionDate, letterHeader.transmissionDate);
  }

  @Override
  public int hashCode() {
    return Objects.hash(transmissionDate);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class LetterHeader {\n");
    // LocalDate.toString yields ISO-8601 year-month-day text. A header without a date prints null.
    sb.append("    transmissionDate: ").append(transmissionDate).append("\n");
    sb.append("}");
    return sb.toString();
  }

}
