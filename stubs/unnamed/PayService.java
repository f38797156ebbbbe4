/*
 * Stands in for the payment service of the membership purchase (OpenVipActivity's buy button). No payment can be
 * made on this machine, so every order answers unpaid: membership comes only from the server's member info.
 */
package unnamed;

import android.app.Activity;

public class PayService {
    /**
     * Pays price for the membership plan, bought from the job handleType; true when paid.
     */
    public static boolean pay(Activity activity, String plan, String price, String handleType) {
        return false;
    }
}
