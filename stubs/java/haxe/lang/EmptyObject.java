// Replacement for the Haxe runtime's EmptyObject (the Haxe Java target's runtime, not in the repo):
// the marker passed to the generated "boot" constructors X(EmptyObject), which skip field initialisation.
package haxe.lang;

public enum EmptyObject {
	EMPTY
}
