package unnamed;

/**
 * EventBus event: a login went through and the user info was loaded.
 */
public class LoginSucceededEvent {
}
