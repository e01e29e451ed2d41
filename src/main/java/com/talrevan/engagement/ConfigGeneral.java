/*
 * Two shared constants: the zero result of an equal string comparison, and an empty string.
 */
package com.talrevan.engagement;

class ConfigGeneral {
    public static int STR_EQUAL = 0;
    public static String STR_EMPTY = "";
}
