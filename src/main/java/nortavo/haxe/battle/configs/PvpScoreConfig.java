/*
 * Holds eleven numeric settings and turns them into a short delimited text string and back. The
 * class also exposes those values to the runtime's by-name reflection. pack writes a
 * format-version prefix, then each value followed by a backtick, then an end tag built from the
 * caller's ver. unpack reads that layout back from a given offset and returns where parsing
 * stopped, so packed strings can sit back to back. Field order and format version are the contract
 * between the two methods. Values missing from older-format data keep their current contents,
 * which are the constructor defaults on a fresh instance.
 */
package nortavo.haxe.battle.configs;

import haxe.lang.HxObject;
import haxe.lang.StringExt;
import haxe.root.Std;

/**
 * Implements IConfigPacker through pack and unpack, which must agree on field order and format
 * version.
 */
public class PvpScoreConfig extends HxObject
		implements
			nortavo.haxe.utils.IConfigPacker
{
	public    PvpScoreConfig()
	{
		// Runs the shared default-setting routine; the EmptyObject constructor further down skips
		// it.
		nortavo.haxe.battle.configs.PvpScoreConfig.__hx_ctor_nortavo_haxe_battle_configs_PvpScoreConfig(this);
	}
	
	
	/**
	 * Sets the defaults a fresh instance carries. unpack keeps these for any field the data's
	 * format version does not cover, e.g. version-1 data leaves starWinBd at 30.
	 */
	public static   void __hx_ctor_nortavo_haxe_battle_configs_PvpScoreConfig(nortavo.haxe.battle.configs.PvpScoreConfig config)
	{
		config.spawnLooseBd = 0;
		config.spawnWinBd = 0;
		config.progressLooseBd = 0;
		config.progressWinBd = 0;
		config.starLooseBd = 20;
		config.starWinBd = 30;
		config.minLooseBd = - 1;
		config.minWinBd = 1;
		config.minBdPerStar = 1;
		config.maxPlayersBdDiff = 750;
		config.playersBdDiffK = 600;
	}
	
	
	public  int spawnLooseBd;
	
	public  int spawnWinBd;
	
	public  int progressLooseBd;
	
	public  int progressWinBd;
	
	public  int starLooseBd;
	
	public  int starWinBd;
	
	public  int minLooseBd;
	
	public  int minWinBd;
	
	public  int minBdPerStar;
	
	public  int maxPlayersBdDiff;
	
	/**
	 * The only double field: pack writes it through Runtime.toString and unpack reads it with
	 * Std.parseFloat, while every other field goes through parseInt.
	 */
	public  double playersBdDiffK;
	
	// Format: "<format version>^" followed by "value`" per field, closed by "~<ver>~"
	public final  java.lang.String pack(java.lang.Object ver)
	{
		// A null ver becomes 0, so pack(null) ends with "~0~"; unpack must be given the same ver
		// to find that tag.
		int verValue = ( (haxe.lang.Runtime.eq(ver, null)) ? (0) : (haxe.lang.Runtime.toInt(ver)) );
		// The leading 2 is the format version unpack checks. Fields are written in this fixed
		// order, not declaration order, and unpack reads them by position, so any reordering or
		// insertion here needs the same change there and a higher format version.
		java.lang.String res = "2^" + this.maxPlayersBdDiff + "`";
		res += this.minBdPerStar + "`";
		res += haxe.lang.Runtime.toString(java.lang.Double.valueOf(this.playersBdDiffK)) + "`";
		res += this.minLooseBd + "`";
		res += this.minWinBd + "`";
		res += this.progressLooseBd + "`";
		res += this.progressWinBd + "`";
		res += this.spawnLooseBd + "`";
		res += this.spawnWinBd + "`";
		res += this.starLooseBd + "`";
		res += this.starWinBd + "`";
		res += "~" + verValue + "~";
		return res;
	}
	
	
	// Returns the position just after the "~<ver>~" end tag, or after the last parsed field if the tag is absent
	public final  int unpack(java.lang.String data, java.lang.Object i, java.lang.Object ver)
	{
		int verValue = ( (haxe.lang.Runtime.eq(ver, null)) ? (0) : (haxe.lang.Runtime.toInt(ver)) );
		// The offset lets a caller parse from inside a longer string, such as several packed
		// configs placed back to back; a null offset means 0.
		int start = ( (haxe.lang.Runtime.eq(i, null)) ? (0) : (haxe.lang.Runtime.toInt(i)) );
		int pos = StringExt.indexOf(data, "^", start);
		// Text between the offset and the first "^" is the format version, e.g. "2" for strings
		// produced by pack.
		int version = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, start, pos)));
		int last = pos + 1;
		// Version-1 data carries only the first three fields; every field not read keeps the value
		// this object already held.
		if (version >= 1)
		{
			// Each value runs from last to the next backtick, and last then moves one past it, so
			// a single missing separator shifts every later field.
			pos = StringExt.indexOf(data, "`", last);
			this.maxPlayersBdDiff = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, last, pos)));
			last = pos + 1;
			pos = StringExt.indexOf(data, "`", last);
			this.minBdPerStar = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, last, pos)));
			last = pos + 1;
			pos = StringExt.indexOf(data, "`", last);
			this.playersBdDiffK = Std.parseFloat(StringExt.substring(data, last, pos));
			last = pos + 1;
			// Only version 2 and above carry the remaining eight fields, in the same order pack
			// writes them.
			if (version >= 2)
			{
				pos = StringExt.indexOf(data, "`", last);
				this.minLooseBd = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, last, pos)));
				last = pos + 1;
				pos = StringExt.indexOf(data, "`", last);
				this.minWinBd = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, last, pos)));
				last = pos + 1;
				pos = StringExt.indexOf(data, "`", last);
				this.progressLooseBd = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, last, pos)));
				last = pos + 1;
				pos = StringExt.indexOf(data, "`", last);
				this.progressWinBd = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, last, pos)));
				last = pos + 1;
				pos = StringExt.indexOf(data, "`", last);
				this.spawnLooseBd = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, last, pos)));
				last = pos + 1;
				pos = StringExt.indexOf(data, "`", last);
				this.spawnWinBd = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, last, pos)));
				last = pos + 1;
				pos = StringExt.indexOf(data, "`", last);
				this.starLooseBd = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, last, pos)));
				last = pos + 1;
				pos = StringExt.indexOf(data, "`", last);
				this.starWinBd = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, last, pos)));
				last = pos + 1;
			}
		}
		int mv = last;
		java.lang.String endTag = "~" + verValue + "~";
		// The search starts at last and takes the first matching tag at or after it; if none
		// matches, the result stays at last, where the "~" would begin.
		int tagPos = StringExt.indexOf(data, endTag, last);
		if (tagPos >= 0)
		{
			mv = tagPos + endTag.length();
		}
		return mv;
	}
	
	
	public static  java.lang.Object __hx_createEmpty()
	{
		// Goes through the EmptyObject constructor, so no defaults are applied and every field
		// stays at Java's zero.
		return new nortavo.haxe.battle.configs.PvpScoreConfig(((haxe.lang.EmptyObject) (haxe.lang.EmptyObject.EMPTY) ));
	}
	
	
	public static  java.lang.Object __hx_create(haxe.root.Array arr)
	{
		// The argument array is ignored; the result carries the constructor defaults.
		return new nortavo.haxe.battle.configs.PvpScoreConfig();
	}
	
	
	public  PvpScoreConfig(haxe.lang.EmptyObject empty)
	{
	}
	
	
	@Override public  java.lang.Object __hx_setField(java.lang.String field, java.lang.Object value, boolean handleProperties)
	{
		// By-name write: int fields are converted with Runtime.toInt, the value passed in is
		// returned, and unknown names go to the superclass.
		switch (field)
		{
			case "starLooseBd":
			{
				this.starLooseBd = ((int) (haxe.lang.Runtime.toInt(value)) );
				return value;
			}
			
			
			case "spawnLooseBd":
			{
				this.spawnLooseBd = ((int) (haxe.lang.Runtime.toInt(value)) );
				return value;
			}
			
			
			case "progressWinBd":
			{
				this.progressWinBd = ((int) (haxe.lang.Runtime.toInt(value)) );
				return value;
			}
			
			
			case "maxPlayersBdDiff":
			{
				this.maxPlayersBdDiff = ((int) (haxe.lang.Runtime.toInt(value)) );
				return value;
			}
			
			
			case "spawnWinBd":
			{
				this.spawnWinBd = ((int) (haxe.lang.Runtime.toInt(value)) );
				return value;
			}
			
			
			case "progressLooseBd":
			{
				this.progressLooseBd = ((int) (haxe.lang.Runtime.toInt(value)) );
				return value;
			}
			
			
			case "minLooseBd":
			{
				this.minLooseBd = ((int) (haxe.lang.Runtime.toInt(value)) );
				return value;
			}
			
			
			case "playersBdDiffK":
			{
				this.playersBdDiffK = haxe.lang.Runtime.toDouble(value);
				return value;
			}
			
			
			case "minWinBd":
			{
				this.minWinBd = ((int) (haxe.lang.Runtime.toInt(value)) );
				return value;
			}
			
			
			case "starWinBd":
			{
				this.starWinBd = ((int) (haxe.lang.Runtime.toInt(value)) );
				return value;
			}
			
			
			case "minBdPerStar":
			{
				this.minBdPerStar = ((int) (haxe.lang.Runtime.toInt(value)) );
				return value;
			}
			
			
		}
		
		
		return super.__hx_setField(field, value, handleProperties);
	}
	
	
	@Override public  double __hx_setField_f(java.lang.String field, double value, boolean handleProperties)
	{
		// Double-valued write: int fields take a truncating cast, so 2.9 stores 2, while
		// playersBdDiffK keeps the value as given.
		switch (field)
		{
			case "starLooseBd":
			{
				this.starLooseBd = ((int) (value) );
				return value;
			}
			
			
			case "spawnLooseBd":
			{
				this.spawnLooseBd = ((int) (value) );
				return value;
			}
			
			
			case "progressWinBd":
			{
				this.progressWinBd = ((int) (value) );
				return value;
			}
			
			
			case "maxPlayersBdDiff":
			{
				this.maxPlayersBdDiff = ((int) (value) );
				return value;
			}
			
			
			case "spawnWinBd":
			{
				this.spawnWinBd = ((int) (value) );
				return value;
			}
			
			
			case "progressLooseBd":
			{
				this.progressLooseBd = ((int) (value) );
				return value;
			}
			
			
			case "minLooseBd":
			{
				this.minLooseBd = ((int) (value) );
				return value;
			}
			
			
			case "playersBdDiffK":
			{
				this.playersBdDiffK = value;
				return value;
			}
			
			
			case "minWinBd":
			{
				this.minWinBd = ((int) (value) );
				return value;
			}
			
			
			case "starWinBd":
			{
				this.starWinBd = ((int) (value) );
				return value;
			}
			
			
			case "minBdPerStar":
			{
				this.minBdPerStar = ((int) (value) );
				return value;
			}
			
			
		}
		
		
		return super.__hx_setField_f(field, value, handleProperties);
	}
	
	
	@Override public  java.lang.Object __hx_getField(java.lang.String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
	{
		// Returns field values boxed, or a Closure bound to this object for the names pack and
		// unpack, which can then be invoked through __hx_invokeField.
		switch (field)
		{
			case "starLooseBd":
			{
				return this.starLooseBd;
			}
			
			
			case "spawnLooseBd":
			{
				return this.spawnLooseBd;
			}
			
			
			case "progressWinBd":
			{
				return this.progressWinBd;
			}
			
			
			case "maxPlayersBdDiff":
			{
				return this.maxPlayersBdDiff;
			}
			
			
			case "spawnWinBd":
			{
				return this.spawnWinBd;
			}
			
			
			case "progressLooseBd":
			{
				return this.progressLooseBd;
			}
			
			
			case "minLooseBd":
			{
				return this.minLooseBd;
			}
			
			
			case "playersBdDiffK":
			{
				return this.playersBdDiffK;
			}
			
			
			case "minWinBd":
			{
				return this.minWinBd;
			}
			
			
			case "starWinBd":
			{
				return this.starWinBd;
			}
			
			
			case "minBdPerStar":
			{
				return this.minBdPerStar;
			}
			
			
			case "unpack":
			{
				return new haxe.lang.Closure(this, "unpack");
			}
			
			
			case "pack":
			{
				return new haxe.lang.Closure(this, "pack");
			}
			
			
		}
		
		
		return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
	}
	
	
	@Override public  double __hx_getField_f(java.lang.String field, boolean throwErrors, boolean handleProperties)
	{
		// Numeric read: int fields are widened to double; method names are not handled here and
		// fall through to the superclass.
		switch (field)
		{
			case "starLooseBd":
			{
				return ((double) (this.starLooseBd) );
			}
			
			
			case "spawnLooseBd":
			{
				return ((double) (this.spawnLooseBd) );
			}
			
			
			case "progressWinBd":
			{
				return ((double) (this.progressWinBd) );
			}
			
			
			case "maxPlayersBdDiff":
			{
				return ((double) (this.maxPlayersBdDiff) );
			}
			
			
			case "progressLooseBd":
			{
				return ((double) (this.progressLooseBd) );
			}
			
			
			case "minLooseBd":
			{
				return ((double) (this.minLooseBd) );
			}
			
			
			case "playersBdDiffK":
			{
				return this.playersBdDiffK;
			}
			
			
			case "minWinBd":
			{
				return ((double) (this.minWinBd) );
			}
			
			
			case "starWinBd":
			{
				return ((double) (this.starWinBd) );
			}
			
			
			case "minBdPerStar":
			{
				return ((double) (this.minBdPerStar) );
			}
			
			
			case "spawnWinBd":
			{
				return ((double) (this.spawnWinBd) );
			}
			
			
		}
		
		
		return super.__hx_getField_f(field, throwErrors, handleProperties);
	}
	
	
	@Override public  java.lang.Object __hx_invokeField(java.lang.String field, haxe.root.Array dynargs)
	{
		// unpack takes data, offset and ver from dynargs positions 0 to 2, and pack takes ver from
		// position 0.
		switch (field)
		{
			case "unpack":
			{
				return this.unpack(haxe.lang.Runtime.toString(dynargs.__get(0)), dynargs.__get(1), dynargs.__get(2));
			}
			
			
			case "pack":
			{
				return this.pack(dynargs.__get(0));
			}
			
			
		}
		
		
		return super.__hx_invokeField(field, dynargs);
	}
	
	
	@Override public  void __hx_getFields(haxe.root.Array<java.lang.String> baseArr)
	{
		// Lists the eleven data fields for reflection, then lets the superclass append its own;
		// pack and unpack are not listed.
		baseArr.push("spawnLooseBd");
		baseArr.push("spawnWinBd");
		baseArr.push("progressLooseBd");
		baseArr.push("progressWinBd");
		baseArr.push("starLooseBd");
		baseArr.push("starWinBd");
		baseArr.push("minLooseBd");
		baseArr.push("minWinBd");
		baseArr.push("minBdPerStar");
		baseArr.push("maxPlayersBdDiff");
		baseArr.push("playersBdDiffK");
		super.__hx_getFields(baseArr);
	}
	
	
}
