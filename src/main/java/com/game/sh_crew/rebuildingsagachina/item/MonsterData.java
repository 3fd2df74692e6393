/*
 * A monster row: the shared battle columns plus its monster_id.
 */
package com.game.sh_crew.rebuildingsagachina.item;

/**
 * A monster of MstMonster. A battle may raise its parameters before it becomes a BattleCharacter.
 */
public class MonsterData extends BattleParams {

    public String id = null;
}
