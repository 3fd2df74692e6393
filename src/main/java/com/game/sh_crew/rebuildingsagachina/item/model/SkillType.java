/*
 * Lists skill kinds, each with a shared flag, and maps item effects and stored names back to
 * constants. fromEffect turns a Use* item effect into one of fourteen effect-bound skills, and
 * fromName matches a string against constant names; both return null when nothing fits. roll draws
 * two numbers from ButtonState, one bounded by 4 and one by 10, and turns them into a result index
 * through a table chosen per skill. The only state is the flag set at construction, so the methods
 * can be called in any order.
 */
package com.game.sh_crew.rebuildingsagachina.item.model;

import com.game.sh_crew.rebuildingsagachina.state.ButtonState;
import com.game.sh_crew.rebuildingsagachina.state.Logger;
import com.game.sh_crew.rebuildingsagachina.state.model.ItemEffectType;

/**
 * Each constant carries one boolean from its constructor, read through isShared(): true for a
 * skill whose arts are shared, not owned by one character. Constants whose names differ by one
 * letter are separate constants and may carry different values.
 */
public enum SkillType {
	
	/**
	 * Declaration order fixes ordinal() and the order values() returns, which fromName scans first
	 * to last.
	 */
	skill_default(false),
	skill_sword(false),			// ソードスキル
	skill_sword_heaven(false),	// ヘブンアースソード
	skill_sword_earth(false),	// ヘブンアースソード
	skill_spear(false),			// スピアスキル
	skill_katana(false),		// 刀スキル
	/**
	 * roll returns 2 for this skill whatever the draws.
	 */
	skill_throwing(true),		// 投擲
	skill_adventure(true),		// 冒険
	skill_hammer(false),		// ハンマー
	skill_support(true),		// サポート
	skill_summon(false),		// サモン
	skill_whip(false),			// ムチ
	skill_old_sword(false),		// 古いソード
	skill_short_sword(false),
	skill_rod(false),
	skill_headbutt(false),		// ヘッドバット
	skill_knife(false),			// ナイフ
	skill_fight(false),			// 戦う
	skill_ax(false),			// 戦斧
	/**
	 * These eight skills are the targets of the plain Use* effects in fromEffect, and each has its
	 * own rnd2 table in roll.
	 */
	skill_soul(true),
	skill_nature(true),
	skill_life(true),
	skill_star(true),
	skill_moon(true),
	skill_sun(true),
	skill_heaven(true),
	skill_earth(true),
	
	skill_red_sword(false),		// レッドソード
	skill_adv_sword(false),		// 上級ソード
	skill_aura(false),			// アウラ
	skill_evel(true),			// 闇
	skill_enemy_hedoron(false),
	skill_enemy_ussa(false),
	skill_enemy_tombow(false),
	skill_enemy_simejin(false),
	skill_enemy_putidebi(false),
	skill_enemy_darkman(false),
	skill_enemy_smoke(false),
	skill_enemy_tsubo(false),
	skill_enemy_nagi_001(true),
	skill_enemy_akama(true),
	skill_enemy_udo(false),
	skill_enemy_purp(false),
	skill_enemy_hilhil(false),
	skill_enemy_redhat(false),
	skill_enemy_selmushi(false),
	skill_enemy_aousagi(false),
	skill_enemy_ussa_knight(false),
	skill_enemy_mimizu_box(false),
	skill_enemy_kagegumo(false),
	skill_enemy_kodai_knight(false),
	skill_enemy_gorotuki(false),
	skill_enemy_gang(false),
	skill_enemy_brono(false),
	skill_enemy_tuntutun(false),
	skill_enemy_ussa_woria(false),
	skill_enemy_tobiutubo(false),
	skill_enemy_guardian(false),
	skill_enemy_bluegolem(true),		// ブルーゴーレム
	skill_enemy_postoto(true),			// ポストト
	skill_enemy_escap(false),
	skill_enemy_midorizyakusi(true),
	skill_enemy_karahururizen(true),	// カラフルリゼン
	skill_enemy_dekaaka(false),
	skill_enemy_hummergyo(false),
	skill_enemy_tada(true),
	skill_enemy_fighter_001(false),
	
	skill_bow(false),			// 弓
	
