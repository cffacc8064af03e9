/*
 * Bridges a speech recognizer to a Unity scene. init stores the host context and reads the
 * recognizer key from manifest metadata, and the Unity side then drives a session through
 * VoiceStart, VoiceStop and VoiceCancel. A shared listener sends volume changes and the final text
 * to the "GameMain" object. The static mRecoState value decides which calls take effect: 0 idle, 1
 * recording, 2 recognising, 3 cancelling. Each result or error destroys the recognizer, so every
 * start initialises it again.
 */
package com.drararix.x3dgame.lib;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.qq.wx.voice.recognizer.VoiceRecognizer;
import com.qq.wx.voice.recognizer.VoiceRecognizerListener;
import com.qq.wx.voice.recognizer.VoiceRecognizerResult;
import com.qq.wx.voice.recognizer.VoiceRecordState;
import com.drararix.x3dgame.X3DGameActivity;
import com.unity3d.player.UnityPlayer;

public class WXVoiceHelper {
   protected static final String TAG = "WXVoice";  //调试使用
   private static final int mMicNum = 8;  //0-7
   private static String mRecognizerResult;  //识别结果字符串
   private static Context sContext = null;  //宿主Activity的context
   /**
    * Return code of the last recognizer init; a nonzero value is logged but does not stop the
    * start that follows.
    */
   private static int mInitSucc = 0;
   public static String screKey = "";  //语音识别key
   private static int mRecoState = 0;  //识别状态:0空闲－1开始－2处理中－3取消
   public static void init(Context context)
   {
	   // Kept for the recognizer init and cast to X3DGameActivity for runOnUiThread, so init must
	   // run before any other call.
	   sContext = context;
	   try 
		{
			ApplicationInfo app =  sContext.getPackageManager().getApplicationInfo(sContext.getPackageName(), PackageManager.GET_META_DATA);
			// Overwrites any key set earlier by setWXKey.
			screKey =app.metaData.getString("WX_KEY");
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "Can't Read the wx key from mainfest");
			e.printStackTrace();
		}
   }
   public static void setWXKey(String wxkey)
   {
	   // An empty string keeps the current key; null passes this check and is stored.
	   if(!"".equals(wxkey))
		   screKey = wxkey;
   }
   public static void preInitVoiceRecognizer()  //准备工作
	{   
		// Listener and silent time are set again before init on every start, because the previous
		// session ended with destroy.
		VoiceRecognizer.shareInstance().setSilentTime(1000);
		// 1. 设置监听
		VoiceRecognizer.shareInstance().setListener(voiceListener);
		// 2. 初始化
		  mInitSucc = VoiceRecognizer.shareInstance().init(sContext, screKey);
		  Log.d(TAG,"初始化成功");
		if (mInitSucc != 0){
			Log.d(TAG,"初始化失败");
		}
	}
   public static void VoiceStart() 
   { 
	   ((X3DGameActivity)sContext).runOnUiThread(new Runnable() 
		{
			public void run() 
			{
				try 
				{
					// Only an idle session starts, so a second VoiceStart while recording or
					// recognising does nothing; the state becomes 1 only when start returns 0, so
					// a failed start stays idle and can be retried.
					if( mRecoState == 0)
					{
						preInitVoiceRecognizer();
						// 3. 启动
						int ret = startRecognizer();
						// 4. 更新状态
						if( ret == 0 )
							mRecoState = 1;
					}
					
				} catch (Exception  e) 
				{
					Log.d(TAG,"wxvoice exception at start");
					mRecoState = 0;
				}
			}	
		});		
   }
   public static void VoiceStop() 
   { 
	   ((X3DGameActivity)sContext).runOnUiThread(new Runnable() 
		{
			public void run() 
			{
				
				// Stop applies only while recording; the listener then moves the state to 2 when
				// recording completes.
				if( 1==mRecoState )
				{
					try 
					{	
						//手动停止
						VoiceRecognizer.shareInstance().stop();
					} catch (Exception  e) 
					{
						Log.d(TAG,"wxvoice exception at stop");
					}		
				}
			}	
		});		
   }
   public static void VoiceCancel() 
   {
	   //取消录音识别
	   try 
	   {
		   // Runs on the calling thread, not the UI thread, and forces the state to idle at once,
		   // whatever the recognizer reports afterwards.
		   VoiceRecognizer.shareInstance().cancel();
	   }catch (Exception  e) 
	   {
		   Log.d(TAG,"wxvoice exception at cancel");
	   }
	   mRecoState = 0;
   }
   // 启动语音识别
		private static int startRecognizer() 
		{
			int ret = 0;
			// Any nonzero start code maps to -1.
			if (VoiceRecognizer.shareInstance().start() == 0) 
			{
				Log.d(TAG,"语音已开启， 请说话");
			}
			else 
			{
				ret = -1;
				Log.d(TAG,"语音启动失败");
			}
			
			return ret;
		}
		
		// 语音识别的监听回调
		private static VoiceRecognizerListener voiceListener = new VoiceRecognizerListener() 
		{
			int pre_index = 0;
			@Override
			public void onVolumeChanged(int volume) 
			{
				// 更新录音时的音量
				int index = volume;
				if (index < 0){
					index = 0;
				}
				else if (index >= mMicNum){
					index = mMicNum - 1;
				}
				// Sends only when the clamped level changes, e.g. readings 9 then 12 both clamp to
				// 7, so only the first sends; the message carries the raw reading 9, not the
				// level.
				if (pre_index != index)
				{					
					pre_index = index;
					if( 1 == mRecoState )  //录音中才发
					{
						UnityPlayer.UnitySendMessage("GameMain", "WXVoiceHelper_OnVolumeChange", String.valueOf(volume));
					}
				}
			}
			// 录音机状态改变时调用
			@Override
			public void onGetVoiceRecordState(VoiceRecordState state) 
			{
				if (state == VoiceRecordState.Start){
					Log.d(TAG,"语音已开启，请说话…");
				}
				else if (state == VoiceRecordState.Complete){
					Log.d(TAG,"识别中...");
					mRecoState = 2;
				}
				else if (state == VoiceRecordState.Canceling){
					mRecoState = 3;
					Log.d(TAG,"正在取消");
				}
				else if (state == VoiceRecordState.Canceled){
					//空闲状态
					Log.d(TAG,"点击开始说话");
					mRecoState = 0;
				}
			}
			// 语音识别发生错误
			@Override
			public void onGetError(int errorCode) 
			{
				Log.d(TAG,"错误代码: " + errorCode);
				// An error reaches Unity as the same finish message with empty text,
				// indistinguishable from an empty result.
				String voice_content = "";
				try 
				{
					VoiceRecognizer.shareInstance().destroy();
				} catch (Exception  e) 
				{
					Log.d(TAG,"wxvoice exception at destroy");
				}
				UnityPlayer.UnitySendMessage("GameMain", "WXVoiceHelper_OnVoiceFinish", voice_content);
				mRecoState = 0;
			}
			// 识别完成，返回结果
			@Override
			public void onGetResult(VoiceRecognizerResult results) 
			{
				String voice_content = "";
				// 拼接识别结果
				mRecognizerResult = "";
				if (results != null && results.words != null) 
				{
					int size = results.words.size();
					StringBuilder sb = new StringBuilder();
					for (int i=0;i<size;++i)
					{
						VoiceRecognizerResult.Word word = (VoiceRecognizerResult.Word) results.words.get(i);
						if (null == word || null == word.text)
						{
							continue;
						}
						// Spaces are stripped from each word and the words are joined with no
						// separator, e.g. "ni hao" and "ma" give "nihaoma"; null words or texts
						// are skipped.
						String text = word.text.replace(" ", "");
						sb.append(text);
					}
					mRecognizerResult = sb.toString();
				}
				
				// Idle is set before the message goes out, so the Unity handler can call
				// VoiceStart again at once.
				mRecoState = 0;
				voice_content = mRecognizerResult;
				Log.d(TAG,"识别结果:" + mRecognizerResult);
				try 
				{
					VoiceRecognizer.shareInstance().destroy();
				} catch (Exception  e) 
				{
					Log.d(TAG,"wxvoice exception at destroy");
				}
				UnityPlayer.UnitySendMessage("GameMain", "WXVoiceHelper_OnVoiceFinish", voice_content);
			}
		};

}
