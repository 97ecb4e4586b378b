/*
 * Two interfaces, each with one identical AdEvent callback method.
 */
package com.ixtenix.inventory.navidad.o7.services;

import legislation.AdEvent;

public interface EventListener {
    void onEvent(AdEvent event);

    interface Callback {
        void onEvent(AdEvent event);
    }
}
