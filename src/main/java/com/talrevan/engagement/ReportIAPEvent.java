package com.talrevan.engagement;

/**
 * An in app purchase event the hosting application reports through GME.reportInAppPurchaseEvent.
 */
public class ReportIAPEvent extends ReportEvent {

    private String basketId;
    private int itemQuantity;
    private double itemPrice;
    private String incentiveId;

    public ReportIAPEvent(String eventName) {
        super(eventName);
    }

    public String getBasketId() {
        return basketId;
    }

    public void setBasketId(String basketId) {
        this.basketId = basketId;
    }

    public int getItemQuantity() {
        return itemQuantity;
    }

    public void setItemQuantity(int itemQuantity) {
        this.itemQuantity = itemQuantity;
    }

    public double getItemPrice() {
        return itemPrice;
    }

    public void setItemPrice(double itemPrice) {
        this.itemPrice = itemPrice;
    }

    public String getIncentiveId() {
        return incentiveId;
    }

    public void setIncentiveId(String incentiveId) {
        this.incentiveId = incentiveId;
    }
}
