/*
 * Robolectric tests that drive BattleController through ActivityBattle. startEventBattle repeats
 * the setup a scenario step makes before a battle, and fight keeps pressing Attack until the
 * activity finishes, collecting every message shown. hit and the other helpers call the
 * controller's private methods by reflection, using arts data built in the test. All state lives
 * in the ActivityRegistry singleton: the save data, the controller, its monster list and the
 * status map keyed by character id, which the tests expect to be null once a battle ends.
 */
package com.game.sh_crew.rebuildingsagachina;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.game.sh_crew.rebuildingsagachina.RsActivity.ActivityAdventure;
import com.game.sh_crew.rebuildingsagachina.RsActivity.ActivityBattle;
import com.game.sh_crew.rebuildingsagachina.item.ArtsData;
import com.game.sh_crew.rebuildingsagachina.item.ItemTable;
import com.game.sh_crew.rebuildingsagachina.item.MonsterData;
import com.game.sh_crew.rebuildingsagachina.item.MonsterRepository;
import com.game.sh_crew.rebuildingsagachina.item.model.AbilityType;
import com.game.sh_crew.rebuildingsagachina.item.model.CharactorId;
import com.game.sh_crew.rebuildingsagachina.item.model.Location;
import com.game.sh_crew.rebuildingsagachina.state.BattleCharacter;
import com.game.sh_crew.rebuildingsagachina.state.BattleController;
import com.game.sh_crew.rebuildingsagachina.state.CharactorBattleStatus;
import com.game.sh_crew.rebuildingsagachina.state.ItemReward;
import com.game.sh_crew.rebuildingsagachina.state.SaveData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The battle as a scenario step starts it, then BattleController's rules. Rolls are made
 * irrelevant by the chosen stats (the 9999 cap, certain added effects) or met with ranges.
 */
@RunWith(RobolectricTestRunner.class)
public class BattleTest {

    /**
     * Prefix of every random enemy's character id; ids() and the tests join names onto it.
     */
    private static final String ENEMY = "charactor_enemy_";
    private ActivityBattle battle;

    @Test
    public void eventBattleWonThroughAttackGivesGrowthRewardAndRestoresTheField() throws Exception {
        SaveData save = reg().getSaveData();
        BattleCharacter suya = party(0), yaki = party(1);
        suya.addParamStr(9999);
        suya.addParamAgi(9999);
        suya.addParamLuk(100);          // the reward draw always passes
        yaki.getHitPoint().applyDamage(9999);
        yaki.addParamSense(99999);      // fallen and below sense: Vit, nothing or HP, by the roll
        save.setLocation(Location.location_forest_monument);

        // The event setup saves the forest location as the return location, and the battle
        // switches the save to the battle location.
        startEventBattle(ENEMY + "tedes");
        assertEquals(Location.location_battle, save.getLocation());
        // Back is sent as a full down-and-up pair, and the battle screen must stay open
        // afterwards.
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            battle.dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
        }
        assertFalse("Back leaves the battle open", battle.isFinishing());
        assertEquals(1, save.getBattleCount());
        assertEquals("event monsters are not scaled", 40, mon(0).getHitPoint().getMax());

        Set<String> shown = fight();

