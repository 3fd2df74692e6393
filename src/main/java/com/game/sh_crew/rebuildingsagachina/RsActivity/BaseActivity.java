package com.game.sh_crew.rebuildingsagachina.RsActivity;

import android.app.Activity;

/**
 * The screens' base class.
 */
public class BaseActivity extends Activity {

    /** 画面名 */
    protected String screenName = null;
}
