package unnamed;

import android.text.style.ClickableSpan;

/**
 * A tappable link in a text; subclasses give onClick.
 */
public abstract class TextClickSpan extends ClickableSpan {
}
