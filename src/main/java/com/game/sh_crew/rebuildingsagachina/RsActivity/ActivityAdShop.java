/*
 * Runs the screen where the player watches a rewarded video ad and reports each step as a
 * ClickEvent through EventDispatcher. Each item handler first records its own UiActionId under
 * "ActivityAdShop" and then sends the ad-watch event; OK and return send their own events.
 * onCreate builds the views and the AdfurikunMovieReward object, and every lifecycle callback
 * below forwards to that object. The listener reacts to playback: closing the ad marks the
 * ShopScreen registered as "AdShop" as watched and then sends the finish event. A failed playback
 * whose network name matches "error" sends the same finish event.
 */
package com.game.sh_crew.rebuildingsagachina.RsActivity;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sh_crew.rebuildingsagachina.R;
import com.game.sh_crew.rebuildingsagachina.RsProcess.RsResource;
import com.game.sh_crew.rebuildingsagachina.item.model.EventCode;
import com.game.sh_crew.rebuildingsagachina.item.model.UiActionId;
import com.game.sh_crew.rebuildingsagachina.state.AdManager;
import com.game.sh_crew.rebuildingsagachina.state.ButtonState;
import com.game.sh_crew.rebuildingsagachina.state.ClickEvent;
import com.game.sh_crew.rebuildingsagachina.state.DebugMode;
import com.game.sh_crew.rebuildingsagachina.state.Logger;
import com.game.sh_crew.rebuildingsagachina.state.ShopScreen;
import com.game.sh_crew.rebuildingsagachina.ActivityRegistry;
import com.game.sh_crew.rebuildingsagachina.EventDispatcher;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Map;

import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunMovieReward;
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunMovieRewardListener;
import jp.tjkapp.adfurikunsdk.moviereward.MovieRewardData;

/**
 * 広告観賞画面のアクティビティ
 */
public class ActivityAdShop extends BaseActivity
{
    /**
     * Created at the end of onCreate with this activity and the listener below, then forwarded
     * each lifecycle call; getMovieReward hands the same instance to other code.
     */
    private AdfurikunMovieReward movieReward;
    /**
     * Assigned only when DebugMode.isDebug() is true in onCreate. Otherwise it stays null, so only the
     * same debug check may read it.
     */
    private LinearLayout testModeLayout;
    // Analytic
    private FirebaseAnalytics analytics = null;

    /**
     * Callbacks from the ad SDK, attached to movieReward in onCreate; several of them call back
     * into this activity through notifyAdFinished.
     */
    private AdfurikunMovieRewardListener movieListener = new AdfurikunMovieRewardListener()
    {

        // 動画再生の開始を知らせます
        @Override
        public void onStartPlaying(MovieRewardData movieRewardData)
        {
            // The toast only appears in debug builds, while the log line below is written in every
            // build.
            if (DebugMode.isDebug())
            {
                Toast.makeText(getApplicationContext(), "動画リワード広告の再生を開始しました。(" + movieRewardData.adnetworkKey + ":" + movieRewardData.adnetworkName + ")", Toast.LENGTH_LONG).show();
            }
            Logger.info("動画リワード広告の再生を開始しました。(" + movieRewardData.adnetworkKey + ":" + movieRewardData.adnetworkName + ")");
            // Tells AdManager to stop once the video actually begins.
            AdManager.getInstance().stop();
        }

        // 動画再生の完了を知らせます
        @Override
        public void onFinishedPlaying(MovieRewardData movieRewardData)
        {
            Logger.info("動画リワード広告の再生が完了しました。(" + movieRewardData.adnetworkKey + ":" + movieRewardData.adnetworkName + ")");
        }

        // アドフリ動画再生エラー返却
        @Override
        public void onFailedPlaying(MovieRewardData movieRewardData)
        {
            Logger.info("動画リワード広告の再生が中断しました。(" + movieRewardData.adnetworkKey + ":" + movieRewardData.adnetworkName + ")");
            // Only failures that pass ButtonState.matchesEvent with "error" are treated as finished and
            // logged as offline playback. Any other failure raises no finish event, so the screen
            // stays waiting.
            if (ButtonState.matchesEvent(movieRewardData.adnetworkName, "error"))
            {
                Logger.warn("オフライン再生");
                // Sends the same finish event that onAdClose sends, but without setting the
                // watched flag first.
                notifyAdFinished();
            }
        }

        // 動画を閉じたことを知らせます
        @Override
        public void onAdClose(MovieRewardData movieRewardData)
        {
            Logger.info("動画リワード広告を閉じました。(" + movieRewardData.adnetworkKey + ":" + movieRewardData.adnetworkName + ")");
            ((ShopScreen)ActivityRegistry.getInstance().getScreen("AdShop")).setWatched(true);
            // The watched flag is set before the finish event is sent, so whatever handles
            // RS_AD_SHOP_00007 already sees the screen marked as watched.
            notifyAdFinished();
        }

        // 動画の準備ができたことを知らせます
        @Override
        public void onPrepareSuccess()
        {
            Logger.info("動画リワード広告の準備が完了しました。");
            if (DebugMode.isDebug())
            {
                // The layout is shown only while the SDK reports test mode and is hidden
                // otherwise; this is rechecked on each successful prepare.
                testModeLayout.setVisibility(movieReward.isTestMode() ? LinearLayout.VISIBLE : LinearLayout.GONE);
            }
        }
    };

