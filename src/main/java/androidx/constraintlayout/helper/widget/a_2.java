package androidx.constraintlayout.helper.widget;

import adapters.ActionAdapter;

import android.app.Application;
import android.content.Context;
import android.webkit.CookieManager;

import androidx.core.util.Consumer;
import androidx.lifecycle.AndroidViewModel;
import androidx.room.RoomTrackingLiveData;
import androidx.room.RoomTrackingLiveData$observer$1;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.window.area.WindowAreaControllerImpl;
import androidx.window.area.WindowAreaPresentationSessionCallback;
import androidx.window.area.WindowAreaSessionCallback;
import androidx.window.layout.adapter.extensions.ExtensionWindowBackendApi0;
import androidx.work.ListenableFutureKt;
import androidx.work.WorkManager;

import cache.CacheDatabase;

import com.google.android.material.carousel.CarouselLayoutManager;
import com.google.android.material.motion.MaterialBackOrchestrator;
import com.bradelin.exbrowser.ui.BrowserFragment;

import common.CommonTypeConverters;

import deferred.DeferredTask;

import dispatch.Dispatcher;
import dispatch.Group;

import exchange.Exchange;
import exchange.HolderSpliterator;
import exchange.RequestState;
import exchange.ResponseCallback;

import expiry.ExpiryPredicate;

import functions.IndexPredicate;
import functions.Session;
import functions.StateConsumer;
import functions.TaskConsumer;

import futures.FutureBridge;

import app.browser.HostWhitelist;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SelectableChannel;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import network.ByteSource;
import network.CacheHolder;
import network.ChannelRegistration;
import network.Connection;
import network.Endpoint;
import network.ExpiringMap;
import network.RequestStatus;
import network.ResetOperator;
import network.SendOperation;
import network.Subscriptions;

import payload.Payload;

import p6.FrameCallback;
import p6.ReceiveLoop;

import request.Request;

import results.ResultHolder;

import selector.ChannelSelector;

import storage.StorageDatabase;

import streams.StreamUtils;

/**
 * One Runnable carrying a target object and a task id; run() casts the target to the type its id
 * expects, so a wrong pairing fails with ClassCastException when run, not when built.
 */
public final class a_2 implements Runnable {
    public final int taskId;
    public final Object target;

