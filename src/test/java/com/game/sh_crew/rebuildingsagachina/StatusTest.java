/*
 * Drives the status screens through the same clicks and intents the app uses, then checks the
 * exact texts the detail and skill screens build from the saved party. Each test starts from
 * @Before, which puts the detail screen in the field detail. The tests then change party members
 * or database rows and click a member button again to make the screen redraw. Expected numbers
 * come from the starting save data: the leader at index 0, Yaki at 1 and Rogion at 3.
 */
package com.game.sh_crew.rebuildingsagachina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.game.sh_crew.rebuildingsagachina.RsActivity.ActivityAdventure;
import com.game.sh_crew.rebuildingsagachina.RsActivity.ActivityStatusDetail;
import com.game.sh_crew.rebuildingsagachina.RsActivity.ActivityStatusSkill;
import com.game.sh_crew.rebuildingsagachina.item.DatabaseHelper;
import com.game.sh_crew.rebuildingsagachina.state.BattleCharacter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class StatusTest {

    private ActivityStatusDetail detail;

    /** The adventure screen's Status button opens the detail screen, as the app does. */
    @Before
    public void openStatusFromTheLauncher() {
        ActivityAdventure adventure = Robolectric.buildActivity(ActivityAdventure.class).setup().get();
        // getNextStartedActivity hands back the intent that the click started, without launching
        // it. The same intent is then used to build the detail screen, so any extras the button
        // puts in it reach that screen.
        adventure.getStatusButton().performClick();
        Intent intent = shadowOf(adventure).getNextStartedActivity();
        assertEquals(ActivityStatusDetail.class.getName(), intent.getComponent().getClassName());
        detail = Robolectric.buildActivity(ActivityStatusDetail.class, intent).setup().get();
    }

    @Test
    public void statusShowsTheLeadersTexts() {
        // With no member clicked, the detail screen shows the leader.
        assertEquals("　Suya\n　Party\n　HP 120 / 120\n　Front row", text(detail, R.id.status_text));
        assertEquals("\n　■Formation　：　Front row\n\n　■Skill　：　Sword Lv1\n", text(detail, R.id.status_skill_summary));
        assertEquals("\n　Equipment：Short sword\n" + detail.getString(R.string.code_charactor_param_all_001, 25, 16, 16, 15)
                + "\n" + detail.getString(R.string.code_charactor_param_all_002, 6, 8, 6) + "\n"
                + detail.getString(R.string.code_charactor_param_all_003, 6, 6, 6) + "\n", text(detail, R.id.status_equip_summary));
        String stats = text(detail, R.id.status_detail);
        assertTrue(stats, stats.contains("　Str 25 (3)\n　Vit 16\n　Agi 16\n　Luk 15\n　Sense 300\n"));
        assertTrue(stats, stats.contains("　Sun  6\n　Star  6\n　Moon  6\n　(Heaven above, Earth below)\n"
                + "　Nature  6\n　Life  6\n　Soul  8\n"));
        assertFalse(stats, stats.contains(detail.getString(R.string.code_charactor_status_015)));
        String ability = text(detail, R.id.status_ability);
        assertTrue(ability, ability.contains("　Front　Sword Lv1\n　Middle　Support Lv1\n　Back　Soul magic Lv1\n"));
        assertTrue(ability, ability.contains(detail.getString(R.string.ability_snipe)));
        assertEquals("■Equipment\n　Short sword\n", text(detail, R.id.status_equip));
    }

    @Test
    public void anotherMemberShowsTheFriendshipLineInItsBand() {
        detail.findViewById(R.id.status_chara_2).performClick();
        assertTrue(text(detail, R.id.status_text).startsWith("　Yaki\n"));
        // Yaki starts at friendship 10.
        assertTrue(text(detail, R.id.status_detail).endsWith("\n" + detail.getString(R.string.code_charactor_status_015)
                + "\n　" + detail.getString(R.string.code_charactor_friendship_3)));

        // Yaki is the party list's entry 1, shown by the status_chara_2 button.
        BattleCharacter yaki = ActivityRegistry.getInstance().getSaveData().getPartyList().get(1);
        int[] bandStarts = {0, 1, 10, 20, 30, 60, 70, 80};
        int[] lines = {R.string.code_charactor_friendship_1, R.string.code_charactor_friendship_2,
                R.string.code_charactor_friendship_3, R.string.code_charactor_friendship_4,
                R.string.code_charactor_friendship_5, R.string.code_charactor_friendship_6,
                R.string.code_charactor_friendship_7, R.string.code_charactor_friendship_8};
        for (int band = 0; band < bandStarts.length; band++) {
            // Each band is tried at its first and last value. For band 2 that is 10 and 19; the
            // last band runs from 80 to 100.
            for (int friendship : new int[]{bandStarts[band], band + 1 < bandStarts.length ? bandStarts[band + 1] - 1 : 100}) {
                // The difference between the target and the current friendship is passed, because
                // the call takes a change rather than a value. The click on the next line makes
                // the screen pick up the new value.
                yaki.addFriendship(friendship - yaki.getFriendship());
                detail.findViewById(R.id.status_chara_2).performClick();
                String line = detail.getString(lines[band]);
                // The message names the friendship tried, so a failure shows which band edge
                // broke.
                assertTrue(friendship + ": " + line, text(detail, R.id.status_detail).endsWith("\n　" + line));
            }
        }
    }

    @Test
    public void skillScreenListsEachFormationsArtsWithTheRatesOfItsRank() {
        detail.findViewById(R.id.status_chara_2).performClick();
        // Yaki: Throwing in front, Support in the middle, Soul magic at the back; ranks 4, 1 and 0.
        ActivityRegistry.getInstance().getSaveData().getPartyList().get(1).setBattleCounts(200, 25, 24);
        // A rank whose rate row has a 0 between two shown arts.
        DatabaseHelper.getInstance(detail).getWritableDatabase().execSQL(
                "update MstArtsRate set rate2 = ?, rate3 = ? where skill_id = ? and rank = ?", new Object[]{0, 30, "skill_soul", 0});
        // The click handler is called directly with a null view. The intent it starts is taken
        // from the shadow to build the skill screen.
        detail.CLICK_SKILL(null);
        ActivityStatusSkill skill = Robolectric.buildActivity(ActivityStatusSkill.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();

        String front = text(skill, R.id.status_skill_front);
        // The shown level is one above the rank: rank 4 shows Lv5, rank 1 shows Lv2 and rank 0
        // shows Lv1.
        assertTrue(front, front.startsWith("\n\n　■Front\n\n　Throwing Lv5\n\n"));
        assertEquals(Arrays.asList("Stone", "Knives", "Poison dart", "Net", "Blade rain"), arts(front));
        assertEquals(Arrays.asList(35, 30, 20, 10, 5), rates(front));
        assertTrue(front, front.contains("　■Blade rain\n　Hits every foe.\n　A storm of steel.\n　Rate 5%\n　Uses: Agi・Luk\n"));

        String middle = text(skill, R.id.status_skill_middle);
        assertTrue(middle, middle.contains("　Support Lv2\n"));
        // Five art slots always appear, and arts not shown are "？？？". Only the three shown arts
        // have a Rate line, so rates gives three values.
        assertEquals(Arrays.asList("First aid", "Shield wall", "Cure", "？？？", "？？？"), arts(middle));
        assertEquals(Arrays.asList(60, 30, 10), rates(middle));

        String back = text(skill, R.id.status_skill_back);
        assertTrue(back, back.contains("　Soul magic Lv1\n"));
        assertEquals(Arrays.asList("Soul bolt", "？？？", "Drain mind", "？？？", "？？？"), arts(back));
        // Rank 0's rate2 was set to 0 above. Its art shows as "？？？" between Soul bolt and Drain
        // mind, and only 70 and 30 remain as rates.
        assertEquals(Arrays.asList(70, 30), rates(back));
    }

    @Test
    public void statLinesAddTheEquipmentBonusAndFloorAtZero() {
        BattleCharacter rogion = ActivityRegistry.getInstance().getSaveData().getPartyList().get(3);
        rogion.addParamVit(-20);
        rogion.addParamLuk(-9);
        detail.findViewById(R.id.status_chara_4).performClick();
        // Long sword: Str +8, Agi -1. Vit 0 alone shows " 0" with no bonus; Luk 1 shows " 1".
        String stats = text(detail, R.id.status_detail);
        assertTrue(stats, stats.contains("　Str 28 (8)\n　Vit  0\n　Agi 11 (-1)\n　Luk  1\n"));
        // The equipment summary's parameter line uses the same totals as the stat lines: Str 28,
        // Vit 0, Agi 11 and Luk 1.
        assertTrue(text(detail, R.id.status_equip_summary).contains(detail.getString(R.string.code_charactor_param_all_001, 28, 0, 11, 1)));

        // Base Agi is 12, since 11 was shown with the sword's -1. After -12 the base is 0, and 0 -
        // 1 = -1 is shown as 0.
        rogion.addParamAgi(-12);
        detail.findViewById(R.id.status_chara_4).performClick();
        // Agi 0 with the sword's -1 is floored at 0 and the bonus still shows.
        assertTrue(text(detail, R.id.status_detail).contains("　Agi  0 (-1)\n"));
        assertTrue(text(detail, R.id.status_equip_summary).contains(detail.getString(R.string.code_charactor_param_all_001, 28, 0, 0, 1)));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The arts names of a skill text, in order; the first "　■" line is the formation. */
    private static List<String> arts(String skillText) {
        List<String> names = new ArrayList<>();
        // (?m) lets ^ and $ match at every line break, so each line that starts with a full-width
        // space and ■ gives one name.
        Matcher m = Pattern.compile("(?m)^　■(.*)$").matcher(skillText);
        while (m.find()) {
            names.add(m.group(1));
        }
        // The first match is the formation heading such as "■Front", so it is dropped. A text with
        // no match at all makes subList(1, 0) throw IllegalArgumentException.
        return names.subList(1, names.size());
    }

    private static List<Integer> rates(String skillText) {
        List<Integer> rates = new ArrayList<>();
        // Hidden arts have no Rate line, so this list can be shorter than the names from arts().
        Matcher m = Pattern.compile("　Rate (\\d+)%").matcher(skillText);
        while (m.find()) {
            rates.add(Integer.valueOf(m.group(1)));
        }
        return rates;
    }
}
