/*
 * Turns each Firebase in-app message click into a FIAMDisplayMessage of campaign id, campaign name
 * and action URL, and hands it to UnityFIAMManager.sendNotification for the Unity side.
 */
package com.eldelia.firebase.inappmessaging;

import com.google.firebase.inappmessaging.FirebaseInAppMessagingClickListener;
import com.google.firebase.inappmessaging.model.Action;
import com.google.firebase.inappmessaging.model.InAppMessage;

public class FIAMClickListener implements FirebaseInAppMessagingClickListener {
    @Override
    public void messageClicked(InAppMessage inAppMessage, Action action) {
        UnityFIAMManager.sendNotification(new FIAMDisplayMessage(inAppMessage.getCampaignId(), inAppMessage.getCampaignName(), action.getActionUrl()));
    }
}
