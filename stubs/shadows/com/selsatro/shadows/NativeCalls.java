/*
 * Stand-in for the game's native part (C++ on the game engine), which can't be had here: the
 * Robolectric shadows in this package take the calls the Java side makes into native code and record
 * each one here, by name and arguments, and print it.
 */
package com.selsatro.shadows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class NativeCalls {
    public static final class Call {
        public final String name;
        public final Object[] args;

        Call(String name, Object[] args) {
            this.name = name;
            this.args = args;
        }

        @Override
        public String toString() {
            return name + Arrays.deepToString(args);
        }
    }

    private static final List<Call> CALLS = new ArrayList<>();
    public static boolean print = true;

    private NativeCalls() {
    }

    public static synchronized void record(String name, Object... args) {
        Call call = new Call(name, args == null ? new Object[] {null} : args);
        CALLS.add(call);
        if (print) {
            System.out.println("native <- " + call);
        }
    }

    public static synchronized List<Call> calls() {
        return new ArrayList<>(CALLS);
    }

    public static synchronized List<String> names() {
        List<String> names = new ArrayList<>();
        for (Call call : CALLS) {
            names.add(call.name);
        }
        return names;
    }

    public static synchronized int count(String name) {
        int n = 0;
        for (Call call : CALLS) {
            if (call.name.equals(name)) {
                n++;
            }
        }
        return n;
    }

    public static synchronized Call last(String name) {
        for (int i = CALLS.size() - 1; i >= 0; i--) {
            if (CALLS.get(i).name.equals(name)) {
                return CALLS.get(i);
            }
        }
        return null;
    }

    public static synchronized void clear() {
        CALLS.clear();
    }
}
