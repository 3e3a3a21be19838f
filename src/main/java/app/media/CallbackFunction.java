package app.media;

import model.MediaMetadata;

import java.util.Collection;

/**
 * A single callback whose action depends on type. Types other than 0, 1 and 2 ignore o and call
 * e(null) on the channel held in owner.
 */
public final class CallbackFunction implements j4.l_2 {

    public final int type;

    public final Object owner;
    public final Object argument;

    public CallbackFunction(int type, Object obj, Object arg) {
        this.type = type;
        owner = obj;
        argument = arg;
    }

    @Override
    public final Object b(Object o) {
        switch (type) {
            case 0: {
                double progress = (double) o;

                final MediaMetadata media = (MediaMetadata) argument;

                ((PlayerBridge) owner).notifyProgress(progress, media.title);
                return a4.h_2.a;
            }
            case 1: {
                byte[] bytes = (byte[]) o;

                final k4.o_2 ref = ((k4.o_2) owner);

                // ref.k is passed to m before the result is handed on. The error branch below does
                // the same, but passes the Throwable itself to onResult.
                com.bumptech.glide.c_2.m((Collection) ref.k);
                ((MediaStepCallback) argument).onResult(bytes);

                return a4.h_2.a;
            }
            case 2: {
                Throwable e = (Throwable) o;
                k4.h_2.e(e, "error");

                final k4.o_2 ref = ((k4.o_2) owner);

                com.bumptech.glide.c_2.m((Collection) ref.k);
                ((MediaStepCallback) argument).onResult(e);

                return a4.h_2.a;
            }
        }

        Throwable e = (Throwable) o;
        ((x4.c_2) argument).getClass();

        x4.d_2 channel = (x4.d_2) owner;
        channel.e(null);

        return a4.h_2.a;
    }
}
