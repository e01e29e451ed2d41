/*
 * Connects the IExceptionLoggerListener callback to the inherited reporting path, passing every
 * argument unchanged to the base class's Log, which builds and sends the report.
 */
package com.talrevan.engagement;

import android.content.Context;

import com.talrevan.engagement.common.IExceptionLoggerListener;

import java.util.Map;

class ExceptionLoggerRemote extends ExceptionLoggerBase implements IExceptionLoggerListener {
    private static final String LOG_TAG = ExceptionLoggerRemote.class.getSimpleName();

    public ExceptionLoggerRemote() {
        super();
    }

    @Override
    public void onReportExceptionLogger(Context context, Exception e, String exceptionLoggerCategory, boolean critical, boolean throwExc, Map<String, Object> contextExtraData) {
        Log(context, e, exceptionLoggerCategory, critical, throwExc, contextExtraData);
    }


}
