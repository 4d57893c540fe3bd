package app.common;

import com.google.common.util.concurrent.Service;

/**
 * A service with a start/stop lifecycle (Guava's Service under this name).
 */
interface ManagedService extends Service {
}
