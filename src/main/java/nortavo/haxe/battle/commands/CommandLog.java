/*
 * Keeps an ordered list of battle commands, gives each new command an id from commandIdCounter,
 * and turns the list into a delimited string and back. Commands enter through createCommand,
 * createNewCommand or push. extractNextPart hands out commands that have not been extracted yet
 * and tracks them with lastExtractedId, while merge and mergeList combine two logs by id. pack and
 * unpack write and read the same text layout; unpack returns the position after what it read so
 * enclosing data can carry on from there. The __hx_ methods let the Haxe runtime read, write and
 * call members by name.
 */
package nortavo.haxe.battle.commands;

public class CommandLog extends haxe.lang.HxObject implements nortavo.haxe.utils.IConfigPacker
{
	/**
	 * Leaves every field at its Java default (list null, both counters 0); __hx_createEmpty uses
	 * this, and unpack creates the list when it is null.
	 */
	public CommandLog(haxe.lang.EmptyObject empty)
	{
	}
	
	
	public CommandLog()
	{
		nortavo.haxe.battle.commands.CommandLog.__hx_ctor_nortavo_haxe_battle_commands_CommandLog(this);
	}
	
	
	/**
	 * Starting lastExtractedId at -1 makes the first extractNextPart include id 0, the first id
	 * that createCommand assigns.
	 */
	public static  void __hx_ctor_nortavo_haxe_battle_commands_CommandLog(nortavo.haxe.battle.commands.CommandLog log)
	{
		log.lastExtractedId = - 1;
		log.commandIdCounter = 0;
		haxe.root.Array<nortavo.haxe.battle.commands.Command> initialList=new haxe.root.Array<nortavo.haxe.battle.commands.Command>(new nortavo.haxe.battle.commands.Command[]{});
		log.list = ((haxe.root.Array<nortavo.haxe.battle.commands.Command>) (initialList) );
	}
	
	
	/**
	 * Ignores arr and always yields a freshly initialised empty log.
	 */
	public static  java.lang.Object __hx_create(haxe.root.Array arr)
	{
		return new nortavo.haxe.battle.commands.CommandLog();
	}
	
	
	public static  java.lang.Object __hx_createEmpty()
	{
		return new nortavo.haxe.battle.commands.CommandLog(haxe.lang.EmptyObject.EMPTY);
	}
	
	
	/**
	 * Highest id that extractNextPart has already returned; -1 means none yet.
	 */
	public  int lastExtractedId;
	
	/**
	 * Id for the next created command, incremented after each assignment, so ids start at 0 and
	 * rise by one; push and merge do not change it.
	 */
	public  int commandIdCounter;
	
	public  haxe.root.Array<nortavo.haxe.battle.commands.Command> list;
	