	skill_enemy_nyaos(false),
	skill_enemy_asides(false),
	skill_enemy_kamek(false),
	skill_enemy_koromaru(false),
	skill_enemy_summnar(false),
	skill_enemy_doron(false),
	skill_enemy_nyaoknight(false),
	skill_enemy_nyaoboxer(false),
	skill_enemy_wankos(false),
	skill_enemy_hobnyaos(false),
	
	skill_enemy_nuigur(false),
	skill_enemy_tory(false),
	skill_enemy_matutaken(false),
	skill_enemy_goblin(false),

skill_enemy_tedes(false),
skill_enemy_mimides(false),
skill_enemy_hizades(false),
skill_enemy_hijides(false),

	skill_enemy_bansoko(true),		// バンソコ
	skill_enemy_alphatee(true),		// アルファティー
	skill_enemy_redeyes(true),		// レッドアイズ
	
	skill_enemy_ise_001(false),
	
	skill_enemy_totugeki_banana(false),
	skill_enemy_gaburi_tomato(false), 
	
	skill_enemy_cherrys (false),
	skill_enemy_ki(false),
	skill_enemy_girori(false),
	skill_enemy_teppekin(true),
	skill_enemy_mogurakko(true),
	skill_enemy_hedoron_uncle(false),
	skill_enemy_chobibatto(true),
	skill_enemy_swd_eater(false),
	skill_enemy_deamon_001(true),
	
	skill_old_earth(true),
	skill_old_heaven(true),
	skill_enemy_aniki(true),		// アニキ
	skill_enemy_morisa(true),

	skill_bk_2(false), 				// 武器スキル２

	// 動物
	skill_cat(false), 				// キャット
	skill_dog(false),				// ドッグ
	skill_rabit(false),				// ラビット

	skill_black_sword(false),		// 黒剣
	
	skill_bk_1_1(true),
	
	skill_evel_1(true),
	skill_evel_2(true),
	skill_evel_3(true),
	
	skill_enemy_haae(false),
	skill_enemy_hobgoblin(false),
	skill_enemy_mizgame(false),
	skill_enemy_nyaosubox(false),
	skill_enemy_smokemaker(false),
	
	skill_enemy_toto(true),
	skill_enemy_zenramonk(false),
	
	skill_enemy_black_magician(true),
	skill_enemy_cube(true),
	skill_enemy_ganko(false),
	
	
	skill_dorirun(false),
	skill_enpiturider(false),
	skill_evel_bird(false),
	skill_kuza(false),
	skill_sirousa(false),
	skill_aoman(false),
	skill_bulzon(false),
	skill_deamon_monk(false),
	skill_hedoron_highclass(true),
	skill_midoridairu(false),
	skill_ussa_master(false),
	skill_zombi(false),
	skill_deamon_knight(false),
	skill_deamon_mage(true),
	skill_deamon_ranser(false),
	skill_deamon_warrior(false),
	
	skill_eneny_banken(true),
	skill_eneny_bigsheep(true),
	skill_eneny_copparfield(true),
	skill_eneny_dragonhead(true),
	skill_eneny_hedronsky(true),
	skill_eneny_huyu(true),
	skill_eneny_icemonster(true),
	skill_eneny_longsippo(true),
	skill_eneny_perzyakusi(true),
	skill_eneny_potton(true),
	skill_eneny_reisiki(true),
	skill_eneny_selotep(true),
	skill_eneny_sheepknight(true),
	skill_eneny_syautsu(true),
	skill_eneny_watermelon(true),
	skill_eneny_yashi(true),
	
	skill_tarnar(false),
	
	skill_suya_1(true),
	skill_suya_2(true),
	skill_suya_3(false),
	skill_suya_4_1(true),
	
	skill_enemy_banken(false),
	skill_enemy_bigsheep(false),
	skill_enemy_copparfield(true),
	skill_enemy_dragonhead(false),
	skill_enemy_hedronsky(true),
	skill_enemy_huyu(false),
	skill_enemy_icemonster(true),
	skill_enemy_longsippo(false),
	skill_enemy_perzyakusi(false),
	skill_enemy_potton(true),
	skill_enemy_reisiki(false),
	skill_enemy_selotep(true),
	skill_enemy_sheepknight(false),
	skill_enemy_syautsu(false),
	skill_enemy_watermelon(true),
	skill_enemy_yashi(false),
	
