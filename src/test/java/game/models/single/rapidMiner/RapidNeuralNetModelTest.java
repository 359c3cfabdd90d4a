package game.models.single.rapidMiner;

import static org.junit.jupiter.api.Assertions.assertEquals;

import configuration.models.single.rapidMiner.RapidNeuralNetConfig;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

class RapidNeuralNetModelTest {
	/**
	 * An unsigned decimal with an optional exponent, where a minus may follow E; other signs are
	 * handled by factor and sum.
	 */
	private static final Pattern NUMBER = Pattern.compile("\\d+(\\.\\d+)?(E-?\\d+)?");
	private String equation;
	private int pos;
	private double[] input;

	private static RapidNeuralNetModel learn(int secondLayerNeurons) {
		RapidNeuralNetConfig cfg = new RapidNeuralNetConfig();
		// 0 second-layer neurons leaves a single hidden layer, while 4 adds a second one.
		cfg.setSecondLayerNeurons(secondLayerNeurons);
		RapidNeuralNetModel model = new RapidNeuralNetModel();
		model.init(cfg);
		model.setMaxLearningVectors(30);
		for (int i = 0; i < 30; i++)
			model.storeLearningVector(row(i), 2 * row(i)[0] - row(i)[1] + 1);
		model.learn();
		return model;
	}

	private static double[] row(int i) {
		return new double[] {i / 10.0, (i * 7 % 11) / 5.0};
	}

	@Test
	void learnsRelationAndCEquationGivesOutput() {
		RapidNeuralNetModel model = learn(0);
		for (int i = 0; i < 30; i++)
			assertEquals(2 * row(i)[0] - row(i)[1] + 1, model.getOutput(row(i)), 0.4);
		assertEquationGivesOutput(model);
	}

	/** A second hidden layer nests its nodes' equations inside the first layer's. */
	@Test
	void twoHiddenLayersEquationGivesOutput() {
		assertEquationGivesOutput(learn(4));
	}

	private void assertEquationGivesOutput(RapidNeuralNetModel model) {
		StringBuilder code = new StringBuilder();
		model.toCCode(code, new StringBuilder());
		// The expression runs from after the first "return " (7 characters) up to the next ";\n".
		int start = code.indexOf("return ") + 7;
		equation = code.substring(start, code.indexOf(";\n", start));
		for (int i = 0; i < 30; i += 7) {
			input = row(i);
			pos = 0;
			assertEquals(model.getOutput(input), sum(), 1e-9);
			// pos at the end of the text means the whole expression was read, not just a prefix
			// that happened to give the value.
			assertEquals(equation.length(), pos);
		}
	}

	// A reading of the C expression: numbers, input[i], + - * /, parentheses and sigmoidNeural(x) = 1/(1+exp(-x)).
	private double sum() {
		double v = product();
		while (pos < equation.length() && "+-".indexOf(equation.charAt(pos)) >= 0)
			v += equation.charAt(pos++) == '+' ? product() : -product();
		return v;
	}

	private double product() {
		double v = factor();
		while (pos < equation.length() && "*/".indexOf(equation.charAt(pos)) >= 0)
			v = equation.charAt(pos++) == '*' ? v * factor() : v / factor();
		return v;
	}

	private double factor() {
		// A leading minus negates only the next factor, so -2*3 reads as (-2)*3.
		if (equation.charAt(pos) == '-') {
			pos++;
			return -factor();
		}
		if (equation.startsWith("sigmoidNeural", pos)) {
			// 13 is the length of "sigmoidNeural"; its bracketed argument is read by the recursive
			// factor call.
			pos += 13;
			return 1 / (1 + Math.exp(-factor()));
		}
		if (equation.charAt(pos) == '(') {
			pos++;
			double v = sum();
			// Steps over the closing bracket; pos reaching the end of the text confirms that the
			// brackets matched.
			pos++;
			return v;
		}
		if (equation.startsWith("input[", pos)) {
			int end = equation.indexOf(']', pos);
			double v = input[Integer.parseInt(equation.substring(pos + 6, end))];
			pos = end + 1;
			return v;
		}
		// region starts the match at pos and lookingAt anchors it there, so pos then moves to the
		// end of the number.
		Matcher m = NUMBER.matcher(equation).region(pos, equation.length());
		m.lookingAt();
		pos = m.end();
		return Double.parseDouble(m.group());
	}
}
