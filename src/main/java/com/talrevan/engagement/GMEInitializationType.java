package com.talrevan.engagement;

/**
 * Part of GME whose initialization status is reported to the hosting application's IGMEInitializationListener.
 */
public enum GMEInitializationType {
    SDK,
    IAM_SERVER,
    AD_SMARTS
}
