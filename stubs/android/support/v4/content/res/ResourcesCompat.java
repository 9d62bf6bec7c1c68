// Stand-in for the old support library's ResourcesCompat: the one call ShowcaseView 5.4.3 makes
// into support-v4, forwarded to androidx.
package android.support.v4.content.res;
public final class ResourcesCompat {
    private ResourcesCompat() {}
    public static android.graphics.drawable.Drawable getDrawable(android.content.res.Resources res, int id,
            android.content.res.Resources.Theme theme) { return androidx.core.content.res.ResourcesCompat.getDrawable(res, id, theme); }
}
