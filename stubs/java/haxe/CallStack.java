// Replacement for the Haxe runtime's CallStack (the Haxe Java target's runtime, not in the repo):
// the current Java stack as an Array of "Class.method (File:line)" strings, and its printable form.
package haxe;

import haxe.lang.Runtime;
import haxe.root.Array;

public final class CallStack {
	private CallStack() {
	}

	/** The frames of the caller and above. */
	public static Array<String> callStack() {
		Array<String> r = new Array<String>();
		StackTraceElement[] st = new Throwable().getStackTrace();
		for (int i = 1; i < st.length; i++) {
			// Frames are plain strings here; Haxe's CallStack.callStack gives StackItem values.
			r.push(st[i].getClassName() + "." + st[i].getMethodName() + " (" + st[i].getFileName() + ":" + st[i].getLineNumber() + ")");
		}
		return r;
	}

	/** One "Called from" line per frame. */
	@SuppressWarnings("rawtypes")
	public static String toString(Array stack) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < stack.length; i++) {
			sb.append("\nCalled from ").append(Runtime.toString(stack.__get(i)));
		}
		return sb.toString();
	}
}
