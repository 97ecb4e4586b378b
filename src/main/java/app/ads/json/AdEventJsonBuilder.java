/*
 * Builds the JSON strings attached to ad events, impressions, requests and selector lookups, using
 * org.json. Every builder starts a fresh JSONObject, always puts the identifying keys, adds each
 * optional key only when its argument is non-null, and returns the object's string form. The short
 * and minimal variants call the full builders with null for the arguments they leave out. One
 * shared instance is created by getInstance on first use and reused after that.
 */
package app.ads.json;

import org.json.JSONException;
import org.json.JSONObject;

import app.logging.LoggerProvider;

import formatting.NumberFormatter;

public class AdEventJsonBuilder {
   public static AdEventJsonBuilder instance;

   /**
    * Creates the instance on the first call only; later calls return the stored object.
    */
   public static AdEventJsonBuilder getInstance() {
      if (instance == null) {
         instance = new AdEventJsonBuilder();
      }

      return instance;
   }

   public String buildEventJson(String adSelectorId, Long requestId, String em, String ec, String ed, Double highKvtThreshold, String revenuePartner, String creativeId, String campaignId, String crt) {
      JSONObject json = new JSONObject();

      fields: {
         try {
            // org.json removes a key when put is given a null value, so a null adSelectorId,
            // requestId or em leaves that key out.
            json.put("adSelectorId", adSelectorId);
            json.put("requestId", requestId);
            json.put("eM", em);
            if (ec != null) {
               json.put("eC", ec);
            }

            if (ed != null) {
               json.put("eD", ed);
            }

            // put rejects a NaN or infinite Double with JSONException, which ends the block with
            // only the earlier keys in place.
            if (highKvtThreshold != null) {
               json.put("highKvtThreshold", highKvtThreshold);
            }

            if (revenuePartner != null) {
               json.put("revenuePartner", revenuePartner);
            }

            if (creativeId != null) {
               json.put("creativeId", creativeId);
            }

            if (campaignId != null) {
               json.put("campaignId", campaignId);
            }

            if (crt == null) {
               // Breaking out of the label skips crT and falls through to the final return, which
               // yields the same string as the normal path.
               break fields;
            }

            json.put("crT", crt);
         } catch (JSONException e) {
            LoggerProvider.getLogger();
         }

         // Reached after success and after a caught JSONException, so a failing put still returns
         // the keys added before it.
         return json.toString();
      }

      return json.toString();
   }

   public String buildImpressionJson(String adSelectorId, Long requestId, Boolean preloadUsed, String revenuePartner, Double highKvtThreshold, String creativeId, String campaignId, Double s, Double tmaf) {
      JSONObject json = new JSONObject();

      fields: {
         try {
            json.put("adSelectorId", adSelectorId);
            json.put("requestId", requestId);
            if (preloadUsed != null) {
               json.put("preloadUsed", preloadUsed);
            }

            if (revenuePartner != null) {
               json.put("revenuePartner", revenuePartner);
            }

            if (highKvtThreshold != null) {
               json.put("highKvtThreshold", highKvtThreshold);
            }

            // Null and zero both skip the key, and -0.0 compares equal to 0.0 so it is skipped
            // too.
            if (s != null && s != 0.0D) {
               json.put("s", NumberFormatter.formatDecimal(s));
            }

            if (tmaf != null && tmaf != 0.0D) {
               json.put("tMAF", NumberFormatter.formatDecimal(tmaf));
               if (s != null && s != 0.0D) {
                  // aS is the product of s and tmaf, added only when both are present and
                  // non-zero; s 2.0 and tmaf 1.5 give aS formatted from 3.0.
                  json.put("aS", NumberFormatter.formatDecimal(s * tmaf));
               }
            }

            if (creativeId != null) {
               json.put("creativeId", creativeId);
            }

            if (campaignId == null) {
               break fields;
            }

            json.put("campaignId", campaignId);
         } catch (JSONException e) {
            LoggerProvider.getLogger();
         }

         return json.toString();
      }

      return json.toString();
   }

   public String buildMinimalJson(String adSelectorId, Long requestId) {
      // Null for every optional argument leaves only adSelectorId and requestId in the result.
      return this.buildImpressionJson(adSelectorId, requestId, (Boolean)null, (String)null, (Double)null, (String)null, (String)null, (Double)null, (Double)null);
   }

   public String buildRequestJson(String adSelectorId, Long requestId) {
      JSONObject json = new JSONObject();

      try {
         json.put("adSelectorId", adSelectorId);
         json.put("requestId", requestId);
      } catch (JSONException e) {
         LoggerProvider.getLogger();
      }

      return json.toString();
   }

   public String buildSelectorJson(String adSelectorId) {
      JSONObject json = new JSONObject();

      try {
         json.put("adSelectorId", adSelectorId);
      } catch (JSONException e) {
         LoggerProvider.getLogger();
      }

      return json.toString();
   }

   public String buildShortEventJson(String adSelectorId, Long requestId, String em, String ec, String ed, Double highKvtThreshold) {
      // Revenue partner, creative, campaign and crT are passed as null, so only the event keys and
      // the threshold can appear.
      return this.buildEventJson(adSelectorId, requestId, em, ec, ed, highKvtThreshold, (String)null, (String)null, (String)null, (String)null);
   }
}
