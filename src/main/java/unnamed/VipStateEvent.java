/*
 * Immutable event carrying a type and the VIP name, both set at construction.
 */
package unnamed;

/**
 * EventBus event: the member state after a login ("login") with the VIP name.
 */
public class VipStateEvent {
    private final String type;
    private final String vipName;

    public VipStateEvent(String type, String vipName) {
        this.type = type;
        this.vipName = vipName;
    }
}
