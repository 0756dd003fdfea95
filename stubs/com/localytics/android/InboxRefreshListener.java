// Stand-in for the Localytics SDK's inbox refresh listener, not Localytics' code.
package com.localytics.android;

import java.util.List;

public interface InboxRefreshListener {
    void localyticsRefreshedInboxCampaigns(List<InboxCampaign> campaigns);
}
