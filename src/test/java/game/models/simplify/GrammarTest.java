/*
 * Checks Grammar.simplify on small expressions: like terms merge, with coefficients printed as
 * doubles; constants fold; x*x becomes POWER(x;2); and input it cannot parse, such as an unmatched
 * bracket or an unfinished name, comes back unchanged.
 */
package game.models.simplify;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

class GrammarTest {

	@Test
	void simplifiesLikeTermsAndKeepsAFaultyInput() {
		assertEquals("5.0*x", new Grammar("2*x+3*x").simplify());
		// 2*x1 - x1 leaves x1 with coefficient 1, which is printed without a number, and the x2
		// term comes first.
		assertEquals("3.0*x2+x1", new Grammar("2*x1+3*x2-x1").simplify());
		assertEquals("2.0*x+2.0", new Grammar("1.5*x+0.5*x+2").simplify());
		// The unmatched closing bracket makes the input come back exactly as given.
		assertEquals("2*x)", new Grammar("2*x)").simplify());
	}

	@Test
	void simplifiesShortInputsLeadingVariablesAndExponentNumbers() {
		assertEquals("3.0", new Grammar("1+2").simplify());
		assertEquals("5.0", new Grammar("5").simplify());
		assertEquals("POWER(x;2)", new Grammar("x*x").simplify());
		assertEquals("8.0", new Grammar("2*(3+1)").simplify());
		// 1e-3 is read as 0.001, so 1e-3*x + x merges to 1.001*x.
		assertEquals("1.001*x", new Grammar("1e-3*x+x").simplify());
	}

	@Test
	@Timeout(value = 10, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void scansNamesAndPowersAtTheEndOfTheInput() {
		assertEquals("POWER(x", new Grammar("POWER(x").simplify());
		// E followed by + stays a name rather than an exponent, while 1 still prints as 1.0.
		assertEquals("E+1.0", new Grammar("E+1").simplify());
		assertEquals("x+P", new Grammar("x+P").simplify());
		assertEquals("(x", new Grammar("(x").simplify());
	}

	@Test
	void multipliesChainedFactorsVariablesAndNegatedBrackets() {
		// (x+1)*2*3 gives 6x + 6, and the leading 1 makes the constant 7.
		assertEquals("6.0*x+7.0", new Grammar("1+(x+1)*2*3").simplify());
		assertEquals("x*y*z", new Grammar("x*y*z").simplify());
		// The factors of the bracketed product come out before the outer x.
		assertEquals("y*z*x", new Grammar("x*(y*z)").simplify());
		// The negation spreads over the bracket: 2*-(x+1) gives -2x - 2.
		assertEquals("-2.0*x-2.0", new Grammar("2*-(x+1)").simplify());
	}
}
