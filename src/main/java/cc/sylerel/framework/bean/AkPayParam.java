/*
 * Holds one purchase's fields with getters and setters; the string fields start empty and the
 * price starts at zero. DKMSDK fills the order id from the backend's reply before the recharge
 * screen shows the name and price.
 */
package cc.sylerel.framework.bean;

/**
 * One purchase as the game asks for it.
 */
public class AkPayParam {
    /**
     * A float, so a price such as 0.1 is held only approximately, and a whole price prints in
     * float form, e.g. 6.0 for six.
     */
    private float price;
    private String cpBill = "";
    /**
     * Set by DKMSDK.pay from the order reply.
     */
    private String orderID = "";
    private String extension = "";
    private String productId = "";
    private String productName = "";
    private String productDesc = "";

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String getCpBill() {
        return cpBill;
    }

    public void setCpBill(String cpBill) {
        this.cpBill = cpBill;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    @Override
    public String toString() {
        // Leaves out extension and productDesc.
        return "AkPayParam{price=" + price + ", cpBill=" + cpBill + ", orderID=" + orderID
                + ", productId=" + productId + ", productName=" + productName + "}";
    }
}
