// Stand-in for the old support library's ResourcesCompat, which the showcase library
// (com.github.amlcurran.showcaseview:library 5.4.3) calls and no registry serves. Not the support
// library: it hands on to androidx.core's ResourcesCompat.
package android.support.v4.content.res;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public final class ResourcesCompat {

    private ResourcesCompat() {
    }

    public static Drawable getDrawable(Resources res, int id, Resources.Theme theme)
            throws Resources.NotFoundException {
        return androidx.core.content.res.ResourcesCompat.getDrawable(res, id, theme);
    }
}
