// Plain stand-in for the Unity engine's UnityPlayer: UnitySendMessage only logs what the game would
// receive, as "<object>.<method>: <message>" under the tag "Unity".
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
	public static void UnitySendMessage(String objectName, String methodName, String message) {
		Log.i("Unity", objectName + "." + methodName + ": " + message);
	}
}