	/**
	 * Appends and returns a new command, or returns null when kind is not one of the six known
	 * names, or when kind is "army" and the log is not empty. armyId is used only in that army
	 * branch; a new command's armyId is never set here. Example: on an empty log,
	 * createCommand("cast", 3) gets id 0 and the counter becomes 1.
	 */
	public  nortavo.haxe.battle.commands.Command createCommand(java.lang.String kind, int armyId)
	{
		java.lang.String matchedKind = null;
		int matchedId = -1;
		java.lang.String kindString = ((java.lang.String) (kind) );
		// Each case label is the String hash code of the name compared inside it; the equals check
		// rejects other strings that share that hash.
		switch (haxe.lang.Runtime.toString(kindString).hashCode())
		{
			case 3002781:
			{
				if (kindString.equals(((java.lang.String) ("army") )))
				{
					matchedId = 0;
				}
				
				break;
			}
			
			
			case 1569499005:
			{
				if (kindString.equals(((java.lang.String) ("spawnClanFlag") )))
				{
					matchedId = 1;
				}
				
				break;
			}
			
			
			case 109638523:
			{
				if (kindString.equals(((java.lang.String) ("spawn") )))
				{
					matchedId = 2;
				}
				
				break;
			}
			
			
			case 3046207:
			{
				if (kindString.equals(((java.lang.String) ("cast") )))
				{
					matchedId = 3;
				}
				
				break;
			}
			
			
			case - 995314110:
			{
				if (kindString.equals(((java.lang.String) ("buySpell") )))
				{
					matchedId = 4;
				}
				
				break;
			}
			
			
			case - 2012098773:
			{
				if (kindString.equals(((java.lang.String) ("finishBattle") )))
				{
					matchedId = 5;
				}
				
				break;
			}
			
			
		}
		
		
		// Turns the index back into the matching name; an unmatched kind leaves matchedId at -1
		// and ends as null.
		switch (matchedId)
		{
			case 0:
			{
				matchedKind = ((java.lang.String) ("army") );
				break;
			}
			
			
			case 1:
			{
				matchedKind = ((java.lang.String) ("spawnClanFlag") );
				break;
			}
			
			
			case 2:
			{
				matchedKind = ((java.lang.String) ("spawn") );
				break;
			}
			
			
			case 3:
			{
				matchedKind = ((java.lang.String) ("cast") );
				break;
			}
			
			
			case 4:
			{
				matchedKind = ((java.lang.String) ("buySpell") );
				break;
			}
			
			
			case 5:
			{
				matchedKind = ((java.lang.String) ("finishBattle") );
				break;
			}
			
			
			default:
			{
				matchedKind = null;
				break;
			}
			
		}
		
		
		if (haxe.lang.Runtime.eq(matchedKind, null))
		{
			return null;
		}
		else if (haxe.lang.Runtime.eq(matchedKind, ((java.lang.String) ("army") )))
		{
			// An army command is only created for an empty log; otherwise a leading army command just gets the new army id
			if (this.list.length > 0)
			{
				// valEq compares the kind strings by value, not by reference.
				if (haxe.lang.Runtime.valEq(this.list.__get(0).kind, haxe.lang.Runtime.toString("army")))
				{
					this.list.__get(0).armyId = armyId;
				}
				
				return null;
			}
		}
		
		// Unknown kinds have already returned, so every command created here has one of the six
		// names.
		nortavo.haxe.battle.commands.Command command = new nortavo.haxe.battle.commands.Command();
		command.kind = kind;
		command.id = (this.commandIdCounter)++;
		this.list.push(command);
		return command;
	}
	
	
	/**
	 * Unlike createCommand, accepts any kind, including null, and never turns away an army command
	 * on a non-empty log.
	 */
	public final  nortavo.haxe.battle.commands.Command createNewCommand(java.lang.String kind)
	{
		nortavo.haxe.battle.commands.Command command = new nortavo.haxe.battle.commands.Command();
		command.kind = kind;
		command.id = (this.commandIdCounter)++;
		this.list.push(command);
		return command;
	}
	
	
	/**
	 * Returns a new log with every command whose id is above lastExtractedId, in list order, and
	 * moves lastExtractedId to the largest such id; returns null when none qualify. Example: ids 0
	 * to 4 with lastExtractedId 2 give commands 3 and 4 and set it to 4, so a second call right
	 * after returns null. The sublog shares the Command objects and starts with its own counters
	 * at 0 and -1.
	 */
	public  nortavo.haxe.battle.commands.CommandLog extractNextPart()
	{
		haxe.root.Array<nortavo.haxe.battle.commands.Command> newCommands = new haxe.root.Array<nortavo.haxe.battle.commands.Command>(new nortavo.haxe.battle.commands.Command[]{});
		int nextId = this.lastExtractedId + 1;
		{
			haxe.root.Array<nortavo.haxe.battle.commands.Command> commands = this.list;
			int index = 0;
			while (( index < commands.length ))
			{
				nortavo.haxe.battle.commands.Command command = commands.__get(index);
				 ++ index;
				if (command.id >= nextId)
				{
					newCommands.push(command);
					// push and unpack can leave ids out of order, so the largest id is kept rather
					// than the last one seen.
					if (command.id > this.lastExtractedId)
					{
						this.lastExtractedId = command.id;
					}
					
				}
				
			}
			
		}
		
		if (newCommands.length == 0)
		{
			return null;
		}
		
		nortavo.haxe.battle.commands.CommandLog sublog = new nortavo.haxe.battle.commands.CommandLog();
		sublog.list = newCommands;
		return sublog;
	}
	
	
	/**
	 * Returns a copy of the array, so callers can reorder or resize it without changing the log;
	 * the Command objects are shared.
	 */
	public  haxe.root.Array<nortavo.haxe.battle.commands.Command> getCommands()
	{
		return this.list.copy();
	}
	
	
	/**
	 * Only the list is carried over; the result keeps the default counters 0 and -1 rather than
	 * taking either source's.
	 */
	public  nortavo.haxe.battle.commands.CommandLog merge(nortavo.haxe.battle.commands.CommandLog slave)
	{
		nortavo.haxe.battle.commands.CommandLog result = new nortavo.haxe.battle.commands.CommandLog();
		result.list = this.mergeList(slave.list);
		return result;
	}
	
	
	/**
	 * Returns this log's commands plus each slave command whose id is absent from this log, sorted
	 * by ascending id, so this log's command wins when ids clash. Example: own ids 0,2 and slave
	 * ids 1,2 give 0,1,2, keeping the own command 2. Only this.list is searched, so two slave
	 * commands sharing a new id are both added. The cost grows with own size times slave size.
	 */
	public  haxe.root.Array<nortavo.haxe.battle.commands.Command> mergeList(haxe.root.Array<nortavo.haxe.battle.commands.Command> slave)
	{
		haxe.root.Array<nortavo.haxe.battle.commands.Command> result = this.list.copy();
		{
			haxe.root.Array<nortavo.haxe.battle.commands.Command> slaveCommands = slave;
			int slaveIndex = 0;
			while (( slaveIndex < slaveCommands.length ))
			{
				nortavo.haxe.battle.commands.Command command = slaveCommands.__get(slaveIndex);
				 ++ slaveIndex;
				boolean found = false;
				{
					// Searches the original list, not result, so commands added from the slave are
					// never matched against.
					haxe.root.Array<nortavo.haxe.battle.commands.Command> ownCommands = this.list;
					int ownIndex = 0;
					while (( ownIndex < ownCommands.length ))
					{
						nortavo.haxe.battle.commands.Command selfCommand = ownCommands.__get(ownIndex);
						 ++ ownIndex;
						if (selfCommand.id == command.id)
						{
							found = true;
							break;
						}
						
					}
					
				}
				
				if ( ! (found) )
				{
					result.push(command);
				}
				
			}
			
		}
		
		// The comparator is stateless, so a single shared instance is reused
		nortavo.haxe.battle.commands.CommandLog_mergeList_160__Fun comparator;
		if (nortavo.haxe.battle.commands.CommandLog_mergeList_160__Fun.__hx_current != null)
		{
			comparator = nortavo.haxe.battle.commands.CommandLog_mergeList_160__Fun.__hx_current;
		}
		else
		{
			comparator = new nortavo.haxe.battle.commands.CommandLog_mergeList_160__Fun();
			nortavo.haxe.battle.commands.CommandLog_mergeList_160__Fun.__hx_current = comparator;
		}
		
		result.sort(((haxe.lang.Function) (comparator) ));
		return result;
	}
	
	
	/**
	 * Builds the text that unpack reads; startIndex (0 when null) sets the end markers,
	 * ~startIndex+1~ after each command and ~startIndex~ after the whole log. Example: counter 1,
	 * lastExtractedId -1 and one command at startIndex 0 give
	 * "1^1`-1`1!2^<col>`0`<kind>`<row>`<time>`<typeId>`<armyId>`~1~~0~".
	 */
	public  java.lang.String pack(java.lang.Object startIndexArg)
	{
		int startIndex = (( haxe.lang.Runtime.eq(startIndexArg, null) ) ? (0) : (haxe.lang.Runtime.toInt(startIndexArg)) );
		// Header: version^commandIdCounter`lastExtractedId`count! followed by one record per command
		java.lang.String result = "1^" + this.commandIdCounter + "`";
		result += this.lastExtractedId + "`";
		result += this.list.length + "!";
		{
			haxe.root.Array<nortavo.haxe.battle.commands.Command> commands = this.list;
			int index = 0;
			while (( index < commands.length ))
			{
				nortavo.haxe.battle.commands.Command command = commands.__get(index);
				 ++ index;
				// A null entry is written as a single backtick, but the header count still
				// includes it.
				if (command == null)
				{
					result += "`";
					continue;
				}
				
				// A record version of 2 tells unpack that an armyId field follows typeId.
				result += "2^" + command.col + "`";
				result += command.id + "`";
				result += command.kind + "`";
				result += command.row + "`";
				result += command.time + "`";
				result += command.typeId + "`";
				result += command.armyId + "`";
				result += "~" + (startIndex + 1) + "~";
			}
			
		}
		
		result += "~" + startIndex + "~";
		return result;
	}
	
	
	public  void push(nortavo.haxe.battle.commands.Command command)
	{
		this.list.push(command);
	}
	
	
	/**
	 * Reads a pack string from offset (0 when null), appends its commands to list rather than
	 * replacing it, and overwrites both counters. Returns the index just past the closing
	 * ~startIndex~ marker, so a caller can keep reading after it. startIndex must equal the value
	 * pack used, or the markers are not found.
	 */
	public  int unpack(java.lang.String data, java.lang.Object offsetArg, java.lang.Object startIndexArg)
	{
		int startIndex = (( haxe.lang.Runtime.eq(startIndexArg, null) ) ? (0) : (haxe.lang.Runtime.toInt(startIndexArg)) );
		int offset = (( haxe.lang.Runtime.eq(offsetArg, null) ) ? (0) : (haxe.lang.Runtime.toInt(offsetArg)) );
		int i = offset;
		// Arguments are evaluated left to right, so the field runs from the old i up to the
		// delimiter and i is left on the delimiter; the i++ that follows steps past it. Every
		// field below uses the same pattern.
		int version = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(data, i, i = haxe.lang.StringExt.indexOf(data, "^", i))));
		i++;
		// A header version below 1 skips all fields and the commands, and only searches for the
		// end marker.
		if (version >= 1)
		{
			this.commandIdCounter = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(data, i, i = haxe.lang.StringExt.indexOf(data, "`", i))));
			i++;
			this.lastExtractedId = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(data, i, i = haxe.lang.StringExt.indexOf(data, "`", i))));
			i++;
			// Covers a log built through the empty constructor, whose list is still null.
			if (this.list == null)
			{
				this.list = new haxe.root.Array<nortavo.haxe.battle.commands.Command>(new nortavo.haxe.battle.commands.Command[]{});
			}
			
			int count = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(data, i, i = haxe.lang.StringExt.indexOf(data, "!", i))));
			i++;
			{
				int parsed = 0;
				while (( parsed < count ))
				{
					parsed++;
					nortavo.haxe.battle.commands.Command command = new nortavo.haxe.battle.commands.Command();
					version = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(data, i, i = haxe.lang.StringExt.indexOf(data, "^", i))));
					i++;
					if (version >= 1)
					{
						command.col = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(data, i, i = haxe.lang.StringExt.indexOf(data, "`", i))));
						i++;
						command.id = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(data, i, i = haxe.lang.StringExt.indexOf(data, "`", i))));
						i++;
						command.kind = haxe.lang.StringExt.substring(data, i, i = haxe.lang.StringExt.indexOf(data, "`", i));
						i++;
						command.row = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(data, i, i = haxe.lang.StringExt.indexOf(data, "`", i))));
						i++;
						command.time = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(data, i, i = haxe.lang.StringExt.indexOf(data, "`", i))));
						i++;
						command.typeId = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(data, i, i = haxe.lang.StringExt.indexOf(data, "`", i))));
						i++;
						// Version-1 records have no armyId field, so it keeps the Command default.
						if (version >= 2)
						{
							command.armyId = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(data, i, i = haxe.lang.StringExt.indexOf(data, "`", i))));
							i++;
						}
						
					}
					
					// Jumping past this command's end marker skips any extra fields not read
					// above; if the marker is missing, i stays just after the last field read.
					java.lang.String sep = "~" + (startIndex + 1) + "~";
					int indexOfCommandEnd = haxe.lang.StringExt.indexOf(data, sep, i);
					if (indexOfCommandEnd >= 0)
					{
						i = indexOfCommandEnd + sep.length();
					}
					
					this.list.push(command);
				}
				
			}
			
		}
		
		// Does the same for the marker that closes the whole log; the i returned is where the
		// enclosing data continues.
		java.lang.String sep1 = "~" + startIndex + "~";
		int indexOfArrayEnd = haxe.lang.StringExt.indexOf(data, sep1, i);
		if (indexOfArrayEnd >= 0)
		{
			i = indexOfArrayEnd + sep1.length();
		}
		
		return i;
	}
	
	
	/**
	 * Looks up a member by name for dynamic access: a data field returns its value, a method
	 * returns a Closure bound to this, and any other name goes to the superclass.
	 */
	@Override public  java.lang.Object __hx_getField(java.lang.String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
	{
		switch (field)
		{
			case "commandIdCounter":
			{
				return this.commandIdCounter;
			}
			
			
			case "mergeList":
			{
				return new haxe.lang.Closure(this, "mergeList");
			}
			
			
			case "list":
			{
				return this.list;
			}
			
			
			case "getCommands":
			{
				return new haxe.lang.Closure(this, "getCommands");
			}
			
			
			case "unpack":
			{
				return new haxe.lang.Closure(this, "unpack");
			}
			
			
			case "lastExtractedId":
			{
				return this.lastExtractedId;
			}
			
			
			case "createCommand":
			{
				return new haxe.lang.Closure(this, "createCommand");
			}
			
			
			case "createNewCommand":
			{
				return new haxe.lang.Closure(this, "createNewCommand");
			}
			
			
			case "push":
			{
				return new haxe.lang.Closure(this, "push");
			}
			
			
			case "pack":
			{
				return new haxe.lang.Closure(this, "pack");
			}
			
			
			case "merge":
			{
				return new haxe.lang.Closure(this, "merge");
			}
			
			
			case "extractNextPart":
			{
				return new haxe.lang.Closure(this, "extractNextPart");
			}
			
			
			default:
			{
				break;
			}
			
		}
		
		
		return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
	}
	
	
	/**
	 * Double view of a field; only the two int counters are handled here and every other name
	 * falls through to the superclass.
	 */
	@Override public  double __hx_getField_f(java.lang.String field, boolean throwErrors, boolean isCheck)
	{
		switch (field.hashCode())
		{
			case - 1278066346:
			{
				if (field.equals("commandIdCounter"))
				{
					return ((double) (this.commandIdCounter) );
				}
				
				break;
			}
			
			
			case - 284370523:
			{
				if (field.equals("lastExtractedId"))
				{
					return ((double) (this.lastExtractedId) );
				}
				
				break;
			}
			
			
		}
		
		
		return super.__hx_getField_f(field, throwErrors, isCheck);
	}
	
	
	/**
	 * Dynamic write: the counters are converted with Runtime.toInt, list is cast without a check,
	 * and the value passed in is returned.
	 */
	@Override public  java.lang.Object __hx_setField(java.lang.String field, java.lang.Object value, boolean handleProperties)
	{
		switch (field.hashCode())
		{
			case - 1278066346:
			{
				if (field.equals("commandIdCounter"))
				{
					this.commandIdCounter = ((int) (haxe.lang.Runtime.toInt(value)) );
					return value;
				}
				
				break;
			}
			
			
			case 3322014:
			{
				if (field.equals("list"))
				{
					this.list = ((haxe.root.Array<nortavo.haxe.battle.commands.Command>) (value) );
					return value;
				}
				
				break;
			}
			
			
			case - 284370523:
			{
				if (field.equals("lastExtractedId"))
				{
					this.lastExtractedId = ((int) (haxe.lang.Runtime.toInt(value)) );
					return value;
				}
				
				break;
			}
			
			
		}
		
		
		return super.__hx_setField(field, value, handleProperties);
	}
	
	
	/**
	 * Casting the double to int drops any fractional part, truncating toward zero.
	 */
	@Override public  double __hx_setField_f(java.lang.String field, double value, boolean handleProperties)
	{
		switch (field.hashCode())
		{
			case - 1278066346:
			{
				if (field.equals("commandIdCounter"))
				{
					this.commandIdCounter = ((int) (value) );
					return value;
				}
				
				break;
			}
			
			
			case - 284370523:
			{
				if (field.equals("lastExtractedId"))
				{
					this.lastExtractedId = ((int) (value) );
					return value;
				}
				
				break;
			}
			
			
		}
		
		
		return super.__hx_setField_f(field, value, handleProperties);
	}
	
	
	/**
	 * Calls a method by name with positional arguments from dynargs; push has no result, so null
	 * is returned for it.
	 */
	@Override public  java.lang.Object __hx_invokeField(java.lang.String field, haxe.root.Array dynargs)
	{
		switch (field)
		{
			case "mergeList":
			{
				return this.mergeList(((haxe.root.Array<nortavo.haxe.battle.commands.Command>) (dynargs.__get(0)) ));
			}
			
			
			case "getCommands":
			{
				return this.getCommands();
			}
			
			
			case "unpack":
			{
				return this.unpack(haxe.lang.Runtime.toString(dynargs.__get(0)), dynargs.__get(1), dynargs.__get(2));
			}
			
			
			case "createCommand":
			{
				return this.createCommand(haxe.lang.Runtime.toString(dynargs.__get(0)), ((int) (haxe.lang.Runtime.toInt(dynargs.__get(1))) ));
			}
			
			
			case "createNewCommand":
			{
				return this.createNewCommand(haxe.lang.Runtime.toString(dynargs.__get(0)));
			}
			
			
			case "push":
			{
				this.push(((nortavo.haxe.battle.commands.Command) (dynargs.__get(0)) ));
				return null;
			}
			
			
			case "pack":
			{
				return this.pack(dynargs.__get(0));
			}
			
			
			case "merge":
			{
				return this.merge(((nortavo.haxe.battle.commands.CommandLog) (dynargs.__get(0)) ));
			}
			
			
			case "extractNextPart":
			{
				return this.extractNextPart();
			}
			
			
			default:
			{
				break;
			}
			
		}
		
		
		return super.__hx_invokeField(field, dynargs);
	}
	
	
	/**
	 * Adds the three data fields, then lets the superclass add its own.
	 */
	@Override public  void __hx_getFields(haxe.root.Array<java.lang.String> baseArr)
	{
		baseArr.push("lastExtractedId");
		baseArr.push("commandIdCounter");
		baseArr.push("list");
		{
			super.__hx_getFields(baseArr);
		}
		
	}
	
	
}
