/*
 * Command-line driver that loads a data file and a template configuration, then runs
 * ExperimentControl experiments and prints one semicolon-separated row per variant. main reads
 * flags over its defaults, configures log4j, sets the thread count on FitnessContextBase and calls
 * inputWeighting, which scores the template with exactly one input enabled at a time. The other
 * experiment routines follow the same pattern: build an experiment context, change the shared
 * config in place (selected inputs, a tree parameter or the data size), then print results. Each
 * printed row therefore depends on the change made just before it. Helper methods train a model or
 * classifier directly, or compute error and relevance values over one input column.
 */
package game.evolution.treeEvolution.run;

import configuration.ConfigurationFactory;
import configuration.classifiers.ClassifierConfig;
import configuration.classifiers.ConnectableClassifierConfig;
import configuration.evolution.MainPreprocessingConfig;
import configuration.models.ConnectableModelConfig;
import configuration.models.ModelConfig;
import configuration.models.single.weka.WekaRepTreeModelConfig;

import game.classifiers.ConnectableClassifier;
import game.data.AbstractGameData;
import game.data.MiningType;
import game.evolution.treeEvolution.FitnessNode;
import game.evolution.treeEvolution.HashTableContainer;
import game.evolution.treeEvolution.InnerFitnessNode;
import game.evolution.treeEvolution.TreeNode;
import game.evolution.treeEvolution.context.ContextFactory;
import game.evolution.treeEvolution.context.FitnessContextBase;
import game.evolution.treeEvolution.evolutionControl.EvolutionUtils;
import game.evolution.treeEvolution.evolutionControl.ExperimentControl;
import game.evolution.treeEvolution.evolutionControl.PreprocessingControl;
import game.evolution.treeEvolution.supportAlgorithms.InputWeighting;
import game.evolution.treeEvolution.supportClasses.FitnessContainer;
import game.models.ConnectableModel;

import java.io.IOException;
import java.util.Arrays;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * Parameter optimization interface.
 */
public class ParameterOptimization {

    /**
     * Defaults apply unless the matching flag is given; numeric flags go through Integer.parseInt
     * or Double.parseDouble, so a non-numeric value throws NumberFormatException before any data
     * is read.
     */
    public static void main(String[] args) throws IOException {

        //default options
        String template = "./evolution/templateForInputEvaluation.txt";
        String dataPath = "./data/studenti_large.txt";

        int repeat = 20;
        double testPercent = 0.2;

        int threads = 1;

        String logLevel = "warn";

        // Configures log4j at warn with console output; inputWeighting later switches to error
        // through setupLogger, so warn covers only flag parsing and data loading.
        Logger.getLogger("AutomatedDataMining");
        Properties p = new Properties();
        p.setProperty("log4j.rootLogger",logLevel+", A1");
        p.setProperty("log4j.appender.A1","org.apache.log4j.ConsoleAppender"); 	// A1 is set to be a ConsoleAppender.
        p.setProperty("log4j.appender.A1.layout","org.apache.log4j.PatternLayout"); // A1 has PatternLayout
        p.setProperty("log4j.appender.A1.layout.ConversionPattern","%d{ABSOLUTE};%m%n"); // Each log entry has this pattern
        PropertyConfigurator.configure(p);

        // main treats a null flag value as keep the default.
        CommandParse cmd=parseInput(args);
        if (cmd.getFlagValue("-template") !=null) {
            template = cmd.getFlagValue("-template");
        }
        if (cmd.getFlagValue("-data") !=null) {
            dataPath = cmd.getFlagValue("-data");
        }

        if (cmd.getFlagValue("-repeat") !=null) {
            repeat = Integer.parseInt(cmd.getFlagValue("-repeat"));
        }

        if (cmd.getFlagValue("-testPercent") !=null) {
            testPercent = Double.parseDouble(cmd.getFlagValue("-testPercent"));
        }

        if (cmd.getFlagValue("-threads") !=null) {
            threads = Integer.parseInt(cmd.getFlagValue("-threads"));
        }

        AbstractGameData data = EvolutionUtils.readDataFromFile(dataPath);
        // The template must be a FitnessNode here, and the later cast to InnerFitnessNode throws
        // ClassCastException for any other node type.
        FitnessNode cfg = (FitnessNode) ConfigurationFactory.getConfiguration(template);
        // The thread count is set statically before any context is created, so it applies to the
        // contexts built in inputWeighting.
        FitnessContextBase.setNumberOfThreads(threads);
        // repeat is passed on as evalTimes, the evaluation count given to the experiment context.
        inputWeighting((InnerFitnessNode)cfg, data, repeat);


    }

