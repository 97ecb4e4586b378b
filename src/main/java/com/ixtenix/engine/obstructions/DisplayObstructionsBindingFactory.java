/*
 * Builds a DisplayObstructionsBindingImpl for Dagger out of display obstructions, a JSON parser,
 * the engine messenger, the activity, a coroutine scope and a coroutine dispatcher. Providers are
 * captured at construction and resolved only inside get(), one per dependency in declaration
 * order. The implementation is then constructed with them positionally. Each call returns a new
 * binding, and the factory holds no state besides the providers.
 */
package com.ixtenix.engine.obstructions;

import androidx.fragment.app.FragmentActivity;

import com.ixtenix.felis.core.networking.util.JsonParser;
import com.ixtenix.felis.ui.obstructions.DisplayObstructions;

import dagger.internal.Factory;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;

public final class DisplayObstructionsBindingFactory implements Factory {
    
    public final javax.inject.Provider<DisplayObstructions> obstructions;
    
    public final javax.inject.Provider<JsonParser> jsonParser;
    
    public final javax.inject.Provider<com.ixtenix.engine.messaging.EngineMessenger> messenger;
    
    public final javax.inject.Provider<FragmentActivity> activity;
    
    public final javax.inject.Provider<CoroutineScope> coroutineScope;
    
    /**
     * Resolved as its own dependency next to the scope; the binding receives both rather than one
     * derived from the other.
     */
    public final javax.inject.Provider<CoroutineDispatcher> dispatcher;
    
    public DisplayObstructionsBindingFactory(javax.inject.Provider<DisplayObstructions> obstructions, javax.inject.Provider<JsonParser> jsonParser, javax.inject.Provider<com.ixtenix.engine.messaging.EngineMessenger> messenger, javax.inject.Provider<FragmentActivity> activity, javax.inject.Provider<CoroutineScope> coroutineScope, javax.inject.Provider<CoroutineDispatcher> dispatcher)
    {
        this.obstructions = obstructions;
        this.jsonParser = jsonParser;
        this.messenger = messenger;
        this.activity = activity;
        this.coroutineScope = coroutineScope;
        this.dispatcher = dispatcher;
    }

    @Override
    public Object get()
    {
        DisplayObstructions obstructions = this.obstructions.get();
        JsonParser jsonParser = this.jsonParser.get();
        com.ixtenix.engine.messaging.EngineMessenger messenger = this.messenger.get();
        FragmentActivity activity = this.activity.get();
        CoroutineScope coroutineScope = this.coroutineScope.get();
        CoroutineDispatcher dispatcher = this.dispatcher.get();
        // If any of the six providers throws, the exception leaves get() and no binding is
        // created.
        DisplayObstructionsBindingImpl binding = new DisplayObstructionsBindingImpl(obstructions, jsonParser, messenger, activity, coroutineScope, dispatcher);
        return binding;
    }
}
