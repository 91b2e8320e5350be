/*
 * Eagerly built, process-wide singleton that maps a service name to its ServiceInfo. The private
 * constructor adds the only entry, "nicovideo", so get returns null for any other name.
 */
package playmusic.android.service;

import java.util.HashMap;
import java.util.Map;

/**
 * The known video services by name.
 */
public class ServiceRegistry {

    private static final ServiceRegistry instance = new ServiceRegistry();

    private final Map<String, ServiceInfo> services = new HashMap<String, ServiceInfo>();

    private ServiceRegistry() {
        services.put("nicovideo", new ServiceInfo("nicovideo"));
    }

    public static ServiceRegistry getInstance() {
        return instance;
    }

    public ServiceInfo get(String name) {
        return services.get(name);
    }
}
