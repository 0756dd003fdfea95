// Stand-in for the Localytics SDK's inbox detail screen, not Localytics' code: one view naming the campaign.
package com.localytics.android;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class InboxDetailFragment extends Fragment {
    public static InboxDetailFragment newInstance(InboxCampaign campaign) {
        Bundle arguments = new Bundle();
        arguments.putLong("campaign_id", campaign.getCampaignId());
        InboxDetailFragment fragment = new InboxDetailFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Shows only the campaign id as text, where Localytics' fragment shows the campaign's
        // content.
        TextView view = new TextView(getActivity());
        view.setText("Campaign " + getArguments().getLong("campaign_id"));
        return view;
    }
}
