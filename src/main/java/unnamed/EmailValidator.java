/*
 * Null gives false; otherwise the whole string must match Android's EMAIL_ADDRESS pattern.
 */
package unnamed;

import android.util.Patterns;

/**
 * E-mail address check.
 */
public class EmailValidator {

    public static boolean isValid(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
