// Replacement for the Haxe runtime's HaxeException (the Haxe Java target's runtime, not in the repo):
// turns any thrown Haxe value into an unchecked exception whose message is the value's text.
package haxe.lang;

public class HaxeException extends RuntimeException {
	private HaxeException(String message, Throwable cause) {
		super(message, cause);
	}

	/** An unchecked exception is returned as is; anything else is wrapped, keeping its message. */
	public static RuntimeException wrap(Object obj) {
		if (obj instanceof RuntimeException) return (RuntimeException) obj;
		if (obj instanceof Throwable) {
			Throwable t = (Throwable) obj;
			return new HaxeException(t.toString(), t);
		}
		return new HaxeException(Runtime.toString(obj), null);
	}
}
