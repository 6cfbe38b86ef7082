package keyset;

/**
 * The secrets the TLS engine has derived so far; trafficSecrets is null until the engine has any.
 */
public final class TlsSecrets {

    public final TrafficSecrets trafficSecrets;

    /**
     * Null is allowed, so readers must check trafficSecrets before using it.
     */
    public TlsSecrets(TrafficSecrets trafficSecrets) {
        this.trafficSecrets = trafficSecrets;
    }
}
