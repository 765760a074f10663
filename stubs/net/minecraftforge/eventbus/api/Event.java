// Stand-in for Minecraft Forge 1.20.1: only what Entity Protector calls, not the real class.
package net.minecraftforge.eventbus.api;

public class Event {
    private boolean canceled;

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean canceled) {
        // Any event can be cancelled here; Forge throws for events that are not cancelable.
        this.canceled = canceled;
    }
}
