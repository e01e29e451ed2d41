/*
 * Public string constants used as keys by ad-smart code. Lookups compare these exact texts, so
 * changing a value breaks any lookup made under the old one.
 */
package com.talrevan.engagement;

public class GMEAdSmartKey {
    public static final String TYPE = "GmeAdSmartTypeKey";
    public static final String RETURN = "GmeAdSmartReturnKey";
    public static final String MESSAGE = "GmeAdSmartMessageKey";

    public static final String AD_SMARTS_INITIALIZED = "GmeAdSmartInitialized";
    public static final String AD_SMARTS_HISTORY = "GmeAdSmartHistory";
    public static final String AD_SMARTS_STATUS = "GmeAdSmartStatus";
    public static final String AD_SMARTS_UPDATED = "GmeAdSmartUpdated";
    public static final String AD_SMARTS_LOGIC = "GmeAdSmartLogic";
}
