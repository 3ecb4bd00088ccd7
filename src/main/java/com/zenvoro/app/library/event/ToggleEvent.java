/*
 * Event carrying a single on/off flag, fixed at construction.
 */
package com.zenvoro.app.library.event;

public class ToggleEvent {
    public boolean enabled;
    public ToggleEvent(boolean enabled){
        this.enabled=enabled;
    }
}