	skill_enemy_onion(false),
	skill_enemy_retasunoko(true),
	skill_enemy_rizadora(false),
	skill_enemy_runrun(false),
	skill_enemy_syaboton(false),
	skill_enemy_tibimaho(true),
	skill_enemy_touzoku(false),
	skill_enemy_face(true),
	skill_enemy_faceapple(true),
	skill_enemy_faiba(false),
	skill_enemy_ga(false),
	skill_enemy_husibusi(false),
	skill_enemy_kurokosyo(false),
	skill_enemy_misidi(true),
	skill_enemy_iwao(false),
	skill_enemy_supido(false),
	
	skill_kata_earth(true),
	skill_kata_heaven(true),
	skill_yukimori(false),
	skill_kyas(false),
	skill_tofu(false),
	
	skill_enemy_iceknight(false),
	skill_enemy_icoss(false),
	skill_enemy_kurenai(false),
	skill_enemy_matagin(false),
	skill_enemy_mimikaki(false),
	skill_enemy_sadak(false),
	
	skill_mix(true),
	/**
	 * The semicolon ends the constant list; the trailing comma before it is allowed in Java.
	 */
	;

	/**
	 * The false default never shows, because the only constructor assigns the value passed by each
	 * constant.
	 */
	private boolean shared = false;
	
	private SkillType(boolean shared) {
		this.shared = shared;
	}
	
	/**
	 * Only fourteen effects have a case; any other effect falls to default and yields null, so
	 * callers must check for null. A null e throws NullPointerException at the switch. Example:
	 * UseMoon gives skill_moon.
	 */
	public static SkillType fromEffect(ItemEffectType e) {
		SkillType ret = null;
		
		switch(e) {
		case UseSoul: ret = skill_soul; break;
		case UseNature: ret = skill_nature; break;
		case UseLife: ret = skill_life; break;
		case UseMoon: ret = skill_moon; break;
		case UseStar: ret = skill_star; break;
		case UseSun: ret = skill_sun; break;
		case UseEarth: ret = skill_earth; break;
		case UseHeaven: ret = skill_heaven; break;
		case UseEvel_1: ret = skill_evel_1; break;
		case UseEvel_2: ret = skill_evel_2; break;
		case UseEvel_3: ret = skill_evel_3; break;
		case UseOldEarth: ret = skill_old_earth; break;
		case UseOldHeaven: ret = skill_old_heaven; break;
		case UseMix: ret = skill_mix; break;
		default: break;
		}
		
		return ret;
	}
	
	/**
	 * toString is not overridden here, so it returns the declared name and matching is exact and
	 * case-sensitive. "skill_sword" finds skill_sword, while "SKILL_SWORD", an unknown id or a
	 * null id yields null, since equals(null) is false.
	 */
	public static SkillType fromName(String id) {
		

		Logger.debug("id=" + id);
		
		SkillType ret = null;

		for(SkillType i : values()) {
			if (i.toString().equals(id)) {
				ret = i;
				break;
			}
		}
		
		
		return ret;
	}

	public boolean isShared() {
		return shared;
	}

