/*
 * Gson model for the result of creating a location. It holds two lists of StatusResponseItem,
 * "locationStateSenderResponse" and "locationStateCodResponse", plus the resulting "locationData".
 * All fields start as null. Whole lists are set through fluent methods or plain setters, while the
 * add…Item methods append one item and create an ArrayList first when the list is still null.
 * equals, hashCode and toString use all three fields, and the lists compare element by element in
 * order.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Vrací výsledek založení lokace.
 */
public class LocationCreateResponse {
  
  @SerializedName("locationStateSenderResponse")
  private List<StatusResponseItem> locationStateSenderResponse = null;

  @SerializedName("locationStateCodResponse")
  private List<StatusResponseItem> locationStateCodResponse = null;

  @SerializedName("locationData")
  private LocationData locationData = null;

  /**
   * Stores the caller's list itself, so later add…Item calls append to that same list.
   */
  public LocationCreateResponse locationStateSenderResponse(List<StatusResponseItem> locationStateSenderResponse) {
    this.locationStateSenderResponse = locationStateSenderResponse;
    return this;
  }

  /**
   * Creates the list on first use, so adding works on a fresh object. For example, two calls on a
   * new instance leave a list of two items in call order. A list passed in earlier that cannot be
   * modified makes add throw UnsupportedOperationException.
   */
  public LocationCreateResponse addLocationStateSenderResponseItem(StatusResponseItem locationStateSenderResponseItem) {
    if (this.locationStateSenderResponse == null) {
      this.locationStateSenderResponse = new ArrayList<>();
    }
    this.locationStateSenderResponse.add(locationStateSenderResponseItem);
    return this;
  }

   /**
   * Get locationStateSenderResponse
   * @return locationStateSenderResponse
  **/
  public List<StatusResponseItem> getLocationStateSenderResponse() {
    return locationStateSenderResponse;
  }

  public void setLocationStateSenderResponse(List<StatusResponseItem> locationStateSenderResponse) {
    this.locationStateSenderResponse = locationStateSenderResponse;
  }

  /**
   * Like the sender list, the caller's list is stored as given, with no copy made.
   */
  public LocationCreateResponse locationStateCodResponse(List<StatusResponseItem> locationStateCodResponse) {
    this.locationStateCodResponse = locationStateCodResponse;
    return this;
  }

  /**
   * Same lazy creation as for the sender list, applied to the cod list.
   */
  public LocationCreateResponse addLocationStateCodResponseItem(StatusResponseItem locationStateCodResponseItem) {
    if (this.locationStateCodResponse == null) {
      this.locationStateCodResponse = new ArrayList<>();
    }
    this.locationStateCodResponse.add(locationStateCodResponseItem);
    return this;
  }

   /**
   * Get locationStateCodResponse
   * @return locationStateCodResponse
  **/
  public List<StatusResponseItem> getLocationStateCodResponse() {
    return locationStateCodResponse;
  }

  public void setLocationStateCodResponse(List<StatusResponseItem> locationStateCodResponse) {
    this.locationStateCodResponse = locationStateCodResponse;
  }

  /**
   * Sets the location data and returns this for chaining.
   */
  public LocationCreateResponse locationData(LocationData locationData) {
    this.locationData = locationData;
    return this;
  }

   /**
   * Get locationData
   * @return locationData
  **/
  public LocationData getLocationData() {
    return locationData;
  }

  public void setLocationData(LocationData locationData) {
    this.locationData = locationData;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    // Comparing getClass() means a subclass instance never equals a LocationCreateResponse.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    LocationCreateResponse locationCreateResponse = (LocationCreateResponse) o;
    // List equality needs the same items in the same order, so [a, b] does not equal [b, a]. A
    // null list never equals an empty one.
    return Objects.equals(this.locationStateSenderResponse, locationCreateResponse.locationStateSenderResponse) &&
        Objects.equals(this.locationStateCodResponse, locationCreateResponse.locationStateCodResponse) &&
        Objects.equals(this.locationData, locationCreateResponse.locationData);
  }

  @Override
  public int hashCode() {
    // Hashes the same three fields as equals; the list hash codes depend on item order.
    return Objects.hash(locationStateSenderResponse, locationStateCodResponse, locationData);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class LocationCreateResponse {\n");
    
    // A list prints in its standard bracketed form, and any line breaks inside its items are
    // indented by toIndentedString.
    sb.append("    locationStateSenderResponse: ").append(toIndentedString(locationStateSenderResponse)).append("\n");
    sb.append("    locationStateCodResponse: ").append(toIndentedString(locationStateCodResponse)).append("\n");
    sb.append("    locationData: ").append(toIndentedString(locationData)).append("\n");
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
    // Each line break gains four spaces, so nested output lines up under its field name.
    return o.toString().replace("\n", "\n    ");
  }

}