    // メインテキスト
    private TextView mainText		= null;
    // 項目テキスト
    private TextView item01Text		= null;
    private TextView item02Text		= null;
    private TextView item03Text		= null;
    private TextView item04Text		= null;
    private TextView item05Text		= null;
    // 説明テキスト
    private TextView explainText	= null;

    // もどるボタン
    private TextView returnText		= null;
    // OKボタン
    private TextView okText			= null;

    // 項目の文字オブジェクト
    private Map<Integer, TextView> itemTexts = new HashMap<Integer, TextView>();

    /**
     * 広告を再生する
     * @param view Viewオブジェクト
     */
    private void watchAd(View view)
    {
        // Every handler here wraps its work in Logger.begin and Logger.end.
        Logger.begin();

        // 広告を見る
        EventDispatcher.getInstance().dispatch(new ClickEvent(EventCode.RS_AD_SHOP_00002, this));

        Logger.end();
    }

    /**
     * 広告視聴終了処理
     */
    private void notifyAdFinished()
    {
        // Reached only from the listener, on close and on a matching playback failure.
        EventDispatcher.getInstance().dispatch(new ClickEvent(EventCode.RS_AD_SHOP_00007, this));
    }

    /**
     * ボタンクリックハンドラ(項目01)
     *
     * @param view Viewオブジェクト
     */
    public void CLICK_ITEM01(View view)
    {
        Logger.begin();

        // The action is recorded before watchAd sends RS_AD_SHOP_00002, so the record of which
        // item was chosen is already set when the shared ad event goes out.
        EventDispatcher.getInstance().setAction("ActivityAdShop", UiActionId.ActAdShopItem01);

        watchAd(view);

        Logger.end();
    }

    /**
     * ボタンクリックハンドラ(項目02)
     *
     * @param view Viewオブジェクト
     */
    public void CLICK_ITEM02(View view)
    {
        Logger.begin();

        // Same flow as item 01, recording ActAdShopItem02.
        EventDispatcher.getInstance().setAction("ActivityAdShop", UiActionId.ActAdShopItem02);

        watchAd(view);

        Logger.end();
    }

    /**
     * ボタンクリックハンドラ(項目03)
     *
     * @param view Viewオブジェクト
     */
    public void CLICK_ITEM03(View view)
    {
        Logger.begin();

        // Same flow as item 01, recording ActAdShopItem03.
        EventDispatcher.getInstance().setAction("ActivityAdShop", UiActionId.ActAdShopItem03);

        watchAd(view);

        Logger.end();
    }

    /**
     * ボタンクリックハンドラ(項目04)
     *
     * @param view Viewオブジェクト
     */
    public void CLICK_ITEM04(View view)
    {
        Logger.begin();

        // Same flow as item 01, recording ActAdShopItem04, although onCreate makes this item
        // invisible.
        EventDispatcher.getInstance().setAction("ActivityAdShop", UiActionId.ActAdShopItem04);

        watchAd(view);

        Logger.end();
    }

    /**
     * ボタンクリックハンドラ(項目05)
     *
     * @param view Viewオブジェクト
     */
    public void CLICK_ITEM05(View view)
    {
        Logger.begin();

        // Same flow as item 01, recording ActAdShopItem05, although onCreate makes this item
        // invisible.
        EventDispatcher.getInstance().setAction("ActivityAdShop", UiActionId.ActAdShopItem05);

        watchAd(view);

        Logger.end();
    }

    /**
     * ボタンクリックハンドラ(OK)
     *
     * @param view Viewオブジェクト
     */
    public void CLICK_OK(View view)
    {
        Logger.begin();

        // OK sends only its event and records no action, unlike the item handlers.
        EventDispatcher.getInstance().dispatch(new ClickEvent(EventCode.RS_AD_SHOP_00003, this));

        Logger.end();
    }

    /**
     * ボタンクリックハンドラ(RETURN)
     *
     * @param view Viewオブジェクト
     */
    public void CLICK_RETURN(View view)
    {
        Logger.begin();

        // 以前の画面に戻る
        EventDispatcher.getInstance().dispatch(new ClickEvent(EventCode.RS_COMMON_00001, this));

        Logger.end();
    }

    public AdfurikunMovieReward getMovieReward()
    {
        // Returns null until onCreate has built the object.
        return movieReward;
    }

    public TextView getMainText()
    {
        return mainText;
    }

    /**
     * Keys 0 to 4 map to items 01 to 05, so key 3 is item 04.
     */
    public Map<Integer, TextView> getItemTexts()
    {
        return itemTexts;
    }