    /**
     * Trains on the whole data set with cfg and prints one index;weight line per input from
     * InputWeighting. Regression uses learnModel, which takes only the first output column;
     * classification uses learnClassifier; any other mining type prints only the config. cfg must
     * implement the matching config types or the casts throw.
     */
    private static void modelInputWeighting(FitnessNode cfg, AbstractGameData data) {
        System.out.println(cfg.toString());
        if (data.getDataType()== MiningType.REGRESSION) {
            ConnectableModel model = learnModel((ModelConfig) cfg, data.getInputVectors(), data.getOutputAttrs(),
                    data.getInstanceWeights());
            double[] weights = InputWeighting.getModelInputWeights(model, (ConnectableModelConfig) cfg, data);
            for (int i = 0; i < weights.length; i++) {
                System.out.println(i+";"+weights[i]);
            }
        } else if (data.getDataType() == MiningType.CLASSIFICATION) {
            ConnectableClassifier model = learnClassifier((ClassifierConfig) cfg, data.getInputVectors(), data.getOutputAttrs(),
                    data.getInstanceWeights());
            double[] weights = InputWeighting.getModelInputWeights(model, (ConnectableClassifierConfig) cfg, data);
            for (int i = 0; i < weights.length; i++) {
                System.out.println(i+";"+weights[i]);
            }
        }
    }

    /**
     * Averages, over all rows, the squared range minus the squared distance from point in one
     * column. Example: min 0, max 10, column values 2 and 8, point 5 give maxDistance 100 and
     * terms 100-9=91 twice, so the result is 91. With no rows it divides 0 by 0 and returns NaN.
     */
    private static double getPointRelevance(double point, double[][] data, int dimension, double min, double max) {
        double relevance = 0;
        double maxDistance = (max-min)*(max-min);
        for (int i = 0; i < data.length; i++) {
            double diff = data[i][dimension]-point;
            relevance += maxDistance-diff*diff;
        }
        return relevance/data.length;
    }

    /**
     * RMSE of the model against the first output column, over only the rows whose value in
     * dimension lies in the closed interval [start,end]. Example: two rows inside with errors 3
     * and -1 give sqrt((9+1)/2), about 2.236. When no row falls inside, it returns 0.
     */
    private static double getErrorInInterval(ConnectableModel model, double start, double end, int dimension,
                                      double data[][], double[][] outputs) {
        int count = 0;
        double RMSE = 0;
        for (int i = 0; i < data.length; i++) {
            if (data[i][dimension] >= start && data[i][dimension] <= end) {
                double diff = model.getOutput(data[i])-outputs[i][0];
                RMSE+=diff*diff;
                count++;
            }
        }

        if (count>0) {
            RMSE = Math.sqrt(RMSE/count);
        }
        return RMSE;
    }

    /**
     * Builds a classifier from cfg and trains it on every row. weights may be null for unweighted
     * storage; otherwise it needs at least inputs.length entries. The learning-vector limit is set
     * to the row count before any vector is stored.
     */
    private static ConnectableClassifier learnClassifier(ClassifierConfig cfg, double[][] inputs, double[][] outputs,
                                                    double[] weights) {
        ConnectableClassifier cls = new ConnectableClassifier();
        cls.init(cfg);
        cls.setMaxLearningVectors(inputs.length);
        if (weights == null) {
            for (int i = 0; i < inputs.length; i++) {
                cls.storeLearningVector(inputs[i], outputs[i]);
            }
        } else {
            for (int i = 0; i < inputs.length; i++) {
                cls.storeLearningVector(inputs[i], outputs[i], weights[i]);
            }
        }

        cls.learn();
        return cls;
    }

    /**
     * Same steps as learnClassifier for a single-output model: only column 0 of each outputs row
     * is stored as the target.
     */
    private static ConnectableModel learnModel(ModelConfig cfg, double[][] inputs, double[][] outputs, double[] weights) {
        ConnectableModel model = new ConnectableModel();
        model.init(cfg);
        model.setMaxLearningVectors(inputs.length);
        if (weights == null) {
          for (int i = 0; i < inputs.length; i++) {
              model.storeLearningVector(inputs[i], outputs[i][0]);
          }
        } else {
            for (int i = 0; i < inputs.length; i++) {
                model.storeLearningVector(inputs[i], outputs[i][0], weights[i]);
            }
        }

        model.learn();
        return model;
    }

