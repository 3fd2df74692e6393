/*
 * Maps each screen class to its layout resource and sets that layout on the activity passed to
 * create. Each screen calls create before looking up its views.
 */
package com.game.sh_crew.rebuildingsagachina.RsProcess;

import android.app.Activity;

import com.game.sh_crew.rebuildingsagachina.R;
import com.game.sh_crew.rebuildingsagachina.RsActivity.ActivityAdShop;
import com.game.sh_crew.rebuildingsagachina.RsActivity.ActivityAdventure;
import com.game.sh_crew.rebuildingsagachina.RsActivity.ActivityBattle;
import com.game.sh_crew.rebuildingsagachina.RsActivity.ActivityLabo;
import com.game.sh_crew.rebuildingsagachina.RsActivity.ActivityStatusDetail;
import com.game.sh_crew.rebuildingsagachina.RsActivity.ActivityStatusItem;
import com.game.sh_crew.rebuildingsagachina.RsActivity.ActivityStatusSkill;

import java.util.HashMap;
import java.util.Map;

/**
 * リソース生成: gives each screen its layout.
 */
public class RsResource {

    /**
     * Keyed by the exact runtime class, so a subclass of a listed screen needs its own entry.
     */
    private static final Map<Class<?>, Integer> LAYOUTS = new HashMap<>();

    static {
        LAYOUTS.put(ActivityAdventure.class, R.layout.activity_adventure);
        LAYOUTS.put(ActivityAdShop.class, R.layout.activity_ad_shop);
        LAYOUTS.put(ActivityBattle.class, R.layout.activity_battle);
        LAYOUTS.put(ActivityStatusDetail.class, R.layout.activity_status_detail);
        LAYOUTS.put(ActivityStatusSkill.class, R.layout.activity_status_skill);
        LAYOUTS.put(ActivityStatusItem.class, R.layout.activity_status_item);
        LAYOUTS.put(ActivityLabo.class, R.layout.activity_labo);
    }

    public void create(Activity activity) {
        // For a class missing from the map, get returns null, and unboxing that null to int throws
        // NullPointerException.
        activity.setContentView(LAYOUTS.get(activity.getClass()));
    }
}
