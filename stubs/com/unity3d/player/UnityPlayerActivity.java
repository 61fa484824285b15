// Plain stand-in for the Unity engine's UnityPlayerActivity: an Activity with no player in it.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
