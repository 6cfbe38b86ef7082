// Stand-in tracker (stubs/tracker): a test of the stand-in itself, for runs and tests on this machine only.
package stubs.tracker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class TrackerStubTest {

    private static final String HASH = "%01%02%03%04%05%06%07%08%09%0A%0B%0C%0D%0E%0F%10%11%12%13%14";

    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
        }
    }

    @Test
    public void answersTheOtherPeersOfTheTorrent() throws Exception {
        try (TrackerStub tracker = TrackerStub.start(0)) {
            String first = get(tracker.announceUrl() + "?info_hash=" + HASH + "&peer_id=A&port=6001&compact=1");
            assertTrue(first, first.contains("5:peers0:"));
            String second = get(tracker.announceUrl() + "?info_hash=" + HASH + "&peer_id=B&port=6002&compact=1");
            // the first peer: 127.0.0.1:6001 in 6 compact bytes
            int at = second.indexOf("5:peers6:") + 9;
            byte[] peer = second.substring(at, at + 6).getBytes(StandardCharsets.ISO_8859_1);
            assertArrayEquals(new byte[] {127, 0, 0, 1, 0x17, 0x71}, peer);
            get(tracker.announceUrl() + "?info_hash=" + HASH + "&peer_id=A&port=6001&event=stopped");
            assertEquals(1, tracker.peerCount(TrackerStub.parseQuery("h=" + HASH).get("h")));
        }
    }

    @Test
    public void refusesAnAnnounceWithoutInfoHash() throws Exception {
        try (TrackerStub tracker = TrackerStub.start(0)) {
            assertTrue(get(tracker.announceUrl() + "?port=1").startsWith("d14:failure reason"));
        }
    }
}