	// Picks a result index for this skill from two random rolls (4 and 10 sided).
	public int roll() {
		// 4 survives only for skill_sword_heaven, skill_red_sword and skill_rabit when rnd is 3,
		// since their chains set no value for that case; every other path assigns ret.
		int ret = 4;

		// Both numbers are drawn on every call, even for skills that ignore one or both. The
		// tables test rnd against 1 to 3 and rnd2 against 1 to 10; any other value falls to the
		// last else of each chain.
		int rnd = ButtonState.randomInt(4);
		int rnd2 = ButtonState.randomInt(10);
		
		Logger.debug("rnd = " + rnd);
		Logger.debug("rnd2 = " + rnd2);
		
		switch(this) {
		// Each weapon case here maps rnd 1 or 2 to 0 and any other rnd to 1; for example rnd=3
		// gives 1.
		case skill_hammer: if (rnd==1 || rnd==2) ret	= 0; else ret	= 1; break;
		case skill_katana: if (rnd==1 || rnd==2) ret	= 0; else ret	= 1; break;
		case skill_ax: if (rnd==1 || rnd==2) ret	= 0; else ret	= 1; break;
		case skill_sword: if (rnd==1 || rnd==2) ret	= 0; else ret	= 1; break;
		case skill_spear: if (rnd==1 || rnd==2) ret	= 0; else ret	= 1; break;
		case skill_headbutt: if (rnd==1 || rnd==2) ret	= 0; else ret	= 1; break;
		case skill_rod: if (rnd==1 || rnd==2) ret	= 0; else ret	= 1; break;
		case skill_short_sword: if (rnd==1 || rnd==2) ret	= 0; else ret	= 1; break;
		// rnd 1 gives 5, 2 gives 6, 3 keeps 4, and anything else gives 0.
		case skill_sword_heaven: {
			if (rnd == 1) ret = 5;
			else if (rnd == 2) ret = 6;
			else if (rnd != 3) ret = 0;
		} break;
		// rnd 1, 2 and 3 give 9, 8 and 7, and anything else gives 0, so this table never keeps the
		// initial 4.
		case skill_sword_earth: {
			if (rnd == 1) ret = 9;
			else if (rnd == 2) ret = 8;
			else if (rnd == 3) ret = 7;
			else ret = 0;
		} break;
		// Same table as skill_sword_heaven.
		case skill_red_sword: {
			if (rnd == 1) ret = 5;
			else if (rnd == 2) ret = 6;
			else if (rnd != 3) ret = 0;
		} break;
		case skill_rabit: {
			if (rnd == 1) ret = 5;
			else if (rnd == 2) ret = 6;
			else if (rnd != 3) ret = 0;
		} break;
		// rnd 1 gives 1, 2 gives 7, and anything else gives 2.
		case skill_bow: {
			if (rnd == 1) ret = 1;
			else if (rnd == 2) ret = 7;
			else ret = 2;
		} break;
		case skill_dog: if (rnd==1 || rnd==2) ret	= 0; else ret	= 1; break;
		// Any rnd above 2 gives 3; anything else, including 0 or a negative value, gives 9.
		case skill_summon: {
			if (rnd > 2) ret = 3; else ret = 9;
		} break;
		case skill_throwing: ret = 2; break;
		// rnd 1 gives 1, 2 gives 0, and anything else gives 3; skill_support uses the same table.
		case skill_adventure: if (rnd==1) ret = 1; else if (rnd==2) ret = 0; else ret = 3;  break;
		case skill_support: if (rnd==1) ret = 1; else if (rnd==2) ret = 0; else ret = 3;  break;
		// These four skills fall through to one rnd2 table: 4 to 6 give 1, 7 or 8 give 2, 9 gives
		// 8, 10 gives 4, and 1 to 3 or any other value give 0.
		case skill_old_sword: 
		case skill_adv_sword: 
		case skill_aura: 
		case skill_cat: 
			if (rnd2 == 4 || rnd2 == 5 || rnd2 == 6) ret = 1;
			else if (rnd2 == 7 || rnd2 == 8) ret = 2;
			else if (rnd2 == 9) ret = 8;
			else if (rnd2 == 10) ret = 4;
			else  ret = 0;
			break;
		// rnd 1 or 2 gives 0, and anything else gives 2.
		case skill_fight: {
			if (rnd==1 || rnd==2) ret = 0; 
			else ret = 2;
		} break;
		
		// rnd 1 gives 1, and anything else gives 3.
		case skill_black_sword: {
			if (rnd==1) ret = 1; 
			else ret = 3;
		} break;
			
		// In the six tables from here through skill_sun, rnd2 values 4 to 8 all map to one index
		// that marks the skill: soul 9, nature 7, life 8, star 6, moon 5, sun 4. The single values
		// 1, 2, 3, 9 and 10 spread the remaining indexes, and anything outside 1 to 10 gives 1.
		// Example: soul with rnd2=6 gives 9, and with rnd2=10 gives 7.
		case skill_soul:
			if (rnd2==1) ret = 5;
			else if (rnd2==2) ret = 6;
			else if (rnd2==3) ret = 4;
			else if (rnd2==4 || rnd2==5 || rnd2==6 || rnd2==7 || rnd2==8) ret = 9;
			else if (rnd2==9) ret = 8;
			else if (rnd2==10) ret = 7;
			else ret = 1;

			break;
		case skill_nature:
			if (rnd2==1) ret = 5;
			else if (rnd2==2) ret = 6;
			else if (rnd2==3) ret = 4;
			else if (rnd2==4 || rnd2==5 || rnd2==6 || rnd2==7 || rnd2==8) ret = 7;
			else if (rnd2==9) ret = 8;
			else if (rnd2==10) ret = 9;
			else ret = 1;
			break;
		case skill_life:
			if (rnd2==1) ret = 5;
			else if (rnd2==2) ret = 6;
			else if (rnd2==3) ret = 4;
			else if (rnd2==4 || rnd2==5 || rnd2==6 || rnd2==7 || rnd2==8) ret = 8;
			else if (rnd2==9) ret = 7;
			else if (rnd2==10) ret = 9;
			else ret = 1;
			break;
		case skill_star:
			if (rnd2==1) ret = 5;
			else if (rnd2==2) ret = 8;
			else if (rnd2==3) ret = 4;
			else if (rnd2==4 || rnd2==5 || rnd2==6 || rnd2==7 || rnd2==8) ret = 6;
			else if (rnd2==9) ret = 7;
			else if (rnd2==10) ret = 9;
			else ret = 1;
			break;
		case skill_moon:
			if (rnd2==1) ret = 6;
			else if (rnd2==2) ret = 8;
			else if (rnd2==3) ret = 4;
			else if (rnd2==4 || rnd2==5 || rnd2==6 || rnd2==7 || rnd2==8) ret = 5;
			else if (rnd2==9) ret = 7;
			else if (rnd2==10) ret = 9;
			else ret = 1;
			break;
		case skill_sun:
			if (rnd2==1) ret = 6;
			else if (rnd2==2) ret = 8;
			else if (rnd2==3) ret = 5;
			else if (rnd2==4 || rnd2==5 || rnd2==6 || rnd2==7 || rnd2==8) ret = 4;
			else if (rnd2==9) ret = 7;
			else if (rnd2==10) ret = 9;
			else ret = 1;
			break;
		// Earth and old earth share this table: rnd2 1 or 2 give 9, 3 or 4 give 8, 5 or 6 give 7,
		// 7 gives 5, 8 gives 6, and 9 gives 4. Unlike the tables above, 10 has no case of its own
		// and gives 1.
		case skill_earth:
		case skill_old_earth:
			if (rnd2==1 || rnd2==2) ret = 9;
			else if (rnd2==3 || rnd2==4) ret = 8;
			else if (rnd2==5 || rnd2==6) ret = 7;
			else if (rnd2==7) ret = 5;
			else if (rnd2==8) ret = 6;
			else if (rnd2==9) ret = 4;
			else ret = 1;
			break;
		// rnd2 1 or 2 give 5, 3 or 4 give 6, 5 or 6 give 4, 7 gives 9, 8 gives 8, and 9 gives 7;
		// 10 and any other value give 1.
		case skill_heaven:
		case skill_old_heaven:
			if (rnd2==1 || rnd2==2) ret = 5;
			else if (rnd2==3 || rnd2==4) ret = 6;
			else if (rnd2==5 || rnd2==6) ret = 4;
			else if (rnd2==7) ret = 9;
			else if (rnd2==8) ret = 8;
			else if (rnd2==9) ret =  7;
			else ret = 1;
			break;
		case skill_mix: 
			// The tested ranges do not overlap, so checking 5 last still yields 4 for it. The full
			// table: 1 or 2 give 5, 3 or 4 give 6, 6 or 7 give 7, 8 gives 8, 9 or 10 give 9, and
			// anything else gives 1.
			if (rnd2 == 1 || rnd2 == 2) ret = 5;
			else if (rnd2 == 3 || rnd2 == 4) ret = 6;
			else if (rnd2 == 6 || rnd2 == 7) ret = 7;
			else if (rnd2 == 8) ret = 8;
			else if (rnd2 == 9 || rnd2 == 10) ret = 9;
			else if (rnd2 == 5) ret = 4;
			else ret = 1;
			break;
		// Every constant without a case of its own, including skill_default and all skill_enemy_*
		// constants, returns 1.
		default: ret = 1; break;
		}

		return ret;
	}
}
