package com.talrevan.engagement.common;

import android.content.Context;

import java.util.Map;

/**
 * Implemented by whoever needs to be told about exceptions
 */
public interface IExceptionLoggerListener
{
   /**
    * This method should implement the reporting of the exception
    * @param context  Represents a context
    * @param throwable Represents an exception
    * @param errorMessage Represents an additional error message
    * @param reportToServer Represents a reporting flag
    * @param reportToContainerActivity Represents a reporting flag
    * @param additionalParameters A map of additional parameters if needed
    * 
    */
   void onReportExceptionLogger(final Context context, final Exception throwable, final String errorMessage, final boolean reportToServer, final boolean reportToContainerActivity, final Map<String, Object> additionalParameters);
}
