/* Stand-in for the RapidMiner library, written from this project's calls. */
package com.rapidminer.operator.features.weighting;

import com.rapidminer.example.Attribute;
import com.rapidminer.example.AttributeWeights;
import com.rapidminer.example.ExampleSet;
import com.rapidminer.operator.OperatorDescription;

import java.util.List;

/** Weights each regular attribute by the absolute correlation of its values with the label (0 if either is constant). */
public class CorrelationWeighting extends AbstractWeighting {

	public CorrelationWeighting(OperatorDescription description) {
		super(description);
	}

	@Override
	protected AttributeWeights calculateWeights(ExampleSet exampleSet) {
		AttributeWeights weights = new AttributeWeights();
		List<Attribute> attributes = exampleSet.getRegularAttributes();
		int n = exampleSet.size();
		for (int a = 0; a < attributes.size(); a++) {
			double sx = 0, sy = 0, sxx = 0, syy = 0, sxy = 0;
			for (int i = 0; i < n; i++) {
				double x = exampleSet.getRegularValues(i)[a];
				double y = exampleSet.getLabelValue(i);
				sx += x;
				sy += y;
				sxx += x * x;
				syy += y * y;
				sxy += x * y;
			}
			double variances = (sxx - sx * sx / n) * (syy - sy * sy / n);
			weights.setWeight(attributes.get(a).getName(), variances == 0 ? 0 : Math.abs((sxy - sx * sy / n) / Math.sqrt(variances)));
		}
		return weights;
	}
}
