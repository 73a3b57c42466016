/*
 * Wraps the idTransaction string returned by SendParcelsApi.postSendParcels. That string is later
 * handed to getSendParcelsWithHttpInfo, which escapes it into the path of the result request.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * Answer to an asynchronous request: the transaction id to poll the result with.
 */
public class AsyncResponse {

  /**
   * Stays at its initial null when the response JSON has no idTransaction key. Check it before
   * using it to build the result path.
   */
  @SerializedName("idTransaction")
  private String idTransaction = null;

  public AsyncResponse idTransaction(String idTransaction) {
    this.idTransaction = idTransaction;
    return this;
  }

  public String getIdTransaction() {
    return idTransaction;
  }

  public void setIdTransaction(String idTransaction) {
    this.idTransaction = idTransaction;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    AsyncResponse asyncResponse = (AsyncResponse) o;
    return Objects.equals(this.idTransaction, asyncResponse.idTransaction);
  }

  @Override
  public int hashCode() {
    return Objects.hash(idTransaction);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class AsyncResponse {\n");
    sb.append("    idTransaction: ").append(idTransaction).append("\n");
    sb.append("}");
    return sb.toString();
  }

}
