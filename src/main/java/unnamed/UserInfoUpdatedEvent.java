package unnamed;

/**
 * EventBus event: the user and member info was reloaded.
 */
public class UserInfoUpdatedEvent {
}
