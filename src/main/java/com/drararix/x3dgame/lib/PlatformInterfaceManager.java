/*
 * Holds one process-wide registry that maps int function ids to PlatformInterface handlers, so
 * native code can dispatch a call by id and get back a string result. It also sends callback
 * results to Unity as JSON addressed to the GameMain object.
 */
package com.drararix.x3dgame.lib;

import com.unity3d.player.UnityPlayer;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformInterfaceManager {
	private static PlatformInterfaceManager m_instance = null;
	private HashMap<Integer, PlatformInterface> m_platformfuncMap = null;

	private PlatformInterfaceManager() {
		m_platformfuncMap = new HashMap<Integer, PlatformInterface>();
	}

	/**
	 * Synchronized, so concurrent first calls still create only one instance.
	 */
	public static synchronized PlatformInterfaceManager Instance() {
		if (m_instance == null) {
			m_instance = new PlatformInterfaceManager();
		}

		return m_instance;
	}

	public void RegistPlatformFunc(int func, PlatformInterface inter) {
		// A second registration under the same id replaces the first handler.
		m_platformfuncMap.put(func, inter);
	}

	public void UnregistPlatformFunc(int func) {
		m_platformfuncMap.remove(func);
	}

	public String CallPlatformFunc(int func, String par, int callback) {
		PlatformInterface inter = m_platformfuncMap.get(func);
		// Returns the empty string when no handler is registered for func.
		String res = "";
		if (inter != null) {
			res = inter.PlatformFunc(par, callback);
		}
		return res;
	}
	
	public void CallScriptFunc(int callback, String par)
	{
		JSONObject jObj = new JSONObject();
		try {
			// For example, callback 5 and par "ok" send {"callback":5,"data":"ok"} to
			// GameMain.CallScriptFunc.
			jObj.put("callback", callback);
			jObj.put("data", par);
			UnityPlayer.UnitySendMessage("GameMain", "CallScriptFunc", jObj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
