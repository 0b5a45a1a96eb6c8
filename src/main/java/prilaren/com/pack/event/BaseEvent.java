package prilaren.com.pack.event;

/**
 * An EventBus event that carries only its type (e.g. 1000: the VIP state may have changed).
 */
public class BaseEvent {
    private final int eventType;

    public BaseEvent(int eventType) {
        this.eventType = eventType;
    }

    public int getEventType() {
        return eventType;
    }
}
