/*
 * Starts the adventure screen under Robolectric and checks the new game it creates from master
 * data: the party, the location and the camp screen's controls. A second test checks the enum
 * lookup helpers' hits and their null or default results for unknown input. Party and location are
 * read from the ActivityRegistry singleton's save data, not from the activity.
 */
package com.game.sh_crew.rebuildingsagachina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.game.sh_crew.rebuildingsagachina.RsActivity.ActivityAdventure;
import com.game.sh_crew.rebuildingsagachina.item.model.Location;
import com.game.sh_crew.rebuildingsagachina.item.model.SkillType;
import com.game.sh_crew.rebuildingsagachina.item.model.StatGrowth;
import com.game.sh_crew.rebuildingsagachina.item.model.TownId;
import com.game.sh_crew.rebuildingsagachina.item.model.VisitType;
import com.game.sh_crew.rebuildingsagachina.state.BattleCharacter;
import com.game.sh_crew.rebuildingsagachina.state.model.ItemEffectType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherOpensOnANewGameReadFromTheMasterData() {
        // setup() runs the activity through create, start and resume. Launching it is what fills
        // the registry's save data, so the party checks come after this line.
        ActivityAdventure adventure = Robolectric.buildActivity(ActivityAdventure.class).setup().get();

        // Four members are expected. The first member's data comes from master rows, not literals
        // in the activity.
        List<BattleCharacter> party = ActivityRegistry.getInstance().getSaveData().getPartyList();
        assertEquals(4, party.size());
        assertEquals("charactor_suya", party.get(0).getCharacterId());
        assertEquals("Suya", party.get(0).getName());
        assertEquals(120, party.get(0).getHitPoint().getMax());
        // The first member starts with the short sword equipped.
        assertEquals("item_short_sword", party.get(0).getEquip().getItemId());
        assertEquals(Location.location_default, ActivityRegistry.getInstance().getSaveData().getLocation());

        // The camp title and the opening talk text confirm the launch lands on the camp screen.
        assertEquals("Camp", adventure.getTitleText().getText().toString());
        assertTrue(adventure.getTalkText().getText().toString().startsWith("The party rests"));
        // Back, status and quest are all visible at camp.
        for (TextView button : new TextView[]{adventure.getBackButton(), adventure.getStatusButton(), adventure.getQuestButton()}) {
            assertEquals(View.VISIBLE, button.getVisibility());
        }
        // The event dispatcher is expected at state 0 after launch.
        assertEquals(0, EventDispatcher.getInstance().getState());
    }

    @Test
    public void lookupTables() {
        // An effect tied to a skill maps to that skill; a stat effect such as UpStr has none and
        // gives null.
        assertSame(SkillType.skill_soul, SkillType.fromEffect(ItemEffectType.UseSoul));
        assertNull(SkillType.fromEffect(ItemEffectType.UpStr));
        assertSame(SkillType.skill_evel_2, SkillType.fromName("skill_evel_2"));
        // Name lookup is exact and case-sensitive: the capital "S" gives null.
        assertNull(SkillType.fromName("Skill_evel_2"));
        // Throwing always rolls 2 and the default skill 1. Hammer may give 0 or 1, so the
        // assertion accepts either.
        assertEquals(2, SkillType.skill_throwing.roll());
        assertEquals(1, SkillType.skill_default.roll());
        int roll = SkillType.skill_hammer.roll();
        assertTrue(roll == 0 || roll == 1);

        assertSame(StatGrowth.defence_magic, StatGrowth.fromCode(22));
        assertNull(StatGrowth.fromCode(15));
        assertSame(TownId.town_id_gina, TownId.fromName("town_id_gina"));
        // A null town name returns null instead of throwing.
        assertNull(TownId.fromName(null));
        assertSame(VisitType.visit_location, VisitType.fromCode(90));
        assertNull(VisitType.fromCode(6));
        assertSame(ItemEffectType.SkillLv45, ItemEffectType.fromCode(306));
        // Code -1 maps to Default rather than null, while an unused code such as 30 gives null.
        assertSame(ItemEffectType.Default, ItemEffectType.fromCode(-1));
        assertNull(ItemEffectType.fromCode(30));
    }
}
