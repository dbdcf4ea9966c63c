package com.zenvalin.magazine.managers;

import com.zenvalin.magazine.activities.ModalActivity;

import java.lang.ref.WeakReference;

public class ActivityManager {

    private static final ActivityManager ourInstance = new ActivityManager();
    /**
     * Weak so the manager does not keep a finished modal activity alive; get() returns null once
     * that activity has been collected.
     */
    private WeakReference<ModalActivity> mModalActivityContextRef;

    public static ActivityManager getInstance() {
        return ourInstance;
    }

    private ActivityManager() {}

    /**
     * Set instance for the currently active modal activity
     */
    public void setModalActivityInstance(ModalActivity activity) {
        mModalActivityContextRef = new WeakReference<>(activity);
    }

    /**
     * Get a weak reference to the currently active modal activity
     */
    public WeakReference<ModalActivity> getModalActivityInstance() {
        // Returns null until setModalActivityInstance has been called at least once.
        return mModalActivityContextRef;
    }
}
