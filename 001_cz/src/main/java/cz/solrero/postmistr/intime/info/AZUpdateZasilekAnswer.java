/*
 * Holds one article of an In Time edit response: its order number, product name and result code.
 * Digester fills it through the setters.
 */
package cz.solrero.postmistr.intime.info;

public class AZUpdateZasilekAnswer {
	private String orderNumber;
    private String productName;
    private String code;

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getOrderNumber() {
        return orderNumber;
    }
    
    public void setCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
    
    public void setproductName(String productName) {
        this.productName = productName;
    }

    public String getProductName() {
        return productName;
    }
}
