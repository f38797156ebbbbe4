// Stand-in for the ad-attribution channel switch that ReportManager reads (its SDK is not in the tree):
// without the SDK no attribution channel is on.
package unnamed;

public class ChannelSwitch {
    public static boolean isEnabled() {
        return false;
    }
}
