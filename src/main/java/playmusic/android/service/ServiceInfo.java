package playmusic.android.service;

/**
 * A video service. Its id prefixes the ids of the service's videos.
 */
public class ServiceInfo {

    private final String id;

    public ServiceInfo(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
