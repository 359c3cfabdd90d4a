/*
 * Configures RapidMiner's improved neural net learner from a RapidNeuralNetConfig and exports the
 * trained network as C code. init() copies the layer sizes, error epsilon, learning rate and
 * momentum into fields and learner parameters, and getConfig() writes the same fields back. After
 * learning, toCCode() writes a C function whose body is one return expression. That expression is
 * built by walking the network from its first output node back to the input nodes, and the
 * function is also recorded in XML under the same unique name.
 */
package game.models.single.rapidMiner;

import com.rapidminer.operator.OperatorCreationException;
import com.rapidminer.operator.learner.functions.neuralnet.ActivationFunction;
import com.rapidminer.operator.learner.functions.neuralnet.ImprovedNeuralNetLearner;
import com.rapidminer.operator.learner.functions.neuralnet.ImprovedNeuralNetModel;
import com.rapidminer.operator.learner.functions.neuralnet.InnerNode;
import com.rapidminer.operator.learner.functions.neuralnet.InputNode;
import com.rapidminer.operator.learner.functions.neuralnet.LinearFunction;
import com.rapidminer.operator.learner.functions.neuralnet.Node;
import com.rapidminer.operator.learner.functions.neuralnet.OutputNode;
import com.rapidminer.tools.OperatorService;

import configuration.models.ModelConfig;
import configuration.models.single.rapidMiner.RapidNeuralNetConfig;

import game.cSerialization.CCodeUtils;
import game.cSerialization.XMLBuildUtils;
import game.evolution.treeEvolution.exception.LearnException;

import java.util.ArrayList;

public class RapidNeuralNetModel extends RapidMinerModel {
    protected int firstLayerNeurons;
    protected int secondLayerNeurons;
    protected double errorEpsilon;
    protected double learningRate;
    protected double momentum;

    @Override
    public void init(ModelConfig cfg) {
        super.init(cfg);
        RapidNeuralNetConfig config = (RapidNeuralNetConfig) cfg;

        this.firstLayerNeurons = config.getFirstLayerNeurons();
        this.secondLayerNeurons = config.getSecondLayerNeurons();
        this.errorEpsilon = config.getErrorEpsilon();
        this.learningRate = config.getLearningRate();
        this.momentum = config.getMomentum();

        try {
            // The operator is kept in the inherited learner field that learn() later calls.
            learner = OperatorService.createOperator(ImprovedNeuralNetLearner.class);
            ImprovedNeuralNetLearner net = (ImprovedNeuralNetLearner) learner;

            net.setParameter("error_epsilon", Double.toString(this.errorEpsilon));
            net.setParameter("learning_rate", Double.toString(this.learningRate));
            net.setParameter("momentum", Double.toString(this.momentum));
            ArrayList<String[]> layers = new ArrayList<String[]>();
            layers.add(new String[]{"layer1", Integer.toString(this.firstLayerNeurons)});
            // A second hidden layer is requested only for a nonzero size; for example, sizes 5 and
            // 0 give a single layer of 5 neurons. Training cycles stay fixed at 100 whatever the
            // config says.
            if(this.secondLayerNeurons != 0)
                layers.add(new String[]{"layer2", Integer.toString(this.secondLayerNeurons)});
            net.setListParameter("hidden_layers", layers);
            net.setParameter("training_cycles", "100");
        } catch (OperatorCreationException e) {
            System.err.println("Cannot create operator:"+e.getMessage());
            // Creation failure is logged and rethrown, so init() fails rather than leaving a model
            // without a configured learner.
            throw new LearnException(e.getMessage());
        }
    }

    @Override
    public ModelConfig getConfig() {
        // The superclass config is cast, so it must be a RapidNeuralNetConfig.
        RapidNeuralNetConfig cfg = (RapidNeuralNetConfig) super.getConfig();
        cfg.setErrorEpsilon(this.errorEpsilon);
        cfg.setFirstLayerNeurons(this.firstLayerNeurons);
        cfg.setSecondLayerNeurons(this.secondLayerNeurons);
        cfg.setLearningRate(this.learningRate);
        cfg.setMomentum(this.momentum);
        return cfg;
    }

    @Override
    public Class getConfigClass() {
        return RapidNeuralNetConfig.class;
    }

    @Override
    public String toCCode(StringBuilder code, StringBuilder xml) {
        // The emitted expression calls the ...Neural activation functions, so this header is
        // included ahead of the function.
        code.append("#include \"").append("NeuralNet.h\"\n");

        String functionName = CCodeUtils.getUniqueFunctionName(this.getClass());

        CCodeUtils.getCRegressionHeader(functionName, inputsNumber, code);

        // The whole network becomes a single return expression, and the brace after it closes the
        // function opened by getCRegressionHeader.
        code.append("return ");
        neuralNetToString(code);
        code.append(";\n");
        code.append("}\n");

        XMLBuildUtils.outputXML(xml, this, functionName);

        return functionName;
    }

    private void neuralNetToString(StringBuilder code) {
        ImprovedNeuralNetModel model = (ImprovedNeuralNetModel) rapidModel;
        Node[] outputNodes = model.getOutputNodes();
        // Only the first output node is translated, so the C function returns one value.
        nodeToEquation(outputNodes[0], code);
    }

    // Recursively writes the node as a C expression of its weighted inputs plus its bias.
    private void nodeToEquation(Node node, StringBuilder code) {
        Node[] inputs = node.getInputNodes();
        for (int i = 0; i < inputs.length; ++i) {
            // For an input node the term is the weight times the raw or normalized input, with
            // position i used as the input index.
            if (inputs[i] instanceof InputNode) {
                code.append(node.getWeight(i));
                InputNode inputNode = (InputNode) inputs[i];
                if (inputNode.isNormalize()) {
                    // A zero range skips the division, avoiding division by zero. For example,
                    // base 2, range 4 and weight 0.5 give 0.5*(input[0]-(2.0))/4.0+.
                    if(inputNode.getAttributeRange() != 0)
                        code.append("*(input[").append(i).append("]-(").append(inputNode.getAttributeBase()).append("))/").append(inputNode.getAttributeRange());
                    else
                        code.append("*(input[").append(i).append("]-(").append(inputNode.getAttributeBase()).append("))");
                } else {
                    code.append("*input[").append(i).append("]");
                }
                code.append("+");
            } else {
                // The output node scales each hidden result by the label range rather than by a
                // weight, and adds the label base at the end instead of a bias.
                if (node instanceof OutputNode) {
                    code.append(((OutputNode)node).getLabelRange()).append("*");
                } else {
                    code.append(node.getWeight(i)).append("*");
                }
                ActivationFunction function = ((InnerNode) inputs[i]).getActivationFunction();
                // A linear activation is written as plain parentheses; any other type becomes its
                // lowercased type name plus Neural, so a type name T gives tNeural(...).
                if (!(function instanceof LinearFunction))
                    code.append(function.getTypeName().toLowerCase()).append("Neural");
                code.append("(");
                // Recursion descends until only input nodes remain, so the expression nests one
                // level deeper for each hidden layer.
                nodeToEquation(inputs[i], code);
                code.append(")+");
            }
        }
        // This final term completes the trailing '+' left by the loop. For example, an output node
        // over one hidden node yields range*f(...)+base.
        if (node instanceof OutputNode) {
            code.append(((OutputNode)node).getLabelBase());
        } else {
            code.append(node.getWeight(-1));
        }
    }
}
