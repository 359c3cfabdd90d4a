/*
 * Measures how the validation fitness of several templates changes as the data shrinks, printing
 * one semicolon-separated row per data size. main loads each template named on the command line,
 * reads the data file and creates an AreaDivideClassifierContext with test percent 0. getAll then
 * runs NUM_REDUCTIONS rounds: each one initialises the shared context on the current reducedData,
 * averages NUM_REPEAT non-cached fitness evaluations per template, prints results and halves
 * reducedData through PreprocessingControl for the next round. The static fields hold this shared
 * state, so the methods need main to have filled templates, data and context first. getSequence,
 * getAverage and getOriginal print single-kind rows starting from the full data.
 */
package game.evolution.treeEvolution.run;

import com.rapidminer.RapidMiner;

import configuration.ConfigurationFactory;

import game.data.AbstractGameData;
import game.data.ArffGameData;
import game.data.FileGameData;
import game.evolution.treeEvolution.FitnessNode;
import game.evolution.treeEvolution.context.AreaDivideClassifierContext;
import game.evolution.treeEvolution.context.FitnessContextBase;
import game.evolution.treeEvolution.evolutionControl.PreprocessingControl;
import game.utils.Utils;

public class PerformanceTester {
    static FitnessNode[] templates;

    /**
     * The text after the last dot picks the loader in loadMiningData.
     */
    static String fileName = "./data/arff/fourier.arff";
    static AbstractGameData data;
    static AbstractGameData reducedData;
    static FitnessContextBase context;
    /**
     * Each round targets half the previous size, so from N instances the targets are N, N/2, N/4,
     * N/8 and N/16.
     */
    static int NUM_REDUCTIONS = 5;
    static int NUM_REPEAT = 10;
    /**
     * When positive, getAll first reduces the data toward this instance count; 0 starts from the
     * full data.
     */
    static int START_FROM = 0;

    /**
     * Function prints out how algorithm affects model performance when algorithm is trained on different amount of data
     * tries to get upper boundary for reduction
     */
    public static void main(String[] args) {

        // RapidMiner is initialised before any template is loaded or evaluated.
        RapidMiner.init();

        // Each argument names a template file.
        templates = new FitnessNode[args.length];
        for (int i = 0; i < args.length; i++) {
            templates[i] = (FitnessNode) ConfigurationFactory.getConfiguration(args[i]);
        }

        data = loadMiningData();
        context = new AreaDivideClassifierContext();
        // A test percent of 0 is set before getAll initialises the context on any data.
        context.setTestDataPercent(0);
        getAll();
    }

    public static void getAll() {
        if (START_FROM > 0) {
            PreprocessingControl preprocessing = new PreprocessingControl();
            reducedData = preprocessing.run(data, START_FROM, 1000);
        } else {
            reducedData = data;
        }
        double[] fit = new double[templates.length];
        System.out.print("data;");

        for (int i = 0; i < templates.length; i++) {
            // Column names come from each template's toString with a fixed prefix, Rapid and }
            // stripped. Three column groups follow: mean fitness (ORIG), fitness over the mean of
            // all templates (AVG) and rank (ORDER).
            String modelName = templates[i].toString().replace("ClassifierModel{<outputs>x ", "");
            modelName = modelName.replace("Rapid", "");
            modelName = modelName.replace("}", "");
            System.out.print(modelName+" ORIG;");
            }
        for (int i = 0; i < templates.length; i++) {
                String modelName = templates[i].toString().replace("ClassifierModel{<outputs>x ", "");
                modelName = modelName.replace("Rapid", "");
                modelName = modelName.replace("}", "");
                System.out.print(modelName+" AVG;");
            }
        for (int i = 0; i < templates.length; i++) {
            String modelName = templates[i].toString().replace("ClassifierModel{<outputs>x ", "");
            modelName = modelName.replace("Rapid", "");
            modelName = modelName.replace("}", "");
            System.out.print(modelName+" ORDER;");
        }
        System.out.println();
        for (int j = 0; j < NUM_REDUCTIONS; j++) {
            double avg = 0;
            // The context is initialised on each new size before any template is evaluated on it.
            context.init(reducedData);
            int dataSize = reducedData.getInstanceNumber();
            for (int i = 0; i < templates.length; i++) {
                fit[i] = 0;
                for (int k = 0; k < NUM_REPEAT; k++) {
                    fit[i] += context.getNonCachedValidFitness(templates[i]);
                }
                // Each template's value is the mean of NUM_REPEAT separate non-cached evaluations.
                fit[i]/= NUM_REPEAT;
                avg += fit[i];
            }
            avg/=templates.length;
            // print dataSize to Console
            System.out.print(dataSize+";");
            // print original fitness values
            for (int i = 0; i < templates.length; i++) {
                System.out.print(fit[i]+";");
            }
            // print fitness relative to average
            for (int i = 0; i < templates.length; i++) {
                // After its relative value is printed, fit holds the reciprocal, so the sort works
                // on 1/fitness; a zero fitness becomes Infinity.
                System.out.print(fit[i]/avg+";");
                fit[i] = 1/fit[i];
            }

            // sort and print rank
            int[] indexes = new int[templates.length];
            for (int i = 0; i < indexes.length; i++) {
                indexes[i] = i;
            }
            // Sorting fit gives template indexes in sorted order; sorting those index values a
            // second time turns that order into each template's position in it. With an ascending
            // sort, the order [2,0,1] becomes [1,2,0], meaning template 0 sits at position 1.
            Utils.quickSortIndexes(fit, indexes, 0, fit.length-1);
            double[] dataIdx = new double[indexes.length];
            for (int i = 0; i < indexes.length; i++) {
                dataIdx[i] = indexes[i];
            }
            for (int i = 0; i < indexes.length; i++) {
                indexes[i] = i;
            }
            Utils.quickSortIndexes(dataIdx, indexes, 0, fit.length-1);
            for (int i = 0; i < templates.length; i++) {
                System.out.print(indexes[i]+";");
            }
            System.out.println();

            PreprocessingControl preprocessing = new PreprocessingControl();
            // The next round targets half the current instance count, using integer division, so
            // 999 becomes 499.
            reducedData = preprocessing.run(reducedData, dataSize/2, 1000);
        }
    }


