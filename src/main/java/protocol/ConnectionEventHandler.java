package protocol;

/**
 * The owner of a QuicConnection, as given to its constructor; the connection only keeps it.
 */
public interface ConnectionEventHandler {
}
