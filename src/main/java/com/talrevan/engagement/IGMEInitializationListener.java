/*
 * Callbacks for initialization results, receiving a response map or an error map.
 */
package com.talrevan.engagement;

import java.util.Map;

public interface IGMEInitializationListener {

    void onInitializationSuccess(Map<String, Object> response);

    void onInitializationFail(Map<String, Object> error);
}