    /**
     * Evaluates reduced copies of the data at sizes doubling from 500 for at most 10 steps (500,
     * 1000, ... 256000), each row printed as size; plus results. It stops once the next size would
     * exceed the instance count, then prints a final row for the full data tagged original. The
     * 500 row runs even when the data has fewer instances.
     */
    private static void dataSizeOptimization(InnerFitnessNode cfg, AbstractGameData originalData, int evalTimes) {
        setupLogger("error");
        FitnessContainer fit = new FitnessContainer();
        fit.node = cfg;
        int dataSize = 500;
        for (int i = 0; i < 10; i++) {
            AbstractGameData data = reduceData(originalData, dataSize);
            FitnessContextBase experimentContext = ContextFactory.getExperimentContext(data, 10000000, evalTimes);
            ExperimentControl exp = new ExperimentControl(data, experimentContext, "data", 10000000);
            System.out.print(dataSize+";");
            exp.printExtensiveTestResults(false);
            dataSize*=2;
            if (dataSize > originalData.getInstanceNumber()) {
                break;
            }
        }
        FitnessContextBase experimentContext = ContextFactory.getExperimentContext(originalData, 10000000, evalTimes);
        ExperimentControl exp = new ExperimentControl(originalData, experimentContext, "data", 10000000);
        exp.setOptionalOutput("original");
        System.out.print(originalData.getInstanceNumber()+";");
        exp.printExtensiveTestResults(false);
    }

    /**
     * Delegates to PreprocessingControl.run with reduceTo as the target size and a fixed third
     * argument of 1000.
     */
    public static AbstractGameData reduceData(AbstractGameData data, int reduceTo) {
        PreprocessingControl preprocessing = new PreprocessingControl();
        return preprocessing.run(data, reduceTo, 1000);
    }

    /**
     * Leave-one-out over inputs: for each input enabled in the starting selection, it restores
     * that selection, turns just that input off and prints index; plus the template results.
     * Inputs that start off are skipped. Changes are written into the array from
     * getSelectedInputs, and the code relies on the config reading that same array. The selection
     * is not restored afterwards, so the last tested input stays off.
     */
    private static void inputDisable(InnerFitnessNode cfg, AbstractGameData data, int evalTimes) {
        setupLogger("error");

        // Preprocessing and the context factory are set up for this data before the experiment
        // context is requested from it.
        MainPreprocessingConfig.setPreprocessing(data);
        ContextFactory.init(data, 100000);
        FitnessContextBase context = ContextFactory.getExperimentContext(data, 10000000, evalTimes);
        context.init(data);


        ExperimentControl exp = new ExperimentControl(data, context, "data", 10000000);
        FitnessContainer fit = new FitnessContainer();
        fit.node = cfg;

        boolean[] inputs;
        if (cfg instanceof ConnectableClassifierConfig) {
            inputs = ((ConnectableClassifierConfig)cfg).getSelectedInputs();
        } else {
            inputs = ((ConnectableModelConfig)cfg).getSelectedInputs();
        }
        // Keeps a copy of the starting selection so each iteration begins from it rather than from
        // the previous iteration's change.
        boolean[] originalInputs = new boolean[inputs.length];
        System.arraycopy(inputs, 0, originalInputs, 0, originalInputs.length);

        // ht.node is this same parentless node, so the node passed to selectConfigs is the one
        // whose results are printed.
        TreeNode node = new TreeNode(cfg, null);
        HashTableContainer ht = new HashTableContainer();
        ht.node = node;


        for (int i = 0; i < inputs.length; i++) {
            if (originalInputs[i]) {
                System.arraycopy(originalInputs, 0, inputs, 0, originalInputs.length);
                inputs[i] = false;
                System.out.print(i+";");

                exp.selectConfigs(new TreeNode[]{node});
                exp.printTemplateResults(ht.node, false);
            }
        }
    }

