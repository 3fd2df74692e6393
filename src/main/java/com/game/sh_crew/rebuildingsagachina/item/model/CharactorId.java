/*
 * Names character and monster ids. CharactorData.load and MonsterRepository.getMonster pass the
 * constant's toString as the query key, so each name must equal the stored id text, and renaming a
 * constant stops its row from being found.
 */
package com.game.sh_crew.rebuildingsagachina.item.model;

/**
 * Character and monster ids; each name is the id stored in the master data.
 */
public enum CharactorId {

    /**
     * Ids without the enemy prefix.
     */
    charactor_suya,
    charactor_ise,
    charactor_yaki,
    charactor_phiro,
    charactor_rogion,

    /**
     * Ids with the enemy prefix.
     */
    charactor_enemy_asides,
    charactor_enemy_beer,
    charactor_enemy_deamon_knight,
    charactor_enemy_deamon_mage,
    charactor_enemy_deamon_ranser,
    charactor_enemy_deamon_warrior,
    charactor_enemy_dorirun,
    charactor_enemy_enpiturider,
    charactor_enemy_escap,
    charactor_enemy_hedoron,
    charactor_enemy_hedoron_highclass,
    charactor_enemy_hedoron_uncle,
    charactor_enemy_hedronmaster,
    charactor_enemy_hedronsky,
    charactor_enemy_hijides,
    charactor_enemy_hiyayako,
    charactor_enemy_hizades,
    charactor_enemy_hobnyaos,
    charactor_enemy_iceknight,
    charactor_enemy_icemonster,
    charactor_enemy_icoss,
    charactor_enemy_koyadofu,
    charactor_enemy_kurenai,
    charactor_enemy_kuza,
    charactor_enemy_kyas,
    charactor_enemy_matagin,
    charactor_enemy_mimides,
    charactor_enemy_mimikaki,
    charactor_enemy_misidi,
    charactor_enemy_naganeggi,
    charactor_enemy_nullpon,
    charactor_enemy_nyaoboxer,
    charactor_enemy_nyaoknight,
    charactor_enemy_nyaos,
    charactor_enemy_nyaosubox,
    charactor_enemy_onion,
    charactor_enemy_petit_deamon,
    charactor_enemy_reisiki,
    charactor_enemy_sadak,
    charactor_enemy_sirousa,
    charactor_enemy_siza,
    charactor_enemy_smoke,
    charactor_enemy_smokemaker,
    charactor_enemy_syoyu,
    charactor_enemy_tedes,
    charactor_enemy_teesyu,
    charactor_enemy_tofu,
    charactor_enemy_touzoku,
    charactor_enemy_ussa,
    charactor_enemy_ussa_knight,
    charactor_enemy_ussa_master,
    charactor_enemy_ussa_woria,
    ;

    /**
     * An exact match on the name. An unknown or null id returns null.
     */
    public static CharactorId fromCode(String id) {
        // Linear scan on the exact name; a different case or an unknown id gives null. values()
        // returns a new array on each call.
        for (CharactorId i : values()) {
            if (i.toString().equals(id)) {
                return i;
            }
        }
        return null;
    }
}
