/*
 * Subclasses MLApp with an empty body, so all behavior is inherited.
 */
package com.nortemex;

import com.dravinor.app.MLApp;

public class MLPaidApp extends MLApp {
}
