/*
 * Packs many small deferred actions into one Runnable. The type, fixed at construction, picks a
 * branch in run, and target and payload are cast to whatever that branch expects, so a mismatched
 * pair fails with ClassCastException only when the task runs. The branches send maps and replies
 * to Flutter sinks, cache system services and detect connectivity, release wake and Wi-Fi locks on
 * their own threads, and hand exceptions to error listeners. Others apply a playback update once
 * no operations remain pending, or forward media metrics events. Cases 8 and 10 create further
 * PlayerTask instances of types 9 and 11.
 */
package app.media;

import A3.B_2;

import S.W_2;
import S.Y_2;
import S.i0_2;
import S.r_2;

import V.A_2;
import V.K_2;
import V.Q_2;
import V.v_2;
import V.x;

import Z.F_2;
import Z.G_2;
import Z.J0_2;
import Z.K0_2;
import Z.M_2;
import Z.t0_2;

import a0.C_2;
import a0.e0_2;
import a0.h0_2;
import a0.j0_2;
import a0.z_2;

import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.metrics.NetworkEvent;
import android.media.metrics.PlaybackErrorEvent;
import android.media.metrics.PlaybackMetrics;
import android.media.metrics.PlaybackStateEvent;
import android.media.metrics.TrackChangeEvent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.PowerManager;
import android.telephony.TelephonyManager;

import c0.q_2;

import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

public final class PlayerTask implements Runnable {
    /**
     * Selects the branch of run; values 0 to 28 have their own case and every other value takes
     * the default branch.
     */
    public final int type;

    public final Object target;
    public final Object payload;

