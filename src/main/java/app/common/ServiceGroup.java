package app.common;

import com.google.common.util.concurrent.ServiceManager;

/**
 * A group of services managed together (Guava's ServiceManager).
 */
final class ServiceGroup {
    /**
     * Only a namespace for Listener and Monitor; the private constructor prevents any instance.
     */
    private ServiceGroup() {
    }

    /**
     * Told when the services of the group change state (Guava's ServiceManager.Listener).
     */
    abstract static class Listener extends ServiceManager.Listener {
    }

    /**
     * The state a group keeps about its services; FailedServiceListener is handed it but does not use it.
     */
    static final class Monitor {
    }
}
