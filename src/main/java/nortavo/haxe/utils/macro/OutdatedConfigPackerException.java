/*
 * Describes an outdated config packer as an exception. The four-argument constructor passes the
 * base Exception the EMPTY marker so the base initializer is skipped at first. It then runs this
 * class's initializer, which builds the message from the path and both version numbers and hands
 * it, with previous, to the base initializer.
 */
package nortavo.haxe.utils.macro;

import haxe.lang.EmptyObject;
import haxe.root.Array;

public class OutdatedConfigPackerException extends haxe.root.Exception {
	public    OutdatedConfigPackerException(EmptyObject empty) {
		// Skips all initialization and leaves the message unset; __hx_createEmpty uses this
		// constructor.
		super(((haxe.lang.EmptyObject) (haxe.lang.EmptyObject.EMPTY) ));
	}
	
	
	public    OutdatedConfigPackerException(java.lang.String configPath, int packerVersion, int requiredVersion, java.lang.Object previous) {
		super(((haxe.lang.EmptyObject) (haxe.lang.EmptyObject.EMPTY) ));
		nortavo.haxe.utils.macro.OutdatedConfigPackerException.__hx_ctor_nortavo_haxe_utils_macro_OutdatedConfigPackerException(this, configPath, packerVersion, requiredVersion, previous);
	}
	
	
	public static   void __hx_ctor_nortavo_haxe_utils_macro_OutdatedConfigPackerException(nortavo.haxe.utils.macro.OutdatedConfigPackerException instance, java.lang.String configPath, int packerVersion, int requiredVersion, java.lang.Object previous) {
		// For ("a.cfg", 2, 3, null), the message is "Outdated config packer for a.cfg. Packer
		// version: 2. Required version: 3".
		haxe.root.Exception.__hx_ctor__Exception(instance, ((((("Outdated config packer for " + configPath) + ". Packer version: ") + packerVersion) + ". Required version: ") + requiredVersion), previous);
	}
	
	
	public static   java.lang.Object __hx_create(Array arr) {
		// Reads the path, packer version, required version and previous from argument positions 0
		// to 3, converting each through the runtime.
		return new nortavo.haxe.utils.macro.OutdatedConfigPackerException(haxe.lang.Runtime.toString(arr.__get(0)), haxe.lang.Runtime.toInt(arr.__get(1)), haxe.lang.Runtime.toInt(arr.__get(2)), ((java.lang.Object) (arr.__get(3)) ));
	}
	
	
	public static   java.lang.Object __hx_createEmpty() {
		return new nortavo.haxe.utils.macro.OutdatedConfigPackerException(((haxe.lang.EmptyObject) (haxe.lang.EmptyObject.EMPTY) ));
	}
	
	
}
