/*
 * Carries one type string, set at construction, to EventBus subscribers.
 */
package unnamed;

/**
 * EventBus event: a login state change ("login").
 */
public class LoginEvent {
    private final String type;

    public LoginEvent(String type) {
        this.type = type;
    }
}
