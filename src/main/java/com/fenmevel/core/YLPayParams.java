/*
 * Holds the purchase request a game passes in; it is a plain mutable bean with no checks, so any
 * field may be null or zero.
 */
package com.fenmevel.core;

/**
 * What the game sells: the product, its price in cents, the game's own order id, and whether it
 * is a subscription.
 */
public class YLPayParams {
    /**
     * The product's id; productName is the separate display text.
     */
    private String productid;

    private String productName;

    /**
     * Whole cents as an int, so 6.00 is stored as 600; nothing rejects zero or negative values.
     */
    private int price;

    /**
     * The order id from the game's own system, kept apart from the order number the SDK server
     * issues.
     */
    private String cpOrderId;

    private boolean subscription;

    public String getProductid() {
        return productid;
    }

    public void setProductid(String productid) {
        this.productid = productid;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public boolean isSubscription() {
        return subscription;
    }

    public void setSubscription(boolean subscription) {
        this.subscription = subscription;
    }
}
