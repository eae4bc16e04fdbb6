package com.google.android.gms.ads.reward;

/**
 * Stand-in for the Google Mobile Ads SDK (not served by the registries here): the reward a watched
 * video gives; the game reads nothing from it.
 */
public interface RewardItem {
}
