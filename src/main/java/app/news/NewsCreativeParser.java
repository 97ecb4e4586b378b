/*
 * Fills a LanveBexData creative from one compact JSON object and then validates it; the parser's
 * _type chooses between two branches, type 2 (TYPE_MANUAL) and every other value. Both branches
 * map the same short keys onto the shared creative fields and the NewsCreativeData fields, decode
 * a Base64 button text and map a colour name to NewsButtonType. The manual branch also fills
 * button image and tracking URLs on a TalbeVioCreativeData. onCreativeParsed then checks the
 * required fields, with one extra check for manual creatives. Decoding failures go to the
 * inherited listeners instead of being thrown.
 */
package app.news;

import talbevio.TalbeVioCreativeData;
import news.JsonCallback;
import news.NewsCreativeBase;
import news.NewsCreativeData;
import lanvebex.LanveBexData;
import util.Assertions;

import android.util.Base64;

import com.ixtenix.promo.news.NewsButtonType;
import com.ixtenix.promo.news.creative.LanveBexImagePosition;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;

import org.json.JSONObject;

public class NewsCreativeParser extends NewsCreativeBase {

    /**
     * The only _type value with its own branch; any other value takes the default branch in both
     * methods.
     */
    private static final int TYPE_MANUAL = 2;
    public final int _type;

    /**
     * _type is fixed for the parser's lifetime and selects the branch in both parseCreative and
     * onCreativeParsed.
     */
    public NewsCreativeParser(int _type) {
        this._type = _type;
    }

