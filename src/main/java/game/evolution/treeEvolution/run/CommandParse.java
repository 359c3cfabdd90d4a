/*
 * Collects the values of named command-line flags. Flags are registered with saveFlagValue, parse
 * fills them in, and getFlagValue reads them back.
 */
package game.evolution.treeEvolution.run;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads "-flag value" pairs of the registered flags from the command line.
 */
public class CommandParse {
    /** registered flags and their values, null until given */
    private Map<String, String> values = new HashMap<String, String>();

    /** registers a flag that takes a value */
    public void saveFlagValue(String flag) {
        values.put(flag, null);
    }

    /** stores the argument after each registered flag, other arguments are ignored */
    public void parse(String[] args) {
        // The loop stops before the last argument, so a registered flag given last keeps null; a
        // repeated flag keeps its last value.
        for (int i = 0; i < args.length - 1; i++) {
            if (values.containsKey(args[i])) {
                // The next argument is taken as the value even when it is itself a flag.
                values.put(args[i], args[++i]);
            }
        }
    }

    /** returns the value given with the flag, or null */
    public String getFlagValue(String flag) {
        return values.get(flag);
    }
}
