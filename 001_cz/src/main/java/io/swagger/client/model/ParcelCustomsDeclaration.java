/*
 * Holds a parcel's customs category, the currency of its customs value, and a note, all plain
 * strings under matching JSON keys. The class offers chaining setters, getters, setters and value
 * equality over the three fields.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * Customs declaration of a parcel.
 */
public class ParcelCustomsDeclaration {

  @SerializedName("category")
  private String category = null;

  /**
   * Any string is accepted, and no currency code list is checked here.
   */
  @SerializedName("customValCur")
  private String customValCur = null;

  @SerializedName("note")
  private String note = null;

  public ParcelCustomsDeclaration category(String category) {
    this.category = category;
    return this;
  }

  public String getCategory() {
    return category;
  }

  public void setCategory(String category) {
    this.category = category;
  }

  public ParcelCustomsDeclaration customValCur(String customValCur) {
    this.customValCur = customValCur;
    return this;
  }

  public String getCustomValCur() {
    return customValCur;
  }

  public void setCustomValCur(String customValCur) {
    this.customValCur = customValCur;
  }

  public ParcelCustomsDeclaration note(String note) {
    this.note = note;
    return this;
  }

  public String getNote() {
    return note;
  }

  public void setNote(String note) {
    this.note = note;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    // After the exact-class check, all three fields must match through Objects.equals, with two
    // nulls counting as equal.
    ParcelCustomsDeclaration parcelCustomsDeclaration = (ParcelCustomsDeclaration) o;
    return Objects.equals(this.category, parcelCustomsDeclaration.category) &&
        Objects.equals(this.customValCur, parcelCustomsDeclaration.customValCur) &&
        Objects.equals(this.note, parcelCustomsDeclaration.note);
  }

  @Override
  public int hashCode() {
    // Built from the same three fields that equals uses, so equal declarations share a hash code.
    return Objects.hash(category, customValCur, note);
  }

  @Override
  public String toString() {
    // Fields are appended as they are, without toIndentedString. The lines after a newline inside
    // a note therefore start at column zero in this object's own output.
    StringBuilder sb = new StringBuilder();
    sb.append("class ParcelCustomsDeclaration {\n");
    sb.append("    category: ").append(category).append("\n");
    sb.append("    customValCur: ").append(customValCur).append("\n");
    sb.append("    note: ").append(note).append("\n");
    sb.append("}");
    return sb.toString();
  }

}
