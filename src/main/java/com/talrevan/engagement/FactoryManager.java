/*
 * Keeps one process-wide registry that maps each manager class to a single instance of it. init
 * builds the sixteen managers from a Context in a fixed order and registers each one only if its
 * class is not yet present, so repeated calls keep the instances already there. Other code fetches
 * managers with getManager, and isInitialized, getUninitializedClasses and isGMEInitialized all
 * answer from the same map, treating a missing entry as not ready. free drops the shared instance,
 * so the next getInstance starts with an empty map and init must run again.
 */
package com.talrevan.engagement;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

class FactoryManager {
    private static final String LOG_TAG = FactoryManager.class.getSimpleName();
    /**
     * Shared instance; being volatile, a thread that sees it non-null outside the lock also sees
     * the fully built object with its map.
     */
    private static volatile FactoryManager sInstance = null;

    /**
     * Keyed by each manager's own class, with the registered instance as value; a class with no
     * entry means that manager is not set up.
     */
    private Map<Class<?>, ModelManager> classTypes;

    private FactoryManager() {
        classTypes = new HashMap<>();
    }

    public static FactoryManager getInstance() {
        // The outer check skips the lock once the instance exists; the inner check, made under the
        // class lock, stops two threads that both saw null from each creating one.
        if (sInstance == null) {
            synchronized (FactoryManager.class) {
                if (sInstance == null) {
                    sInstance = new FactoryManager();
                }
            }
        }

        return sInstance;
    }

    public static void free() {
        // Only clears the static reference: managers already handed out stay reachable through
        // callers' references, but later lookups go through a fresh instance whose map is empty.
        sInstance = null;
    }

    Context init(Context context) {
        // Returns the given context when it is non-null and registration ran, or null when null
        // was passed, so callers can test the result.
        return construct(context);
    }

    private Context construct(Context context) {
        // With a null context nothing is created or registered.
        if (context != null) {
            if (classTypes == null) {
                classTypes = new HashMap<>();
            }

            // Managers are created one at a time in this order, and each is stored before the next
            // constructor runs. A constructor that looks up an earlier manager through getInstance
            // therefore finds it, while later ones are still missing.
            if (!isInitialized(ManagerSettings.class)) {
                initType(ManagerSettings.class, new ManagerSettings(context));
            }

            if (!isInitialized(ManagerDeviceId.class)) {
                initType(ManagerDeviceId.class, new ManagerDeviceId(context));
            }

            if (!isInitialized(ManagerSharedPreferences.class)) {
                initType(ManagerSharedPreferences.class, new ManagerSharedPreferences(context));
            }

            if (!isInitialized(ManagerPersistentData.class)) {
                initType(ManagerPersistentData.class, new ManagerPersistentData(context));
            }

            if (!isInitialized(ManagerData.class)) {
                initType(ManagerData.class, new ManagerData(context));
            }

            if (!isInitialized(ManagerHttpRequest.class)) {
                initType(ManagerHttpRequest.class, new ManagerHttpRequest(context));
            }

            if (!isInitialized(ManagerIamServer.class)) {
                initType(ManagerIamServer.class, new ManagerIamServer(context));
            }

            if (!isInitialized(ManagerEvent.class)) {
                initType(ManagerEvent.class, new ManagerEvent(context));
            }

            if (!isInitialized(ManagerPushMessage.class)) {
                initType(ManagerPushMessage.class, new ManagerPushMessage(context));
            }

            if (!isInitialized(ManagerNotification.class)) {
                initType(ManagerNotification.class, new ManagerNotification(context));
            }

            if (!isInitialized(ManagerInAppMessage.class)) {
                initType(ManagerInAppMessage.class, new ManagerInAppMessage(context));
            }

            if (!isInitialized(ManagerGME.class)) {
                initType(ManagerGME.class, new ManagerGME(context));
            }

            if (!isInitialized(ManagerEventsStatistics.class)) {
                initType(ManagerEventsStatistics.class, new ManagerEventsStatistics(context));
            }

            if (!isInitialized(ManagerDeeplink.class)) {
                initType(ManagerDeeplink.class, new ManagerDeeplink(context));
            }

            if (!isInitialized(ManagerAdSmarts.class)) {
                initType(ManagerAdSmarts.class, new ManagerAdSmarts(context));
            }

            if (!isInitialized(ManagerAction.class)) {
                initType(ManagerAction.class, new ManagerAction(context));
            }
        } else {
            context = null;
        }

        return context;
    }

