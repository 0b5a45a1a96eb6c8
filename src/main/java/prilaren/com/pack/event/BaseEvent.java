package prilaren.com.pack.event;

/**
 * An app-wide EventBus event told apart by its type: 1000 purchase made, 1004 project saved,
 * 1005 sticker store changed, 1006 stickers downloaded.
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
