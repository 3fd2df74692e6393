/*
 * Lists stat-growth kinds, each with a fixed code grouped by tens, plus one mutable value.
 * fromCode scans values() for a matching code and returns null when none matches.
 */
package com.game.sh_crew.rebuildingsagachina.item.model;

import com.game.sh_crew.rebuildingsagachina.state.Logger;

public enum StatGrowth {
	growup(0),
	attack(10),
	attack_skill(11),
	attack_magic(12),
	attack_magic_earth(13),
	attack_magic_heaven(14),
	defence(20),
	defence_skill(21),
	defence_magic(22),
	defence_magic_earth(23),
	defence_magic_heaven(24),
	agility(30),
	;

	private int code =  -1;
	/**
	 * Enum constants are single instances, so a setValue on one constant is seen by every holder
	 * of that constant.
	 */
	private int value = 0;
	
	private StatGrowth(int code) {
		this.code = code;
	}

	public static StatGrowth fromCode(int code) {
		StatGrowth ret = null;
		
		Logger.debug("code=" + code);

		for(StatGrowth i : values()){
			if (i.getCode() == code) {
				ret = i;
				break;
			}
		}
		
		
		return ret;
	}

	public int getCode() {
		return code;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
