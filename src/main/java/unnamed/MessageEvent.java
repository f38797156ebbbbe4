/*
 * Immutable event built with all six values at once.
 */
package unnamed;

/**
 * EventBus event with a type tag (e.g. "chehui" from CheHuiActivity), four text values and a number.
 */
public class MessageEvent {
    private final String type;
    private final String value1;
    private final String value2;
    private final String value3;
    private final String value4;
    private final int number;

    public MessageEvent(String type, String value1, String value2, String value3, String value4, int number) {
        this.type = type;
        this.value1 = value1;
        this.value2 = value2;
        this.value3 = value3;
        this.value4 = value4;
        this.number = number;
    }

    /**
     * Subscribers tell the events apart by this tag before reading anything else.
     */
    public String getType() {
        return type;
    }
}