    /**
     * Function prints fitness ranking as output
     */
    public static void getSequence() {
        // Starts from the full data regardless of START_FROM and prints, for each size, template
        // indexes in the order produced by sorting reciprocal fitness, not each template's rank as
        // getAll does.
        reducedData = data;
        double[] fit = new double[templates.length];
        int[] indexes = new int[templates.length];
        for (int j = 0; j < NUM_REDUCTIONS; j++) {

            context.init(reducedData);
            int dataSize = reducedData.getInstanceNumber();
            for (int i = 0; i < templates.length; i++) {
                fit[i] = 0;
                for (int k = 0; k < NUM_REPEAT; k++) {
                    fit[i] += context.getNonCachedValidFitness(templates[i]);
                }
                fit[i]/= NUM_REPEAT;
                fit[i] = 1/fit[i];
            }

            // sort and print rank

            for (int i = 0; i < indexes.length; i++) {
                indexes[i] = i;
            }
            Utils.quickSortIndexes(fit, indexes, 0, fit.length-1);

            System.out.print(dataSize+";");
            // print rank
            for (int i = 0; i < templates.length; i++) {
                System.out.print(indexes[i]+";");
            }
            System.out.println();
            PreprocessingControl preprocessing = new PreprocessingControl();
            reducedData = preprocessing.run(reducedData, dataSize/2, 1000);
        }
    }

    /**
     * Function prints fitness relative to average as output
     */
    public static void getAverage() {
        // Prints each template's mean fitness divided by the mean over all templates; for example,
        // fitness values 2 and 6 give 0.5 and 1.5.
        reducedData = data;
        double[] fit = new double[templates.length];
        for (int j = 0; j < NUM_REDUCTIONS; j++) {

            double avg = 0;
            context.init(reducedData);
            int dataSize = reducedData.getInstanceNumber();
            for (int i = 0; i < templates.length; i++) {
                fit[i] = 0;
                for (int k = 0; k < NUM_REPEAT; k++) {
                    fit[i] += context.getNonCachedValidFitness(templates[i]);
                }
                fit[i]/= NUM_REPEAT;
                avg += fit[i];
            }
            avg/=templates.length;

            System.out.print(dataSize+";");
            // print fitness relative to average
            for (int i = 0; i < templates.length; i++) {
                System.out.print(fit[i]/avg+";");
            }
            System.out.println();
            PreprocessingControl preprocessing = new PreprocessingControl();
            reducedData = preprocessing.run(reducedData, dataSize/2, 1000);
        }
    }

    /**
     * Function prints original fitness as output
     */
    public static void getOriginal() {
        // Prints the raw mean fitness per template for each size, starting from the full data.
        reducedData = data;
        double[] fit = new double[templates.length];
        for (int j = 0; j < NUM_REDUCTIONS; j++) {

            context.init(reducedData);
            int dataSize = reducedData.getInstanceNumber();
            for (int i = 0; i < templates.length; i++) {
                fit[i] = 0;
                for (int k = 0; k < NUM_REPEAT; k++) {
                    fit[i] += context.getNonCachedValidFitness(templates[i]);
                }
                fit[i]/= NUM_REPEAT;
            }

            System.out.print(dataSize+";");
            // print original fitness values
            for (int i = 0; i < templates.length; i++) {
                System.out.print(fit[i]+";");
            }
            System.out.println();
            PreprocessingControl preprocessing = new PreprocessingControl();
            reducedData = preprocessing.run(reducedData, dataSize/2, 1000);
        }
    }

    /**
     * Load data for evolution
     */
    private static AbstractGameData loadMiningData() {
        // The extension is compared in lower case: arff uses ArffGameData and any other extension
        // uses FileGameData. A name with no dot is compared as a whole.
        String fileType = fileName.substring(fileName.lastIndexOf(".")+1);
        fileType = fileType.toLowerCase();
        AbstractGameData data;
        if (fileType.equals("arff")) {
            data = new ArffGameData(fileName);
        } else {
            data = new FileGameData(fileName);
        }
        return data;
    }



}
