package app.media;

public final class ProgressEventTask implements Runnable{

    public final PlayerBridge player;

    public final String mediaId;

    public final double progress;

    public ProgressEventTask(PlayerBridge player, String mediaId, double progress) {
        this.player = player;
        this.mediaId = mediaId;
        this.progress = progress;
    }

    @Override
    public final void run() {
        // With no listener bound the update is dropped. Otherwise a map with keys id and progress
        // is sent.
        final L3.g_2 sink = player.listener;
        if (sink != null) {
            Double boxedProgress = progress;
            sink.b(b4.o_2.e0(new a4.b_2[] {
                    new a4.b_2("id", mediaId),
                    new a4.b_2("progress", boxedProgress)
            }));
        }
    }
}
