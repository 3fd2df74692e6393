/*
 * Runs the adventure screen and turns its button clicks and screen taps into ClickEvents sent
 * through EventDispatcher. The back and status handlers each pick one of two event codes depending
 * on whether EventDispatcher's state equals 1. onCreate registers the screen, builds the views and
 * hands this activity to the save data's adventure controller, or restarts through ButtonState if
 * that chain is missing. A screen tap is forwarded only while touchEnabled is true, and the
 * release clears the flag before sending, so each call to setTouchEnabled(true) allows one tap
 * event.
 */
package com.game.sh_crew.rebuildingsagachina.RsActivity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.sh_crew.rebuildingsagachina.R;
import com.game.sh_crew.rebuildingsagachina.RsProcess.RsResource;
import com.game.sh_crew.rebuildingsagachina.item.model.EventCode;
import com.game.sh_crew.rebuildingsagachina.state.ButtonState;
import com.game.sh_crew.rebuildingsagachina.state.ClickEvent;
import com.game.sh_crew.rebuildingsagachina.state.Logger;
import com.game.sh_crew.rebuildingsagachina.ActivityRegistry;
import com.game.sh_crew.rebuildingsagachina.EventDispatcher;

/**
 * 冒険画面を管理するクラスです
 */
public class ActivityAdventure extends BaseActivity
{
    // 画面要素
    private TextView titleText			= null;
    /**
     * The three images are plain views from the layout; the text elements are wrapped through
     * ButtonState.createView in onCreate.
     */
    private ImageView adventureImage	= null;
    private ImageView leftImage			= null;
    private ImageView rightImage		= null;
    private TextView talkText			= null;
    private TextView backButton			= null;
    private TextView statusButton		= null;
    private TextView questButton		= null;

    // タッチ可否フラグ
    private boolean touchEnabled		= false;

    /**
     *「もどる」押下時のイベント処理
     * 以前の画面に戻ります
     *
     * @param view Viewオブジェクト
     */
    public void CLICK_BACK(View view)
    {
        // Both branches send an event and only the event code differs.
        Logger.begin();

        // EventDispatcher の状態値が1かどうかで発行するイベントを切り替える
        if( EventDispatcher.getInstance().getState() == 1 ){
            // CLICK_STATUS makes the same test on EventDispatcher.getInstance().getState(). The two handlers must
            // agree on what the value 1 means.
            EventDispatcher.getInstance().dispatch(new ClickEvent(EventCode.RS_ADVENTURE_00006, this));
        }else{
            // Any state other than 1 sends RS_ADVENTURE_00005.
            EventDispatcher.getInstance().dispatch(new ClickEvent(EventCode.RS_ADVENTURE_00005, this));
        }

        Logger.end();
    }

    /**
     *「クエスト」押下時のイベント処理
     * クエスト画面へ遷移します
     *
     * @param view Viewオブジェクト
     */
    public void CLICK_QUEST(View view)
    {
        Logger.begin();

        // タップした時点でボタンを非表示化
        backButton.setVisibility(View.INVISIBLE);
        // Hiding happens right away, before the event goes out.
        statusButton.setVisibility(View.INVISIBLE);
        questButton.setVisibility(View.INVISIBLE);

        // The three buttons are hidden before the quest event is sent. This screen shows them
        // again nowhere; onStart only passes them through ButtonState.setButtonState again.
        EventDispatcher.getInstance().dispatch(new ClickEvent(EventCode.RS_ADVENTURE_00003, this));

        Logger.end();
    }

    /**
     *「ステータス」押下時のイベント処理
     * ステータス画面へ遷移します
     *
     * @param view Viewオブジェクト
     */
    public void CLICK_STATUS(View view)
    {
        Logger.begin();

        // ステータス画面へ遷移する
        if( EventDispatcher.getInstance().getState() == 1 ){
            // State 1 sends RS_ADVENTURE_00007, as in CLICK_BACK.
            EventDispatcher.getInstance().dispatch(new ClickEvent(EventCode.RS_ADVENTURE_00007, this));
        }else{
            // Any other state sends RS_ADVENTURE_00004.
            EventDispatcher.getInstance().dispatch(new ClickEvent(EventCode.RS_ADVENTURE_00004, this));
        }

        Logger.end();
    }

    /**
     * タイトル枠のゲッタ
     *
     * @return タイトル枠
     */
    public TextView getTitleText()
    {
        return titleText;
    }

    /**
     * 画面全体のタッチ操作可能フラグ更新処理
     *
     * @param enable フラグ値
     */
    public synchronized void setTouchEnabled(boolean enable)
    {
        // The old and new values are logged before the assignment.
        Logger.debug("TouchEnableFlg " + touchEnabled + " -> " + enable);
        // The method is synchronized on this, the same lock onTouchEvent holds, so a tap cannot
        // read the flag while it is being changed here.
        touchEnabled = enable;
    }

    /**
     * メイン画像のゲッタ
     *
     * @return メイン画像
     */
    public ImageView getAdventureImage()
    {
        return adventureImage;
    }