    /**
     * The target's runtime type must match the case chosen by taskId; any id not listed as a case
     * falls through to the default branch and is treated as a Dispatcher that is also an Exchange.
     */
    public a_2(Object target, int taskId) {
        this.taskId = taskId;
        this.target = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i3 = this.taskId;
        Object obj = this.target;
        switch (i3) {
            case 0:
                Carousel.a((Carousel) obj);
                return;
            case 1:
                RoomTrackingLiveData$observer$1.a((RoomTrackingLiveData) obj);
                return;
            case 2:
                SwipeRefreshLayout.a((SwipeRefreshLayout) obj);
                return;
            case 3:
                WindowAreaControllerImpl.b((WindowAreaPresentationSessionCallback) obj);
                return;
            case 4:
                WindowAreaControllerImpl.a((WindowAreaSessionCallback) obj);
                return;
            case 5:
                WindowAreaControllerImpl.RearDisplaySessionConsumer.b((WindowAreaControllerImpl.RearDisplaySessionConsumer) obj);
                return;
            case 6:
                ExtensionWindowBackendApi0.a((Consumer) obj);
                return;
            case 7:
                ListenableFutureKt.e((FutureBridge) obj);
                return;
            case 8:
                CarouselLayoutManager.a((CarouselLayoutManager) obj);
                return;
            case 9:
                ((MaterialBackOrchestrator) obj).startListeningForBackCallbacksWithPriorityOverlay();
                return;
            case 10:
                ChannelSelector channelSelector = (ChannelSelector) obj;
                channelSelector.loopCount = 0;
                channelSelector.lastActiveLoop = 0;
                // The loop only leaves through the idle check below; any exception from one round
                // is swallowed so a single bad key or task does not end the selector thread.
                while (true) {
                    try {
                        // The wakeup flag is cleared both before and after select so a wakeup
                        // requested during the 100 ms wait is not carried into the next round.
                        channelSelector.wakeupPending = false;
                        channelSelector.selector.select(100L);
                        channelSelector.wakeupPending = false;
                        channelSelector.processSelectedKeys();
                        channelSelector.runPendingTasks();
                        while (true) {
                            ChannelRegistration channelRegistration = (ChannelRegistration) channelSelector.pendingRegistrations.poll();
                            if (channelRegistration == null) {
                                break;
                            }
                            SelectableChannel channel = channelRegistration.channel;
                            try {
                                // state 3 also waits for writability (read | write), otherwise read only
                                channel.register(channelSelector.selector, channelRegistration.state.get() == 3 ? 5 : 1, channelRegistration);
                            } catch (ClosedChannelException unused) {
                                // A channel closed before it could be registered is dropped and
                                // never added to registrations.
                                continue;
                            }
                            channelSelector.registrations.add(channelRegistration);
                        }
                        // Removals are drained into a reused set first, so a registration queued
                        // twice is handled once per round; the set is cleared after use.
                        HashSet hashSet = channelSelector.removalBatch;
                        while (true) {
                            ChannelRegistration channelRegistration2 = (ChannelRegistration) channelSelector.pendingRemovals.poll();
                            if (channelRegistration2 == null) {
                                hashSet.forEach(new TaskConsumer(channelSelector, 5));
                                hashSet.clear();
                                break;
                            }
                            hashSet.add(channelRegistration2);
                        }
                    } catch (Exception unused2) {
                    }
                    // Every round counts, busy or not; lastActiveLoop marks the last round that
                    // had work. With rounds of up to 100 ms, eleven idle rounds mean roughly a
                    // second or more with nothing registered.
                    channelSelector.loopCount++;
                    if (channelSelector.registrations.isEmpty() && channelSelector.pendingRegistrations.peek() == null) {
                        // stop after more than 10 idle rounds
                        if (channelSelector.loopCount - channelSelector.lastActiveLoop > 10) {
                            // The active-loop reference is cleared before shutdown, so code that
                            // checks it sees no running loop.
                            channelSelector.activeLoop.set(null);
                            channelSelector.shutdown();
                            return;
                        }
                    } else {
                        channelSelector.lastActiveLoop = channelSelector.loopCount;
                    }
                }
            case 11:
                StreamUtils.closeQuietly((ByteArrayInputStream) obj);
                return;
            case 12:
                ((DeferredTask) obj).execute();
                return;
            case 13:
                try {
                    HostWhitelist.load((Application) obj);
                    return;
                } catch (Throwable unused3) {
                    return;
                }
            case 14: {
                AndroidViewModel viewModel = ((BrowserFragment) obj).viewModel;
                try {
                    // Each cleanup step runs in order inside one try; a failure in an earlier step
                    // skips all later ones, except cache-dir deletion, whose own failure is
                    // ignored so pruneWork still runs.
                    WorkManager.getInstance(viewModel.getApplication()).cancelAllWorkByTag("Thor Works");
                    CookieManager.getInstance().removeAllCookies(null);
                    CookieManager.getInstance().flush();
                    StorageDatabase.getInstance(viewModel.getApplication()).database.clearAllTables();
                    CacheDatabase.getInstance(viewModel.getApplication()).database.clearAllTables();
                    CommonTypeConverters.deleteContents(CommonTypeConverters.dataDir(viewModel.getApplication()), false);
                    Context application = viewModel.getApplication();
                    try {
                        CommonTypeConverters.deleteRecursively(application.getCacheDir());
                    } catch (Throwable unused4) {
                    }
                    WorkManager.getInstance(viewModel.getApplication()).pruneWork();
                } catch (Throwable unused5) {
                }
                return;
            }
            case 15: {
                CacheHolder cacheHolder = (CacheHolder) obj;
                long currentTimeMillis = System.currentTimeMillis();
                ConcurrentHashMap entries = cacheHolder.entries;
                // Both maps are pruned against the same timestamp so one pass applies a single
                // cut-off to entries and pending entries alike.
                entries.values().removeIf(new ExpiryPredicate(currentTimeMillis, 3));
                cacheHolder.pendingEntries.values().removeIf(new ExpiryPredicate(currentTimeMillis, 4));
                ((Map) entries.entrySet().stream().filter(new IndexPredicate(6))
                        .collect(Collectors.groupingBy(new com.google.android.material.color.utilities.h_2(11))))
                        .forEach(new ActionAdapter(cacheHolder, 4));
                return;
            }
            case 16: {
                ExpiringMap expiringMap = (ExpiringMap) obj;
                long currentTimeMillis = System.currentTimeMillis();
                expiringMap.entries.entrySet().removeIf(new ExpiryPredicate(currentTimeMillis, 5));
                return;
            }
            case 17: {
                Subscriptions subscriptions = (Subscriptions) obj;
                subscriptions.refresh();
                List listeners = subscriptions.listeners;
                subscriptions.snapshot().forEach(new TaskConsumer(listeners, 13));
                return;
            }
            case 18: {
                Session session = (Session) obj;
                // Iterates a ConcurrentHashMap key view, which tolerates endpoints being added or
                // removed during the loop.
                for (Endpoint endpoint : (ConcurrentHashMap.KeySetView<Endpoint, ?>) ((ConcurrentHashMap) session.endpoints).keySet()) {
                    session.lookup(endpoint).ifPresent(new StateConsumer(11));
                }
                return;
            }
            case 19: {
                SendOperation sendOperation = (SendOperation) obj;
                // The status check, reschedule and transition happen under the operation's lock,
                // so a concurrent status change cannot slip between them.
                synchronized (sendOperation) {
                    RequestStatus status = sendOperation.status;
                    RequestStatus sent = RequestStatus.SENT;
                    // Any status other than SENT or STALLED, such as a completed one, ends the
                    // check without rescheduling.
                    if (status == sent || status == RequestStatus.STALLED) {
                        // re-check until 10 s have passed since sending, then time out
                        long remaining = 10000L - (System.currentTimeMillis() - sendOperation.sentAt);
                        if (remaining > 0L) {
                            // Moves SENT to STALLED; if it is already STALLED the allowed set does
                            // not include it and it is only rescheduled.
                            sendOperation.transition(EnumSet.of(sent), RequestStatus.STALLED);
                            sendOperation.timeoutTask = sendOperation.scheduler.schedule(new a_2(sendOperation, 19), remaining, TimeUnit.MILLISECONDS);
                        } else {
                            sendOperation.transition(EnumSet.of(sent, RequestStatus.STALLED), RequestStatus.TIMEOUT);
                        }
                    }
                }
                return;
            }
            case 20:
                ((ChannelRegistration) obj).process();
                return;
            case 21: {
                ReceiveLoop receiveLoop = (ReceiveLoop) obj;
                try {
                    // One 1500-byte buffer is reused for every packet; the handler must finish
                    // with the packet data before the next receive overwrites it.
                    byte[] buffer = new byte[1500];
                    while (!receiveLoop.closed) {
                        DatagramPacket packet = new DatagramPacket(buffer, 1500);
                        ((DatagramSocket) receiveLoop.socket).receive(packet);
                        ((FrameCallback) receiveLoop.packetHandler).accept(packet);
                    }
                } catch (IOException e) {
                    // An IOException after closing is the expected way the blocking receive ends
                    // and is not reported; other throwables are always reported.
                    if (!receiveLoop.closed) {
                        ((FrameCallback) receiveLoop.errorHandler).accept(e);
                    }
                } catch (Throwable th) {
                    ((FrameCallback) receiveLoop.errorHandler).accept(th);
                }
                return;
            }
            case 22: {
                Group group = (Group) obj;
                Collections.unmodifiableCollection((ConcurrentHashMap.KeySetView) group.registry.members).forEach(new TaskConsumer(group, 26));
                return;
            }
            default:
                Dispatcher dispatcher = (Dispatcher) obj;
                LinkedBlockingQueue linkedBlockingQueue = dispatcher.queue;
                Objects.requireNonNull(linkedBlockingQueue);
                TaskConsumer taskConsumer = new TaskConsumer(linkedBlockingQueue, 27);
                Exchange exchange = (Exchange) dispatcher;
                RequestState requestState = exchange.state;
                Payload payload = exchange.payload;
                Connection connection = (Connection) requestState.connection;
                Stream stream;
                try {
                    ((CompletableFuture) connection.endpoints.resetFuture.updateAndGet(new ResetOperator(0))).get();
                    ByteSource byteSource = new ByteSource(payload.data);
                    Endpoint loadBestEndpoint = connection.endpoints.acquire(false);
                    Request request = loadBestEndpoint == null ? null : new Request(byteSource, connection.settings, loadBestEndpoint);
                    ResultHolder resultHolder = new ResultHolder(2);
                    // When no endpoint is available the request is null and this throws, which the
                    // catch below rethrows as a RuntimeException.
                    Objects.requireNonNull(request);
                    request.completionHandler = new ActionAdapter(resultHolder, 3);
                    request.addCallback(new ResponseCallback(requestState, resultHolder, payload, request));
                    connection.sender.send(request, false);
                    stream = StreamSupport.stream(new HolderSpliterator(resultHolder, 0), 0, false).filter(new IndexPredicate(2));
                } catch (Throwable th2) {
                    th2.getMessage();
                    throw new RuntimeException(th2);
                }
                // forward at most 50 results to the queue
                stream.limit(50L).forEach(taskConsumer);
                return;
        }
    }
}
