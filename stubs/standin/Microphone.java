package standin;

/**
 * Stand-in for the device's microphone as the voice recognizers hear it (there is no sound
 * hardware under the host): the one who runs the game, a test or a run, sets what is said next,
 * as words and as the sound itself (16 kHz mono 16-bit PCM). The recognizer stand-ins take it.
 */
public final class Microphone {
    public static final int SAMPLE_RATE = 16000;
    /** Samples in one 100 ms frame. */
    public static final int FRAME = SAMPLE_RATE / 10;

    private static Microphone sNext;

    /** The words spoken ("" for none). */
    public final String words;
    /** The sound heard. */
    public final short[] pcm;

    private Microphone(String words, short[] pcm) {
        this.words = words == null ? "" : words;
        this.pcm = pcm == null ? new short[0] : pcm;
    }

    /** Sets what is said next. */
    public static synchronized void say(String words, short[] pcm) {
        sNext = new Microphone(words, pcm);
    }

    /** Takes what has been said: silence when nothing was. Each saying is heard once. */
    public static synchronized Microphone hear() {
        Microphone heard = sNext != null ? sNext : new Microphone("", null);
        sNext = null;
        return heard;
    }

    /** Loudness of each 100 ms frame on a scale 0..max, from the frame's RMS. */
    public int[] levels(int max) {
        int[] levels = new int[(pcm.length + FRAME - 1) / FRAME];
        for (int f = 0; f < levels.length; f++) {
            int end = Math.min(pcm.length, (f + 1) * FRAME);
            double sum = 0;
            for (int i = f * FRAME; i < end; i++) {
                sum += (double) pcm[i] * pcm[i];
            }
            levels[f] = (int) Math.round(Math.sqrt(sum / (end - f * FRAME)) * max / 32768);
        }
        return levels;
    }

    /** Samples from..to as little-endian bytes, the way a recording holds them. */
    public byte[] bytes(int from, int to) {
        byte[] out = new byte[(to - from) * 2];
        for (int i = from; i < to; i++) {
            out[2 * (i - from)] = (byte) pcm[i];
            out[2 * (i - from) + 1] = (byte) (pcm[i] >> 8);
        }
        return out;
    }
}
