/*
 * Shared base for creative parsers. It holds the image position and button type defaults, parses
 * image-position strings and passes parse failures to the registered JsonCallback listeners.
 * NewsDataParser calls parseCreative and then onCreativeParsed for each creative, and calls
 * notifyListeners when either of them throws.
 */
package news;

import com.ixtenix.promo.news.NewsButtonType;
import com.ixtenix.promo.news.creative.LanveBexImagePosition;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

import lanvebex.LanveBexData;

public abstract class NewsCreativeBase {
    /**
     * Raw list whose elements must be JsonCallback instances, because notifyListeners casts each
     * one.
     */
    public final List listeners = new ArrayList<>();

    public LanveBexImagePosition defaultImagePosition = LanveBexImagePosition.TOP;
    /**
     * Copied from defaultImagePosition when the object is built, so later changes to the default
     * do not move imagePosition.
     */
    public LanveBexImagePosition imagePosition = defaultImagePosition;
    public NewsButtonType buttonType = NewsButtonType.LIGHT_PURPLE;

    public final void notifyListeners(JSONObject json, Exception ex) {
        // The listeners are copied under the list's lock and called outside it. A callback can
        // therefore add or remove listeners without a concurrent modification error and without
        // holding the lock.
        ArrayList lst = new ArrayList<>();
        synchronized (listeners) {
            lst.addAll(listeners);
        }

        for (Iterator i2 = lst.iterator(); i2.hasNext();) {
           ((JsonCallback) i2.next()).onFailure(json, ex);
        }
    }

    public abstract void onCreativeParsed(LanveBexData creativeData);

    public abstract void parseCreative(LanveBexData creativeData, JSONObject json, int iVal);

    /**
     * Matching is exact and case-sensitive: "bottom", "center" and "top" map to their positions.
     * Null or any other text, such as "Top", returns the given position unchanged.
     */
    public LanveBexImagePosition parseImagePosition(String string, LanveBexImagePosition position) {
        if (string != null) {
            switch (string) {
                case "bottom":
                    position = LanveBexImagePosition.BOTTOM;
                    break;
                case "center":
                    position = LanveBexImagePosition.CENTER;
                    break;
                case "top":
                    position = LanveBexImagePosition.TOP;
                    break;
            }
        }
        return position;
    }
}
