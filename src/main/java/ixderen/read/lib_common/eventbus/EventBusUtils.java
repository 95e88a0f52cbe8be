/*
 * A singleton wrapper over the default EventBus that makes register and unregister idempotent by
 * checking isRegistered first.
 */
package ixderen.read.lib_common.eventbus;

import org.greenrobot.eventbus.EventBus;

/**
 * One place for EventBus registration and posting.
 */
public class EventBusUtils {

    private static final EventBusUtils instance = new EventBusUtils();

    public static EventBusUtils getInstanse() {
        return instance;
    }

    public void registerClass(Object subscriber) {
        // EventBus throws if the same subscriber is registered twice, so a repeated call here is
        // skipped instead.
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public void unRegisterClass(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    public void postEvent(Object event) {
        EventBus.getDefault().post(event);
    }
}
