package ads;

import channels.AddressMatcher;

import app.net.ConnectionInfo;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.function.Predicate;

import dht.ClassMatcher;
import dht.DnsName;
import dht.HostResolver;
import dht.NetUtil;
import dht.Packet;
import dht.PendingQuery;
import dht.QueryDispatcher;
import dht.RequestState;

import tasks.AddressFilter;
import tasks.CacheState;
import tasks.LookupTask;
import tasks.QueryState;
import tasks.QueryTracker;
import tasks.ResponseState;

import p6.ConnectionIdEntry;
import p6.KeyHolder;

import registry.IdRegistry;

import keyset.SignatureHolder;
import keyset.SignatureScheme;

import wire.CancelMessage;

/**
 * kind selects the test. object is the bound value and event the tested one. The result is false
 * unless a branch sets it true.
 */
public final class FilterPredicate implements Predicate {

    public final int kind;
    public final Object object;

    public FilterPredicate(Object object, int kind) {
        this.kind = kind;
        this.object = object;
    }

    @Override
    public final boolean test(Object event) {
        boolean validation = false;
        int kind=this.kind;
        switch (kind){
            case 0: {
                AssignmentTask task = (AssignmentTask) this.object;
                CancelMessage message = (CancelMessage) event;
                BlockKey blockKey = new BlockKey(message.pieceIndex, message.offset, message.length);
                HashSet completed = task.completedBlocks;
                HashMap pending = task.pendingWrites;
                // A cancel is accepted when the block is not completed and it either has no
                // pending write or its write finished with a non-null value. In the second case
                // the pending entry is dropped. A write still in progress rejects the cancel.
                if (!completed.contains(blockKey)) {
                    CompletableFuture future = (CompletableFuture) pending.get(blockKey);
                    if (future == null) {
                        validation = true;
                    } else if (future.isDone()) {
                        validation = Optional.ofNullable(((WriteResult) future.getNow(null)).value).isPresent();
                        if (validation) {
                            pending.remove(blockKey);
                        }
                    }
                }
                break;
            }
            case 1:
                // Accepted only when the connection is not in the set.
                validation = ! ((Set<ConnectionInfo>)this.object).contains((ConnectionInfo) event);
                break;
            case 2:
                if (QueryDispatcher.accepts((QueryDispatcher)this.object, (DnsName) event, ((QueryDispatcher)this.object).ownId)) {
                    validation = true;
                }
                break;
            case 3:
                if(((AddressMatcher)event).matches((InetAddress) this.object)){
                    validation = true;
                }
                break;
            case 4:
                if (((Packet)event).address.equals(((PendingQuery)this.object).request.destination)) {
                    validation = true;
                }
                break;
            case 5: {
                Object key = this.object;
                InetAddress address = (InetAddress) event;
                InetAddress localAddress = ((HostResolver)key).localAddress;
                // Results are cached per address, false included, so each address is compared with
                // localAddress only once.
                ConcurrentHashMap cache = ((HostResolver)key).cache;
                Boolean cachedResult = (Boolean)cache.get(address);
                if (cachedResult != null) {
                    validation = cachedResult;
                } else {
                    // A wildcard address matches only a wildcard local address. Other addresses
                    // need exact equality.
                    if ((address.isAnyLocalAddress() && localAddress.isAnyLocalAddress()) || localAddress.equals(address)) {
                        validation = true;
                    }

                    cache.put(address, validation);
                }
                break;
            }
            case 6:
                validation =((ClassMatcher)this.object).type.isInstance((InetAddress) event);break;
            case 7:
                // If the inner predicate accepts the address's type, the address passes unchecked.
                // Otherwise the inner predicate tests the address itself.
                if (!((FilterPredicate)this.object).test(NetUtil.addressType(((InetAddress)event).getClass()))) {
                    validation =((FilterPredicate)this.object).test((InetAddress) event);
                } else {
                    validation = true;
                }
                break;
            case 8: {
                Object key = this.object;
                QueryState target = (QueryState)event;
                HashSet blockList = ((QueryTracker)key).blocked;
                ReentrantReadWriteLock lock = ((QueryTracker)key).lock;
                Packet packet = target.packet;
                CopyOnWriteArrayList blockingSelectors = target.selectors;
                CopyOnWriteArraySet deliveryRestrictions = target.restrictions;
                // Only a state that is not finished, cancelled or failed qualifies, and only if no
                // selector matches AddressFilter(0).
                if (!target.finished && !target.cancelled && !target.failed &&
                    (blockingSelectors.isEmpty() || !blockingSelectors.stream().anyMatch(new AddressFilter(0)))) {
                    InetSocketAddress address = packet.address;
                    DnsName destination = packet.id;
                    InetAddress host = address.getAddress();
                    if (!blockList.contains(host) && !blockList.contains(destination)) {
                        // Restrictions must be empty, or at least one must match AddressFilter(1).
                        if (deliveryRestrictions.isEmpty() || !deliveryRestrictions.stream().noneMatch(new AddressFilter(1))) {

                            Set pendingQueries = (Set) ((QueryTracker)key).pendingQueries.get(host);
                            int pendingCount = 0;
                            if (pendingQueries != null) {
                                // The read lock is held while iterating. The early return false
                                // still releases it through finally.
                                lock.readLock().lock();

                                try {
                                    for (Object pending : pendingQueries) {
                                        PendingQuery queue = (PendingQuery) pending;
                                        RequestState state = queue.state;
                                        // && binds tighter than ||, so the id check applies only
                                        // to RESPONDED. Any sent, unsent or errored query to this
                                        // host rejects at once.
                                        if (state == RequestState.SENT ||
                                            state == RequestState.UNSENT ||
                                            state == RequestState.RESPONDED &&
                                                !queue.response.id
                                                    .equals(destination) ||
                                            queue.state == RequestState.ERROR) {
                                            return false;
                                        }
                                        pendingCount++;
                                    }

                                } finally {
                                    lock.readLock().unlock();
                                }
                            }

                            // floor(log2) of the restriction count caps the earlier queries to this host
                            if( 31 - Integer.numberOfLeadingZeros(Math.max(1, deliveryRestrictions.size() + (!target.includeSelf ? 0 :1))) >= pendingCount ){
                                validation = true;
                            }
                        }
                    }
                }

                break;
            }
            case 9:
                Object packetFilterPredicate = this.object;
                Packet packet = (Packet)event;
                InetSocketAddress addr = packet.address;
                byte[] prefix = NetUtil.prefix;
                InetAddress inetAddress = addr.getAddress();
                int port = addr.getPort();
                // The port must be in 1–65535 and the address valid. After that, only nodes whose
                // id is not already in the routing table are accepted.
                if (port > 0 && port <= 65535 && NetUtil.isValidAddress(inetAddress)) {
                    validation = !((LookupTask) packetFilterPredicate).routingTable.index.entries.containsKey(packet.id);
                }
                break;
            case 10:
                validation = !((ResponseState)this.object).routingTable.index.entries.containsKey(((Packet)event).id);
                break;
            case 11:
                validation = !((CacheState)this.object).nodes.containsValue((Packet)event);
                break;
            case 12:
                IdRegistry registry = (KeyHolder) this.object;
                ConnectionIdEntry it = (ConnectionIdEntry)event;
                // Accepts only the entry whose id equals the first id in the sorted set. first()
                // throws NoSuchElementException when the set is empty.
                validation = Arrays.equals(it.id, ((ConnectionIdEntry) ((ConcurrentSkipListSet) registry.ids).first()).id);
                break;
            case 13:
                // Both names must be non-null and not blank.
                if (((String)this.object) == null || ((String)event) == null || ((String)this.object).trim().isEmpty() || ((String)event).trim().isEmpty()) {
                    throw new IllegalArgumentException("can't be null or empty");
                }
                // "*.host.test" matches "host.test" and "a.host.test", but not "b.a.host.test",
                // because only the part after the first dot is compared. Matching is
                // case-sensitive.
                if(((String)event).startsWith("*.")){
                    boolean f1 = false;
                    int i = ((String)this.object).indexOf('.');
                    if (i > 0) {
                        f1 = (((String)this.object).substring(i + 1)).equals(((String)event).substring(2));
                    }
                    boolean f2 = ((String)this.object).equals(((String)event).substring(2));
                    validation = f1 || f2;
                }else{
                    validation = ((String)this.object).equals(((String)event));
                }
                break;
            default:
                // RSA certificates accept only the two RSA-PSS schemes and ECDSA ones only
                // ecdsa_secp256r1_sha256. Any other algorithm rejects. Lowercasing lets
                // "SHA256withRSA" match.
                SignatureHolder holder = (SignatureHolder) this.object;
                SignatureScheme scheme = (SignatureScheme) event;
                String algorithm = holder.certificate.getSigAlgName();
                String lowerCaseAlgorithm = algorithm.toLowerCase();
                if(lowerCaseAlgorithm.contains("withrsa")){
                    validation = Collections.unmodifiableList(new ArrayList(Arrays.asList(new SignatureScheme[]{SignatureScheme.rsa_pss_rsae_sha256, SignatureScheme.rsa_pss_rsae_sha384}))).contains(scheme);
                }else if(lowerCaseAlgorithm.contains("withecdsa")){
                    validation = SignatureScheme.ecdsa_secp256r1_sha256 == scheme;
                }
                break;

        }
        return validation;
    }
}
