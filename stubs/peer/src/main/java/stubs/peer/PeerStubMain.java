// Stand-in peer (stubs/peer): a stand-in for the real peer the app talks to, for runs and tests on this machine only.
package stubs.peer;

import java.nio.file.Path;
import java.util.concurrent.CountDownLatch;

/**
 * Stand-in peer (stubs/peer), for runs and tests on this machine only: the command line.
 *
 * <pre>
 * java -jar stubs/peer/target/peer-stub-1.0-SNAPSHOT.jar [folder] [port] [-v]
 * </pre>
 * folder: the folder to serve (none = an empty folder); port: the UDP port on 127.0.0.1 (0 or none =
 * any). It prints the port and the peer id, then serves until it is stopped (Ctrl-C).
 */
public final class PeerStubMain {

    private PeerStubMain() {
    }

    public static void main(String[] args) throws Exception {
        Path folder = null;
        int port = 0;
        boolean verbose = false;
        int positional = 0;
        for (String arg : args) {
            if (arg.equals("-v")) {
                verbose = true;
            } else if (positional == 0) {
                folder = arg.isEmpty() || arg.equals("-") ? null : Path.of(arg);
                positional++;
            } else if (positional == 1) {
                port = Integer.parseInt(arg);
                positional++;
            } else {
                System.err.println("usage: PeerStubMain [folder] [port] [-v]");
                System.exit(2);
            }
        }
        PeerStub peer = PeerStub.start(folder, port, PeerIdentity.generate(), verbose);
        System.out.println("port " + peer.port());
        System.out.println("peer id " + peer.peerId());
        System.out.println("peer id (base58) " + peer.peerIdBase58());
        System.out.println("address /ip4/127.0.0.1/udp/" + peer.port() + "/quic-v1/p2p/" + peer.peerIdBase58());
        System.out.println("serving " + (folder == null ? "an empty folder" : folder.toAbsolutePath())
                + " (" + peer.blocks().size() + " blocks), url pns://" + peer.peerId() + "/");
        System.out.flush();
        CountDownLatch stopped = new CountDownLatch(1);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            peer.stop();
            stopped.countDown();
        }));
        stopped.await();
    }
}
