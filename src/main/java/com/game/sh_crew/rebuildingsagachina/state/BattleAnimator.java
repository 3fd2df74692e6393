/*
 * Draws each battle step on the battle screen's fixed views: up to five sprites a side, one status
 * text per side and a shared effect text. The battle passes in its two combatant lists once, and
 * the draw methods later compare an incoming list against the monster list by identity to pick the
 * enemy or party views. Every public drawing method builds its text or copies its list on the
 * caller's thread, then posts only the view changes to the UI thread. Because each change is
 * applied at once, isAnimating is always false and the start methods have nothing to do.
 */
package com.game.sh_crew.rebuildingsagachina.state;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.sh_crew.rebuildingsagachina.R;
import com.game.sh_crew.rebuildingsagachina.RsActivity.ActivityBattle;
import com.game.sh_crew.rebuildingsagachina.item.ArtsData;

import java.util.ArrayList;
import java.util.List;

/**
 * 戦闘描画: draws the battle screen. Each combatant has a sprite, fallen ones a fallen image; the
 * status texts list names and HP; the effect text names the arts and the damage each target takes
 * (a heal shows as +). Drawing is immediate, so no animation is ever running. The battle calls it
 * from its worker thread, so every change is posted to the screen's UI thread.
 */
public class BattleAnimator {

    /**
     * View ids of the five party sprite slots; index i is the i-th member of the party list.
     */
    private static final int[] PARTY_SPRITES = {R.id.battle_party_1, R.id.battle_party_2, R.id.battle_party_3,
            R.id.battle_party_4, R.id.battle_party_5};

    /**
     * Enemy sprite slots in the same order, and the same length as PARTY_SPRITES, which
     * resetSprites relies on when it walks both arrays with one index.
     */
    private static final int[] ENEMY_SPRITES = {R.id.battle_enemy_1, R.id.battle_enemy_2, R.id.battle_enemy_3,
            R.id.battle_enemy_4, R.id.battle_enemy_5};

    /**
     * Screen that receives the status and effect texts; setActivity swaps it when the battle
     * screen is recreated.
     */
    private ActivityBattle battle = null;

    /**
     * Only its identity matters here: drawCharacters and drawStatus test an incoming list against
     * monsterList with ==, and anything else counts as the party.
     */
    private List<BattleCharacter> partyList = new ArrayList<>();

    private List<BattleCharacter> monsterList = new ArrayList<>();

    public BattleAnimator(ActivityBattle battle) {
        this.battle = battle;
    }

    public void setActivity(ActivityBattle battle) {
        this.battle = battle;
    }

    public void setPartyList(List<BattleCharacter> partyList) {
        this.partyList = partyList;
    }

    public void setMonsterList(List<BattleCharacter> monsterList) {
        this.monsterList = monsterList;
    }

    /**
     * Clears the effect text.
     */
    public void clear() {
        showEffect("");
    }

    /**
     * Shows every sprite at full strength again.
     */
    public void resetSprites() {
        // Copies the field into a local so a runnable already queued still targets this screen if
        // setActivity changes the field before the runnable runs.
        final ActivityBattle target = battle;
        target.runOnUiThread(() -> {
            for (int i = 0; i < PARTY_SPRITES.length; i++) {
                target.findViewById(PARTY_SPRITES[i]).setAlpha(1f);
                target.findViewById(ENEMY_SPRITES[i]).setAlpha(1f);
            }
        });
    }

