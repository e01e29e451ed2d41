package com.dravinor;

import static org.robolectric.Shadows.shadowOf;

import com.dravinor.app.MLApp;

import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

/**
 * The app's singletons live as long as its process, which here outlives each test's Application: a test that needs
 * them bound to its own Application starts them again, as a new process would
 */
public class NewProcess {

    public static void start(Class<?>... singletons) {
        MLApp app = MLApp.getInstance();
        for (Class<?> singleton : singletons) {
            Object instance = ReflectionHelpers.getStaticField(singleton, "instance");
            for (ShadowApplication.Wrapper registered : shadowOf(app).getRegisteredReceivers()) {
                if (registered.getBroadcastReceiver() == instance) {
                    app.unregisterReceiver(registered.getBroadcastReceiver());
                }
            }
            ReflectionHelpers.setStaticField(singleton, "instance", null);
        }
        app.onCreate();
    }
}
