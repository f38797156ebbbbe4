/*
 * Boxed Integer constants naming the image resources for the logo icon, the start page and the
 * logo.
 */
package unnamed;

import com.example.yinleme.qntpys.R;

public abstract class DrawableIds {
    public static final Integer logoIcon = R.mipmap.logo11;
    public static final Integer startPageImage = R.drawable.startpage8;
    public static final Integer logoImage = R.drawable.logo1;

}
