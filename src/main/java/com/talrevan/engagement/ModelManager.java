package com.talrevan.engagement;

import android.content.Context;

/**
 * Parent class for all managers
 */
abstract class ModelManager {

    private EnumManagerType type = null;

    /**
     * Constructor to instantiate manager by applicable type
     *
     * @param type - specific type
     */
    public ModelManager(EnumManagerType type) {
        this.type = type;
    }

    /**
     * Get manager type
     *
     * @return - manager type
     */
    public EnumManagerType getManager() {
        // Despite its name this returns the type given to the constructor or setManager, not a
        // manager, and it may be null.
        return type;
    }

    /**
     * Set manager type
     *
     * @param type - manager type
     */
    public void setManager(EnumManagerType type) {
        this.type = type;
    }

    /**
     * Abstract method used for initializing all objects by manager type
     *
     * @param context - application context
     */
    abstract protected void construct(Context context);
}
