/*
 * Describes one letter: four string values and a nested Services object, each bound to a JSON key
 * by @SerializedName. The class has chaining setters, getters and setters. equals and hashCode
 * cover all five fields. toString routes every field through toIndentedString, so multi-line
 * values, including the nested services text, are indented under their entry.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * Parameters of one letter.
 */
public class LetterParams {

  @SerializedName("recordID")
  private String recordID = null;

  @SerializedName("parcelCode")
  private String parcelCode = null;

  /**
   * Weight travels as text, and nothing here parses it. 1.5 and 1.50 are therefore different
   * strings, and letters holding them are not equal.
   */
  @SerializedName("weight")
  private String weight = null;

  @SerializedName("note")
  private String note = null;

  /**
   * Compared, hashed and printed through Services' own equals, hashCode and toString.
   */
  @SerializedName("letterServices")
  private Services letterServices = null;

  public LetterParams recordID(String recordID) {
    this.recordID = recordID;
    return this;
  }

  public String getRecordID() {
    return recordID;
  }

  public void setRecordID(String recordID) {
    this.recordID = recordID;
  }

  public LetterParams parcelCode(String parcelCode) {
    this.parcelCode = parcelCode;
    return this;
  }

  public String getParcelCode() {
    return parcelCode;
  }

  public void setParcelCode(String parcelCode) {
    this.parcelCode = parcelCode;
  }

  public LetterParams weight(String weight) {
    this.weight = weight;
    return this;
  }

  public String getWeight() {
    return weight;
  }

  public void setWeight(String weight) {
    this.weight = weight;
  }

  public LetterParams note(String note) {
    this.note = note;
    return this;
  }

  public String getNote() {
    return note;
  }

  public void setNote(String note) {
    this.note = note;
  }

  public LetterParams letterServices(Services letterServices) {
    this.letterServices = letterServices;
    return this;
  }

  public Services getLetterServices() {
    return letterServices;
  }

  public void setLetterServices(Services letterServices) {
    this.letterServices = letterServices;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    LetterParams letterParams = (LetterParams) o;
    // Field-by-field comparison with Objects.equals, so nulls match each other. The letterServices
    // part relies on Services.equals.
    return Objects.equals(this.recordID, letterParams.recordID) &&
        Objects.equals(this.parcelCode, letterParams.parcelCode) &&
        Objects.equals(this.weight, letterParams.weight) &&
        Objects.equals(this.note, letterParams.note) &&
        Objects.equals(this.letterServices, letterParams.letterServices);
  }

  @Override
  public int hashCode() {
    return Objects.hash(recordID, parcelCode, weight, note, letterServices);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class LetterParams {\n");
    // Even plain strings go through toIndentedString. A note a, newline, b prints as note: a, then
    // a line of four spaces followed by b.
    sb.append("    recordID: ").append(toIndentedString(recordID)).append("\n");
    sb.append("    parcelCode: ").append(toIndentedString(parcelCode)).append("\n");
    sb.append("    weight: ").append(toIndentedString(weight)).append("\n");
    sb.append("    note: ").append(toIndentedString(note)).append("\n");
    sb.append("    letterServices: ").append(toIndentedString(letterServices)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(java.lang.Object o) {
    // Prints null for an unset field instead of calling toString on null.
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

}
