/*
 * Carries a record key, a first name and a company name as three String fields that Gson maps by
 * the annotated keys. Each field has a fluent setter that returns this, plus a plain getter and
 * setter. Any of them may stay null, and equals, hashCode and toString handle all three alike.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * Name block of a letter addressee.
 */
public class Title {

  @SerializedName("recordID")
  private String recordID = null;

  @SerializedName("firstName")
  private String firstName = null;

  @SerializedName("company")
  private String company = null;

  public Title recordID(String recordID) {
    this.recordID = recordID;
    return this;
  }

  public String getRecordID() {
    return recordID;
  }

  public void setRecordID(String recordID) {
    this.recordID = recordID;
  }

  public Title firstName(String firstName) {
    this.firstName = firstName;
    return this;
  }

  public String getFirstName() {
    return firstName;
  }

  public void setFirstName(String firstName) {
    this.firstName = firstName;
  }

  public Title company(String company) {
    this.company = company;
    return this;
  }

  public String getCompany() {
    return company;
  }

  public void setCompany(String company) {
    this.company = company;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    Title title = (Title) o;
    // Objects.equals makes null fields compare equal, so two empty Title objects are equal and,
    // through hashCode below, hash alike.
    return Objects.equals(this.recordID, title.recordID) &&
        Objects.equals(this.firstName, title.firstName) &&
        Objects.equals(this.company, title.company);
  }

  @Override
  public int hashCode() {
    return Objects.hash(recordID, firstName, company);
  }

  /**
   * Writes null for each unset field. For example, setting only company to "X" prints recordID:
   * null, firstName: null, company: X.
   */
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class Title {\n");
    sb.append("    recordID: ").append(recordID).append("\n");
    sb.append("    firstName: ").append(firstName).append("\n");
    sb.append("    company: ").append(company).append("\n");
    sb.append("}");
    return sb.toString();
  }

}
