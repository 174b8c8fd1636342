package app.update;

/**
 * A message posted on the EventBus: its id and its data.
 */
public final class EventMessage {
    public final int messageId;
    public final Object data;

    public EventMessage(int messageId, Object data) {
        this.messageId = messageId;
        this.data = data;
    }
}
