/*
 * Holds a customs category and a free-text note for a letter, both plain strings under the JSON
 * keys category and note. The class has chaining setters, getters, setters and value equality.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * Customs declaration of a letter.
 */
public class LetterCustomsDeclaration {

  /**
   * Taken as any string. No list of allowed categories is checked here, so a wrong value is only
   * noticed wherever the request is processed.
   */
  @SerializedName("category")
  private String category = null;

  @SerializedName("note")
  private String note = null;

  public LetterCustomsDeclaration category(String category) {
    this.category = category;
    return this;
  }

  public String getCategory() {
    return category;
  }

  public void setCategory(String category) {
    this.category = category;
  }

  public LetterCustomsDeclaration note(String note) {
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
    // Compares category and note with Objects.equals after the exact-class check, so null equals
    // null.
    LetterCustomsDeclaration letterCustomsDeclaration = (LetterCustomsDeclaration) o;
    return Objects.equals(this.category, letterCustomsDeclaration.category) &&
        Objects.equals(this.note, letterCustomsDeclaration.note);
  }

  @Override
  public int hashCode() {
    return Objects.hash(category, note);
  }

  @Override
  public String toString() {
    // Prints each field on its own line, with null written as the text null.
    StringBuilder sb = new StringBuilder();
    sb.append("class LetterCustomsDeclaration {\n");
    sb.append("    category: ").append(category).append("\n");
    sb.append("    note: ").append(note).append("\n");
    sb.append("}");
    return sb.toString();
  }

}