    @Override
    public void parseCreative(LanveBexData creative, JSONObject cjo, int position) {
        // The default label comes first but still catches every _type except TYPE_MANUAL; label
        // order does not affect matching.
        switch (_type) {

            default: {

                // Keys: 'id' is the id, 'ts' is epoch millis, 'bIU' and 'oIU' are the background
                // and overlay image URLs, 'bIP' and 'oIP' are their positions, and 'iU', 'cU',
                // 'aU' and 'vU' are the impression, click, action and video URLs. Missing string
                // keys read as an empty string, except 'vU', which reads as null.
                String id = cjo.optString("id");
                long timestamp = cjo.optLong("ts");
                String backgroundImageUrl = cjo.optString("bIU");
                String backgroundImagePositionString = cjo.optString("bIP");
                String overlayImageUrl = cjo.optString("oIU");
                String overlayImagePositionString = cjo.optString("oIP");

                String impressionUrl = cjo.optString("iU");
                String clickUrl = cjo.optString("cU");
                String actionUrl = cjo.optString("aU");
                String videoUrl = cjo.optString("vU", null);

                // Each position string is resolved with its own inherited fallback:
                // defaultImagePosition for the background and imagePosition for the overlay.
                LanveBexImagePosition backgroundImagePosition = parseImagePosition(backgroundImagePositionString,
                        defaultImagePosition);
                LanveBexImagePosition overlayImagePosition = parseImagePosition(overlayImagePositionString, imagePosition);


                // Values are written straight onto the caller's creative; nothing is returned.
                creative.id = id;
                creative.position = position;
                // A missing or zero 'ts' leaves any existing timestamp untouched; onCreativeParsed
                // then requires that one was already set.
                if (timestamp != 0) {
                    creative.timestamp = new Date(timestamp);
                }
                creative.backgroundImageUrl = backgroundImageUrl;
                creative.backgroundImagePosition = backgroundImagePosition;
                creative.overlayImageUrl = overlayImageUrl;
                creative.overlayImagePosition = overlayImagePosition;
                creative.impressionUrl = impressionUrl;
                creative.clickUrl = clickUrl;
                creative.actionUrl = actionUrl;
                creative.videoUrl = videoUrl;

                // The creative must also be a NewsCreativeData, or this cast throws
                // ClassCastException.
                NewsCreativeData newsCreative = (NewsCreativeData) creative;

                // 'nID' defaults to 0 when absent; 'bT' holds Base64 text, 'bTy' a colour name and
                // 'cVM' the view mode, and 'oBC' feeds onlyButtonClickable with a default of
                // false.
                int newsId = cjo.optInt("nID");
                String advertisedAppId = cjo.optString("aAId");
                String buttonText = cjo.optString("bT");
                String buttonType = cjo.optString("bTy");
                String panoramicViewMode = cjo.optString("cVM");
                boolean onlyButtonClickable = cjo.optBoolean("oBC", false);

                // Blank text, including the empty string that a missing 'bT' yields, becomes null
                // without being decoded.
                if (buttonText != null && !buttonText.trim().isEmpty()) {
                    try {

                        byte[] buttonTextData = Base64.decode(buttonText, Base64.DEFAULT);
                        // The decoded bytes are read as UTF-8.
                        buttonText = new String(buttonTextData, Charset.forName("UTF-8"));
                    } catch (Exception e) {
                        // The listener list is copied under its lock and the callbacks run after
                        // the lock is released, so a callback may change the list while the loop
                        // goes on over the copy. Each callback receives the JSON object and the
                        // exception, and the text then becomes null.
                        ArrayList<JsonCallback> callbacksCopy = new ArrayList<JsonCallback>();
                        synchronized (listeners) {
                            callbacksCopy.addAll(listeners);
                        }
                        for (JsonCallback callback : callbacksCopy) {
                            callback.onSuccess(cjo, e);
                        }
                        buttonText = null;
                    }
                } else {
                    buttonText = null;
                }

                // Starts from the parser's default button type; names match case-sensitively, so
                // 'cobalt' gives COBALT, while 'Cobalt', an empty string or an unknown name keeps
                // the default.
                NewsButtonType tempType = this.buttonType;
                if (buttonType != null) {
                    switch (buttonType) {
                        case "lightpurple":
                            tempType = NewsButtonType.LIGHT_PURPLE;
                            break;
                        case "lavender":
                            tempType = NewsButtonType.LAVENDER;
                            break;
                        case "cobalt":
                            tempType = NewsButtonType.COBALT;
                            break;
                        case "burgundy":
                            tempType = NewsButtonType.BURGUNDY;
                            break;
                        case "orange":
                            tempType = NewsButtonType.ORANGE;
                            break;
                        case "purple":
                            tempType = NewsButtonType.PURPLE;
                            break;
                        case "yellow":
                            tempType = NewsButtonType.YELLOW;
                            break;
                        case "red":
                            tempType = NewsButtonType.RED;
                            break;
                        case "cyan":
                            tempType = NewsButtonType.CYAN;
                            break;
                        case "gold":
                            tempType = NewsButtonType.GOLD;
                            break;
                        case "gray":
                            tempType = NewsButtonType.GRAY;
                            break;
                        case "lime":
                            tempType = NewsButtonType.LIME;
                            break;
                        case "rose":
                            tempType = NewsButtonType.ROSE;
                            break;
                        case "azure":
                            tempType = NewsButtonType.AZURE;
                            break;
                        case "black":
                            tempType = NewsButtonType.BLACK;
                            break;
                        case "grass":
                            tempType = NewsButtonType.GRASS;
                            break;
                        case "magenta":
                            tempType = NewsButtonType.MAGENTA;
                            break;
                        case "nobutton":
                            tempType = NewsButtonType.NO_BUTTON;
                            break;
                        default:
                            break;
                    }
                }

                // Writes the results onto the NewsCreativeData view of the same creative object.
                newsCreative.newsId = newsId;
                newsCreative.advertisedAppId = advertisedAppId;
                newsCreative.buttonText = buttonText;
                newsCreative.buttonType = tempType;
                // Panoramic only for the exact value 'panoramicView'.
                newsCreative.panoramicView = panoramicViewMode != null && panoramicViewMode.equals("panoramicView");
                newsCreative.onlyButtonClickable= onlyButtonClickable;

                break;
            }
            case (TYPE_MANUAL): {

                // Reads the same keys with the same defaults as the default branch.
                String id = cjo.optString("id");
                long timestamp = cjo.optLong("ts");
                String backgroundImageUrl = cjo.optString("bIU");
                String backgroundImagePositionString = cjo.optString("bIP");
                String overlayImageUrl = cjo.optString("oIU");
                String overlayImagePositionString = cjo.optString("oIP");

                String impressionUrl = cjo.optString("iU");
                String clickUrl = cjo.optString("cU");
                String actionUrl = cjo.optString("aU");
                String videoUrl = cjo.optString("vU", null);

                LanveBexImagePosition backgroundImagePosition = parseImagePosition(backgroundImagePositionString,
                        defaultImagePosition);
                LanveBexImagePosition overlayImagePosition = parseImagePosition(overlayImagePositionString, imagePosition);


                creative.id = id;
                creative.position = position;
                // As in the default branch, a zero 'ts' keeps the creative's existing timestamp.
                if (timestamp != 0) {
                    creative.timestamp = new Date(timestamp);
                }
                creative.backgroundImageUrl = backgroundImageUrl;
                creative.backgroundImagePosition = backgroundImagePosition;
                creative.overlayImageUrl = overlayImageUrl;
                creative.overlayImagePosition = overlayImagePosition;
                creative.impressionUrl = impressionUrl;
                creative.clickUrl = clickUrl;
                creative.actionUrl = actionUrl;
                creative.videoUrl = videoUrl;

                // Same cast requirement as in the default branch.
                NewsCreativeData newsCreative = (NewsCreativeData) creative;

                int newsId = cjo.optInt("nID");
                String advertisedAppId = cjo.optString("aAId");
                String buttonText = cjo.optString("bT");
                String buttonType = cjo.optString("bTy");
                String panoramicViewMode = cjo.optString("cVM");
                boolean onlyButtonClickable = cjo.optBoolean("oBC", false);

                // Same blank-text and Base64 handling as the default branch: failures go to the
                // copied listeners and leave the text null.
                if (buttonText != null && !buttonText.trim().isEmpty()) {
                    try {

                        byte[] buttonTextData = Base64.decode(buttonText, Base64.DEFAULT);
                        buttonText = new String(buttonTextData, Charset.forName("UTF-8"));
                    } catch (Exception e) {
                        ArrayList<JsonCallback> callbacksCopy = new ArrayList<JsonCallback>();
                        synchronized (listeners) {
                            callbacksCopy.addAll(listeners);
                        }
                        for (JsonCallback callback : callbacksCopy) {
                            callback.onSuccess(cjo, e);
                        }
                        buttonText = null;
                    }
                } else {
                    buttonText = null;
                }

                // Same case-sensitive colour mapping, starting from this.buttonType.
                NewsButtonType tempType = this.buttonType;
                if (buttonType != null) {
                    switch (buttonType) {
                        case "lightpurple":
                            tempType = NewsButtonType.LIGHT_PURPLE;
                            break;
                        case "lavender":
                            tempType = NewsButtonType.LAVENDER;
                            break;
                        case "cobalt":
                            tempType = NewsButtonType.COBALT;
                            break;
                        case "burgundy":
                            tempType = NewsButtonType.BURGUNDY;
                            break;
                        case "orange":
                            tempType = NewsButtonType.ORANGE;
                            break;
                        case "purple":
                            tempType = NewsButtonType.PURPLE;
                            break;
                        case "yellow":
                            tempType = NewsButtonType.YELLOW;
                            break;
                        case "red":
                            tempType = NewsButtonType.RED;
                            break;
                        case "cyan":
                            tempType = NewsButtonType.CYAN;
                            break;
                        case "gold":
                            tempType = NewsButtonType.GOLD;
                            break;
                        case "gray":
                            tempType = NewsButtonType.GRAY;
                            break;
                        case "lime":
                            tempType = NewsButtonType.LIME;
                            break;
                        case "rose":
                            tempType = NewsButtonType.ROSE;
                            break;
                        case "azure":
                            tempType = NewsButtonType.AZURE;
                            break;
                        case "black":
                            tempType = NewsButtonType.BLACK;
                            break;
                        case "grass":
                            tempType = NewsButtonType.GRASS;
                            break;
                        case "magenta":
                            tempType = NewsButtonType.MAGENTA;
                            break;
                        case "nobutton":
                            tempType = NewsButtonType.NO_BUTTON;
                            break;
                        default:
                            break;
                    }
                }

                newsCreative.newsId = newsId;
                newsCreative.advertisedAppId = advertisedAppId;
                newsCreative.buttonText = buttonText;
                newsCreative.buttonType = tempType;
                newsCreative.panoramicView = panoramicViewMode != null && panoramicViewMode.equals("panoramicView");
                newsCreative.onlyButtonClickable = onlyButtonClickable;


                // Throws ClassCastException unless the creative is a TalbeVioCreativeData. A
                // manual parser must therefore only be given manual creatives.
                TalbeVioCreativeData manualCreative = (TalbeVioCreativeData) creative;

                // Manual-only keys: 'btIU' is the button image URL, 'gBIU' the button impression
                // URL and 'gBCU' the button click URL. Absent keys become empty strings, which
                // onCreativeParsed rejects for the button image.
                String buttonImageUrl = cjo.optString("btIU");
                String globalButtonImpressionUrl = cjo.optString("gBIU");
                String globalButtonClickUrl = cjo.optString("gBCU");

                manualCreative.buttonImageUrl = buttonImageUrl;
                manualCreative.buttonImpressionUrl = globalButtonImpressionUrl;
                manualCreative.buttonClickUrl = globalButtonClickUrl;

            }

            break;
        }
    }

