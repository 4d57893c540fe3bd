/*
 * Launches an activity through a registry under a string key. launch looks up the key's request
 * code, marks the key as launched, and passes the code, contract and input to the registry's
 * onLaunch. unregister asks the same registry to drop the key.
 */
package app.common;

class ActivityLauncher extends ActivityResultLauncher<Object> {
    public final ActivityContract contract;
    public final ActivityRegistry registry;
    public final String key;

    public ActivityLauncher(ActivityRegistry registry, String key, ActivityContract contract) {
        this.registry = registry;
        this.key = key;
        this.contract = contract;
    }

    @Override
    public final void launch(Object input) {
        ActivityRegistry registry = this.registry;
        String key = this.key;
        // A null code means the key has no registration, and the else branch then throws
        // IllegalStateException.
        Integer requestCode = registry.requestCodesByKey.get(key);
        if (requestCode != null) {
            ActivityContract contract = this.contract;
            // The key is added before onLaunch and removed again if onLaunch throws, so a failed
            // launch does not stay marked as launched. The exception is then rethrown unchanged.
            registry.launchedKeys.add(key);
            try {
                registry.onLaunch(requestCode, contract, input);
                return;
            } catch (Exception e) {
                registry.launchedKeys.remove(key);
                throw e;
            }
        } else {
            throw new IllegalStateException("Attempting to launch an unregistered ActivityResultLauncher with contract " + this.contract + " and input " + input + ". You must ensure the ActivityResultLauncher is registered before calling launch().");
        }
    }

    @Override
    public final void unregister() {
        this.registry.unregister(this.key);
    }
}
