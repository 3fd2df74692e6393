/*
 * Holds the whole state of one game: party, items, money, location, depth, event and story flags,
 * the scenario in play, the last battle's event id, the battle count and the adventure controller.
 * A new save fills the party from the character master data's starting members, and the other
 * fields start empty or at their defaults.
 */
package com.game.sh_crew.rebuildingsagachina.state;

import android.content.Context;

import com.game.sh_crew.rebuildingsagachina.item.CharactorData;
import com.game.sh_crew.rebuildingsagachina.item.model.Location;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The saved game: the party, the items and money, where the party is, the event and story flags,
 * the scenario in play and the number of story battles. A new game's party is read from the
 * character master data.
 */
public class SaveData {

    private List<BattleCharacter> partyList = new ArrayList<>();

    /**
     * Built on the same list as partyList, so members added later are party members too.
     */
    private Party party = new Party(partyList);

    /**
     * Keyed by item id; a LinkedHashMap keeps items in the order they were first added.
     */
    private Map<String, Item> items = new LinkedHashMap<>();

    private int money = 0;

    private Location location = Location.location_default;

    private String locationDetail = "";

    private DeepProgress deepProgress = new DeepProgress();

    private Map<String, Boolean> eventFlags = new HashMap<>();

    /**
     * Only the presence of a key is read as a story flag.
     */
    private Map<String, DungeonEvent> storyFlags = new HashMap<>();

    private BattleState battleState = new BattleState();

    /**
     * Only written here; no method of this class reads it back.
     */
    private String lastBattleEventId = null;

    private int battleCount = 0;

    /** 冒険画面の制御 */
    private AdventureController adventureController = new AdventureController(new EndingSequence());

    public SaveData(Context context) {
        // Runs after the field initializers, so the party created above already sees these
        // members.
        for (CharactorData member : CharactorData.loadStartMembers(context)) {
            partyList.add(new BattleCharacter(member, context));
        }
    }

    public List<BattleCharacter> getPartyList() {
        return partyList;
    }

    public Party getParty() {
        return party;
    }

    public Map<String, Item> getItems() {
        return items;
    }

    /**
     * Adds one of the item, and one equipped when equip is true.
     */
    public void addItem(String itemId, boolean equip) {
        // The first copy of an id makes an entry with count 1; each later copy adds 1 to the count
        // and, when equipped, 1 to the equipped number.
        Item item = items.get(itemId);
        if (item == null) {
            items.put(itemId, new Item(itemId, 1, equip ? 1 : 0));
        } else {
            item.incrementCount();
            if (equip) {
                item.incrementEquip();
            }
        }
    }

    public int getMoney() {
        return money;
    }

    public void addMoney(int money) {
        // Adds any amount; a negative one spends money with no floor at 0.
        this.money += money;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public String getLocationDetail() {
        return locationDetail;
    }

    public DeepProgress getDeepProgress() {
        return deepProgress;
    }

    public Map<String, Boolean> getEventFlags() {
        return eventFlags;
    }

    public Map<String, DungeonEvent> getStoryFlags() {
        return storyFlags;
    }

    public BattleState getBattleState() {
        return battleState;
    }

    public void setLastBattleEventId(String lastBattleEventId) {
        this.lastBattleEventId = lastBattleEventId;
    }

    public int getBattleCount() {
        return battleCount;
    }

    public void addBattleCount() {
        battleCount++;
    }

    /**
     * The adventure screen's controller.
     */
    public AdventureController getAdventureController() {
        return adventureController;
    }
}
