// Stand-in for the Glossom ads SDK's reward listener.
package com.glossomads.Listener;

import com.glossomads.Model.GlossomAdsAdReward;

public interface GlossomAdsAdRewardListener {
    void onGlossomAdsAdReward(GlossomAdsAdReward reward);
}
