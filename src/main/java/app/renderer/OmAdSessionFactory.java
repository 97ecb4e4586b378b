/*
 * Wires providers for a renderer component: the given context, a coroutine scope, a
 * VideoCacheHelper built by VideoViewFactory and an OMScript built by OmScriptFactory. Each
 * derived provider is wrapped in DoubleCheck so its first get() result is cached and reused, and
 * nothing is resolved in the constructor itself.
 */
package app.renderer;

import android.content.Context;

import com.ixtenix.inventory.renderer.legacy.view.impl.video.VideoCacheHelper;
import com.ixtenix.inventory.renderer.om.OMScript;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class OmAdSessionFactory implements RendererComponent {

    public final CoroutineScope scope;

    public Provider<Context> contextProvider;
    public Provider<CoroutineScope> scopeProvider;
    public Provider<VideoCacheHelper> adRendererProvider;
    public Provider<OMScript> omScriptProvider;

    public OmAdSessionFactory(final Context context, final CoroutineScope coroutineScope, final Object args) {
        this.scope = coroutineScope;
        this.contextProvider = InstanceFactory.create(context);

        // This provider reads ScopeAccessor, not the coroutineScope argument, which is kept only
        // in scope.
        Provider<CoroutineScope> coroutineScopeProvider = (Provider<CoroutineScope>) CoroutineScopeProvider.CoroutineScopeHolder.instance;
        // The instanceof check avoids wrapping an already memoizing provider twice.
        if (!(coroutineScopeProvider instanceof DoubleCheck)) {
            coroutineScopeProvider = DoubleCheck.provider(coroutineScopeProvider);
        }
        this.scopeProvider = (Provider<CoroutineScope>) coroutineScopeProvider;

        // Must follow the two assignments above, since VideoViewFactory receives those provider
        // fields.
        Provider<VideoCacheHelper> videoXProvider = new VideoViewFactory(this.contextProvider, this.scopeProvider);
        if (!(videoXProvider instanceof DoubleCheck)) {
            videoXProvider = DoubleCheck.provider(videoXProvider);
        }
        this.adRendererProvider = (Provider<VideoCacheHelper>) videoXProvider;

        Provider<OMScript> omScriptProvider1 = new OmScriptFactory(this.contextProvider);
        if (!(omScriptProvider1 instanceof DoubleCheck)) {
            omScriptProvider1 = DoubleCheck.provider(omScriptProvider1);
        }
        this.omScriptProvider = (Provider<OMScript>) omScriptProvider1;
    }
}
