package com.drararix.x3dgame.lib;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Records the microphone to a WAV file (16 kHz mono, 16 bit) and plays recordings back. When a
 * recording has played to its end, "GameMain" gets SoundRecorderHelper_OnPlayFinish with the
 * name playRecord was given.
 */
public class SoundRecorderHelper {
	private static final String TAG = "SoundRecorder";
	private static final int RATE = 16000;
	private static Context sContext;
	private static AudioRecord sRecorder;
	private static Thread sWriter;
	private static MediaPlayer sPlayer;

	public static void init(Context context) {
		sContext = context;
	}

	/** Starts recording to path, stopping a recording that still runs. */
	public static synchronized void startRecord(final String path) {
		stopRecord();
		final int size = Math.max(AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT), RATE / 5);
		final AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
		if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
			Log.e(TAG, "microphone not available");
			recorder.release();
			return;
		}
		recorder.startRecording();
		sRecorder = recorder;
		sWriter = new Thread(new Runnable() {
			public void run() {
				write(recorder, path, size);
			}
		}, TAG);
		sWriter.start();
	}

	/** Ends the recording; the file is complete when this returns. */
	public static synchronized void stopRecord() {
		if (sRecorder == null) {
			return;
		}
		sRecorder.stop();
		try {
			sWriter.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		sRecorder.release();
		sRecorder = null;
		sWriter = null;
	}

	/** Plays the recording at path, stopping one that still plays. */
	public static synchronized void playRecord(final String recordName, String path) {
		stopPlay();
		MediaPlayer player = MediaPlayer.create(sContext, Uri.fromFile(new File(path)));
		if (player == null) {
			Log.e(TAG, "can't play " + path);
			return;
		}
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				synchronized (SoundRecorderHelper.class) {
					if (sPlayer == mp) {
						stopPlay();
					}
				}
				UnityPlayer.UnitySendMessage("GameMain", "SoundRecorderHelper_OnPlayFinish", recordName);
			}
		});
		sPlayer = player;
		player.start();
	}

	/** Ends any recording and any playback. */
	public static synchronized void endRecord() {
		stopRecord();
		stopPlay();
	}

	private static void stopPlay() {
		if (sPlayer != null) {
			sPlayer.release();
			sPlayer = null;
		}
	}

	/** Writes what the recorder reads until it stops, then fills in the WAV header's sizes. */
	private static void write(AudioRecord recorder, String path, int size) {
		byte[] buf = new byte[size];
		try (RandomAccessFile out = new RandomAccessFile(path, "rw")) {
			out.setLength(0);
			out.write(new byte[44]);
			int n;
			while ((n = recorder.read(buf, 0, buf.length)) > 0) {
				out.write(buf, 0, n);
			}
			int data = (int) out.length() - 44;
			ByteBuffer h = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
			h.put("RIFF".getBytes()).putInt(36 + data).put("WAVEfmt ".getBytes()).putInt(16)
					.putShort((short) 1).putShort((short) 1).putInt(RATE).putInt(RATE * 2)
					.putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(data);
			out.seek(0);
			out.write(h.array());
		} catch (IOException e) {
			Log.e(TAG, "can't write " + path, e);
		}
	}
}
