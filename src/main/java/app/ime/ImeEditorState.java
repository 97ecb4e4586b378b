/*
 * Holds an EditorInfo together with a boolean flag so the two can be passed around as one value.
 */
package app.ime;

import android.view.inputmethod.EditorInfo;

public final class ImeEditorState {
   public EditorInfo editorInfo;
   public boolean inputFlag;

   public ImeEditorState(EditorInfo editorInfo, boolean inputFlag) {
      this.editorInfo = editorInfo;
      this.inputFlag = inputFlag;
   }
}
