/*
 * Holds the values of one In Time export answer. Digester-style setters fill them, and plain
 * getters read them back. Bar codes build up in a list, while every other value is a single
 * string.
 */
package cz.solrero.postmistr.intime.info;

import java.util.ArrayList;
import java.util.List;

public class ExportDoAZAnswer {
	private String orderNumber;
	private String barCode;
	/**
	 * Starts empty, so getBarCodes never returns null on a new object.
	 */
	private List<String> barCodes = new ArrayList<String>();
    private String sortingCode;
    private String productName;
    private String deliveryPrice;
    private String referenceNumber;
    private String error;
    private String code;

    public void setError(String error) {
        this.error = error;
    }

    public String getError() {
        return error;
    }
    
    public void setCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
    
    /**
     * Appends to the list instead of storing a single value. Three calls give three entries, and
     * the barCode field is left as it was.
     */
    public void setBarCode(String barCode) {
        this.barCodes.add(barCode);
    }

    public String getBarCode() {
        return barCode;
    }

    public void setReferenceNumber(String referenceNumber) {
        this.referenceNumber = referenceNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    /**
     * Has the same effect as setBarCode: one more list entry per call.
     */
    public void addBarCode(String barCode) {
        barCodes.add(barCode);
    }

    public void setSortingCode(String sortingCode) {
        this.sortingCode = sortingCode;
    }
    
    public void setProductName(String productName) {
		this.productName = productName;
	}
    
    public void setDeliveryPrice(String deliveryPrice) {
		this.deliveryPrice = deliveryPrice;
	}

    public String getOrderNumber() {
        return orderNumber;
    }
    
    /**
     * Returns the internal list itself, so changes made by the caller show up in this object.
     */
    public List<String> getBarCodes() {
        return barCodes;
    }

    public String getSortingCode() {
        return sortingCode;
    }
    
    public String getProductName() {
    	return this.productName;
    }
    
    public String getDeliveryPrice() {
    	return this.deliveryPrice;
    }
    
    public String getReferenceNumber() {
    	return this.referenceNumber;
    }
}
