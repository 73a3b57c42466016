/*
 * Gson model that pairs parcel parameters, serialized as "addParcelData", with parcel services,
 * serialized as "addParcelDataServices". Both fields start as null. Each fluent method sets one
 * field and returns the instance so calls can be chained, and the plain getters and setters give
 * bean-style access to the same fields. equals, hashCode and toString are all built from both
 * fields.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * Zapouzdřuje údaje o zásilce.
 */
public class AddParcelData {
  
  @SerializedName("addParcelData")
  private ParcelParams addParcelData = null;

  @SerializedName("addParcelDataServices")
  private Services addParcelDataServices = null;

  /**
   * Fluent form of the setter; for example, new
   * AddParcelData().addParcelData(p).addParcelDataServices(s) sets both fields in one expression.
   */
  public AddParcelData addParcelData(ParcelParams addParcelData) {
    this.addParcelData = addParcelData;
    return this;
  }

   /**
   * Get addParcelData
   * @return addParcelData
  **/
  public ParcelParams getAddParcelData() {
    return addParcelData;
  }

  public void setAddParcelData(ParcelParams addParcelData) {
    this.addParcelData = addParcelData;
  }

  public AddParcelData addParcelDataServices(Services addParcelDataServices) {
    this.addParcelDataServices = addParcelDataServices;
    return this;
  }

   /**
   * Get addParcelDataServices
   * @return addParcelDataServices
  **/
  public Services getAddParcelDataServices() {
    return addParcelDataServices;
  }

  public void setAddParcelDataServices(Services addParcelDataServices) {
    this.addParcelDataServices = addParcelDataServices;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    // Comparing getClass() means an instance of a subclass never equals an instance of this class.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    AddParcelData addParcelData = (AddParcelData) o;
    return Objects.equals(this.addParcelData, addParcelData.addParcelData) &&
        Objects.equals(this.addParcelDataServices, addParcelData.addParcelDataServices);
  }

  @Override
  public int hashCode() {
    // Uses the same two fields as equals, so equal objects get equal hash codes.
    return Objects.hash(addParcelData, addParcelDataServices);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class AddParcelData {\n");
    
    // Nested objects are printed through toIndentedString so that their own lines line up under
    // this block.
    sb.append("    addParcelData: ").append(toIndentedString(addParcelData)).append("\n");
    sb.append("    addParcelDataServices: ").append(toIndentedString(addParcelDataServices)).append("\n");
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
    // Indents every line after the first, so "a\nb" becomes "a\n    b"; a null field prints as
    // "null".
    return o.toString().replace("\n", "\n    ");
  }

}
