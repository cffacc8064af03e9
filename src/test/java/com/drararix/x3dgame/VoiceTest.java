/*
 * Checks the three voice paths against the messages sent to Unity, which appear in the log under
 * the "Unity" tag as "GameMain.Method(arg)". Microphone.say sets the words and sound the next
 * recording gets, and sound() builds that sound from 100 ms square-wave frames. Each start, stop
 * or cancel is followed by idling the main looper, so posted callbacks reach Unity before unity()
 * filters the log. The WX helper is called statically, while the Iflytek and plain recorder paths
 * are MainActivity methods. The last test feeds ShadowAudioRecord directly and times playback
 * through ShadowMediaPlayer.
 */
package com.drararix.x3dgame;

import android.Manifest;
import android.net.Uri;
import android.os.Looper;

import com.drararix.x3dgame.lib.WXVoiceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.Microphone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VoiceTest {

    private static MainActivity startGame() {
        // RECORD_AUDIO is granted before setup(), along with the storage and phone-state
        // permissions, so recording is allowed from the start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The messages to Unity whose method starts with prefix, as "Method(arg)". */
    private static List<String> unity(String prefix) {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            if (item.msg.startsWith("GameMain." + prefix)) {
                // Cutting the first 9 characters removes "GameMain.", leaving "Method(arg)" to
                // compare.
                out.add(item.msg.substring(9));
            }
        }
        return out;
    }

    /** 100 ms of square wave at each amplitude (its RMS). */
    private static short[] sound(int... amplitudes) {
        // One frame of samples per amplitude, so sound(0, 30000) gives two frames, that is 200 ms.
        short[] pcm = new short[amplitudes.length * Microphone.FRAME];
        for (int i = 0; i < pcm.length; i++) {
            int a = amplitudes[i / Microphone.FRAME];
            // Each sample alternates between +a and -a, so its square is always a², and the
            // frame's RMS is exactly a. With 16384, for example, the RMS is 16384.
            pcm[i] = (short) (i % 2 == 0 ? a : -a);
        }
        return pcm;
    }

    @Test
    public void wxVoiceGivesTheWordsWithoutSpacesAndTheVolume() {
        startGame();
        // Three frames at RMS 0, 16384 and 32767; only the last two produce volume messages, 5 and
        // 10. The spoken "a b" comes back as "ab".
        Microphone.say("a b", sound(0, 16384, 32767));

        WXVoiceHelper.VoiceStart();
        idle();
        WXVoiceHelper.VoiceStop();
        idle();

        assertEquals(Arrays.asList("WXVoiceHelper_OnVolumeChange(5)", "WXVoiceHelper_OnVolumeChange(10)",
                "WXVoiceHelper_OnVoiceFinish(ab)"), unity("WXVoiceHelper_"));
    }

    @Test
    public void wxVoiceErrorGivesAnEmptyFinishAndCancelReturnsToIdle() {
        startGame();

        // No words or sound have been set for this recording, and it ends in a finish message with
        // an empty argument.
        WXVoiceHelper.VoiceStart();
        idle();
        WXVoiceHelper.VoiceStop();
        idle();
        assertEquals(Arrays.asList("WXVoiceHelper_OnVoiceFinish()"), unity("WXVoiceHelper_OnVoiceFinish"));

        // "lost" is set and then cancelled, so no finish is sent for it. The next finish carries
        // "again", which shows that cancel returned to idle and the cancelled words were not kept.
        Microphone.say("lost", sound(9000));
        WXVoiceHelper.VoiceStart();
        idle();
        WXVoiceHelper.VoiceCancel();
        idle();
        Microphone.say("again", sound(9000));
        WXVoiceHelper.VoiceStart();
        idle();
        WXVoiceHelper.VoiceStop();
        idle();
        assertEquals(Arrays.asList("WXVoiceHelper_OnVoiceFinish()", "WXVoiceHelper_OnVoiceFinish(again)"),
                unity("WXVoiceHelper_OnVoiceFinish"));
    }

    @Test
    public void iflytekVoiceGivesTheWordsAndSavesTheSoundAtThePathSet() throws Exception {
        MainActivity game = startGame();
        File wav = new File(game.getFilesDir(), "voice/last.wav");
        short[] pcm = sound(0, 30000);
        Microphone.say("x y", pcm);

        // The path must be set before VoiceStart, so the recording is written to that file.
        game.VoiceSetPath(wav.getPath());
        game.VoiceStart();
        idle();
        game.VoiceStop();
        idle();

        assertEquals(Arrays.asList("IflytekSoundRecorderHelper_OnVolumeChange(27)",
                "IflytekSoundRecorderHelper_OnVoiceFinish(xy)"), unity("IflytekSoundRecorderHelper_"));
        byte[] saved = Files.readAllBytes(wav.toPath());
        // A 44-byte WAV header followed by 2 bytes per 16-bit sample, which makes two frames of
        // samples times 2 plus 44.
        assertEquals(44 + pcm.length * 2, saved.length);
        assertEquals("RIFF", new String(saved, 0, 4, "US-ASCII"));

        // A cancelled recording followed by a stop with no sound set gives an empty finish; get(1)
        // is the second finish, after "xy".
        game.VoiceStart();
        idle();
        game.VoiceCancel();
        idle();
        game.VoiceStart();
        idle();
        game.VoiceStop();
        idle();
        assertEquals("IflytekSoundRecorderHelper_OnVoiceFinish()", unity("IflytekSoundRecorderHelper_OnVoiceFinish").get(1));
    }

    @Test
    public void recordingIsSavedAndPlaysToItsEnd() throws Exception {
        MainActivity game = startGame();
        // Each byte equals its index mod 256, so any shift or gap shows up when the file body is
        // compared.
        final byte[] heard = new byte[6400];
        for (int i = 0; i < heard.length; i++) {
            heard[i] = (byte) i;
        }
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            int pos = 0;

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // Returns what is left, up to the size asked for; once all 6400 bytes are read it
                // returns 0, which ends the stream.
                int n = Math.min(size, heard.length - pos);
                System.arraycopy(heard, pos, data, offset, n);
                pos += n;
                return n;
            }
        });
        File file = new File(game.getFilesDir(), "rec.wav");

        game.startRecord(file.getPath());
        game.stopRecord();

        byte[] saved = Files.readAllBytes(file.toPath());
        assertEquals("RIFF", new String(saved, 0, 4, "US-ASCII"));
        // Everything after the 44-byte header must be the captured bytes, unchanged.
        assertArrayEquals(heard, Arrays.copyOfRange(saved, 44, saved.length));

        // Registers the file with a 200 ms duration and no preparation delay, so the player can be
        // prepared from it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(game, Uri.fromFile(file)),
                new ShadowMediaPlayer.MediaInfo(200, 0));
        game.playRecord("hello", file.getPath());
        // At 100 ms the 200 ms clip is still playing, so no finish has been sent; 150 ms more
        // passes its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(0, unity("SoundRecorderHelper_").size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertEquals(Arrays.asList("SoundRecorderHelper_OnPlayFinish(hello)"), unity("SoundRecorderHelper_"));
        game.endRecord();
    }
}
