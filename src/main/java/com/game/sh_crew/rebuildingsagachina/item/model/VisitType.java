/*
 * Lists the kinds of visit with numeric codes and turns a code back into its constant.
 */
package com.game.sh_crew.rebuildingsagachina.item.model;

import com.game.sh_crew.rebuildingsagachina.state.Logger;

public enum VisitType {

    visit_guild(1) ,
    visit_outdoor(2) ,
    visit_square(3) ,
    adventure_parcents(4) ,
    visit_shop(5) ,


    visit_fuchu_top(10),
    visit_tioji_top(11),
    visit_safun_top(12),
    visit_gina_top(13),

    visit_location(90)
    ;

    private int code = 0;
    private int level = 0;
    private String label = null;

    private VisitType(int code) {
        this.code = code;
    }

    /**
     * Linear scan over values(); returns null for a code with no match, such as 6, so callers must
     * check the result before use.
     */
    public static VisitType fromCode(int code) {
        Logger.log("code=" + code);
        for(VisitType m : VisitType.values()) {
            if (m.getCode() == code) return m;
        }
        return null;
    }

    public int getCode() {
        return this.code ;
    }

}
