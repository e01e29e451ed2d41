package com.talrevan.engagement;

import java.util.Map;

/****************************************************************************************
 * Interface name: com.talrevan.engagement.INetworkRequestListener                    *
 *                                                                                      *
 ****************************************************************************************/
interface INetworkRequestListener {
    /* methods ************************************************************************* */
    <T> void onResponseSuccess(Map<String, Object> response, EnumRequestType enumRequestType, T type);

    <T> void onResponseFail(Map<String, Object> response, EnumRequestType enumRequestType, int responseErrorCode, T type, String message);

    <T> void onResponseSuccessWithErrors(Map<String, Object> response, EnumRequestType enumRequestType, T type, int responseErrorCode, String message);

    <T> void onResponseSuccessWithUnknownError(Map<String, Object> response, EnumRequestType enumRequestType, T type, int responseErrorCode, String message);
}
