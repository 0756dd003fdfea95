/*
 * Static bridge that lets Unity drive the Localytics inbox. start records which Unity object
 * receives campaign data, and refreshInboxCampaigns turns each unread campaign into a JSON-style
 * string for that object. showInboxMessage and setCampaignAsRead fetch campaigns on a background
 * thread and act on the UI thread. An InboxDetailFragment is shown inside the parent of the first
 * leaf view under the content view. The shared _currentInboxCampaign holds the id of the shown
 * campaign, which hideInboxMessage uses to find the fragment by its tag.
 */
package com.eldelia.localytics;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.localytics.android.InboxCampaign;
import com.localytics.android.InboxDetailFragment;
import com.localytics.android.InboxRefreshListener;
import com.localytics.android.Localytics;
import com.unity3d.player.UnityPlayer;

import java.util.List;
import java.util.Map;

public class Localytics_UnityFragment extends Fragment
{
    public static final String TAG = "Localytics_UnityFragment";

    public static Localytics_UnityFragment _instance;
    private static String _gameObjectName;
    /**
     * -1 means no inbox fragment is tracked as visible.
     */
    private static int _currentInboxCampaign = -1;

    public static void start(String gameObjectName)
    {
        Log.i("Localytics", "Calling Start function from Unity for " + gameObjectName);

        // The static name is assigned through the instance, so every later processCampaign call
        // uses the latest name passed to start.
        _instance = new Localytics_UnityFragment();
        _instance._gameObjectName = gameObjectName;
        UnityPlayer.currentActivity.getFragmentManager().beginTransaction().add(_instance, TAG).commit();
    }

    /**
     * Campaigns are fetched in doInBackground, off the UI thread. onPostExecute then runs on the
     * UI thread and marks every campaign whose id matches, so an unknown id changes nothing.
     */
    public static void setCampaignAsRead(final int campaignId)
    {
        new AsyncTask<Void, Void, List<InboxCampaign> >() {
            protected List<InboxCampaign> doInBackground(Void... voids) {
                return Localytics.getAllInboxCampaigns();
            }

            protected void onPostExecute(List<InboxCampaign> campaigns)
            {
                for(InboxCampaign campaign : campaigns) {
                    if(campaign.getCampaignId() == campaignId) {
                        Localytics.setInboxCampaignRead(campaign, true);
                    }
                }
            }
        }.execute();
    }

    /**
     * Depth-first search that returns the first view that is not a ViewGroup. An empty ViewGroup
     * yields null, which makes its parent move on to the next sibling.
     */
    private static View getLeafView(View root)
    {
        if(root instanceof ViewGroup) {
            ViewGroup layout = (ViewGroup) root;

            for (int i = 0; i < layout.getChildCount(); ++i) {
                View child = layout.getChildAt(i);
                View leaf = getLeafView(child);
                if (leaf != null)
                    return leaf;

            }
        }
        else {
            return root;
        }

        return null;
    }

    /**
     * The parent of the first leaf view becomes the fragment container. The fragment is tagged
     * with the campaign id as a string so that hideInboxMessage can find it again.
     */
    public static void showFramgment(InboxDetailFragment fragment, int campaignId)
    {
        ViewGroup contentView = UnityPlayer.currentActivity.findViewById(android.R.id.content);

        View leafView = Localytics_UnityFragment.getLeafView(contentView);

        if(leafView != null)
        {
            ViewGroup unityPlayerView = (ViewGroup)leafView.getParent();
            if(unityPlayerView != null) {
                // transaction.add needs a container id, and hideInboxMessage sets the same fixed
                // value on the same view.
                unityPlayerView.setId(0x20348);

                try {
                    FragmentTransaction transaction = UnityPlayer.currentActivity.getFragmentManager().beginTransaction();
                    transaction.add(unityPlayerView.getId(), fragment, Integer.toString(campaignId));
                    transaction.commit();
                    // This is reached only if building or committing the transaction did not
                    // throw.
                    _currentInboxCampaign = campaignId;
                } catch (Exception e) {
                    Log.e("Localytics", "Failed to add InboxDetailFragment");
                }
            }
        }

    }

