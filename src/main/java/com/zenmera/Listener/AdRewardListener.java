package com.zenmera.Listener;

import com.zenmera.Model.AdReward;

/**
 * Told of the reward of a watched reward video.
 */
public interface AdRewardListener {
    /**
     * The reward carries its own success flag, so it may report an unearned reward.
     */
    void onReward(AdReward reward);
}
