/*
 * Callbacks for report outcomes: success or failure responses, plus events that were dropped or
 * batched.
 */
package com.talrevan.engagement;

import java.util.Map;

public interface IGMEReportResponseListener {

    void onReportResponseSuccess(Map<String, Object> response);

    void onReportResponseFail(Map<String, Object> error);

    void onDroppedEvent(Map<String, Object> event);

    void onBatchedEvent(Map<String, Object> event);
}
