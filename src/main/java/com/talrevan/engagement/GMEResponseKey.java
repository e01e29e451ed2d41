/*
 * Holds string keys for response fields: registration id, event name, user-data success and
 * message, email registration success, a general error message, and the response type name.
 */
package com.talrevan.engagement;

/****************************************************************************************
 * Class name: com.talrevan.engagement.GMEResponseKey                                 *
 *                                                                                      *
 ****************************************************************************************/
public class GMEResponseKey {

    /* constants ********************************************************************** */
    public static final String REG_ID = "regId";
    public static final String EVENT_NAME = "eventName";
    public static final String USER_DATA_SUCCESS = "user_data_success";
    public static final String USER_DATA_MESSAGE = "user_data_message";
    public static final String EMAIL_REGISTRATION_SUCCESS = "email_registration_success";
    public static final String GENERAL_ERROR_MESSAGE = "general_error_message";

    public static final String RESPONSE_TYPE_NAME = "response_type_name";

}
