package com.drararix.x3dgame.lib;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Voice recognition on the iFlytek recognizer, run as WXVoiceHelper runs its own: VoiceStart
 * listens, VoiceStop ends and recognises, VoiceCancel drops the session and returns to idle. The
 * sound heard is saved as WAV at the path SetPath gave. "GameMain" gets the words, spaces removed,
 * as IflytekSoundRecorderHelper_OnVoiceFinish ("" after an error) and the volume while listening
 * as IflytekSoundRecorderHelper_OnVolumeChange. init must be given the game activity.
 */
public class IflytekSoundRecorderHelper {
	private static final String TAG = "IflytekVoice";
	/** Volume levels shown by the game, as in WXVoiceHelper. */
	private static final int MIC_NUM = 8;
	private static Context sContext;
	private static SpeechRecognizer sRecognizer;
	private static String sPath;
	/** 0 idle, 1 listening, 2 recognising. */
	private static int sState = 0;
	private static int sLevel = 0;
	private static final StringBuilder sWords = new StringBuilder();

	public static void init(Context context) {
		sContext = context;
		sRecognizer = SpeechRecognizer.createRecognizer(context, new InitListener() {
			public void onInit(int code) {
				if (code != 0) {
					Log.e(TAG, "recognizer init failed: " + code);
				}
			}
		});
	}

	/** Where the next sessions save their sound. */
	public static void SetPath(String path) {
		sPath = path;
	}

	/** Only the idle state lets a session start. */
	public static void VoiceStart() {
		((Activity) sContext).runOnUiThread(new Runnable() {
			public void run() {
				if (sState != 0) {
					return;
				}
				sRecognizer.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");
				sRecognizer.setParameter(SpeechConstant.ASR_AUDIO_PATH, sPath);
				sWords.setLength(0);
				int ret = sRecognizer.startListening(sListener);
				if (ret == 0) {
					sState = 1;
				} else {
					Log.d(TAG, "start failed: " + ret);
				}
			}
		});
	}

	public static void VoiceStop() {
		((Activity) sContext).runOnUiThread(new Runnable() {
			public void run() {
				if (sState == 1) {
					sRecognizer.stopListening();
				}
			}
		});
	}

	public static void VoiceCancel() {
		sRecognizer.cancel();
		sState = 0;
	}

	private static void finish(String words) {
		sState = 0;
		Log.d(TAG, "result: " + words);
		UnityPlayer.UnitySendMessage("GameMain", "IflytekSoundRecorderHelper_OnVoiceFinish", words);
	}

	private static final RecognizerListener sListener = new RecognizerListener() {
		/** Sends the volume when its level (0..MIC_NUM-1 over the 0..30 range) changes. */
		public void onVolumeChanged(int volume, byte[] data) {
			int level = Math.max(0, Math.min(MIC_NUM - 1, volume * MIC_NUM / 31));
			if (level != sLevel) {
				sLevel = level;
				if (sState == 1) {
					UnityPlayer.UnitySendMessage("GameMain", "IflytekSoundRecorderHelper_OnVolumeChange", String.valueOf(volume));
				}
			}
		}

		public void onBeginOfSpeech() {
			Log.d(TAG, "listening");
		}

		public void onEndOfSpeech() {
			sState = 2;
		}

		/** Each part's words are joined; the last part finishes. */
		public void onResult(RecognizerResult result, boolean isLast) {
			try {
				JSONArray ws = new JSONObject(result.getResultString()).getJSONArray("ws");
				for (int i = 0; i < ws.length(); i++) {
					JSONArray cw = ws.getJSONObject(i).getJSONArray("cw");
					sWords.append(cw.getJSONObject(0).getString("w").replace(" ", ""));
				}
			} catch (JSONException e) {
				Log.e(TAG, "bad result: " + result.getResultString(), e);
			}
			if (isLast) {
				finish(sWords.toString());
			}
		}

		public void onError(SpeechError error) {
			Log.d(TAG, "error: " + error.getErrorCode());
			finish("");
		}
	};
}