    /**
     * Scores the template with exactly one input on at a time: for index i it clears the whole
     * selection, sets input i and prints i; followed by the template results. Unlike inputDisable
     * it ignores the starting selection, and afterwards only the last input is left enabled.
     */
    private static void inputWeighting(InnerFitnessNode cfg, AbstractGameData data, int evalTimes) {
        setupLogger("error");

        MainPreprocessingConfig.setPreprocessing(data);
        ContextFactory.init(data, 100000);
        FitnessContextBase context = ContextFactory.getExperimentContext(data, 10000000, evalTimes);
        context.init(data);


        ExperimentControl exp = new ExperimentControl(data, context, "data", 10000000);
        FitnessContainer fit = new FitnessContainer();
        fit.node = cfg;

        // cfg is cast to a model config whenever it is not a classifier config, so any other type
        // throws ClassCastException.
        boolean[] inputs;
        if (cfg instanceof ConnectableClassifierConfig) {
            inputs = ((ConnectableClassifierConfig)cfg).getSelectedInputs();
        } else {
            inputs = ((ConnectableModelConfig)cfg).getSelectedInputs();
        }

        TreeNode node = new TreeNode(cfg, null);
        HashTableContainer ht = new HashTableContainer();
        ht.node = node;


        for (int i = 0; i < inputs.length; i++) {
                Arrays.fill(inputs, false);
                inputs[i] = true;
                System.out.print(i+";");

                exp.selectConfigs(new TreeNode[]{node});
                exp.printTemplateResults(ht.node, false);

        }
    }

    /**
     * Sweeps the minNum setting of the first child of cfg, which must be a WekaRepTreeModelConfig,
     * over the values 0 and 1, printing value; then the template results. The counter is a double,
     * so it prints 0.0 and 1.0 while the config receives the int cast.
     */
    private static void parameterOptimization(InnerFitnessNode cfg, AbstractGameData data, int evalTimes) {
        setupLogger("error");

        FitnessContextBase experimentContext = ContextFactory.getExperimentContext(data, 10000000, evalTimes);
        experimentContext.setModelsBeforeCacheUse(1000);

        ExperimentControl exp = new ExperimentControl(data, experimentContext, "data", 10000000);
        FitnessContainer fit = new FitnessContainer();
        fit.node = cfg;
        // Only ht.node, which wraps cfg, is evaluated, so the sweep depends on changes made
        // through config reaching cfg.
        WekaRepTreeModelConfig config = (WekaRepTreeModelConfig)cfg.getNode(0);

        HashTableContainer ht = new HashTableContainer();
        ht.node = new TreeNode(cfg,null);

        for (double i = 0; i < 2; i+=1) {
            // setup parameters

            config.setMinNum((int)i);
            // print parameter value
            System.out.print(i+";");

            exp.selectConfigs(new TreeNode[]{ht.node});
            exp.printTemplateResults(ht.node, false);
        }
    }

    /**
     * Builds a new classifier config sized to the data's input count that holds the first child of
     * cfg. For each input index it enables only that input, prints i; and the extensive test
     * results, then disables it again.
     */
    private static void inputOptimization(InnerFitnessNode cfg, AbstractGameData data, int evalTimes) {
        setupLogger("error");

        FitnessContextBase experimentContext = ContextFactory.getExperimentContext(data, 10000000, evalTimes);

        ExperimentControl exp = new ExperimentControl(data, experimentContext, "data", 10000000);

        ConnectableClassifierConfig config = new ConnectableClassifierConfig(data.getINumber());
        config.addNode(cfg.getNode(0));

        FitnessContainer fit = new FitnessContainer();
        fit.node = config;

        boolean[] inputs = config.getSelectedInputs();
        for (int i = 0; i < inputs.length; i++) {
            inputs[i] = false;
        }
        for (int i = 0; i < data.getINumber(); i++) {

            inputs[i] = true;
            //print input index
            System.out.print(i+";");
            // print test results
            exp.printExtensiveTestResults(false);
            // Switching the input back off keeps exactly one input on for each evaluation.
            inputs[i] = false;

        }
    }

    /**
     * Reconfigures the log4j root logger to the given level with a single console appender,
     * replacing the level that main set.
     */
    private static void setupLogger(String logLevel) {
        Logger.getLogger("AutomatedDataMining");
        Properties p = new Properties();
        p.setProperty("log4j.rootLogger",logLevel+", A1");
        p.setProperty("log4j.appender.A1","org.apache.log4j.ConsoleAppender"); 	// A1 is set to be a ConsoleAppender.
        p.setProperty("log4j.appender.A1.layout","org.apache.log4j.PatternLayout"); // A1 has PatternLayout
        p.setProperty("log4j.appender.A1.layout.ConversionPattern","%d{ABSOLUTE};%m%n"); // Each log entry has this pattern
        PropertyConfigurator.configure(p);
    }

    /**
     * Registers the flags whose values are kept, then parses args.
     */
    private static CommandParse parseInput(String[] args) {
        CommandParse cmd = new CommandParse();
        cmd.saveFlagValue("-template");
        cmd.saveFlagValue("-data");
        cmd.saveFlagValue("-repeat");
        cmd.saveFlagValue("-threads");
        cmd.parse(args);
        return cmd;
    }
}
