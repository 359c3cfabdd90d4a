/*
 * Checks that the parser stores values only for flags registered through saveFlagValue before
 * parse, each value being the argument that follows its flag.
 */
package game.evolution.treeEvolution.run;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class CommandParseTest {

	/** Registered flags take the next argument; flags not given or not registered give null. */
	@Test
	void readsValuesOfRegisteredFlags() {
		CommandParse cmd = new CommandParse();
		cmd.saveFlagValue("-data");
		cmd.saveFlagValue("-repeat");
		cmd.saveFlagValue("-threads");
		cmd.parse(new String[]{"-data", "d.txt", "-testPercent", "0.1", "-repeat", "5"});
		assertEquals("d.txt", cmd.getFlagValue("-data"));
		assertEquals("5", cmd.getFlagValue("-repeat"));
		assertNull(cmd.getFlagValue("-threads"));
		// -testPercent is present in the arguments but was never registered, so its value 0.1 is
		// not stored.
		assertNull(cmd.getFlagValue("-testPercent"));
	}
}
