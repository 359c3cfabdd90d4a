/*
 * Adapts a RapidMiner learner to the model interface. learn() copies the training vectors and
 * targets into an in-memory example table of real attributes a0..aN plus a label, trains the
 * learner that a subclass supplies, then swaps in an empty example set without the label.
 * getOutput() reuses that set for every query: it clears the table and inserts the one input row.
 * learn() must therefore run before any prediction.
 */
package game.models.single.rapidMiner;

import com.rapidminer.example.Attribute;
import com.rapidminer.example.ExampleSet;
import com.rapidminer.example.table.AttributeFactory;
import com.rapidminer.example.table.DoubleArrayDataRow;
import com.rapidminer.example.table.MemoryExampleTable;
import com.rapidminer.operator.Model;
import com.rapidminer.operator.OperatorException;
import com.rapidminer.operator.learner.Learner;
import com.rapidminer.tools.Ontology;

import game.evolution.treeEvolution.exception.LearnException;
import game.models.ModelLearnableBase;

import java.util.LinkedList;
import java.util.List;

public abstract class RapidMinerModel extends ModelLearnableBase {
    protected Model rapidModel;
    protected Learner learner;
    /**
     * Holds the training set during learn(), and afterwards the unlabeled scratch set that
     * getOutput() refills.
     */
    ExampleSet exampleSet;

    @Override
    public void learn() {
        List<Attribute> inputAttributes = new LinkedList<Attribute>();
        // The attribute count comes from the first training vector, so inputVect must hold at
        // least one row; the label attribute is appended last.
        for (int i = 0; i < inputVect[0].length; ++i) {
            inputAttributes.add(AttributeFactory.createAttribute("a" + i, Ontology.REAL));
        }
        Attribute label = AttributeFactory.createAttribute("label", Ontology.REAL);
        inputAttributes.add(label);
        MemoryExampleTable rapidTable = new MemoryExampleTable(inputAttributes);

        for (int i = 0; i < learning_vectors; ++i) {
            double[] data = new double[inputAttributes.size()];
            // Each row holds the input values with the target in the last slot, matching the
            // attribute order; only the first learning_vectors rows are used.
            System.arraycopy(inputVect[i], 0, data, 0, inputVect[i].length);
            data[data.length - 1] = target[i];
            rapidTable.addDataRow(new DoubleArrayDataRow(data));
        }
        this.exampleSet = rapidTable.createExampleSet(label);
        try {
            this.rapidModel = this.learner.learn(this.exampleSet);
        } catch (OperatorException e) {
            // Learner failures surface as a LearnException that carries only the message.
            throw new LearnException(e.getMessage());
        }
        // keep an unlabeled table with the input attributes only, reused for predictions
        inputAttributes.remove(inputAttributes.size()-1);
        // Dropping the label first makes the attribute count equal input_vector's length, which
        // getOutput() inserts as a row.
        rapidTable = new MemoryExampleTable(inputAttributes);
        this.exampleSet = rapidTable.createExampleSet();
        postLearnActions();
    }

    @Override
    public double getOutput(double[] input_vector) {
        MemoryExampleTable memTable = (MemoryExampleTable) this.exampleSet.getExampleTable();
        // Clearing keeps exactly one example in the table, so getExample(0) is the row just added.
        memTable.clear();
        memTable.addDataRow(new DoubleArrayDataRow(input_vector));
        try{
            double output = this.rapidModel.apply(this.exampleSet).getExample(0).getPredictedLabel();
            // Double.compare treats NaN as equal to NaN, so a NaN prediction returns 0 instead.
            if(Double.compare(output, Double.NaN) != 0)
                return output;
            else return 0;
        } catch (OperatorException e) {
            // Apply failures are logged and yield 0, so callers cannot tell them from a real
            // prediction of 0.
            System.err.println("Cannot create model: "+e.getMessage());
            return 0;
        }
    }

    public String toEquation(String[] inputEquation) {
        // Ignores inputEquation and returns RapidMiner's text form of the model.
        return rapidModel.toString();
    }

    @Override
    public String toCCode(StringBuilder code, StringBuilder xml) {
        return null;
    }
}
