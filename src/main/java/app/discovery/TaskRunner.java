/*
 * Runs one of two jobs chosen by the mode argument, reading its inputs from loosely typed fields
 * that are cast for that mode. Mode 0 hole-punches to an address through the service's connector
 * factory, publishes the result and shuts the executor down. Any other mode verifies one chunk
 * range and counts down a latch once verification ends, even if it ends by exception.
 */
package app.discovery;

import app.ipfs.TlsCertificateFactory;
import torrent.model.TorrentId;
import net.lanvirel.tls.Multiaddr;
import net.lanvirel.tls.PeerId;
import net.lanvirel.tls.TransportConfig;
import net.seldero.HolePunch;
import torrent.Assignment;
import app.torrent.ChunkRange;
import app.torrent.ChunkVerifier;
import app.torrent.HashedChunk;

import java.io.Serializable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicReference;

public final class TaskRunner implements Runnable{


    /**
     * Each field's meaning depends on the mode. In mode 0, target, result, input, config, latch
     * and executor hold the service, AtomicReference, Multiaddr, PeerId, TransportConfig and
     * ExecutorService. Otherwise they hold the verifier, TorrentId, HashedChunk array, ChunkRange,
     * Assignment and CountDownLatch.
     */
    public final Object target;
    public final Object result;
    public final Serializable input;
    public final com.umeng.commonsdk.CompatUtils config;
    public final Object latch;
    public final Object executor;
    public final int mode;


    public TaskRunner(Object client,Object  task,Serializable addr,com.umeng.commonsdk.CompatUtils request, Object conn,Object future, int  mode) {
        this.mode=mode;
        this.target=client;
        this.result=task;
        this.input=addr;
        this.config=request;
        this.latch=conn;
        this.executor=future;
    }




    @Override
    public final void run() {
        switch(mode) {
            case 0:
                punch();
                break;
            default:
                verifyRange();
        }

    }


    private  void punch() {

        var torrentService = (CommonTypeConverters) target;
        AtomicReference result = (AtomicReference) this.result;
        Multiaddr address = (Multiaddr) input;
        PeerId request = (PeerId) config;
        TransportConfig conn = (TransportConfig) latch;
        ExecutorService future = (ExecutorService) executor;

        try {

            var ctx = HolePunch.punch((TlsCertificateFactory) torrentService.connector.factory, address, request, conn);

            // On success the context is published and the shared executor is shut down, stopping
            // the other tasks on it. Any failure is swallowed and leaves both unchanged.
            result.set(ctx);
            future.shutdownNow();

        } catch (Throwable ignored) {

        }

    }

    private void verifyRange() {

        var verifier = (ChunkVerifier) target;
        var value = (TorrentId) result;
        var fileHashes = (HashedChunk[]) input;
        var range = (ChunkRange) config;
        var assignment = (Assignment) latch;
        var downLatch = (CountDownLatch) executor;

        try {
            verifier.verifyRange(value, fileHashes, range.start, range.end, assignment);
        } finally{
            // Counting down in finally releases a waiting thread even when verifyRange throws, and
            // the exception still propagates to run's caller.
            downLatch.countDown();
        }

    }
}
