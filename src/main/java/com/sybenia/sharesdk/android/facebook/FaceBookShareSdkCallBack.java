/*
 * Forwards a JSON string to the Unity scene, calling the OnShareSdkCallback method on the
 * GameObject named "Main Camera".
 */
package com.sybenia.sharesdk.android.facebook;

import android.annotation.SuppressLint;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class FaceBookShareSdkCallBack {

	private static final String TAG = "FaceBookShareSdkCallBack";
	public static final String Target_Camera = "Main Camera";
	public static final String OnShareSdkCallback = "OnShareSdkCallback";
	
	@SuppressLint("LongLogTag")
	public static void unity3dSendMessage(String jsonStr) {
		
		Log.d(TAG, "send message to Unity3D, message data =" +  jsonStr.toString());
		// The call only reaches a script if the scene has a GameObject with exactly this name.
		UnityPlayer.UnitySendMessage(Target_Camera, OnShareSdkCallback, jsonStr);
	}
}
