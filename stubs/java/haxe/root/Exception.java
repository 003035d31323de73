// Replacement for the Haxe runtime's Exception (the Haxe Java target's runtime, not in the repo):
// base of the engine's exceptions. It is unchecked, so HaxeException.wrap returns it as is and the
// message reaches the app's catch blocks.
package haxe.root;

import haxe.lang.EmptyObject;

public class Exception extends RuntimeException {
	private String message;
	private Object previous;

	/** Boot constructor: nothing initialised; __hx_ctor__Exception fills it in. */
	public Exception(EmptyObject empty) {
		super();
	}

	public Exception(String message, Object previous) {
		super();
		__hx_ctor__Exception(this, message, previous);
	}

	public static void __hx_ctor__Exception(Exception __hx_this, String message, Object previous) {
		__hx_this.message = message;
		__hx_this.previous = previous;
	}

	@Override
	public String getMessage() {
		return message;
	}
}
