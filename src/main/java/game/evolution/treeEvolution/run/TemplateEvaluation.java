/*
 * Runs one fitness template many times against one data file, so the spread of its scores shows
 * how much a single evaluation varies. main sets up console logging, lets command-line flags
 * override the defaults, loads the data and template, and picks a classifier or model
 * cross-validation context from the data's mining type. It then prints one header line of instance
 * counts and fractions, followed by the fitness values from each batch of evaluations.
 */
package game.evolution.treeEvolution.run;

import configuration.ConfigurationFactory;

import game.data.AbstractGameData;
import game.data.MiningType;
import game.evolution.treeEvolution.FitnessNode;
import game.evolution.treeEvolution.context.FitnessContextBase;
import game.evolution.treeEvolution.context.MultiCVClassifierContext;
import game.evolution.treeEvolution.context.MultiCVModelContext;
import game.evolution.treeEvolution.evolutionControl.EvolutionUtils;

import java.util.Properties;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * Tests same template against same data several times to estimate evaluation
 * error
 */
public class TemplateEvaluation {

    public static void main(String[] args) {

        String template = "./evolution/reptree.txt";
        String dataPath = "./data/rsj.txt";
        int repeat = 100;
        double learnPercent = 0.2;
        int threads = 1;
        boolean useOneTestFold = true;
        String logLevel = "warn";

        Logger.getLogger("AutomatedDataMining");
        // The root logger writes to the console at logLevel, and each line is formatted as
        // time;message.
        Properties p = new Properties();
        p.setProperty("log4j.rootLogger", logLevel + ", A1");
        p.setProperty("log4j.appender.A1", "org.apache.log4j.ConsoleAppender");
        p.setProperty("log4j.appender.A1.layout",
                "org.apache.log4j.PatternLayout");
        p.setProperty("log4j.appender.A1.layout.ConversionPattern",
                "%d{ABSOLUTE};%m%n");
        PropertyConfigurator.configure(p);

        // Any flag that is not given keeps the default above. A malformed number makes parseInt or
        // parseDouble throw, while parseBoolean treats any text other than "true" as false.
        CommandParse cmd = parseInput(args);
        if (cmd.getFlagValue("-template") != null) {
            template = cmd.getFlagValue("-template");
        }
        if (cmd.getFlagValue("-data") != null) {
            dataPath = cmd.getFlagValue("-data");
        }
        if (cmd.getFlagValue("-repeat") != null) {
            repeat = Integer.parseInt(cmd.getFlagValue("-repeat"));
        }
        if (cmd.getFlagValue("-learnPercent") != null) {
            learnPercent = Double.parseDouble(cmd.getFlagValue("-learnPercent"));
        }
        if (cmd.getFlagValue("-threads") != null) {
            threads = Integer.parseInt(cmd.getFlagValue("-threads"));
        }
        if (cmd.getFlagValue("-useOneTestFold") != null) {
            useOneTestFold = Boolean.parseBoolean(cmd
                    .getFlagValue("-useOneTestFold"));
        }

        AbstractGameData data = EvolutionUtils.readDataFromFile(dataPath);
        FitnessNode cfg = (FitnessNode) ConfigurationFactory
                .getConfiguration(template);
        FitnessContextBase.setNumberOfThreads(threads);
        FitnessContextBase context;

        if (data.getDataType() == MiningType.CLASSIFICATION) {
            context = new MultiCVClassifierContext();
        } else {
            context = new MultiCVModelContext();
        }
        // The learn fraction is rounded to a whole fold count. For example, 0.2 gives 5 folds and
        // a validation fraction of 1/5, and 0.3 gives round(3.33) = 3 folds and a validation
        // fraction of 0.333.
        int folds = (int) Math.round(1 / learnPercent);
        context.setTestDataPercent(0);
        context.setValidDataPercent(1 / (double) folds);
        // With the defaults this is 100 * 5 = 500.
        context.setModelsBeforeCacheUse(repeat * folds);
        // Five hours in milliseconds is 18,000,000, which still fits in an int.
        context.setMaxComputationTimeMs(5 * 60 * 60 * 1000);
        context.init(data);

        // Every slot refers to the same cfg object, so each getFitness call evaluates the same
        // template once per thread slot.
        FitnessNode[] batch = new FitnessNode[threads];
        for (int i = 0; i < threads; i++) {
            batch[i] = cfg;
        }
        
        // The count is truncated. For example, 150 instances * 0.2 gives 30 validation and 120
        // learning instances.
        int validInstances = (int) (data.getInstanceNumber() * context
                .getValidDataPercent());
        int learnInstances = data.getInstanceNumber() - validInstances;
        
        // Both headers are template;count;fraction;count;fraction. When useOneTestFold is true the
        // learning side comes first, otherwise the validation side does.
        if (useOneTestFold) {
            System.out.println(cfg.toString() + ";" + learnInstances
                    + ";" + (1-context.getValidDataPercent())
                    + ";" + validInstances+";"+context.getValidDataPercent());
        } else {
            System.out.println(cfg.toString() + ";" + validInstances
                    + ";" + context.getValidDataPercent()
                    + ";" + learnInstances+";"+(1-context.getValidDataPercent()));
        }
        
        // The loop steps by threads, so it runs ceil(repeat/threads) batches. With repeat 100 and
        // threads 3 that is 34 batches, which is more than repeat evaluations.
        for (int i = 0; i < repeat; i += threads) {
            double[] results = context.getFitness(batch);
            for (int j = 0; j < results.length; j++) {
                System.out.println(results[j]);
            }
        }

    }

    /**
     * Registers the six flags that take a value before parsing the arguments.
     */
    private static CommandParse parseInput(String[] args) {
        CommandParse cmd = new CommandParse();
        cmd.saveFlagValue("-template");
        cmd.saveFlagValue("-data");
        cmd.saveFlagValue("-repeat");
        cmd.saveFlagValue("-learnPercent");
        cmd.saveFlagValue("-threads");
        cmd.saveFlagValue("-useOneTestFold");
        cmd.parse(args);
        return cmd;
    }
}
