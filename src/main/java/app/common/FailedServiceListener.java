/*
 * Queue event that holds a ManagedService. Its call method casts the argument to
 * ServiceGroup.Listener and calls getClass on it, and toString reports the held service as failed.
 */
package app.common;

class FailedServiceListener implements ListenerQueue.Event<ServiceGroup.Listener> {
    public final ManagedService service;

    public FailedServiceListener(ServiceGroup.Monitor manager, ManagedService service) {
        this.service = service;
    }

    @Override
    public final void call(Object obj) {
        ((ServiceGroup.Listener) obj).getClass();
    }

    @Override
    public final String toString() {
        return "failed({service=" + this.service + "})";
    }
}
