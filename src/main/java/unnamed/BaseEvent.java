package unnamed;

/**
 * EventBus event received by every BaseActivity (baseEvent).
 */
public class BaseEvent {
}
