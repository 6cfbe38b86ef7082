/*
 * Two-valued role of an endpoint: client or server.
 */
package p6;

public enum Perspective {
    Client,

    Server
}
