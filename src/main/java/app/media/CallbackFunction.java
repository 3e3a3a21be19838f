/*
 * Adapts one Kotlin single-argument function to several callbacks, chosen by the type given at
 * construction. The owner and argument fields are cast differently in each branch, so they must
 * match the type. Type 0 forwards a progress double. Types 1 and 2 delete temporary files and then
 * pass on the bytes or the error. Any other type resets a channel.
 */
package app.media;

import app.metadata.MediaMetadata;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import java.util.Collection;

public final class CallbackFunction implements Function1 {

    public final int type;

    public final Object owner;
    public final Object argument;

    public CallbackFunction(int type, Object obj, Object arg) {
        this.type = type;
        owner = obj;
        argument = arg;
    }

    @Override
    public final Object invoke(Object o) {
        switch (type) {
            case 0: {
                // Unboxing throws if invoke receives null or anything other than a Double.
                double progress = (double) o;

                final MediaMetadata media = (MediaMetadata) argument;

                ((PlayerBridge) owner).updateProgress(progress, media.id);
                return Unit.INSTANCE;
            }
            case 1: {
                byte[] bytes = (byte[]) o;

                final Ref.ObjectRef ref = ((Ref.ObjectRef) owner);

                // The files in ref.element are deleted before the result is handed on. The error branch below does
                // the same, but passes the Throwable itself to invoke.
                com.bumptech.glide.TempFiles.deleteAll((Collection) ref.element);
                ((MediaStepCallback) argument).invoke(bytes);

                return Unit.INSTANCE;
            }
            case 2: {
                Throwable e = (Throwable) o;
                Intrinsics.checkNotNullParameter(e, "error");

                final Ref.ObjectRef ref = ((Ref.ObjectRef) owner);

                com.bumptech.glide.TempFiles.deleteAll((Collection) ref.element);
                ((MediaStepCallback) argument).invoke(e);

                return Unit.INSTANCE;
            }
        }

        Throwable e = (Throwable) o;
        ((x4.c_2) argument).getClass();

        x4.d_2 channel = (x4.d_2) owner;
        channel.e(null);

        return Unit.INSTANCE;
    }
}
