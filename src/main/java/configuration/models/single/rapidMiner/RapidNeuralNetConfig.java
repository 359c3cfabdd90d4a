/*
 * Parameters for RapidNeuralNetModel: neuron counts for up to two hidden layers, the error
 * threshold, the learning rate and the momentum, with defaults 5, 0, 0.00001, 0.3 and 0.2. All
 * fields are primitives, so the inherited clone copies them fully. toString lists every value, so
 * nets that differ in any one of them get distinct keys.
 */
package configuration.models.single.rapidMiner;

import configuration.models.ModelConfig;
import game.models.single.rapidMiner.RapidNeuralNetModel;

/**
 * A neural net learned through RapidMiner; a second layer of 0 neurons means one hidden layer.
 */
public class RapidNeuralNetConfig extends ModelConfig {
	protected int firstLayerNeurons = 5;
	protected int secondLayerNeurons = 0;
	protected double errorEpsilon = 0.00001;
	protected double learningRate = 0.3;
	protected double momentum = 0.2;

	public int getFirstLayerNeurons() {
		return firstLayerNeurons;
	}

	public void setFirstLayerNeurons(int firstLayerNeurons) {
		this.firstLayerNeurons = firstLayerNeurons;
	}

	public int getSecondLayerNeurons() {
		return secondLayerNeurons;
	}

	public void setSecondLayerNeurons(int secondLayerNeurons) {
		this.secondLayerNeurons = secondLayerNeurons;
	}

	public double getErrorEpsilon() {
		return errorEpsilon;
	}

	public void setErrorEpsilon(double errorEpsilon) {
		this.errorEpsilon = errorEpsilon;
	}

	public double getLearningRate() {
		return learningRate;
	}

	public void setLearningRate(double learningRate) {
		this.learningRate = learningRate;
	}

	public double getMomentum() {
		return momentum;
	}

	public void setMomentum(double momentum) {
		this.momentum = momentum;
	}

	public Class getModelClass() {
		return RapidNeuralNetModel.class;
	}

	public String toString() {
		// With the defaults this gives RapidNeuralNet{layers=5,0 epsilon=1.0E-5 rate=0.3
		// momentum=0.2}, since Java prints 0.00001 in E notation.
		return "RapidNeuralNet{layers=" + firstLayerNeurons + "," + secondLayerNeurons + " epsilon=" + errorEpsilon
				+ " rate=" + learningRate + " momentum=" + momentum + "}";
	}
}
