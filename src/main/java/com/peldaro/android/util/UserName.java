/*
 * Holds a person's three name parts, each starting as empty rather than null.
 */
package com.peldaro.android.util;

public class UserName {
    public String firstName;
    public String middleName;
    public String lastName;

    public UserName() {
        firstName = "";
        middleName = "";
        lastName = "";
    }
}
