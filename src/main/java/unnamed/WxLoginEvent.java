/*
 * Immutable event carrying the WeChat auth code set at construction.
 */
package unnamed;

/**
 * EventBus event: the auth code of a WeChat login, handled by BaseActivity.wxLogin.
 */
public class WxLoginEvent {
    private final String code;

    public WxLoginEvent(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