    /**
     * put replaces any existing entry for the key; construct only calls this after isInitialized
     * returned false, which is what keeps earlier instances across repeated init calls.
     */
    private <T> void initType(Class<?> key, ModelManager value) {
        classTypes.put(key, value);
    }

    public <T extends ModelManager> T getManager(Class<T> clazz) {
        // Returns null for a class that was never registered; the cast holds because construct
        // stores under each key an instance of that same class.
        return (T) classTypes.get(clazz);
    }

    public ArrayList<String> getUninitializedClasses() {
        // Collects display labels, not class names, for each manager still missing, in the same
        // order as construct. For example, with only ManagerGME absent the list holds just Manager
        // GME, and it is empty when all sixteen are registered.
        ArrayList<String> names = new ArrayList<>();

        if (!isInitialized(ManagerSettings.class)) {
            names.add("Manager Settings");
        }

        if (!isInitialized(ManagerDeviceId.class)) {
            names.add("Manager Device Id");
        }

        if (!isInitialized(ManagerSharedPreferences.class)) {
            names.add("Manager SharedPreferences");
        }

        if (!isInitialized(ManagerPersistentData.class)) {
            names.add("Manager Persistent Data");
        }

        if (!isInitialized(ManagerData.class)) {
            names.add("Manager Data");
        }

        if (!isInitialized(ManagerHttpRequest.class)) {
            names.add("Manager Request");
        }

        if (!isInitialized(ManagerIamServer.class)) {
            names.add("Manager Iam Server");
        }

        if (!isInitialized(ManagerEvent.class)) {
            names.add("Manager Event");
        }

        if (!isInitialized(ManagerPushMessage.class)) {
            names.add("Manager Push Message");
        }

        if (!isInitialized(ManagerNotification.class)) {
            names.add("Manager Notification");
        }

        if (!isInitialized(ManagerInAppMessage.class)) {
            names.add("Manager In App Message");
        }

        if (!isInitialized(ManagerGME.class)) {
            names.add("Manager GME");
        }

        if (!isInitialized(ManagerEventsStatistics.class)) {
            names.add("Manager Events Statistics");
        }

        if (!isInitialized(ManagerDeeplink.class)) {
            names.add("Manager Deeplink");
        }

        if (!isInitialized(ManagerAdSmarts.class)) {
            names.add("Manager Ad Smart");
        }

        if (!isInitialized((ManagerAction.class))) {
            names.add("Manager Action");
        }

        return names;
    }

    public boolean isGMEInitialized() {
        // True only when all sixteen managers are present; && stops at the first missing one, so a
        // missing ManagerSettings ends the check at once.
        return  isInitialized(ManagerSettings.class) &&
                isInitialized(ManagerDeviceId.class) &&
                isInitialized(ManagerSharedPreferences.class) &&
                isInitialized(ManagerPersistentData.class) &&
                isInitialized(ManagerData.class) &&
                isInitialized(ManagerHttpRequest.class) &&
                isInitialized(ManagerIamServer.class) &&
                isInitialized(ManagerEvent.class) &&
                isInitialized(ManagerPushMessage.class) &&
                isInitialized(ManagerNotification.class) &&
                isInitialized(ManagerInAppMessage.class) &&
                isInitialized(ManagerGME.class) &&
                isInitialized(ManagerEventsStatistics.class) &&
                isInitialized(ManagerDeeplink.class) &&
                isInitialized(ManagerAdSmarts.class) &&
                isInitialized(ManagerAction.class);
    }

    public <T extends ModelManager> boolean isInitialized(Class<T> clazz) {
        // A lookup that returns null counts as not initialized.
        return (getManager(clazz) != null);
    }
}
