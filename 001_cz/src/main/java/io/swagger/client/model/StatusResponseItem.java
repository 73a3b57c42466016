/*
 * Holds one numeric code and its text as a pair that Gson maps under the keys responseCode and
 * responseText, with fluent and plain accessors for each. Both fields start null, so a key missing
 * from the JSON leaves its field null.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * One state reported by the server: numeric code and text key (see StatusResponseItemMessageValue).
 */
public class StatusResponseItem {

  @SerializedName("responseCode")
  private Integer responseCode = null;

  @SerializedName("responseText")
  private String responseText = null;

  public StatusResponseItem responseCode(Integer responseCode) {
    this.responseCode = responseCode;
    return this;
  }

  public Integer getResponseCode() {
    return responseCode;
  }

  public void setResponseCode(Integer responseCode) {
    this.responseCode = responseCode;
  }

  public StatusResponseItem responseText(String responseText) {
    this.responseText = responseText;
    return this;
  }

  public String getResponseText() {
    return responseText;
  }

  public void setResponseText(String responseText) {
    this.responseText = responseText;
  }

  /**
   * Equal only for exactly the same class with a matching code and a matching text. Objects.equals
   * lets a null code equal only another null code.
   */
  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    StatusResponseItem statusResponseItem = (StatusResponseItem) o;
    return Objects.equals(this.responseCode, statusResponseItem.responseCode) &&
        Objects.equals(this.responseText, statusResponseItem.responseText);
  }

  /**
   * This hashes the same two fields that equals compares, so equal items hash alike and can be
   * used in sets.
   */
  @Override
  public int hashCode() {
    return Objects.hash(responseCode, responseText);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class StatusResponseItem {\n");
    sb.append("    responseCode: ").append(responseCode).append("\n");
    sb.append("    responseText: ").append(responseText).append("\n");
    sb.append("}");
    return sb.toString();
  }

}
