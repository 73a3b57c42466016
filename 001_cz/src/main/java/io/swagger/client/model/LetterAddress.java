/*
 * Pairs a Title name block with an AddressCOMMON postal address, each under its own JSON key.
 * equals and hashCode delegate to Title's and AddressCOMMON's own methods. toString nests both
 * objects' multi-line text under its own entries.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * Addressee of a letter: name block and postal address.
 */
public class LetterAddress {

  /**
   * Null until set, and Gson then omits the title key when writing by default.
   */
  @SerializedName("title")
  private Title title = null;

  @SerializedName("address")
  private AddressCOMMON address = null;

  public LetterAddress title(Title title) {
    this.title = title;
    return this;
  }

  public Title getTitle() {
    return title;
  }

  public void setTitle(Title title) {
    this.title = title;
  }

  public LetterAddress address(AddressCOMMON address) {
    this.address = address;
    return this;
  }

  public AddressCOMMON getAddress() {
    return address;
  }

  public void setAddress(AddressCOMMON address) {
    this.address = address;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    LetterAddress letterAddress = (LetterAddress) o;
    return Objects.equals(this.title, letterAddress.title) &&
        Objects.equals(this.address, letterAddress.address);
  }

  @Override
  public int hashCode() {
    return Objects.hash(title, address);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class LetterAddress {\n");
    // Both nested objects go through toIndentedString, so their inner lines appear one level
    // deeper than this object's field names.
    sb.append("    title: ").append(toIndentedString(title)).append("\n");
    sb.append("    address: ").append(toIndentedString(address)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(java.lang.Object o) {
    // A null child prints as null instead of throwing, since calling toString on null would fail.
    if (o == null) {
      return "null";
    }
    // For child text such as class X {, newline, a: 1, newline, }, four spaces are inserted after
    // each newline. The inner lines then line up under the parent's field.
    return o.toString().replace("\n", "\n    ");
  }

}
