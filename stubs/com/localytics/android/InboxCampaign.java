// Stand-in for the Localytics SDK's inbox campaign, not Localytics' code.
package com.localytics.android;

import java.util.Map;

public class InboxCampaign {
    private final long campaignId;
    private final Map<String, String> attributes;
    volatile boolean read;

    public InboxCampaign(long campaignId, Map<String, String> attributes) {
        this.campaignId = campaignId;
        this.attributes = attributes;
    }

    public long getCampaignId() { return campaignId; }

    public boolean isRead() { return read; }

    public Map<String, String> getAttributes() { return attributes; }
}
