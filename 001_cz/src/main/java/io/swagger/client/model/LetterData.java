/*
 * Gson model for one letter, made of three parts: parameters ("letterParams"), address
 * ("letterAddress") and customs declaration ("letterCustomsDeclaration"). Each part starts as null
 * and is set by either a fluent method, which returns the instance for chaining, or a plain
 * setter. equals compares all three parts in order, hashCode hashes the same three, and toString
 * prints each part indented beneath the class name.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * LetterData
 */

public class LetterData {
  
  @SerializedName("letterParams")
  private LetterParams letterParams = null;

  @SerializedName("letterAddress")
  private LetterAddress letterAddress = null;

  @SerializedName("letterCustomsDeclaration")
  private LetterCustomsDeclaration letterCustomsDeclaration = null;

  /**
   * Returns this, so for example new LetterData().letterParams(p).letterAddress(a) sets two parts
   * in one expression.
   */
  public LetterData letterParams(LetterParams letterParams) {
    this.letterParams = letterParams;
    return this;
  }

  public LetterParams getLetterParams() {
    return letterParams;
  }

  public void setLetterParams(LetterParams letterParams) {
    this.letterParams = letterParams;
  }

  public LetterData letterAddress(LetterAddress letterAddress) {
    this.letterAddress = letterAddress;
    return this;
  }

   /**
   * Get letterAddress
   * @return letterAddress
  **/
  public LetterAddress getLetterAddress() {
    return letterAddress;
  }

  public void setLetterAddress(LetterAddress letterAddress) {
    this.letterAddress = letterAddress;
  }

  /**
   * The customs part is set like the others and may stay null when a letter has none set.
   */
  public LetterData letterCustomsDeclaration(LetterCustomsDeclaration letterCustomsDeclaration) {
    this.letterCustomsDeclaration = letterCustomsDeclaration;
    return this;
  }

   /**
   * Get letterCustomsDeclaration
   * @return letterCustomsDeclaration
  **/
  public LetterCustomsDeclaration getLetterCustomsDeclaration() {
    return letterCustomsDeclaration;
  }

  public void setLetterCustomsDeclaration(LetterCustomsDeclaration letterCustomsDeclaration) {
    this.letterCustomsDeclaration = letterCustomsDeclaration;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    // Comparing getClass() means a subclass instance never equals a LetterData.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    LetterData letterData = (LetterData) o;
    // All three parts must be equal, each compared by its own equals, with null matching only
    // null.
    return Objects.equals(this.letterParams, letterData.letterParams) &&
        Objects.equals(this.letterAddress, letterData.letterAddress) &&
        Objects.equals(this.letterCustomsDeclaration, letterData.letterCustomsDeclaration);
  }

  @Override
  public int hashCode() {
    // Hashes the same three fields that equals compares, which keeps hash-based collections
    // consistent.
    return Objects.hash(letterParams, letterAddress, letterCustomsDeclaration);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class LetterData {\n");
    
    // Each part is printed on its own line after its field name, with its own lines indented by
    // four spaces.
    sb.append("    letterParams: ").append(toIndentedString(letterParams)).append("\n");
    sb.append("    letterAddress: ").append(toIndentedString(letterAddress)).append("\n");
    sb.append("    letterCustomsDeclaration: ").append(toIndentedString(letterCustomsDeclaration)).append("\n");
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
    // Adds four spaces after every line break, so nested multi-line output stays under its field
    // name.
    return o.toString().replace("\n", "\n    ");
  }

}
