// Stand-in for Firebase In-App Messaging's message, not Firebase's code.
package com.google.firebase.inappmessaging.model;

public class InAppMessage {
    private final String campaignId;
    private final String campaignName;

    public InAppMessage(String campaignId, String campaignName) {
        this.campaignId = campaignId;
        this.campaignName = campaignName;
    }

    public String getCampaignId() { return campaignId; }

    public String getCampaignName() { return campaignName; }
}
