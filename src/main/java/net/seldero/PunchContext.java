/*
 * Plain holder of seven final values set once in the constructor: receive and error callbacks, the
 * host certificate factory, a target peer id, its transport config, an atomic reference for a
 * pending result, and an executor.
 */
package net.seldero;

import app.ipfs.TlsCertificateFactory;
import net.lanvirel.tls.PeerId;
import net.lanvirel.tls.TransportConfig;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

public final class PunchContext {
  public final Consumer onReceive;
  public final TlsCertificateFactory host;
  public final PeerId transport;
  public final TransportConfig peerInfo;
  /**
   * The same AtomicReference instance is kept rather than copied, so anyone holding it sees
   * updates made through this context.
   */
  public final AtomicReference pendingResult;
  public final ExecutorService executor;
  public final Consumer onError;

  public PunchContext(Consumer onReceive, TlsCertificateFactory host, PeerId transport, TransportConfig peerInfo, AtomicReference pendingResult, ExecutorService executor, Consumer onError) {
    this.onReceive = onReceive;
    this.host = host;
    this.transport = transport;
    this.peerInfo = peerInfo;
    this.pendingResult = pendingResult;
    this.executor = executor;
    this.onError = onError;
  }
}