    public PlayerTask(int type, Object target, Object payload) {
        this.type = type;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0: {
                // ListenerBinder's onListen sets this field and its onCancel clears it; while it
                // is null the map is dropped.
                EventChannel.EventSink sink = ((PlayerBridge) target).eventSink;
                if (sink != null) {
                    sink.success((Map) payload);
                }

                break;
            }
            case 1: {
                ((PlayerBridge) target).waveformTasks.remove((String) payload);
                break;
            }
            case 2: {
                ((MethodChannel.Result) target).success((Map) payload);
                break;
            }
            case 3: {
                MethodChannel.Result consumer = (MethodChannel.Result) target;
                try {
                    // An IllegalStateException thrown by success is swallowed so the task ends
                    // normally; other exceptions still propagate.
                    consumer.success(payload);
                } catch (IllegalStateException ignored) { }

                break;
            }
            case 4: {
                // The AudioManager is stored in the static field before e() is called, so it is
                // already set when e() runs.
                T.j_2.a_3 = (AudioManager) ((Context) target).getSystemService(Context.AUDIO_SERVICE);
                ((V.g_2) payload).e();
                break;
            }
            case 5: {
                V.c_2 holder = (V.c_2) target;

                // The payload function maps the current holder.f to its replacement, which is
                // stored before the callback carrying it is built.
                Object newValue = ((m3.d_2) payload).apply(holder.f);
                holder.f = newValue;

                V.b_2 callback = new V.b_2(holder, newValue, 1);
                K_2 wrapper = (K_2) holder.c;
                // Only post while the handler's thread is still running.
                if (wrapper.a.getLooper().getThread().isAlive()) {
                    wrapper.c(callback);
                }
                break;
            }
            case 6: {
                x monitor = (x) target;
                // getClass() serves only to throw NullPointerException early if the target is
                // null; later cases use it the same way.
                monitor.getClass();

                IntentFilter filter = new IntentFilter();
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

                // Case 7 below takes a receiver of this class as its target and reads the monitor
                // back from its field b.
                U3.g_2 receiver = new U3.g_2(1, monitor);
                ((Context) payload).registerReceiver(receiver, filter);

                break;
            }
            case 7: {
                U3.g_2 broadcastReceiver = (U3.g_2) target;
                x monitor = (x) broadcastReceiver.b;
                monitor.getClass();

                Context context = (Context) payload;

                ConnectivityManager connectivityManager =
                        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

                // Stays 0 when there is no ConnectivityManager or reading the active network
                // throws SecurityException; the labelled break skips detection, but the value is
                // still reported below.
                int networkType = 0;

                detect:
                if (connectivityManager != null) {
                    NetworkInfo networkInfo;

                    try {
                        networkInfo = connectivityManager.getActiveNetworkInfo();
                    } catch (SecurityException ignored) {
                        // Failed to access the network state.
                        break detect;
                    }

                    // Each connected transport type maps to a fixed code, and mobile types use the
                    // subtype instead; for example WIFI gives 2, ETHERNET gives 7, and no
                    // connected network gives 1.
                    if (networkInfo != null && networkInfo.isConnected()) {
                        switch (networkInfo.getType()) {
                            case ConnectivityManager.TYPE_MOBILE:
                            case ConnectivityManager.TYPE_MOBILE_DUN:
                            case ConnectivityManager.TYPE_MOBILE_HIPRI:
                                // Mobile networks are told apart by their subtype.
                                switch (networkInfo.getSubtype()) {
                                    case 1:
                                    case 2:
                                        networkType = 3;
                                        break;
                                    case 3:
                                    case 4:
                                    case 5:
                                    case 6:
                                    case 7:
                                    case 8:
                                    case 9:
                                    case 10:
                                    case 11:
                                    case 12:
                                    case 14:
                                    case 15:
                                    case 17:
                                        networkType = 4;
                                        break;
                                    case 13:
                                        networkType = 5;
                                        break;
                                    case 18:
                                        networkType = 2;
                                        break;
                                    case 20:
                                        // Subtype 20 gives 9 only on API 29 or later, and 0 on
                                        // older releases.
                                        networkType = Build.VERSION.SDK_INT >= 29 ? 9 : 0;
                                        break;
                                    default:
                                        // Unlisted subtypes, including 0 and 16, fall back to 6.
                                        networkType = 6;
                                        break;
                                }
                                break;

                            case ConnectivityManager.TYPE_WIFI:
                                networkType = 2;
                                break;

                            case ConnectivityManager.TYPE_WIMAX:
                                networkType = 5;
                                break;

                            case ConnectivityManager.TYPE_ETHERNET:
                                networkType = 7;
                                break;

                            default:
                                // Any other transport type gets 8.
                                networkType = 8;
                                break;
                        }
                    } else {
                        // The network isn't available or has disconnected.
                        networkType = 1;
                    }
                }

                // On API 31 or later a code of 5 is not passed to k here. Instead, a telephony
                // callback built from the monitor is registered on the monitor's executor and then
                // unregistered at once. Only if either call throws a RuntimeException, such as a
                // SecurityException or a NullPointerException from a missing TelephonyManager,
                // does k receive 5. Every other code goes to k directly.
                if (Build.VERSION.SDK_INT >= 31 && networkType == 5) {
                    try {
                        TelephonyManager telephonyManager =
                                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                        v_2 telephonyCallback = new v_2(monitor);
                        telephonyManager.registerTelephonyCallback((Executor) monitor.c, telephonyCallback);
                        telephonyManager.unregisterTelephonyCallback(telephonyCallback);
                    } catch (RuntimeException e) {
                        monitor.k(5);
                    }
                } else {
                    monitor.k(networkType);
                }

                break;
            }
            case 8: {
                // The manager comes from field f of the target; the release runs on a new thread,
                // so the caller never blocks on the manager's monitor.
                B_2 manager = (B_2) ((Q_2) target).f;
                manager.getClass();

                AtomicBoolean enabledAtomic = (AtomicBoolean) payload;
                if (enabledAtomic.get()) {
                    // The flag is checked here and again under the monitor in case 9, since it may
                    // be cleared before the new thread runs; the lock is released only if it is
                    // still set.
                    new Thread(new PlayerTask(9, manager, enabledAtomic),
                            "ExoPlayer:WakeLockManager").start();
                }

                break;
            }
            case 9: {
                B_2 manager = (B_2) target;
                AtomicBoolean enabledAtomic = (AtomicBoolean) payload;

                synchronized (manager) {
                    if (enabledAtomic.get()) {
                        // Here manager.m is cast to a PowerManager.WakeLock, while case 11 casts
                        // the same field to a WifiManager.WifiLock, so each manager must hold the
                        // lock type its case expects.
                        PowerManager.WakeLock lock = (PowerManager.WakeLock) manager.m;
                        if (lock != null) {
                            lock.release();
                        }
                    }
                }

                break;
            }
            case 10: {
                B_2 manager = (B_2) ((Q_2) target).f;
                manager.getClass();

                AtomicBoolean enabledAtomic = (AtomicBoolean) payload;
                if (enabledAtomic.get()) {
                    new Thread(new PlayerTask(11, manager, enabledAtomic),
                            "ExoPlayer:WifiLockManager").start();
                }

                break;
            }
            case 11: {
                B_2 manager = ((B_2) target);
                AtomicBoolean enabledAtomic = (AtomicBoolean) payload;

                synchronized (manager) {
                    if (enabledAtomic.get()) {
                        WifiManager.WifiLock lock = (WifiManager.WifiLock) manager.m;
                        if (lock != null) {
                            lock.release();
                        }
                    }
                }

                break;
            }
            // i0_2.a wraps the exception with the time argument -9223372036854775807, which is
            // Long.MIN_VALUE + 1, before it reaches listener n; cases 14, 15 and 18 pass the same
            // value.
            case 12: {
                ((Z.a_2) target).n.a(
                        i0_2.a((Exception) payload,
                                -9223372036854775807L));

                break;
            }
            case 13: {
                G_2 output = (G_2) target;
                output.getClass();

                F_2 event = (F_2) payload;
                r_2 format = event.b;

                output.h.e(format.z);

                break;
            }
            // Cases 14 to 17 all go through dispatcher.t. The first two wrap an exception first,
            // case 16 passes a ready error, and case 17 passes the update's window index a and its
            // field b to c.
            case 14: {
                M_2 dispatcher = (M_2) target;
                dispatcher.getClass();

                InterruptedException e = (InterruptedException) payload;
                i0_2 playerError =
                        i0_2.a(e, -9223372036854775807L);

                dispatcher.t.a(playerError);

                break;
            }
            case 15: {
                M_2 dispatcher = (M_2) target;
                dispatcher.getClass();

                V.n playbackException = (V.n) payload;

                i0_2 playerError =
                        i0_2.a(playbackException, -9223372036854775807L);
                dispatcher.t.a(playerError);

                break;
            }
            case 16: {
                M_2 dispatcher = (M_2) target;
                dispatcher.t.a((i0_2) payload);
                break;
            }
            case 17: {
                M_2 dispatcher = (M_2) target;
                dispatcher.getClass();

                A_2 update = (A_2) payload;
                int windowIndex = update.a;

                dispatcher.t.c(
                        windowIndex,
                        update.b);

                break;
            }
            case 18: {
                Z.i0_2 errorSink = (Z.i0_2) target;
                errorSink.getClass();

                i0_2 error = (i0_2) payload;
                if (error == null) {
                    error = i0_2.a(error, -9223372036854775807L);
                }

                errorSink.e.a(error);

                break;
            }
            case 19: {
                G0.c_2 holder = (G0.c_2) target;
                // The sink is read from the holder's field m when the task runs, not when it is
                // created.
                t0_2 sink = (t0_2) holder.m;

                sink.d.a((i0_2) payload);
                break;
            }
            case 20: {
                J0_2 task = (J0_2) payload;
                K0_2 handler = (K0_2) target;
                handler.getClass();

                // Any Exception from the task goes to handler.b instead of leaving run; Errors are
                // not caught.
                try {
                    task.run();
                } catch (Exception e) {
                    handler.b(e);
                }

                break;
            }
            case 21: {
                C_2 player = (C_2) target;

                a0.G_2 message = (a0.G_2) payload;

                // The message's count a is subtracted from the pending count, and the update is
                // applied only when the count reaches zero. For example, with S_3 at 2 and a
                // message count of 1, S_3 becomes 1 and nothing else happens until a later message
                // brings it to 0.
                int pendingOpCount = player.S_3 - message.a;
                player.S_3 = pendingOpCount;

                // T_3 and U_3 persist across messages until the count reaches zero, so a flag set
                // by any message in the batch is kept, with the latest flagged message's d in T_3.
                if (message.c) {
                    player.T_3 = message.d;
                    player.U_3 = true;
                }

                if (pendingOpCount == 0) {
                    Y_2 newTimeline = ((e0_2) message.e).a;

                    boolean oldTimelineEmpty = player.r0.a.p();
                    if (!oldTimelineEmpty &&
                            newTimeline.p()) {

                        player.s0 = -1;
                        player.t0 = 0L;
                    }

                    if (!newTimeline.p()) {
                        List timelines =
                                Arrays.asList(((j0_2) newTimeline).h);

                        // The new timeline must hold one entry in h per holder in player.z. The
                        // result of this comparison goes to T.j_2.v before the loop assigns entry
                        // i to holder i.
                        T.j_2.v(timelines.size() == player.z.size());
                        for (int i = 0; i < timelines.size(); i++) {
                            z_2 mediaPeriodHolder = (z_2) player.z.get(i);
                            mediaPeriodHolder.b = (Y_2) timelines.get(i);
                        }
                    }

                    long discontinuityPositionUs = -9223372036854775807L;
                    int discontinuityWindowIndex = -1;

                    boolean positionDiscontinuity = false;
                    if (player.U_3) {
                        boolean isInitialDiscontinuity =
                                ((e0_2) message.e).a.p() && player.r0.a.p();
                        boolean oldPeriod =
                                ((e0_2) message.e).b.equals(player.r0.b);
                        boolean samePosition =
                                ((e0_2) message.e).d == player.r0.s;

                        // No discontinuity is reported when the old and new timelines are both
                        // empty, or when both the period id and the position match the current
                        // state; in every other case it is reported.
                        positionDiscontinuity = !(isInitialDiscontinuity || oldPeriod && samePosition);
                        if (positionDiscontinuity) {
                            discontinuityWindowIndex = player.A();

                            if (!newTimeline.p() &&
                                    !((e0_2) message.e).b.b()) {

                                e0_2 info = ((e0_2) message.e);
                                q0.C_2 newMediaPeriodId = info.b;
                                long positionUs = info.d;

                                Object newPeriodUid = newMediaPeriodId.a;
                                W_2 period = player.y;
                                // g is called with the new period uid and the reused object
                                // player.y, and the e read from it afterwards is added to the
                                // position; for example, positionUs 1000 with e 500 gives 1500.
                                newTimeline.g(newPeriodUid, period);

                                discontinuityPositionUs =
                                        positionUs +
                                                period.e;
                            } else {
                                // When the new timeline is empty or b() is true on the new period
                                // id, the raw position d is used without the offset.
                                discontinuityPositionUs = ((e0_2) message.e).d;
                            }
                        }
                    }

                    // U_3 is cleared before Z is called, so the next batch starts without the
                    // flag; T_3 keeps its value.
                    player.U_3 = false;

                    player.Z(
                            ((e0_2) message.e),
                            1,
                            positionDiscontinuity,
                            player.T_3,
                            discontinuityPositionUs,
                            discontinuityWindowIndex);
                }

                break;
            }
            case 22: {
                h0_2 message = (h0_2) payload;

                try {
                    // The empty synchronized block waits until no other thread holds the message's
                    // monitor, and only then does delivery start.
                    synchronized (message) { }
                    try {
                        message.a.b(message.c, message.d);
                    } finally {
                        // a(true) runs in the finally block, so it is called even when delivery
                        // throws.
                        message.a(true);
                    }
                } catch (a0.j_2 e) {
                    V.a_2.s("ExoPlayerImplInternal", "Unexpected error delivering message on external thread.", e);
                    // A delivery failure is logged and then rethrown unchecked, so this run ends
                    // with an exception.
                    throw new RuntimeException(e);
                }

                break;
            }
            // Cases 23 to 27 each forward one android.media.metrics object to the method of
            // target.d that reports its class.
            case 23: {
                TrackChangeEvent trackChangeEvent = (TrackChangeEvent) payload;
                ((b0.i_2) target).d.reportTrackChangeEvent(trackChangeEvent);
                break;
            }
            case 24: {
                NetworkEvent networkEvent = (NetworkEvent) payload;
                ((b0.i_2) target).d.reportNetworkEvent(networkEvent);
                break;
            }
            case 25: {
                PlaybackErrorEvent playbackErrorEvent = (PlaybackErrorEvent) payload;
                ((b0.i_2) target).d.reportPlaybackErrorEvent(playbackErrorEvent);
                break;
            }
            case 26: {
                PlaybackMetrics playbackMetrics = (PlaybackMetrics) payload;
                ((b0.i_2) target).d.reportPlaybackMetrics(playbackMetrics);
                break;
            }
            case 27: {
                PlaybackStateEvent playbackStateEvent = (PlaybackStateEvent) payload;
                ((b0.i_2) target).d.reportPlaybackStateEvent(playbackStateEvent);
                break;
            }
            case 28: {
                q_2 session = (q_2) target;

                session.getClass();

                a0.b_2 event = (a0.b_2) payload;

                W2.o_2.Y(session.b.a.P, event);

                break;
            }
            default: {
                q_2 session = (q_2) target;

                a0.c_2 lock = (a0.c_2) payload;
                session.getClass();

                // As in case 22, the empty block only waits until the payload's monitor is free
                // before the collector call.
                synchronized (lock) { }

                a0.x holder = session.b;
                b0.d_2 collector = holder.a.C;
                collector.L(collector.I((q0.C_2) collector.d.e), 1013, new b0.b_2(22));

                break;
            }
        }
    }
}
