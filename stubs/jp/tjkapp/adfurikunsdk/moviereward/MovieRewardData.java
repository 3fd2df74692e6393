// Stand-in for the Adfurikun movie reward SDK (an ad service): what one ad play reports.
package jp.tjkapp.adfurikunsdk.moviereward;

public class MovieRewardData {

    public String adnetworkKey;

    public String adnetworkName;

    public MovieRewardData(String adnetworkKey, String adnetworkName) {
        this.adnetworkKey = adnetworkKey;
        this.adnetworkName = adnetworkName;
    }
}
