/*
 * Immutable event, built once and read through its getters.
 */
package unnamed;

/**
 * EventBus event of the image lists: type "add" (pick more images) or "del" (remove the one at position).
 */
public class MainEvent {
    private final String type;
    private final int position;

    public MainEvent(String type, int position) {
        this.type = type;
        this.position = position;
    }

    public String getType() {
        return type;
    }

    /**
     * Meaningful for "del", where it indexes the image to remove.
     */
    public int getPosition() {
        return position;
    }
}