    @Override
    public void onCreativeParsed(LanveBexData creative) {
        switch (_type) {

            default: {
                // Throws NullPointerException with this message when no timestamp was set, for
                // example when 'ts' is absent and there was no earlier value.
                Objects.requireNonNull(creative.timestamp, "timestamp must be defined");
                // Example: a creative with a 'vU' URL and an empty 'bIU' passes, while one without
                // 'vU' needs a non-empty background image URL.
                if (creative.videoUrl == null) {
                    Assertions.assertHasText(creative.backgroundImageUrl, "backgroundImageUrl must not be empty");
                }
                // Every creative needs an id and a clickUrl; an absent 'id' or 'cU' yields an
                // empty string that fails here.
                Assertions.assertHasText(creative.id, "id must not be empty");
                Assertions.assertHasText(creative.clickUrl, "clickUrl must not be empty");
                break;
            }
            case (TYPE_MANUAL): {
                Objects.requireNonNull(creative.timestamp, "timestamp must be defined");
                if (creative.videoUrl == null) {
                    Assertions.assertHasText(creative.backgroundImageUrl, "backgroundImageUrl must not be empty");
                }
                Assertions.assertHasText(creative.id, "id must not be empty");
                Assertions.assertHasText(creative.clickUrl, "clickUrl must not be empty");
                // Manual creatives also need a button image URL, and this cast requires a
                // TalbeVioCreativeData.
                Assertions.assertHasText(((TalbeVioCreativeData) creative).buttonImageUrl, "buttonImageUrl must not be empty");
            }
        }
    }
}
