/*
 * Applies a boolean in one of two ways chosen by kind: kind 0 answers a method-channel result with
 * the flag, and any other kind updates a flag on a player object and emits an event only when the
 * value changes.
 */
package app.media;

import a0.C_2;
import a0.w_2;

import c0.q_2;

import io.flutter.plugin.common.MethodChannel;

public final class FlagUpdater implements Runnable {

    public final int kind;

    public final boolean flag;

    public final Object target;

    public FlagUpdater(Object obj, boolean value, int i) {
        this.kind = i;
        this.target = obj;
        this.flag = value;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ((MethodChannel.Result) this.target).success(Boolean.valueOf(this.flag));
                return;
            default:
                q_2 source = (q_2) this.target;
                source.getClass();
                C_2 player = source.b.a;
                // Setting the same value twice does nothing, so no duplicate event with code 23 is
                // emitted.
                if (player.k0 != this.flag) {
                    player.k0 = this.flag;
                    w_2 event = new w_2(this.flag);
                    player.w.e(23, event);
                    return;
                }
                return;
        }
    }
}
