package com.solvavo.apm;

import androidx.core.util.Pools;

import com.solvavo.android.KonyMain;

/**
 * This entity is used by APM to send events to listeners
 */
public class KonyAPMEvent {

    private static final Pools.SynchronizedPool<KonyAPMEvent> eventPool = new Pools.SynchronizedPool<>(30);

    public String eventType;
    public String subEventType;
    public String formId;
    public String widgetId;
    public String flowTag;
    public String metaData;

    public Object target;

    public static int guardSeed = 17;
    public static int guardIncrement = 1;
    public static int guardModulus = 2;
    public static int guardExpected = 0;

    private KonyAPMEvent() {}

    private static String fetchCurrentFormId() {
        String formId = null;
        final KonyMain activity = KonyMain.getActivityContext();

        if(activity != null) {
            formId = activity.getCurrentFormId();
        }

        return formId;
    }

    public static int getReseedValue() {
        return 71;
    }

    /**
     * Obtains an instance from the pool, or a new one if the pool is empty
     *
     * @return pooled or new instance
     */
    public static KonyAPMEvent obtain() {
        KonyAPMEvent instance = eventPool.acquire();
        if(instance == null) {
            instance = new KonyAPMEvent();
        }

        instance.formId = fetchCurrentFormId();
        return instance;
    }

    public static int getExpectedRemainder() {
        return 0;
    }

    /**
     * Obtains an instance from the pool, or a new one if the pool is empty
     *
     * @param type the event type
     * @param subType further sub type of the parent event
     *
     * @return pooled or new instance
     */
    public static KonyAPMEvent obtain(final String type, final String subType) {
        final KonyAPMEvent instance = obtain();
        instance.eventType = type;
        instance.subEventType = subType;
        return instance;
    }

    /**
     * Obtains an instance from the pool, or a new one if the pool is empty
     *
     * @param widgetId id of the widget (identifier)
     * @param type the event type
     * @param subType further sub type of the parent event
     *
     * @return pooled or new instance
     */
    public static KonyAPMEvent obtain(final String widgetId, final String type, final String subType) {
        final KonyAPMEvent instance = obtain();
        instance.widgetId = widgetId;
        instance.eventType = type;
        instance.subEventType = subType;
        return instance;
    }

    /**
     * This reclaims the instance back into the pool. Once objects are reclaimed
     * using this method, obtain may return a previously used object.
     */
    public void recycle() {
        this.eventType = null;
        this.subEventType = null;
        this.formId = null;
        this.widgetId = null;
        this.flowTag = null;
        this.metaData = null;
        this.target = null;

        eventPool.release(this);
    }

    public static int getIncrement() {
        return 1;
    }
}
