package nortavo.haxe.battle.participants;

import nortavo.haxe.battle.Battle;
import nortavo.haxe.battle.actors.Unit;
import nortavo.haxe.battle.actors.UnitsReserve;
import nortavo.haxe.battle.actors.UseCost;
import nortavo.haxe.battle.actors.UseCosts;
import nortavo.haxe.battle.actors.army.Army;
import nortavo.haxe.battle.actors.behaviors.ClanUnits;
import nortavo.haxe.battle.configs.AttackerConfig;
import nortavo.haxe.battle.configs.BoostFlagsConfig;
import nortavo.haxe.battle.configs.ClanUnitsConfig;
import nortavo.haxe.battle.configs.HeroConfig;
import nortavo.haxe.battle.configs.SpellConfig;
import nortavo.haxe.battle.configs.UnitConfig;
import nortavo.haxe.battle.events.Dispatcher;
import nortavo.haxe.battle.spells.LaunchedSpell;
import nortavo.haxe.battle.spells.Spell;

import haxe.ds.IntMap;
import haxe.root.Array;

public class Attacker extends Participant {
	/** Количество звезд, доступное для покупки спеллов */
	public int starMoney;
	public int spawnedCapacity;
	public Array<Unit> units;
	public int fixedSpellCapacity;
	public ClanUnits clanUnits;
	/** Total amount of units reserves, used to quickly determine
	 * if any unit is left (team wipeout check) */
	public int totalUnitsReserve;
	/** Total amount of spell reserves, used to determine end of the
	 * Battle. */
	public int totalSpellReserve;
	/** Записывать стоимость использования, даже если она пустая */
	public boolean useEmptyCost;
	/** Использовать все ресурсы */
	public boolean spendAllUseCost;
	/** Все запущенные (установленные на поле) спеллы */
	public Array<LaunchedSpell> launchedSpells;
	public IntMap<UnitsReserve> unitsReserves;
	public IntMap<Spell> spells;
	public boolean shouldSpawnAll;
	public Army army;
	public void configure (
		AttackerConfig config,
		Array<BoostFlagsConfig> defendBoosts
	) {
		this.starMoney = config.starMoney;
		// Runs after starMoney is set and before any unit or spell setup, which read this.battle
		// through the participant.
		configureParticipant(config);
		{
			boolean crusadeSpendAll = false;
			if(config.spendAllUseCost) {
				// Empty costs are recorded only when spendAllUseCost is set and the battle type is
				// "crusade". spendAllUseCost itself is copied from the config regardless of the
				// battle type.
				boolean isCrusade = haxe.lang.Runtime.valEq(this.battle.result.battleType, haxe.lang.Runtime.toString("crusade"));
				crusadeSpendAll = isCrusade;
			}
			this.spendAllUseCost = config.spendAllUseCost;
			this.useEmptyCost = crusadeSpendAll;
		}
		Array<UnitConfig> unitConfigs = config.getUnits();
		int unitIndex = 0;
		while(unitIndex < unitConfigs.length) {
			UnitConfig unitConfig = unitConfigs.__get(unitIndex);
			++unitIndex;
			this.configureUnit(unitConfig);
		}
		Array<HeroConfig> heroConfigs = config.getHeroes();
		int heroIndex = 0;
		while(heroIndex < heroConfigs.length) {
			HeroConfig heroConfig = heroConfigs.__get(heroIndex);
			++heroIndex;
			this.configureUnit(heroConfig);
		}
		ClanUnits clanUnits = this.clanUnits;
		ClanUnitsConfig clanUnitsConfig = config.clanUnits;
		clanUnits.packCapacity = clanUnitsConfig.packCapacity;
		// Converts the spawn interval from seconds to 50 ms ticks and rounds up, so a partial tick
		// still counts as a whole one. For example, 2.53 seconds is 2530 ms, which is 50.6 ticks
		// and becomes 51; zero stays zero.
		clanUnits.spawnIntervalTicks = (int) Math.ceil(clanUnitsConfig.spawnInterval * 1000.0 / 50.0);
		clanUnits.spawnIntervalTicksLeft = clanUnits.spawnIntervalTicks;
		clanUnits.configureUnits(clanUnitsConfig.units);
		if(clanUnits.totalUnitsReserve > 0) {
			clanUnits.attacker.battle.result.hadClanUnits = true;
			Dispatcher events = clanUnits.attacker.battle.events;
			if(events._onClanUnitsAdded != null) {
				events._onClanUnitsAdded.__hx_invoke0_o();
			}
		}
		boolean hasArmies = config.armies.length > 0;
		// Spells must be configured before the army, because the army receives the buyable spells
		// that this call returns.
		IntMap<Spell> buyableSpells = this.configureSpells(config.getSpells(), hasArmies);
		if(hasArmies) {
			this.army.configure(config.armies, buyableSpells);
		}
		this.loadBoosts(config.getFlagBoosts(), true);
		this.loadBoosts(defendBoosts, false);
		this.battle.result.attackerMaxArmySize = config.maxArmySize;
	}
	public void buySpell (int typeId) {
		Spell spell = ((Spell) (this.spells).get(typeId));
		if(spell == null) {
			return;
		}
		// Buying does nothing for an unknown type id, and useArmy is then never called. Otherwise
		// useArmy is called even when the spell cannot be afforded.
		this.army.useArmy();
		Object spellIterator = this.spells.iterator();
		while(haxe.lang.Runtime.toBool(haxe.lang.Runtime.callField(spellIterator, "hasNext", null))) {
			Spell member = (Spell) haxe.lang.Runtime.callField(spellIterator, "next", null);
			// Walks every spell, not only the requested one. Only a buyable member of the same
			// group as the requested spell can be bought or asked for its price.
			if(member.canBuy() && spell.group == member.group) {
				if(member.typeId == typeId) {
					int price = member.nextPrice();
					// When the stars are not enough, the purchase is skipped without any event,
					// and starMoney is never allowed to go below zero.
					if(this.starMoney >= price) {
						this.starMoney -= price;
						this.battle.result.starMoneySpent += price;
						member.buy();
						// A bought spell adds to the attacker's own reserve if its payment is
						// consumable and to the army's reserve otherwise. This keeps
						// checkBattleFinish from ending the battle while a purchase can still be
						// cast.
						if(member.consumablePaid) {
							this.totalSpellReserve++;
						} else {
							this.army.totalSpellReserve++;
						}
						Dispatcher dispatcher = this.battle.events;
						if(dispatcher._onSpellBuy != null) {
							dispatcher._onSpellBuy.__hx_invoke1_o(typeId, haxe.lang.Runtime.undefined);
						}
					}
				} else if(spell.group >= 0) {
					// other buyable spells of the same group are asked for their next price too
					member.nextPrice();
				}
			}
		}
	}
	public void castSpell (int typeId, int x, int y, int armyId) {
		this.army.useArmy();
		// The finish check runs before the cast, so it sees the reserves as they were before this
		// spell is consumed.
		this.checkBattleFinish();
		Spell spell = ((Spell) (this.spells).get(typeId));
		// A positive armyId looks the spell up in the current army instead of the attacker's own
		// spells. If that army is not current, the cast is ignored.
		if(armyId > 0) {
			Army currentArmy = this.army;
			// army spells are only available while that army is the current one
			if(currentArmy.current >= 0 && currentArmy.current == armyId) {
				spell = ((Spell) (currentArmy.spells).get(typeId));
			} else {
				spell = null;
			}
		}
		if(spell == null) {
			return;
		}
		LaunchedSpell launched = null;
		if(spell.consume()) {
			int spellArmyId = spell.armyId;
			launched = new LaunchedSpell(spell, x, y, spellArmyId);
		}
		// A launched spell reduces the reserve it came from and adds fixedSpellCapacity to
		// spawnedCapacity. A spell whose consume fails changes nothing.
		if(launched != null) {
			if(armyId > 0) {
				this.army.totalSpellReserve--;
			} else {
				this.totalSpellReserve--;
			}
			this.launchedSpells.push(launched);
			this.spawnedCapacity += this.fixedSpellCapacity;
		}
	}
	public IntMap<Spell> configureSpells (Array<SpellConfig> configs, boolean hasArmies) {
		// filled by Spell.setupPrices: number of prices already used per spell group
		IntMap<Object> groupPriceOffsets = new IntMap<>();
		IntMap<Spell> buyableSpells = new IntMap<>();
		int length = configs.length;
		for(int i = 0; i < length; i++) {
			SpellConfig config = configs.__get(i);
			// When a type id appears more than once in the configs, only the first config sets the
			// spell up. Later configs only add to its amount, paid amount and costs.
			Spell spell = ((Spell) (this.spells).get(config.typeId));
			if(spell == null) {
				spell = new Spell(this.battle);
				spell.configure(config, hasArmies);
				this.spells.set(spell.typeId, spell);
			}
			int addAmount = config.amount;
			Array addCost = config.cost;
			spell.amount += addAmount;
			spell.paidAmount += config.paidAmount;
			if(this.useEmptyCost || addCost != null && addCost.length > 0) {
				if(spell.useCosts == null) {
					spell.useCosts = new UseCosts();
				}
				spell.useCosts.costs.push(new UseCost(addAmount, addCost));
			}
		}
		Object spellIterator = this.spells.iterator();
		while(haxe.lang.Runtime.toBool(haxe.lang.Runtime.callField(spellIterator, "hasNext", null))) {
			Spell spell = (Spell) haxe.lang.Runtime.callField(spellIterator, "next", null);
			// setupPrices is called for every spell before any price is trimmed, so the group
			// offsets are complete before the next loop uses them.
			spell.setupPrices(groupPriceOffsets);
			if(spell.canBuy()) {
				buyableSpells.set(spell.typeId, spell);
			}
			int paidReserve = spell.paid != null ? spell.paid.paidAmount : spell.consumablePaid ? spell.paidAmount : 0;
			// The reserve counts the free amount plus the paid amount: the paid object's amount if
			// there is one, the spell's own paid amount if payment is consumable, and zero
			// otherwise.
			this.totalSpellReserve += spell.amount + paidReserve;
		}
		Object eventIterator = this.spells.iterator();
		while(haxe.lang.Runtime.toBool(haxe.lang.Runtime.callField(eventIterator, "hasNext", null))) {
			Spell spell = (Spell) haxe.lang.Runtime.callField(eventIterator, "next", null);
			if(spell.group >= 0 && groupPriceOffsets.exists(spell.group)) {
				int offset = haxe.lang.Runtime.toInt(groupPriceOffsets.get(spell.group));
				// Cuts off the first offset prices of the group, so the first price reported is
				// the next unused one. For example, prices of 1, 2 and 4 with an offset of 1
				// become 2 and 4.
				if(offset > 0 && spell.prices.length > 0) {
					spell.prices = spell.prices.slice(offset, null);
				}
			}
			if(spell.prices.length > 0) {
				Dispatcher events = spell.battle.events;
				if(events._onSpellPrice != null) {
					events._onSpellPrice.__hx_invoke2_o(spell.typeId, haxe.lang.Runtime.undefined,
							haxe.lang.Runtime.toInt(spell.prices.__get(0)), haxe.lang.Runtime.undefined);
				}
			} else {
				Dispatcher events = spell.battle.events;
				if(events._onSpellNoPrice != null) {
					events._onSpellNoPrice.__hx_invoke1_o(spell.typeId, haxe.lang.Runtime.undefined);
				}
			}
			boolean announce = true;
			if(hasArmies) {
				int paidReserve = spell.paid != null ? spell.paid.paidAmount : spell.consumablePaid ? spell.paidAmount : 0;
				// with armies only spells that are actually available are announced
				if(spell.amount + paidReserve <= 0) {
					announce = false;
				}
			}
			if(announce) {
				int paidAmount;
				if(spell.paid != null) {
					paidAmount = spell.paid.paidAmount;
				} else if(spell.consumablePaid) {
					paidAmount = spell.paidAmount;
				} else {
					paidAmount = 0;
				}
				// With costs, one added event is sent per cost, using that cost's amount. Without
				// costs, a single event is sent with the spell's total amount.
				if(spell.useCosts != null && spell.useCosts.costs.length > 0) {
					Array costs = spell.useCosts.costs;
					int costIndex = 0;
					while(costIndex < costs.length) {
						UseCost cost = (UseCost) costs.__get(costIndex);
						costIndex++;
						Dispatcher events = spell.battle.events;
						if(events._onSpellAdded != null) {
							events._onSpellAdded.__hx_invoke5_o(spell.typeId, haxe.lang.Runtime.undefined, spell.level,
									haxe.lang.Runtime.undefined, cost.amount, haxe.lang.Runtime.undefined, paidAmount,
									haxe.lang.Runtime.undefined, spell.armyId, haxe.lang.Runtime.undefined);
						}
						// the paid amount is reported with the first cost only
						paidAmount = 0;
					}
				} else {
					Dispatcher events = spell.battle.events;
					if(events._onSpellAdded != null) {
						events._onSpellAdded.__hx_invoke5_o(spell.typeId, haxe.lang.Runtime.undefined, spell.level,
								haxe.lang.Runtime.undefined, spell.amount, haxe.lang.Runtime.undefined, paidAmount,
								haxe.lang.Runtime.undefined, spell.armyId, haxe.lang.Runtime.undefined);
					}
				}
			}
		}
		return buyableSpells;
	}
	public void configureUnit (UnitConfig config) {
		// Reserves are shared per type id, so repeated configs of the same unit type add to one
		// reserve.
		UnitsReserve reserve = ((UnitsReserve) (this.unitsReserves).get(config.typeId));
		if(reserve == null) {
			reserve = config.createReserve();
			this.unitsReserves.set(config.typeId, reserve);
		}
		int addAmount = config.amount;
		Array addCost = config.cost;
		{
			int inc = addAmount;
			UnitsReserve reserveA = reserve;
			reserveA.amount = reserveA.amount + inc;
			if((this.useEmptyCost || ((addCost != null) && (addCost.length > 0)))) {
				if(reserve.unitCosts == null) {
					reserve.unitCosts = new UseCosts();
				}
				Array costs = addCost;
				UnitsReserve reserveB = reserve;
				reserveB.unitCosts.costs.push(new UseCost(addAmount, costs));
			}
		}
		Dispatcher dispatcher = this.battle.events;
		if(dispatcher._onUnitTypeAdded != null) {
			// The added event reports only this config's amount, not the reserve's running total.
			dispatcher._onUnitTypeAdded.__hx_invoke4_o(reserve.typeId, haxe.lang.Runtime.undefined, reserve.level,
					haxe.lang.Runtime.undefined, config.amount, haxe.lang.Runtime.undefined, 0.0,
					haxe.lang.Runtime.undefined);
		}
		this.totalUnitsReserve += config.amount;
	}
	/** Проверка окончания боя за атакующую сторону */
	public final void checkBattleFinish () {
		// The attacker is done only when units, launched spells, all spell and unit reserves (its
		// own and the army's) and clan units are exhausted. Alive units are compared against
		// supportUnitsAlive, so remaining support units alone do not keep the battle going.
		boolean nothingLeft = this.units.length <= this.supportUnitsAlive
				&& this.totalUnitsReserve <= 0
				&& this.launchedSpells.length == 0
				&& this.totalSpellReserve <= 0
				&& this.army.totalSpellReserve <= 0 && this.army.totalUnitsReserve <= 0
				&& this.clanUnits.totalUnitsReserve == 0;
		if(nothingLeft) {
			Battle battle = this.battle;
			Attacker attacker = battle.attacker;
			// The flag is cleared before spawning, so the spawn commands this triggers cannot
			// enter this branch again. The battle is still marked finished at the end of this
			// call.
			if(attacker.shouldSpawnAll) {
				attacker.shouldSpawnAll = false;
				Object reserveKeys = attacker.unitsReserves.keys();
				while(haxe.lang.Runtime.toBool(haxe.lang.Runtime.callField(reserveKeys, "hasNext", null))) {
					int reserveKey = haxe.lang.Runtime.toInt(haxe.lang.Runtime.callField(reserveKeys, "next", null));
					UnitsReserve reserve = ((UnitsReserve) (attacker.unitsReserves).get(reserveKey));
					int amount = reserve.amount;
					// The outer loop runs reserve.amount times and the inner loop re-reads
					// reserve.amount each pass, so the spawn count depends on how
					// placeUnitFromReserve changes the amount. If the amount is unchanged, a
					// reserve of 3 is spawned 9 times.
					for(int i = 0; i < amount; i++) {
						int innerAmount = reserve.amount;
						for(int j = 0; j < innerAmount; j++) {
							attacker.placeUnitFromReserve(reserve, 0, 0, reserve.armyId);
							attacker.battle.cmd.runInternal(haxe.lang.Runtime.toString("spawn"), reserve.typeId, 0, 0, reserve.armyId, false);
						}
					}
				}
				Army attackerArmy = attacker.army;
				attackerArmy.useArmy();
				Object armyReserves = attackerArmy.units.iterator();
				while(haxe.lang.Runtime.toBool(haxe.lang.Runtime.callField(armyReserves, "hasNext", null))) {
					UnitsReserve reserve = (UnitsReserve) haxe.lang.Runtime.callField(armyReserves, "next", null);
					Attacker owner = attackerArmy.attacker;
					int amount = reserve.amount;
					for(int i = 0; i < amount; i++) {
						owner.placeUnitFromReserve(reserve, 0, 0, reserve.armyId);
						owner.battle.cmd.runInternal(haxe.lang.Runtime.toString("spawn"), reserve.typeId, 0, 0, reserve.armyId, false);
					}
				}
			}
			battle.finished = true;
		}
	}
}