    /**
     * 左サイド画像のゲッタ
     *
     * @return 左サイド画像
     */
    public ImageView getLeftImage()
    {
        return leftImage;
    }

    /**
     * 右サイド画像のゲッタ
     *
     * @return 右サイド画像
     */
    public ImageView getRightImage()
    {
        return rightImage;
    }

    /**
     * 台詞枠のゲッタ
     *
     * @return 台詞枠
     */
    public TextView getTalkText()
    {
        return talkText;
    }

    /**
     * もどるボタンのゲッタ
     *
     * @return もどるボタン
     */
    public TextView getBackButton()
    {
        return backButton;
    }

    /**
     * ステータスボタンのゲッタ
     *
     * @return ステータスボタン
     */
    public TextView getStatusButton()
    {
        return statusButton;
    }

    /**
     * クエストボタンのゲッタ
     *
     * @return クエストボタン
     */
    public TextView getQuestButton()
    {
        return questButton;
    }

    /**
     * 画面生成処理(コンストラクタ相当)
     *
     * @param savedInstanceState 画面状態保持オブジェクト
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        Logger.begin();

        // 画面保持
        screenName = this.getClass().getSimpleName();
        // Unlike the ad screen, registration happens before super.onCreate and before the
        // resources are built.
        ActivityRegistry.getInstance().registerScreen(screenName, this);

        // オーバライド
        super.onCreate(savedInstanceState);

        // リソース生成
        new RsResource().create(this);

        // ViewからUI要素の取得
        adventureImage = findViewById(R.id.adventure_image);
        leftImage = findViewById(R.id.adventure_left_img);
        rightImage = findViewById(R.id.adventure_right_img);
        // Text elements go through ButtonState.createView; the images above come straight from the
        // layout.
        titleText = ButtonState.createView(findViewById(R.id.adventure_title), this);
        talkText = ButtonState.createView(findViewById(R.id.adventure_talk), this);
        backButton = ButtonState.createView(findViewById(R.id.adventure_back), this);
        statusButton = ButtonState.createView(findViewById(R.id.adventure_status), this);
        questButton = ButtonState.createView(findViewById(R.id.adventure_quest), this);

        // TextViewのタップを無効化します
        talkText.setClickable(false);

        // The same three calls are repeated in onStart, so the button state is applied again each
        // time the screen becomes visible.
        ButtonState.setButtonState(backButton);
        ButtonState.setButtonState(statusButton);
        ButtonState.setButtonState(questButton);

        // 冒険画面クラスを登録します
        if(ActivityRegistry.getInstance() != null && ActivityRegistry.getInstance().getSaveData() != null && ActivityRegistry.getInstance().getSaveData().getAdventureController() !=null){
            // The controller receives this activity only when the registry, its save data and the
            // controller are all present.
            ActivityRegistry.getInstance().getSaveData().getAdventureController().setAdventure(this);
        }else{
            // メモリがシステムによってクリアされている場合は再起動する
            Logger.error("冒険画面生成時にメモリがシステムにクリアされているため、再起動します");
            // After the restart call, onCreate still continues to Logger.end.
            ButtonState.restart(this);
        }

        Logger.end();
    }

    /**
     * 画面再開処理
     * 2つ以上のActivityが表示できなくなった後に再び表示するときに呼ばれる
     */
    @Override
    protected void onStart()
    {
        // オーバライド
        super.onStart();

        Logger.begin();

        // 各ボタンの状態を設定
        ButtonState.setButtonState(backButton);
        ButtonState.setButtonState(statusButton);
        ButtonState.setButtonState(questButton);

        // 購読設定
        EventDispatcher.getInstance().subscribe(this);

        // 再開
        EventDispatcher.getInstance().dispatch(new ClickEvent(EventCode.RS_ADVENTURE_00001, this));

        Logger.end();
    }

    /**
     * タッチイベント
     *
     * @param me タッチパネル操作情報
     */
    @Override
    public boolean onTouchEvent(MotionEvent me)
    {
        // The superclass result is ignored, and this method returns true for every event.
        super.onTouchEvent(me);

        // Holds the same lock as setTouchEnabled, so the check and the clear below happen
        // together.
        synchronized (this)
        {
            if(touchEnabled)
            {
                switch(me.getAction())
                {
                    // Only a finger release sends the tap event; down, move and other actions fall
                    // to the default case.
                    case MotionEvent.ACTION_UP:
                        // タッチ禁止化
                        setTouchEnabled(false);

                        // タッチ
                        EventDispatcher.getInstance().dispatch(new ClickEvent(EventCode.RS_ADVENTURE_00002, this));
                        // The flag stays false until something calls setTouchEnabled(true) again,
                        // so later releases are dropped without a log line.
                        break;

                    default:
                        // Only reached while touch is enabled; events arriving while it is
                        // disabled are not logged.
                        Logger.debug("Drop Touch Event[MotionEvent Action = " + me.getAction() + "]");
                        break;
                }
            }
        }

        // Every touch is reported as consumed, whether or not it was forwarded.
        return true;
    }
}
