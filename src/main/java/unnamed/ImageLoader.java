/*
 * Static helpers that start Glide loads bound to the target view, which ties the request to that
 * view's lifecycle.
 */
package unnamed;

import android.widget.ImageView;

import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

/**
 * Glide loads of a path, url, File, Drawable or resource id into an ImageView, with one drawable as
 * placeholder and error image. Nothing happens without a view.
 */
public class ImageLoader {

    public static void load(Object model, ImageView view, int placeholderRes) {
        if (view == null) {
            return;
        }
        // The same drawable serves as placeholder and as error image, so a failed load shows what
        // showed while loading.
        Glide.with(view).load(model).placeholder(placeholderRes).error(placeholderRes).into(view);
    }

    /**
     * Same, cropped to the view with corners rounded by radiusDp.
     */
    public static void load(Object model, ImageView view, int placeholderRes, int radiusDp) {
        if (view == null) {
            return;
        }
        // The radius is converted from dp to pixels, e.g. 8 dp on a density-2 screen gives 16 px.
        // Cropping comes before rounding, so the corners follow the view's bounds.
        Glide.with(view).load(model).placeholder(placeholderRes).error(placeholderRes)
                .transform(new CenterCrop(), new RoundedCorners(SizeUtils.dp2px(radiusDp)))
                .into(view);
    }
}
