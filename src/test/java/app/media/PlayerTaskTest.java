/*
 * Exercises PlayerTask, a Runnable whose integer type picks the action it performs on a target
 * with one argument. Each test runs one type at a time and checks the side effects on small test
 * doubles. The actions covered include setting an audio service, posting a changed value to a
 * handler thread, registering a connectivity receiver and mapping network types to reported codes,
 * and releasing wake and Wi-Fi locks on named threads. Others route errors and metrics events to
 * sinks and apply a player update once a pending count reaches zero. The run helper builds a new
 * task for every call.
 */
package app.media;

import static android.net.ConnectivityManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.metrics.*;
import android.net.*;
import android.net.wifi.WifiManager;
import android.os.*;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Proxy;
import java.util.*;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class PlayerTaskTest {
    /**
     * This is one above Long.MIN_VALUE, and the tests expect it in the time field of wrapped
     * errors and in slot 4 of an update that carries no position.
     */
    private static final long UNSET = Long.MIN_VALUE + 1;
    private final Application ctx = RuntimeEnvironment.getApplication();

    private static void run(int type, Object target, Object arg) {
        new PlayerTask(type, target, arg).run();
    }

    @Test
    public void audioManagerSetFirstAndValuePostedWhileThreadLives() throws Exception {
        var audio = new V.g_2();
        // Type 4 stores the context's "audio" system service on the holder given as the argument.
        run(4, ctx, audio);
        assertSame(ctx.getSystemService("audio"), audio.audioManager);

        HandlerThread thread = new HandlerThread("h");
        thread.start();
        // The holder starts at 1 and posts through a handler on the background thread, and the
        // function adds one.
        var holder = new V.c_2(1, new V.K_2(new Handler(thread.getLooper())));
        m3.d_2 inc = v -> (Integer) v + 1;
        run(5, holder, inc);
        // The announcement is posted to the other thread's looper, so that looper must be idled
        // before announced reads 2.
        shadowOf(thread.getLooper()).idle();
        assertEquals(2, holder.announced);
        // Quitting and joining leaves the handler's looper dead. Type 5 then still applies the
        // increment, giving 3, but nothing more is announced.
        thread.quit();
        thread.join();
        run(5, holder, inc);
        assertEquals(3, holder.f);
        assertEquals(2, holder.announced);
    }

    /**
     * Sets the active network, or none when type is negative, then delivers the broadcast through
     * type 7. It clears the monitor's reported value first so that a null return means nothing was
     * reported.
     */
    private Integer net(U3.g_2 receiver, int type, int subtype) {
        shadowOf(ctx.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(type < 0 ? null
                : ShadowNetworkInfo.newInstance(null, type, subtype, true, NetworkInfo.State.CONNECTED));
        V.x monitor = (V.x) receiver.b;
        monitor.reported = null;
        run(7, receiver, ctx);
        return monitor.reported;
    }

    @Test
    public void receiverRegisteredAndNetworkTypeDetected() {
        var monitor = new V.x(Runnable::run);
        // Type 6 registers a receiver for CONNECTIVITY_ACTION on the context, and the first
        // receiver found must wrap the same monitor.
        run(6, monitor, ctx);
        U3.g_2 receiver = (U3.g_2) shadowOf(ctx).getReceiversForIntent(new Intent(CONNECTIVITY_ACTION)).get(0);
        assertSame(monitor, receiver.b);

        // Read pairwise: Wi-Fi gives 2 and Ethernet gives 7. Mobile subtype 1 gives 3, subtype 3
        // gives 4, subtype 20 gives 9 and subtype 0 gives 6. No active network gives 1.
        assertEquals(Arrays.asList(2, 7, 3, 4, 9, 6, 1), Arrays.asList(net(receiver, TYPE_WIFI, 0),
                net(receiver, TYPE_ETHERNET, 0), net(receiver, TYPE_MOBILE, 1), net(receiver, TYPE_MOBILE, 3),
                net(receiver, TYPE_MOBILE, 20), net(receiver, TYPE_MOBILE, 0), net(receiver, -1, 0)));

        // LTE (5): a telephony callback on API 31+, nothing reported.
        assertNull(net(receiver, TYPE_MOBILE, 13));
        assertSame(monitor, ((V.v_2) shadowOf(ctx.getSystemService(TelephonyManager.class))
                .getLastTelephonyCallback()).monitor);
    }

    /**
     * Finds a live thread by exact name among all threads in the process, or returns null.
     */
    private static Thread named(String name) {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals(name)).findAny()
                .orElse(null);
    }

    /**
     * With a false flag the task must start no thread under that name. With a true flag a thread
     * with that name must exist right after the call. The join sits outside the synchronized
     * block, so a released thread that needs the manager's monitor is not kept from finishing by
     * the test.
     */
    private static void releasedOn(int type, A3.B_2 manager, String name) throws Exception {
        Thread thread;
        synchronized (manager) {
            run(type, new V.Q_2(manager), new AtomicBoolean(false));
            assertNull(named(name));
            run(type, new V.Q_2(manager), new AtomicBoolean(true));
            thread = named(name);
        }
        thread.join();
    }

    @Test
    public void locksReleasedOnNamedThreadsWhileFlagHolds() throws Exception {
        PowerManager.WakeLock wake = ctx.getSystemService(PowerManager.class)
                .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "t");
        WifiManager.WifiLock wifi = ctx.getSystemService(WifiManager.class).createWifiLock("t");
        wake.acquire();
        wifi.acquire();
        var wakeManager = new A3.B_2(wake);
        // A false flag leaves the wake lock held.
        run(9, wakeManager, new AtomicBoolean(false));
        assertTrue(wake.isHeld());
        // A manager with no lock and a true flag must run without throwing.
        run(11, new A3.B_2(null), new AtomicBoolean(true));

        releasedOn(8, wakeManager, "ExoPlayer:WakeLockManager");
        releasedOn(10, new A3.B_2(wifi), "ExoPlayer:WifiLockManager");
        // Both locks are free only after the named threads have been joined.
        assertFalse(wake.isHeld());
        assertFalse(wifi.isHeld());
    }

    /**
     * Wrapped errors must carry UNSET in their time field, and the wrapper is replaced by its
     * cause so it can be compared with the original throwable.
     */
    private static Throwable cause(Object error) {
        assertEquals(UNSET, ((S.i0_2) error).time);
        return ((S.i0_2) error).getCause();
    }

    @Test
    public void errorsWrappedAndRoutedToSinks() {
        var sink = new Z.Listener();
        Exception io = new Exception(), interrupted = new InterruptedException(), playback = new V.n("p");
        // This error object is expected back unchanged from types 16 and 19, so those entries are
        // not unwrapped.
        S.i0_2 error = S.i0_2.a(io, 0);
        run(12, new Z.a_2(sink), io);
        run(13, new Z.G_2(sink), new Z.F_2(new S.r_2("z")));
        run(14, new Z.M_2(sink), interrupted);
        run(15, new Z.M_2(sink), playback);
        run(16, new Z.M_2(sink), error);
        run(17, new Z.M_2(sink), new V.A_2(3, "b"));
        run(18, new Z.i0_2(sink), null);
        run(19, new G0.c_2(new Z.t0_2(sink)), error);
        List<Object> c = sink.calls;
        // Eight runs record nine calls, because type 17 records 3 and "b" as separate entries.
        // Entries 0, 2, 3 and 7 are wrappers, and entry 7 wraps the null argument of type 18, so
        // its cause is null.
        for (int i : new int[] {0, 2, 3, 7}) c.set(i, cause(c.get(i)));
        assertEquals(Arrays.asList(io, "z", interrupted, playback, error, 3, "b", null, error), c);

        var handler = new Z.K0_2();
        // Type 20 runs the callable and hands whatever it throws to the handler.
        run(20, handler, (Z.J0_2) () -> { throw io; });
        assertSame(io, handler.caught);
    }

    @Test
    public void updateAppliedWhenPendingCountReachesZero() {
        var player = new a0.C_2();
        player.r0 = new a0.e0_2(new S.Y_2(Map.of("old", 0L)), new q0.C_2("old", false), 0, 0);
        player.z.add(new a0.z_2());
        player.S_3 = 3;
        player.windowIndex = 4;
        // Pending 3 minus 2 leaves 1, so no update is applied yet.
        run(21, player, new a0.G_2(2, true, 2, null));
        assertEquals(1, player.S_3);
        assertNull(player.update);

        var child = new S.Y_2(Map.of());
        var info = new a0.e0_2(new a0.j0_2(Map.of("u", 500_000L), child), new q0.C_2("u", false),
                2_000_000, 0);
        // This count of 1 brings pending to 0, so the update is built. Its 2_500_000 matches the
        // info's 2_000_000 plus the 500_000 mapped to "u".
        run(21, player, new a0.G_2(1, false, 0, info));
        assertSame(child, ((a0.z_2) player.z.get(0)).b);
        assertArrayEquals(new Object[] {info, 1, true, 2, 2_500_000L, 4}, player.update);
        assertFalse(player.U_3);
    }

    @Test
    public void emptiedTimelineResetsPositionNoDiscontinuityForSamePeriod() {
        var player = new a0.C_2();
        var period = new q0.C_2("u", false);
        player.r0 = new a0.e0_2(new S.Y_2(Map.of("u", 0L)), period, 0, 7);
        player.t0 = 9;
        player.S_3 = 1;
        var info = new a0.e0_2(new S.Y_2(Map.of()), period, 7, 0);
        // The new info's map is empty, so s0 resets to -1 and t0 to 0. The period is the same as
        // before, and the update carries false, UNSET and -1 where the other test had true, a
        // position and the window index.
        run(21, player, new a0.G_2(1, true, 3, info));
        assertEquals(-1, player.s0);
        assertEquals(0L, player.t0);
        assertArrayEquals(new Object[] {info, 1, false, 3, UNSET, -1}, player.update);
    }

    @Test
    public void messageDeliveredAndMarkedDoneEvenWhenDeliveryThrows() {
        List<Object> got = new ArrayList<>();
        var message = new a0.h0_2((t, p) -> got.add(p), 7, "x");
        // Type 22 delivers the payload "x" to the message's target and marks the message done.
        run(22, null, message);
        assertEquals(List.of("x"), got);
        assertTrue(message.done);

        var failure = new a0.j_2("bad");
        var failing = new a0.h0_2((t, p) -> { throw failure; }, 0, null);
        // When delivery throws, the failure comes back as the cause of a RuntimeException. done is
        // still set, and one line is logged under the tag.
        try {
            run(22, null, failing);
            fail();
        } catch (RuntimeException e) {
            assertSame(failure, e.getCause());
        }
        assertTrue(failing.done);
        assertEquals(1, ShadowLog.getLogsForTag("ExoPlayerImplInternal").size());
    }

    @Test
    public void metricsEventsReportedToSession() {
        List<Object> reported = new ArrayList<>();
        // A proxy stands in for the platform metrics service and records the event argument of
        // every report call.
        var service = (IMediaMetricsManager) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {IMediaMetricsManager.class}, (o, m, a) -> {
                    if (m.getName().startsWith("report")) reported.add(a[1]);
                    return null;
                });
        var collector = new b0.i_2(new MediaMetricsManager(service, 0).createPlaybackSession());
        List<Object> events = List.of(new TrackChangeEvent.Builder(0).build(), new NetworkEvent.Builder().build(),
                new PlaybackErrorEvent.Builder().setException(new Exception()).build(),
                new PlaybackMetrics.Builder().build(), new PlaybackStateEvent.Builder().build());
        // Types 23 to 27 each forward one kind of event, in the order the list gives them.
        for (int i = 0; i < 5; i++) run(23 + i, collector, events.get(i));
        assertEquals(events, reported);
    }

    @Test
    public void analyticsEventsHandedOn() {
        var player = new a0.C_2();
        player.P = new Object();
        player.C = new b0.d_2();
        var period = new q0.C_2("u", false);
        player.C.d.e = period;
        var session = new c0.q_2(new a0.x(player));
        var event = new a0.b_2();
        run(28, session, event);
        // Type 28 passes the player's P object and the event to a static recorder.
        assertArrayEquals(new Object[] {player.P, event}, W2.o_2.last);

        // Type 29 must send the current period with the values 1013 and 22.
        run(29, session, new a0.c_2());
        Object[] sent = player.C.last;
        assertEquals(Arrays.asList(period, 1013, 22), Arrays.asList(sent[0], sent[1], ((b0.b_2) sent[2]).kind));
    }

    @Test
    public void flagUpdaterStoresAndAnnouncesOnlyAChange() {
        var player = new a0.C_2();
        Object session = new c0.q_2(new a0.x(player));
        // Running it twice with the same flag records exactly two calls. Both come from the first
        // run, so repeating an unchanged value announces nothing.
        new FlagUpdater(session, true, 1).run();
        new FlagUpdater(session, true, 1).run();
        assertTrue(player.k0);
        assertEquals(23, player.w.calls.get(0));
        assertTrue(((a0.w_2) player.w.calls.get(1)).a);
        assertEquals(2, player.w.calls.size());
    }

    @Test
    public void callbackDefaultClosesItsChannel() {
        var channel = new x4.d_2();
        // Invoking the callback closes the channel without passing on the throwable, so cause
        // stays null.
        new CallbackFunction(3, channel, new x4.c_2()).invoke(new Throwable());
        assertTrue(channel.closed);
        assertNull(channel.cause);
    }
}
