/*
 * Wraps a named SharedPreferences file with an editor that is created lazily. putString and remove
 * queue changes on one shared editor, and commit writes them, stamping the time under "t" unless
 * skipTimestamp is set. Changes are only saved once commit is called. Without a Context, every
 * read returns "", writes are dropped and commit returns true.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import app.crypto.StringUtil2;

public class PrefStore {
   public String name = "";
   public SharedPreferences prefs = null;
   public SharedPreferences.Editor editor = null;
   public Context context = null;
   public boolean skipTimestamp = false;

   public PrefStore(Context context, String name, boolean skipTimestamp) {
      this.skipTimestamp = skipTimestamp;
      this.name = name;
      this.context = context;
      if(context != null) {
         // Mode 0 is Context.MODE_PRIVATE, so only this app can read the file.
         this.prefs = context.getSharedPreferences(name, 0);
      }

   }

   public String getString(String key) {
      if(this.prefs != null) {
         String value = this.prefs.getString(key, "");
         // A missing key and a stored empty string both come back as "".
         if(!StringUtil2.isEmpty(value)) {
            return value;
         }
      }

      return "";
   }

   public void putString(String key, String value) {
      // "t" is reserved for the last write time
      if(!StringUtil2.isEmpty(key) && !key.equals("t")) {
         // The editor is created once and then kept. Later puts and removes, including those made
         // after a commit, go through the same editor.
         if(this.editor == null && this.prefs != null) {
            this.editor = this.prefs.edit();
         }

         if(this.editor != null) {
            this.editor.putString(key, value);
         }
      }

   }

   public boolean commit() {
      long now = System.currentTimeMillis();
      // Stays true when no editor exists, since nothing has been queued to write.
      boolean committed = true;
      if(this.editor != null) {
         // Record the write time under the reserved key "t"
         if(!this.skipTimestamp && this.prefs != null) {
            this.editor.putLong("t", now);
         }

         if(!this.editor.commit()) {
            committed = false;
         }
      }

      if(this.prefs != null && this.context != null) {
         this.prefs = this.context.getSharedPreferences(this.name, 0);
      }

      return committed;
   }

   public void remove(String key) {
      // Empty keys and the reserved "t" key are ignored, as in putString.
      if(!StringUtil2.isEmpty(key) && !key.equals("t")) {
         if(this.editor == null && this.prefs != null) {
            this.editor = this.prefs.edit();
         }

         if(this.editor != null) {
            this.editor.remove(key);
         }
      }

   }
}
