package com.talrevan.engagement;

import java.util.Map;

/**
 * A custom event the hosting application reports through GME.reportCustomEvent.
 */
public class ReportEvent {

    private String eventName;
    private String customerEventTypeName;
    private String valueName;
    private String valueUnit;
    private double numericValue;
    private String textValue;
    private Map<String, Object> attributes;

    public ReportEvent(String eventName) {
        this.eventName = eventName;
    }

    public String getEventName() {
        return eventName;
    }

    public String getCustomerEventTypeName() {
        return customerEventTypeName;
    }

    public void setCustomerEventTypeName(String customerEventTypeName) {
        this.customerEventTypeName = customerEventTypeName;
    }

    public String getValueName() {
        return valueName;
    }

    public void setValueName(String valueName) {
        this.valueName = valueName;
    }

    public String getValueUnit() {
        return valueUnit;
    }

    public void setValueUnit(String valueUnit) {
        this.valueUnit = valueUnit;
    }

    public double getNumericValue() {
        return numericValue;
    }

    public void setNumericValue(double numericValue) {
        this.numericValue = numericValue;
    }

    public String getTextValue() {
        return textValue;
    }

    public void setTextValue(String textValue) {
        this.textValue = textValue;
    }

    public Map<String, Object> getAttributes() {
        return attributes;
    }

    public void setAttributes(Map<String, Object> attributes) {
        this.attributes = attributes;
    }
}
