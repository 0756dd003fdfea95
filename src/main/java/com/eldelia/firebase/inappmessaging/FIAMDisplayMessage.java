package com.eldelia.firebase.inappmessaging;

// What a clicked in-app message and its action say, for the Unity script to read.
public class FIAMDisplayMessage {
    public final String campaignId;
    public final String campaignName;
    public final String actionUrl;

    public FIAMDisplayMessage(String campaignId, String campaignName, String actionUrl) {
        this.campaignId = campaignId;
        this.campaignName = campaignName;
        this.actionUrl = actionUrl;
    }

    @Override
    public String toString() {
        return "FIAMDisplayMessage campaignId " + campaignId + " campaignName " + campaignName + " actionUrl " + actionUrl;
    }
}
