/*
 * Forwards VIEW intents to Unity. The intent that starts the activity and any intent delivered
 * later to the running activity both go through onDeeplinks. For a VIEW intent that carries data,
 * it passes the data URI as a string to the DeepLinksHandler object's OnDeepLinks method, and it
 * ignores every other intent.
 */
package com.eldelia.deeplinks;

import android.content.Intent;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class DeepLinksUnityPlayerActivity extends UnityPlayerActivity {
    final static protected String gameObject = "DeepLinksHandler";
    final static protected String deeplinkMethodName = "OnDeepLinks";
    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        onDeeplinks(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        onDeeplinks(intent);
    }

    protected void onDeeplinks(Intent intent)
    {
        final String action = intent.getAction();
        if (Intent.ACTION_VIEW.equals(action))
        {
            final String deeplinks = intent.getDataString();
            if (deeplinks != null)
                UnityPlayer.UnitySendMessage(gameObject, deeplinkMethodName, deeplinks);
        }
    }
}
