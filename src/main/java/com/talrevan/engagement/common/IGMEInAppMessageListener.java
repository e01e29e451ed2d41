package com.talrevan.engagement.common;

import android.app.Dialog;

/**
 * Callbacks for a shown in-app message. GMEMessageViewFactory forwards user actions here, passing
 * the action url as the additional parameters.
 */
public interface IGMEInAppMessageListener
{
   /**
    * This method should implement the call back when the users interact with the message.
    * @param actionType Represents the action type.
    * @param additionalParameters Represents additional data for the action.
    * 
    */
   void onReportInAppMessageAction(final EnumActionType actionType, final String additionalParameters);
   
   /**
    * This method should implement the initialization of the In-App data.
    * @param messageView Represents the dialog that shows the message.
    * @param message Represents the message being shown.
    * 
    */
   void onInitializeInAppMessageData(final Dialog messageView, final GMEMessage message);
}
