/*
 * Builds a letter batch from a LetterHeader and a LetterDataList, serialized by Gson under the
 * keys letterHeader and letterData. equals, hashCode and toString delegate to both parts. The list
 * compares and prints its letters in order.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * Batch of letters: header and the letters.
 */
public class LetterRequest {

  @SerializedName("letterHeader")
  private LetterHeader letterHeader = null;

  /**
   * LetterDataList is an ArrayList, so Gson writes it as a JSON array of letters. Left null, the
   * letterData key is omitted by default; an empty list is written as [].
   */
  @SerializedName("letterData")
  private LetterDataList letterData = null;

  public LetterRequest letterHeader(LetterHeader letterHeader) {
    this.letterHeader = letterHeader;
    return this;
  }

  public LetterHeader getLetterHeader() {
    return letterHeader;
  }

  public void setLetterHeader(LetterHeader letterHeader) {
    this.letterHeader = letterHeader;
  }

  public LetterRequest letterData(LetterDataList letterData) {
    this.letterData = letterData;
    return this;
  }

  public LetterDataList getLetterData() {
    return letterData;
  }

  public void setLetterData(LetterDataList letterData) {
    this.letterData = letterData;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    LetterRequest letterRequest = (LetterRequest) o;
    // ArrayList.equals compares element by element in order. The same letters in a different order
    // make two requests unequal.
    return Objects.equals(this.letterHeader, letterRequest.letterHeader) &&
        Objects.equals(this.letterData, letterRequest.letterData);
  }

  @Override
  public int hashCode() {
    // The list's hash depends on its elements and their order. Adding a letter after the request
    // has been stored in a hash set changes this value.
    return Objects.hash(letterHeader, letterData);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class LetterRequest {\n");
    // Nested output is indented by toIndentedString. The list's own toString puts all letters on
    // one bracketed line, and any multi-line letter text is indented under letterData.
    sb.append("    letterHeader: ").append(toIndentedString(letterHeader)).append("\n");
    sb.append("    letterData: ").append(toIndentedString(letterData)).append("\n");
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
    return o.toString().replace("\n", "\n    ");
  }

}
