/*
 * Lists town identifiers; fromName returns the constant whose declared name equals id exactly, or
 * null for an unknown or null id.
 */
package com.game.sh_crew.rebuildingsagachina.item.model;

import com.game.sh_crew.rebuildingsagachina.state.Logger;

public enum TownId {
	Default,
	town_id_fuchu,
	town_id_tioji,
	town_id_safun,
	town_id_gina,
	town_id_beast,
	;

	
	public static TownId fromName(String id) {
		

		Logger.debug("id=" + id);
		
		TownId ret = null;

		for(TownId i : values()) {
			if (i.toString().equals(id)) {
				ret = i;
				break;
			}
		}
		
		return ret;
	}

}