    public TextView getReturnText()
    {
        return returnText;
    }

    public TextView getOkText()
    {
        return okText;
    }

    /**
     * Item 04 is the only item with its own getter; the others are reached through getItemTexts.
     */
    public TextView getItem04Text()
    {
        return item04Text;
    }

    /**
     * Firebase Analytics の取得処理
     */
    public FirebaseAnalytics getAnalytics()
    {
        // まだ未取得の場合は取得
        if (analytics == null)
        {
            // onCreate already assigns analytics, so this lazy branch only matters if the getter
            // runs before onCreate.
            analytics = FirebaseAnalytics.getInstance(this);
        }

        return analytics;
    }

    /**
     * 広告観賞画面の生成処理
     *
     * @param savedInstanceState 内部状態保存オブジェクト
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Analytics の取得
        analytics = FirebaseAnalytics.getInstance(this);

        // The analytics instance is fetched before logging starts and before super.onCreate.
        Logger.begin();

        // 画面名の保持
        screenName = this.getClass().getSimpleName();

        // オーバライド
        super.onCreate(savedInstanceState);

        // リソース生成
        new RsResource().create(this);

        // 画面登録
        ActivityRegistry.getInstance().registerScreen(screenName, this);

        // Viewの生成
        mainText = ButtonState.createView(findViewById(R.id.ad_shop_main), this);

        // Every item view goes through ButtonState.createView with this activity, as the other
        // text views do.
        item01Text = ButtonState.createView(findViewById(R.id.ad_shop_01), this);
        item02Text = ButtonState.createView(findViewById(R.id.ad_shop_02), this);
        item03Text = ButtonState.createView(findViewById(R.id.ad_shop_03), this);
        item04Text = ButtonState.createView(findViewById(R.id.ad_shop_04), this);
        item05Text = ButtonState.createView(findViewById(R.id.ad_shop_05), this);

        // 項目04、05は非表示
        item04Text.setVisibility(View.INVISIBLE);
        // Items 04 and 05 are hidden but stay in itemTexts, so code that walks the map still sees
        // all five.
        item05Text.setVisibility(View.INVISIBLE);

        returnText = ButtonState.createView(findViewById(R.id.ad_shop_return), this);

        okText = ButtonState.createView(findViewById(R.id.ad_shop_ok), this);

        // Viewのマッピング
        itemTexts.put(0, item01Text);
        // Keys are zero-based positions, one less than the item number.
        itemTexts.put(1, item02Text);
        itemTexts.put(2, item03Text);
        itemTexts.put(3, item04Text);
        itemTexts.put(4, item05Text);

        // Passed through ButtonState.createView like the other views, but the result is not kept.
        ButtonState.createView(findViewById(R.id.ad_shop_title), this);

        explainText = ButtonState.createView(findViewById(R.id.ad_shop_explain), this);

        // testModeLayout is assigned only here, which is why onPrepareSuccess repeats the same
        // debug check.
        if(DebugMode.isDebug())
        {
            testModeLayout = findViewById(R.id.test_mode_layout_ad);
            TextView testModeTextView = findViewById(R.id.test_mode_text_ad);
            // The HTML is parsed so the link becomes a span, and LinkMovementMethod lets a tap on
            // it open the link.
            testModeTextView.setText(Html.fromHtml("テストモードで配信しています<br/>詳しくは<a href=\"http://adfurikun.jp/adfurikun/adfully/\">こちら</a>をご覧ください"));
            testModeTextView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        // Built after the views exist, so a later onPrepareSuccess can use testModeLayout.
        movieReward = new AdfurikunMovieReward("YOUR_ADFURIKUN_APP_ID", this);
        movieReward.setAdfurikunMovieRewardListener(movieListener);
        Logger.end();
    }

    @Override
    protected void onDestroy(){
        // Releases the SDK before the activity is torn down.
        if( movieReward != null ){
            movieReward.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause(){
        if( movieReward != null ){
            // The SDK is paused before super.onPause, while onResume calls super first; the two
            // methods use mirrored orders.
            movieReward.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume(){
        super.onResume();

        if( movieReward != null ){
            movieReward.onResume();
        }
    }

    /**
     * 広告観賞画面の開始処理
     */
    @Override
    protected void onStart()
    {
        super.onStart();

        Logger.begin();

        // The subscription comes before the start event, so this activity is registered when
        // RS_AD_SHOP_00001 is sent.
        EventDispatcher.getInstance().subscribe(this);

        EventDispatcher.getInstance().dispatch(new ClickEvent(EventCode.RS_AD_SHOP_00001, this));

        if (movieReward != null)
        {
            // The SDK starts after the screen's own start event has been sent.
            movieReward.onStart();
        }

        Logger.end();
    }

    @Override
    protected void onStop(){
        if( movieReward != null ){
            // The SDK is stopped before super.onStop, in the same order as onPause.
            movieReward.onStop();
        }
        super.onStop();
    }

}
