/*
 * Reports the end of a button-image load back to the preparer: success, error and cancel all call
 * preparePlacement with the stored handler and context, so placement preparation continues however
 * the load ended, while onStart triggers nothing.
 */
package talbevio;

import androidx.media3.exoplayer.analytics.l_2;

import app.debug.LogFormats;

import loading.LoadCallback;

public class TalbeVioPreparerCallback implements LoadCallback {
    public final TalbeVioButtonsPreparer preparer;
    public final TalbeVioButtonHandler handler;
    public final l_2 context;

    public TalbeVioPreparerCallback(TalbeVioButtonsPreparer preparer, TalbeVioButtonHandler handler, l_2 eventTime) {
        this.preparer = preparer;
        this.handler = handler;
        this.context = eventTime;
    }

    @Override // loading.LoadCallback
    public void onSuccess(Object value) {
        LogFormats.getLogger();
        this.preparer.preparePlacement(this.context, this.handler);
    }

    @Override // loading.LoadCallback
    public void onError(Exception e) {
        LogFormats.getLogger();
        this.preparer.preparePlacement(this.context, this.handler);
    }

    @Override // loading.LoadCallback
    public void onCancel() {
        LogFormats.getLogger();
        this.preparer.preparePlacement(this.context, this.handler);
    }

    @Override // loading.LoadCallback
    public void onStart() {
        LogFormats.getLogger();
    }
}
