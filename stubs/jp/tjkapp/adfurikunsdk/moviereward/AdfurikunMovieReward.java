// Stand-in for the Adfurikun movie reward SDK (an ad service, not rebuilt here). No network and
// no movie: the ad is prepared as soon as a listener is set, and play() reports start, finish
// and close to the listener at once.
package jp.tjkapp.adfurikunsdk.moviereward;

import android.app.Activity;

public class AdfurikunMovieReward {

    private static final MovieRewardData STAND_IN = new MovieRewardData("stand-in", "stand-in");

    private AdfurikunMovieRewardListener listener;

    public AdfurikunMovieReward(String appId, Activity activity) {
    }

    public void setAdfurikunMovieRewardListener(AdfurikunMovieRewardListener listener) {
        this.listener = listener;
        listener.onPrepareSuccess();
    }

    /**
     * Fixed at true here, whatever app id was given.
     */
    public boolean isTestMode() {
        return true;
    }

    public void play() {
        listener.onStartPlaying(STAND_IN);
        listener.onFinishedPlaying(STAND_IN);
        listener.onAdClose(STAND_IN);
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }
}