    /**
     * One sprite a combatant, at its battle position; while someone acts, the others are dimmed.
     */
    public void drawCharacters(List<BattleCharacter> characters, BattleCharacter actor, Activity activity) {
        // Identity test: only the exact list given to setMonsterList selects the enemy slots, so
        // an equal copy of it is drawn on the party side.
        final int[] sprites = (characters == monsterList) ? ENEMY_SPRITES : PARTY_SPRITES;
        // Snapshot taken on the calling thread, so the UI thread draws the members as they were at
        // this call even if the battle changes the list meanwhile.
        final List<BattleCharacter> drawn = new ArrayList<>(characters);
        activity.runOnUiThread(() -> {
            // Slots past the list's end are hidden, so with three monsters, slots 4 and 5 go
            // invisible.
            for (int i = 0; i < sprites.length; i++) {
                ImageView sprite = activity.findViewById(sprites[i]);
                if (i < drawn.size()) {
                    BattleCharacter character = drawn.get(i);
                    sprite.setImageResource(imageOf(activity, character));
                    sprite.setTranslationX(character.getBattleLocateX());
                    sprite.setTranslationY(character.getBattleLocateY());
                    // With no actor everyone shows fully; otherwise only the actor is opaque and
                    // the rest are drawn at half alpha until resetSprites.
                    sprite.setAlpha((actor == null || actor == character) ? 1f : 0.5f);
                    sprite.setVisibility(View.VISIBLE);
                } else {
                    sprite.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Names and HP of one side.
     */
    public void drawStatus(List<BattleCharacter> characters) {
        // Picks the enemy text only for the identical monster list, the same rule as
        // drawCharacters.
        final int statusId = (characters == monsterList) ? R.id.battle_enemy_status : R.id.battle_party_status;
        StringBuilder status = new StringBuilder();
        for (BattleCharacter character : characters) {
            String[] lines = character.getSummaryLines();
            // Each combatant gives one line, its first summary line and its second joined by two
            // spaces; an empty list clears the text.
            status.append(lines[0]).append("  ").append(lines[1]).append("\n");
        }
        final String text = status.toString();
        final ActivityBattle target = battle;
        // Only setText runs on the UI thread; the text was built already on the battle's thread.
        target.runOnUiThread(() -> ((TextView) target.findViewById(statusId)).setText(text));
    }

    /**
     * The opening is drawn by the first drawCharacters and drawStatus calls.
     */
    public void startOpening() {
    }

    /**
     * A state's effect on its targets: stun, poison, revival or auto-heal.
     */
    public void drawEffect(List<BattleCharacter> targets, ArtsData artsData, ActivityBattle battle) {
        showEffect(describe(artsData, targets));
    }

    /**
     * Battle code that waits on this never waits, because every draw is applied at once.
     */
    public boolean isAnimating() {
        return false;
    }

    public void drawArts(BattleCharacter actor, List<BattleCharacter> targets, ActivityBattle battle, ArtsData artsData) {
        showEffect(actor.getName() + " : " + describe(artsData, targets));
    }

    /**
     * The HP after the damage has landed.
     */
    public void drawDamage(List<BattleCharacter> characters) {
        drawStatus(characters);
    }

    /**
     * Drawing is immediate, so there is nothing left to start.
     */
    public void startAnimation() {
    }

    private String describe(ArtsData artsData, List<BattleCharacter> targets) {
        // Puts the arts name first, then one line per target.
        StringBuilder text = new StringBuilder(artsData.name);
        for (BattleCharacter target : targets) {
            int damage = target.getDamage();
            // The damage shows as-is, and a negative one as a heal with a plus sign: damage 25 on
            // A and -30 on B give "A 25" and "B +30".
            text.append("\n").append(target.getName()).append(" ").append(damage < 0 ? "+" + (-damage) : damage);
        }
        return text.toString();
    }

    private void showEffect(final String text) {
        final ActivityBattle target = battle;
        target.runOnUiThread(() -> ((TextView) target.findViewById(R.id.battle_effect)).setText(text));
    }

    private int imageOf(Activity activity, BattleCharacter character) {
        // Living combatants use their battle image; at 0 HP the dead image is used, or the shared
        // fallen image when the dead name is empty.
        if (character.getHitPoint().getCurrent() > 0) {
            return drawable(activity, character.getBattleImageName());
        }
        return character.getBattleImageDeadName().isEmpty()
                ? R.drawable.fallen : drawable(activity, character.getBattleImageDeadName());
    }

    private int drawable(Activity activity, String name) {
        // Looks the name up among the app's drawables; Resources.getIdentifier returns 0 when no
        // drawable has that name.
        return activity.getResources().getIdentifier(name, "drawable", activity.getPackageName());
    }
}
