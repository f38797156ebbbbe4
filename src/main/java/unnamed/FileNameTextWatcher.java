/*
 * Watches one EditText and strips the forbidden characters after every edit. It does this by
 * writing the cleaned text back into the same field and moving the caret to its end.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Removes the characters a file name may not hold (\ / : * ? " < > |) as they are typed.
 */
public class FileNameTextWatcher implements TextWatcher {
    private final EditText editText;

    public FileNameTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        // The character class lists each forbidden character once, with the backslash escaped for
        // both Java and the regex, for example "a:b?c" becomes "abc".
        String name = text.replaceAll("[\\\\/:*?\"<>|]", "");
        // setText fires afterTextChanged again, but the second pass finds nothing to strip and
        // stops here, so the text is never rewritten in a loop.
        if (!name.equals(text)) {
            editText.setText(name);
            // The caret goes to the end of the cleaned text, e.g. "a:b" becomes "ab" with the
            // caret at index 2.
            editText.setSelection(name.length());
        }
    }
}
