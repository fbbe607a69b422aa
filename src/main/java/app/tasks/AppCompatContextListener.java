/*
 * When the context is ready, the host's registry is prepared, the saved state under
 * "androidx:appcompat" is consumed, and then the registry is finished, in that order.
 */
package app.tasks;

import listeners.ContextReadyListener;

public final class AppCompatContextListener implements ContextReadyListener {
    public final Host owner;

    public AppCompatContextListener(Host owner) {
        this.owner = owner;
    }

    @Override
    public final void onContextReady() {
        Host owner = this.owner;
        HostRegistry registry = owner.getRegistry();
        registry.prepare();
        owner.savedStateController.registry.consumeRestoredState("androidx:appcompat");
        registry.finish();
    }
}