        assertTrue(shown.contains("Victory!"));
        // Growth rests on a roll, so either outcome passes as long as the message and the stat
        // agree: Vit of 19 or an HP max over 110.
        boolean grew = shown.contains("Vit of Yaki rose!") || shown.contains("HP of Yaki rose!");
        assertEquals(shown.toString(), grew, yaki.getParamVit() == 19 || yaki.getHitPoint().getMax() > 110);
        // Friendship ends at 9 after a growth and at 10 otherwise.
        assertEquals("friendship drops only with growth", grew ? 9 : 10, yaki.getFriendship());
        for (BattleCharacter m : save.getPartyList()) {
            assertEquals(1, m.getBattleCountTotal());
        }
        // after one battle: 1..7 money or, with no item cheap enough, the junk item
        boolean money = save.getMoney() >= 1 && save.getMoney() <= 7 && save.getItems().isEmpty();
        boolean junk = save.getMoney() == 0 && save.getItems().size() == 1
                && save.getItems().get("item_garakuta").getCount() == 1;
        assertTrue("money " + save.getMoney() + " items " + save.getItems().keySet(), money || junk);
        assertTrue(shown.toString(), shown.contains(junk ? "Got Junk!" : "Got " + save.getMoney() + "Ω!"));
        // A won event battle leaves event state 3 for the adventure screen to read on return.
        assertEquals(3, reg().getEventState());
        assertEnded(Location.location_forest_monument);
    }

    @Test
    public void eventBattleWipedThroughAttackEndsInEventStateTwo() throws Exception {
        SaveData save = reg().getSaveData();
        // Suya keeps 1 HP and the other three are at 0, so one hit from Ise ends the fight.
        party(0).getHitPoint().applyDamage(party(0).getHitPoint().getMax() - 1);
        for (int i = 1; i < 4; i++) {
            party(i).getHitPoint().applyDamage(9999);
        }
        save.setLocation(Location.location_imperial_capital);
        startEventBattle("charactor_ise");
        mon(0).addParamAgi(9999);       // Ise never misses

        Set<String> shown = fight();

        assertTrue(shown.toString(), shown.contains("The party has fallen…"));
        assertEquals(2, reg().getEventState());
        assertSame("an event loss keeps the saved game", save, reg().getSaveData());
        assertEnded(Location.location_imperial_capital);
    }

    @Test
    public void aLostBattleOutsideAnEventEndsItAndStartsANewGameAtTheLauncher() throws Exception {
        SaveData save = reg().getSaveData();
        for (int i = 0; i < 4; i++) {
            // Member 0 keeps 1 HP and the rest are at 0. No event state or return location is set,
            // so this is a plain battle.
            party(i).getHitPoint().applyDamage(party(i).getHitPoint().getMax() - (i == 0 ? 1 : 0));
        }
        ctrl().addMonsterId("charactor_ise");
        battle = Robolectric.buildActivity(ActivityBattle.class).setup().get();
        mon(0).addParamAgi(9999);       // Ise acts first and never misses

        // runBattle is called directly rather than through the Attack button.
        ctrl().runBattle(battle);

        // A loss outside an event replaces the SaveData with a new one and starts the adventure
        // activity.
        assertNotSame("a new game", save, reg().getSaveData());
        assertEquals(ActivityAdventure.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());
        assertNull(ctrl().getStatusMap());
        assertTrue(ctrl().getMonsters().isEmpty());
        assertFalse(ctrl().isBattleRunning());
    }

    @Test
    public void hitMissSnipeAndNoMiss() throws Exception {
        startEventBattle(ENEMY + "tedes");
        BattleCharacter target = mon(0), suya = party(0), phiro = party(2), rogion = party(3);
        target.addParamAgi(9999);       // the hit rate falls to its floor of 80
        int hits = 0, misses = 0;
        // At a hit rate of 80, 300 tries give about 60 misses and 240 hits. The bounds ask only
        // for some misses and more than twice as many hits, loose enough for the roll.
        for (int i = 0; i < 300; i++) {
            status(target).resetState();
            // Effect 10 is certain on a hit, so state 0 after a hit, or state 10 after a miss,
            // fails the check.
            int damage = hit(rogion, target, weakBlow(10));
            assertEquals("a miss applies no added effect", damage == 0, status(target).getState() == 0);
            if (damage == 0) misses++; else hits++;
        }
        assertTrue("misses " + misses, misses > 0);
        assertTrue("hits " + hits + " misses " + misses, hits > 2 * misses);
        // 100 tries each; at a rate of 80, a miss would almost surely show if these could miss.
        for (int i = 0; i < 100; i++) {
            assertTrue("snipe never misses", hit(suya, target, weakBlow(0)) > 0);
            assertTrue("a no-miss skill never misses", hit(phiro, target, weakBlow(0)) > 0);
            assertTrue("a heal never misses", hit(rogion, target, heal(arts(20, 300, 0, 2))) < 0);
        }
        status(rogion).upAgi(20000);    // the agility bonus counts and the rate has no upper cap
        // The same Rogion blow that missed before must now land 100 times in a row.
        for (int i = 0; i < 100; i++) {
            assertTrue(hit(rogion, target, weakBlow(0)) > 0);
        }
    }

    @Test
    public void damageFloorCapsAndTheThousandBattleRule() throws Exception {
        startEventBattle(ENEMY + "tedes", ENEMY + "hijides");
        BattleCharacter target = mon(0), wall = mon(1), suya = party(0);
        wall.addParamVit(9999);
        for (int i = 0; i < 50; i++) {
            int d = hit(suya, wall, weakBlow(0));
            // With the wall's 9999 Vit far above Suya's attack, the blow still deals between 1 and
            // 28.
            assertTrue("a guard above the attack still lets a little through: " + d, d >= 1 && d <= 28);
        }
        suya.addParamStr(9999);
        // Both powers are read before the battle-count bump, and x below is built from them.
        int a = suya.calcAttackPower(), d = target.calcDefencePower();
        // Power 100 with a 500 max on 9999 strength is held to 500 less random(100), so the result
        // is over 400.
        int capped = hit(suya, target, arts(100, 500, 0, 1));
        assertTrue("below 1000 battles: skill max less random(100): " + capped, capped > 400 && capped <= 500);
        // cap() sets a 50000 max, yet below 1000 battles damage still stops at 9999.
        assertEquals(9999, hit(suya, target, cap(0, 1)));
        // A heal on a party member comes back as negative damage.
        int healed = hit(suya, party(1), heal(cap(0, 2)));
        assertTrue("heals cap at 999 less random(15): " + healed, healed <= -985 && healed >= -999);

        suya.addBattleCountFront(1000);
        int x = 10 * a - 10 * d + 1200; // raw damage at 1000 battles before the variance
        int over = hit(suya, target, arts(100, 500, 0, 1));
        // Taking x = 5500, the allowed range is 500 + (5491 − 500) / 5 = 1498 up to 500 + (5528 −
        // 500) / 5 = 1505, a variance of −9 to +28 before a fifth of the excess over 500 is kept.
        assertTrue("1000 battles: max + a fifth of the excess: " + over,
                over >= 500 + (x - 9 - 500) / 5 && over <= 500 + (x + 28 - 500) / 5);
        // Power 1000 lands on 99999, the limit once 1000 battles are reached.
        assertEquals(99999, hit(suya, target, arts(1000, 500, 0, 1)));
    }

    @Test
    public void resistancesQuarterAndImmunitiesCancel() throws Exception {
        startEventBattle(ENEMY + "tedes");
        BattleCharacter target = mon(0), suya = party(0), yaki = party(1), phiro = party(2), rogion = party(3);
        suya.addParamStr(9999);         // every plain blow lands on the 9999 cap
        // Each row gives an ability, an attribute it covers, an attribute it does not, and the
        // damage expected from the covered 9999 blow: 2499 is 9999 / 4 rounded down, and 0 is an
        // immunity.
        Object[][] table = {
                {AbilityType.registanceSoul, 11, 12, 2499}, {AbilityType.registanceNature, 12, 11, 2499},
                {AbilityType.registanceSun, 21, 22, 2499}, {AbilityType.registanceStar, 22, 21, 2499},
                {AbilityType.registanceMoon, 23, 21, 2499}, {AbilityType.registanceEvel, 90, 2, 2499},
                {AbilityType.registanceHeaven, 20, 10, 2499}, {AbilityType.registanceEarth, 13, 20, 2499},
                {AbilityType.registanceArts, 2, 1, 2499}, {AbilityType.noEffectHeaven, 22, 12, 0},
                {AbilityType.noEffectEarth, 10, 20, 0}, {AbilityType.noEffectArts, 2, 1, 0}};
        for (Object[] row : table) {
            // setAbility overwrites the ability by reflection, so each row replaces the one
            // before.
            setAbility(target, (AbilityType) row[0]);
            status(target).resetState();
            // The covered blow carries effect 10, so the state check below also shows whether the
            // ability lets the effect through.
            assertEquals(row[0] + " matching", row[3], hit(suya, target, cap(10, (Integer) row[1])));
            assertEquals(row[0] + " blocks the added effect", (Integer) row[3] == 0, status(target).getState() == 0);
            assertEquals(row[0] + " other", 9999, hit(suya, target, cap(0, (Integer) row[2])));
        }
        setAbility(target, AbilityType.registanceArts);
        assertTrue("a heal is not resisted", hit(suya, target, heal(cap(0, 2))) <= -985);

        // Yaki resists soul by the master data; Learn on the relic armour replaces it with earth
        assertEquals(2499, hit(suya, yaki, cap(0, 11)));
        assertEquals(9999, hit(suya, yaki, cap(0, 13)));
        yaki.changeEquip(new ItemReward("item_relic_armour", battle), battle);
        assertEquals(2499, hit(suya, yaki, cap(0, 13)));
        assertEquals(9999, hit(suya, yaki, cap(0, 90)));

        // noChangeStatus: full damage, the old state wiped, no added effect
        status(phiro).setStun();
        assertEquals(9999, hit(suya, phiro, cap(10, 1)));
        assertEquals(0, status(phiro).getState());

        // avatar: about 40% of the blows come to nothing
        Set<Integer> seen = new HashSet<>();
        for (int i = 0; i < 100; i++) {
            // 100 blows make it all but certain that both outcomes show, and nothing other than 0
            // or 9999 may appear.
            seen.add(hit(suya, rogion, cap(0, 1)));
        }
        assertEquals(new HashSet<>(Arrays.asList(0, 9999)), seen);
    }

    @Test
    public void addedEffectFamilies() throws Exception {
        startEventBattle(ENEMY + "tedes", ENEMY + "hedoron");
        BattleCharacter target = mon(0), spirit = mon(1), suya = party(0), yaki = party(1);
        // rank 1 attacker, fix 5, stability 100: each change is 5
        hit(suya, target, weakBlow(40));
        assertEquals(15, status(target).getHeavenBonus());
        assertEquals(15, status(target).getParamChangeTotal());
        // Change totals add up across hits until fresh() swaps the status: 15 after effect 40
        // becomes 65 after effect 43.
        hit(suya, target, weakBlow(43));
        assertEquals(65, status(target).getParamChangeTotal());
        // fresh() installs a new status, so the next family starts from a total of 0.
        fresh(target);
        hit(suya, target, weakBlow(60));
        assertEquals(-30, status(target).getParamChangeTotal());
        hit(suya, target, weakBlow(63));
        assertEquals(-80, status(target).getParamChangeTotal());
        fresh(target);
        hit(suya, target, weakBlow(70));
        // Effect 70 lands on the attacker, so Suya's total changes and the target's stays 0.
        assertEquals("self-down lowers the attacker", -50, status(suya).getParamChangeTotal());
        assertEquals(0, status(target).getParamChangeTotal());
        fresh(suya);

        // Effects 10 to 13 each set the target's state to the same number.
        hit(suya, target, weakBlow(10));
        assertEquals(10, status(target).getState());
        hit(suya, target, weakBlow(11));
        assertEquals(11, status(target).getState());
        // The 9999 Vit guard makes only the break blow below get through in full.
        target.addParamVit(9999);
        int base = 2 * suya.calcAttackPower() + 4;      // skill rate 20: attack * 2 + 4 + random(10)
        int broken = hit(suya, target, weakBlow(12));
        assertEquals(12, status(target).getState());
        assertTrue("break ignores the guard: " + broken, broken >= base && broken <= base + 9);
        // A blow with no added effect is held to the guarded range again.
        assertTrue(hit(suya, target, weakBlow(0)) <= 28);
        // Effect 13 deals 40, tedes's max HP, regardless of the guard.
        assertEquals("kill deals the full max HP", 40, hit(suya, target, weakBlow(13)));
        assertEquals(13, status(target).getState());

        // A heal arts with effect 20 clears poison. Switched to 21 below, it lifts only the downs.
        ArtsData cure = heal(arts(20, 300, 20, 2));
        status(yaki).setPoison();
        assertTrue(hit(suya, yaki, cure) < 0);
        assertEquals(0, status(yaki).getState());
        // Str −7 and Vit +3 make a total of −4. After effect 21, only the +3 remains.
        status(yaki).downStr(7);
        status(yaki).upVit(3);
        cure.addEffect = 21;
        hit(suya, yaki, cure);
        assertEquals("downs lifted, ups kept", 3, status(yaki).getParamChangeTotal());

        // the amount grows with rank and battle count: rank 4 at 199 battles, (200/100)*(50/100) = 1
        suya.addBattleCountFront(199);
        ArtsData strUp = weakBlow(30);
        // Stability 51 in place of the helper's 100.
        strUp.stability = new ArtsData.Stability(51);
        hit(suya, yaki, strUp);
        assertEquals(21, status(yaki).getStrBonus());

        // breakBeast turns a single physical blow on a beast (sense 1) into a 95% break
        setAbility(suya, AbilityType.breakBeast);
        status(suya).upAgi(20000);
        ArtsData beast = weakBlow(0), notBeast = weakBlow(0);
        hit(suya, target, beast);
        // performAttack writes into the arts object itself: effect 12 at rate 95 against the
        // beast, unchanged against the spirit.
        assertEquals(12, beast.addEffect);
        assertEquals(95, beast.addEffectRate);
        hit(suya, spirit, notBeast);
        assertEquals(0, notBeast.addEffect);
    }

    @Test
    public void poisonStunAndAutoHealAtRoundEnd() throws Exception {
        startEventBattle(ENEMY + "tedes", ENEMY + "hobnyaos");
        BattleCharacter poisoned = mon(0), healer = mon(1);
        status(poisoned).setPoison();
        status(healer).setStun();
        healer.getHitPoint().applyDamage(100);          // 60 / 160
        for (BattleCharacter m : reg().getSaveData().getPartyList()) {
            status(m).setStun();                        // no party member acts
        }
        // With every member stunned, only the monsters act. idle then drains the main looper so
        // the end-of-round work runs.
        ctrl().runBattle(battle);
        idle();

        int hp = poisoned.getHitPoint().getCurrent();
        // Tedes has a max of 40: poison takes 40 / 10 = 4 plus a roll of up to 10, leaving 26 to
        // 36.
        assertTrue("poison takes max/10 + roll(10): " + hp, hp >= 40 - 4 - 10 && hp <= 40 - 4);
        assertEquals("poison stays", 10, status(poisoned).getState());
        int healed = healer.getHitPoint().getCurrent();
        // The healer's max is 160, so it gains 16 plus a roll, ending at 76 to 86; its stun does
        // not stop the heal.
        assertTrue("auto-heal gives max/10 + roll(10): " + healed, healed >= 60 + 16 && healed <= 60 + 26);
        for (BattleCharacter m : reg().getSaveData().getPartyList()) {
            assertEquals("stun lasts one turn", 0, status(m).getState());
        }
        assertFalse(ctrl().isBattleRunning());
        // After the round the controller is idle and Attack is enabled for the next command.
        assertTrue(battle.getAttackButton().isEnabled());
    }

    @Test
    public void onlyFallenPartyMembersInRevivalStateRise() throws Exception {
        startEventBattle(ENEMY + "tedes");
        BattleCharacter monster = mon(0), suya = party(0), yaki = party(1), phiro = party(2), rogion = party(3);
        yaki.getHitPoint().applyDamage(9999);
        rogion.getHitPoint().applyDamage(9999);
        monster.getHitPoint().applyDamage(9999);
        // Phiro's heal with effect 23 puts the fallen Yaki in state 23, the state reviveFallen
        // looks for.
        hit(phiro, yaki, heal(arts(20, 300, 23, 2)));
        assertEquals(23, status(yaki).getState());
        status(suya).setRevival();
        status(monster).setRevival();

        // Only Yaki rises: Rogion is fallen without the state, the monster is not in the party,
        // and Suya is alive.
        assertEquals(Arrays.asList(yaki), call("reviveFallen"));
        assertEquals(yaki.getHitPoint().getMax(), yaki.getHitPoint().getCurrent());
        // The revival is recorded as damage of minus the max HP, the same sign as a heal.
        assertEquals(-yaki.getHitPoint().getMax(), yaki.getDamage());
        assertEquals(0, status(yaki).getState());
        assertEquals(0, rogion.getHitPoint().getCurrent());
        assertEquals(0, monster.getHitPoint().getCurrent());
        assertEquals("a living member keeps the state", 23, status(suya).getState());
    }

    @Test
    public void firstAttackersLeadThenAgility() throws Exception {
        startEventBattle("charactor_ise", ENEMY + "tedes");
        BattleCharacter ise = mon(0), tedes = mon(1), suya = party(0), yaki = party(1), phiro = party(2),
                rogion = party(3);
        phiro.changeEquip(new ItemReward("item_relic_mask", battle), battle);   // learns firstAttack
        // Agility orders the rest: tedes 5000, Suya 3000, Rogion 2000, Yaki 1000.
        tedes.addParamAgi(5000);
        suya.addParamAgi(3000);
        rogion.addParamAgi(2000);
        yaki.addParamAgi(1000);
        // Twenty builds. Ise and Phiro may swap between themselves, hence the set comparison, but
        // they always lead.
        for (int i = 0; i < 20; i++) {
            List<?> order = (List<?>) call("buildTurnOrder");
            assertEquals(new HashSet<>(Arrays.asList(ise, phiro)), new HashSet<>(order.subList(0, 2)));
            assertEquals(Arrays.asList(tedes, suya, rogion, yaki), order.subList(2, 6));
        }
    }

    @Test
    public void randomMonstersAreScaledByThePartyAverage() throws Exception {
        startEventBattle(ENEMY + "tedes");
        int hp = 0, str = 0, agi = 0, sun = 0;
        for (BattleCharacter m : reg().getSaveData().getPartyList()) {
            // Every member gets the same counts, so the party average equals them. Halved they are
            // 1000, 550 and 250, which the checks below expect as 600, 400 and 250.
            m.setBattleCounts(2000, 1100, 500);
            hp += m.getHitPoint().getMax();
            str += m.getParamStr();
            agi += m.getParamAgi();
            sun += m.getParamMagicLvSun();
        }
        MonsterData data = MonsterRepository.getMonster(CharactorId.charactor_enemy_tedes, battle);
        // createMonster is private and is reached through call().
        BattleCharacter monster = (BattleCharacter) call("createMonster", data, battle);
        // four members: 100 / (4 * 10) = 2, so each stat gains half the party average
        assertEquals(40 + hp / 4 / 2, monster.getHitPoint().getMax());
        assertEquals(8 + str / 4 / 2, monster.getParamStr());
        assertEquals(8 + agi / 4 / 2, monster.getParamAgi());
        assertEquals(3 + sun / 4 / 2, monster.getParamMagicLvSun());
        assertEquals("front 1000 > 500 becomes 600", 600, monster.getBattleCountFront());
        assertEquals("middle 550 > 500 becomes 400", 400, monster.getBattleCountMiddle());
        assertEquals(250, monster.getBattleCountBack());
    }

    @Test
    public void spawnPoolByBattleCountAndLocationWithTheWeakList() throws Exception {
        // No event setup here: building the activity creates a random encounter for the current
        // battle count and location.
        battle = Robolectric.buildActivity(ActivityBattle.class).setup().get();
        Set<String> first = ids("tedes", "hijides", "mimides", "asides", "hizades");
        Set<String> second = ids("sirousa", "ussa", "ussa_knight", "ussa_woria", "ussa_master");
        Set<String> third = ids("nyaos", "nyaoboxer", "nyaoknight", "nyaosubox", "hobnyaos");
        Set<String> late = ids("beer", "naganeggi", "sadak", "tofu", "syoyu");
        // The opening encounter holds 1 to 5 distinct monsters from the first pool.
        List<BattleCharacter> start = ctrl().getMonsters();
        assertTrue(start.size() >= 1 && start.size() <= 5);
        assertPool(first, start, start.size());
        for (BattleCharacter m : start) {
            assertEquals("scaled by the party", 97, m.getHitPoint().getMax());
        }

        SaveData save = reg().getSaveData();
        save.setLocation(Location.location_forest_monument);
        // spawn(n) returns n distinct monsters: the forest monument draws from the second pool and
        // the imperial capital from the third.
        assertPool(second, spawn(5), 5);
        save.setLocation(Location.location_imperial_capital);
        assertPool(third, spawn(2), 2);
        ctrl().getMonsters().clear();
        save.setLocation(Location.location_forest_monument);
        call("setupMonsters", battle);
        assertPool(second, ctrl().getMonsters(), 5);    // a dungeon with four members meets five
        save.setLocation(Location.location_default);
        assertPool(first, spawn(9), 5);                 // clamped to the pool
        party(0).setBattleCounts(10, 0, 0);
        save.setLocation(Location.location_deep);
        assertPool(second, spawn(3), 3);                // other dungeons add 20

        save.setLocation(Location.location_default);
        party(0).setBattleCounts(650, 0, 0);
        // At a battle count of 650, all five picks come from the late pool.
        assertPool(late, spawn(5), 5);
        party(0).setBattleCounts(651, 0, 0);            // above 650 the last pick is a weak one
        Set<String> weak = new HashSet<>();
        for (MonsterData m : MonsterRepository.getWeakMonsterList(651, battle)) {
            weak.add(m.id);
        }
        List<BattleCharacter> mixed = spawn(5);
        assertPool(late, mixed.subList(0, 4), 4);
        // Above 650 the fifth pick must come from the weak list for 651.
        assertTrue(mixed.get(4).getCharacterId(), weak.contains(mixed.get(4).getCharacterId()));
        // A single pick still comes from the late pool, so the weak pick never takes the only
        // slot.
        assertPool(late, spawn(1), 1);
    }

    @Test
    public void rewardDrawGivesMoneyOrAnItemWithinTheCostLimit() throws Exception {
        startEventBattle(ENEMY + "tedes");
        SaveData save = reg().getSaveData();
        party(0).addParamLuk(100);
        party(0).setBattleCounts(100, 0, 0);            // money 100..700, items costing under 100 * 20
        // Three draws; each must give either money or exactly one item with its count raised by
        // one, never both.
        for (int i = 0; i < 3; i++) {
            int money = save.getMoney();
            Map<String, Integer> before = counts(save);
            call("giveBattleReward", battle);
            Map<String, Integer> after = counts(save);
            int gained = save.getMoney() - money;
            String got = null;
            for (String id : after.keySet()) {
                if (!after.get(id).equals(before.get(id))) {
                    assertNull("one item at most", got);
                    assertEquals(before.containsKey(id) ? before.get(id) + 1 : 1, (int) after.get(id));
                    got = id;
                }
            }
            // Comparing the two booleans with != is an exclusive or: exactly one kind of reward.
            assertTrue("money or an item: " + gained + " " + got, (gained != 0) != (got != null));
            if (got == null) {
                // At a battle count of 100, money comes in hundreds from 100 to 700.
                assertTrue("money " + gained, gained % 100 == 0 && gained >= 100 && gained <= 700);
            } else {
                // The junk item appears only when no item is cheap enough, so it must not show up
                // at this battle count.
                assertNotEquals("item_garakuta", got);
                assertTrue(got, ItemTable.findById(got, battle).cost < 2000);
            }
        }
    }

    private static ActivityRegistry reg() {
        return ActivityRegistry.getInstance();
    }

    private static BattleController ctrl() {
        return reg().getBattleController();
    }

    private static BattleCharacter party(int i) {
        return reg().getSaveData().getPartyList().get(i);
    }

    private static BattleCharacter mon(int i) {
        return ctrl().getMonsters().get(i);
    }

    private static CharactorBattleStatus status(BattleCharacter c) {
        // Statuses are looked up by character id, so the map is valid only while a battle is set
        // up; after the end it is null.
        return ctrl().getStatusMap().get(c.getCharacterId());
    }

    private static void fresh(BattleCharacter c) {
        ctrl().getStatusMap().put(c.getCharacterId(), new CharactorBattleStatus(c.getCharacterId()));
    }

    private static void idle() {
        // Runs the main looper's pending tasks so that work the battle posted gets executed.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** As a scenario step starts it (AdventureController.startBattle). */
    private void startEventBattle(String... monsterIds) {
        for (String id : monsterIds) {
            ctrl().addMonsterId(id);
        }
        // Event state 1 and the return location are what the battle uses to end as an event battle
        // and to restore the field.
        reg().setEventState(1);
        reg().setReturnLocation(reg().getSaveData().getLocation());
        // Counts the battle up front, as the first test's battle count of 1 shows.
        reg().getSaveData().addBattleCount();
        battle = Robolectric.buildActivity(ActivityBattle.class).setup().get();
    }

    /** Presses Attack whenever it is enabled until the screen finishes; returns the messages shown. */
    private Set<String> fight() throws Exception {
        Set<String> shown = new HashSet<>();
        // A 60-second wall-clock limit turns a battle that never ends into a failure rather than a
        // hang.
        long deadline = System.currentTimeMillis() + 60000;
        while (!battle.isFinishing()) {
            assertTrue("the battle did not end", System.currentTimeMillis() < deadline);
            if (battle.getAttackButton().isEnabled()) {
                battle.getAttackButton().performClick();
            }
            Thread.sleep(10);
            idle();
            // Both message views are sampled once per pass, and their texts are collected as a
            // set.
            for (TextView view : new TextView[]{battle.getPartyMessageView(), battle.getEnemyMessageView()}) {
                shown.add(view.getText().toString());
            }
        }
        // One more idle after finishing, so work posted at the end runs before the checks.
        idle();
        return shown;
    }

    private static void assertEnded(Location location) {
        assertEquals("location restored", location, reg().getSaveData().getLocation());
        assertEquals(Location.location_default, reg().getReturnLocation());
        assertNull("status map cleared", ctrl().getStatusMap());
        assertTrue(ctrl().getMonsters().isEmpty());
        assertFalse(ctrl().isBattleRunning());
    }

    private int hit(BattleCharacter attacker, BattleCharacter target, ArtsData arts) throws Exception {
        // Damage is zeroed first, so the returned value is this attack's alone; a negative value
        // means healing.
        target.setDamage(0);
        call("performAttack", attacker, target, arts, battle);
        return target.getDamage();
    }

    private List<BattleCharacter> spawn(int count) throws Exception {
        @SuppressWarnings("unchecked")
        List<BattleCharacter> result = (List<BattleCharacter>) call("spawnMonsters", count, battle);
        return result;
    }

    /** A single-target damage arts on strength, stability 100, fix 5, its added effect certain. */
    private static ArtsData arts(int power, int maxDamage, int addEffect, Integer... attributes) {
        ArtsData arts = new ArtsData();
        arts.name = "test";
        arts.fixValue = 5;
        arts.stability = new ArtsData.Stability(100);
        arts.powerTypes = Arrays.asList(0);
        arts.power = power;
        arts.maxDamage = maxDamage;
        arts.attributes = Arrays.asList(attributes);
        arts.addEffect = addEffect;
        arts.addEffectRate = 100;
        arts.artsDrawDataList = Arrays.asList("slash");
        return arts;
    }

    /** A weak physical blow with the added effect. */
    private static ArtsData weakBlow(int addEffect) {
        return arts(20, 300, addEffect, 1);
    }

    /** A blow that a strength of 9999 lands on the 9999 cap. */
    private static ArtsData cap(int addEffect, int attribute) {
        return arts(100, 50000, addEffect, attribute);
    }

    private static ArtsData heal(ArtsData arts) {
        // healType 1 makes the arts a heal, which hit() reports as negative damage.
        arts.healType = 1;
        return arts;
    }

    private static Object call(String name, Object... args) throws Exception {
        // Methods are matched by name and argument count only; the first match found is invoked.
        for (Method m : BattleController.class.getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                try {
                    return m.invoke(ctrl(), args);
                } catch (InvocationTargetException e) {
                    // Unwraps the reflection wrapper so a test sees the controller's own
                    // exception.
                    throw (Exception) e.getCause();
                }
            }
        }
        throw new NoSuchMethodException(name);
    }

    private static void setAbility(BattleCharacter c, AbilityType ability) throws Exception {
        // Writes the ability field of this one character object, overriding whatever its equipment
        // gave it.
        Field f = BattleCharacter.class.getDeclaredField("gerAbilityWithEquip");
        f.setAccessible(true);
        f.set(c, ability);
    }

    private static Set<String> ids(String... names) {
        Set<String> result = new HashSet<>();
        for (String name : names) {
            result.add(ENEMY + name);
        }
        return result;
    }

    private static void assertPool(Set<String> pool, List<BattleCharacter> monsters, int size) {
        // Checks that every id is in the pool, that the count is exact and that no id repeats.
        Set<String> distinct = new HashSet<>();
        for (BattleCharacter m : monsters) {
            assertTrue(m.getCharacterId() + " not in " + pool, pool.contains(m.getCharacterId()));
            distinct.add(m.getCharacterId());
        }
        assertEquals(size, monsters.size());
        assertEquals("no monster twice", size, distinct.size());
    }

    private static Map<String, Integer> counts(SaveData save) {
        // A snapshot of item counts, taken before and after a draw so that the change can be
        // found.
        Map<String, Integer> result = new HashMap<>();
        for (String id : save.getItems().keySet()) {
            result.put(id, save.getItems().get(id).getCount());
        }
        return result;
    }
}