    /**
     * The fragment is shown asynchronously. _currentInboxCampaign is set only when a matching
     * campaign's fragment is committed, so an unknown id shows nothing and is not tracked.
     */
    public static void showInboxMessage(final int campaignId)
    {
        // A campaign that is already visible only produces a log entry, and the request still goes
        // ahead.
        if(_currentInboxCampaign != -1)
        {
            Log.e("Localytics", "Inbox campaign " + _currentInboxCampaign + " already visible.");
        }

        new AsyncTask<Void, Void, List<InboxCampaign> >()
        {
            protected List<InboxCampaign> doInBackground(Void... voids) {
                return Localytics.getAllInboxCampaigns();
            }

            protected void onPostExecute(List<InboxCampaign> campaigns)
            {
                for(InboxCampaign campaign : campaigns) {
                    if(campaign.getCampaignId() == campaignId) {

                        final InboxDetailFragment fragment = InboxDetailFragment.newInstance(campaign);
                        // A duplicate id in the list adds one fragment per match, all with the
                        // same tag.
                        showFramgment(fragment, campaignId);
                    }
                }
            }
        }.execute();

    }

    /**
     * Removes the fragment whose tag matches the tracked campaign id. For example, with campaign
     * 12 shown, it looks up tag "12".
     */
    public static void hideInboxMessage()
    {
        if(_currentInboxCampaign != -1) {
            Log.i("Localytics", "Hiding message");
            ViewGroup contentView = UnityPlayer.currentActivity.findViewById(android.R.id.content);

            View leafView = Localytics_UnityFragment.getLeafView(contentView);
            if (leafView != null) {
                ViewGroup unityPlayerView = (ViewGroup) leafView.getParent();
                if (unityPlayerView != null) {
                    unityPlayerView.setId(0x20348);

                    try {
                        FragmentManager manager = UnityPlayer.currentActivity.getFragmentManager();
                        FragmentTransaction transaction = manager.beginTransaction();
                        Fragment fragment = manager.findFragmentByTag(Integer.toString(_currentInboxCampaign));
                        if(fragment != null)
                        {
                            Log.i("Localytics", "Removing Fragment!");
                            transaction.remove(fragment);
                            transaction.commit();
                        }
                        else
                        {
                            Log.e("Localytics", "Frament not found!");
                            // This return skips the reset below, so the tracked id stays set when
                            // no fragment with that tag exists.
                            return;
                        }
                    } catch (Exception e) {
                        Log.e("Localytics", "Failed to add InboxDetailFragment");
                    }
                }
            }
        }
        // The id is cleared in every other case, including when nothing was tracked or the
        // transaction threw.
        _currentInboxCampaign = -1;
    }

    /**
     * Read campaigns are skipped, and each unread one is sent to Unity on its own.
     */
    public static void refreshInboxCampaigns()
    {
        Localytics.refreshInboxCampaigns(new InboxRefreshListener() {
            public void localyticsRefreshedInboxCampaigns(List<InboxCampaign> campaigns) {
                for(InboxCampaign campaign : campaigns) {
                    if(campaign.isRead())
                        continue;
                    processCampaign((int)campaign.getCampaignId(), campaign.getAttributes());
                }
            }
        });
    }
    
    /**
     * Builds a flat JSON-style object: "type", then "id" as a string, then every other attribute.
     * For example, type "promo", id 7 and {"level":"3"} give {"type" : "promo", "id" : "7" ,
     * "level" : "3" }. Double quotes and backslashes in the text are escaped.
     */
    private static void processCampaign(int campaignId, Map<String, String> campaignAttributes)
    {
        String data = new String();
        data += "{";

        // A campaign without a type attribute is logged and never sent.
        String type = campaignAttributes.get("type");
        if(type == null)
        {
            Log.e("Localytics", "[Type] attribute not found for campaign");
            return;
        }
        data += "\"type\" : \"" + escape(type) + "\", ";
        data += "\"id\" : \"" + campaignId + "\" ";

        //creates JSON formatted data for easier parsing
        for(Map.Entry<String, String> entry : campaignAttributes.entrySet())
        {
            // The match ignores case, so keys such as "Type" are left out too, since the type has
            // already been written first.
            if(entry.getKey().equalsIgnoreCase("type"))
                continue;

            data += ",";
            data += " \"" + escape(entry.getKey()) + "\" : \"" + escape(entry.getValue()) + "\" ";
        }

        data += "}";


        // The target object is the one last given to start.
        UnityPlayer.UnitySendMessage(_gameObjectName, "RecieveCampaign", data);
    }

    private static String escape(String text)
    {
        // String.valueOf turns a null value into "null". Backslashes are doubled before quotes are
        // escaped, so the backslash added before each quote is not doubled again. For example,
        // a"b\ becomes a\"b\\.
        return String.valueOf(text).replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
