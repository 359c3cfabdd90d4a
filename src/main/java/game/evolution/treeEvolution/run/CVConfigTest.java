/*
 * Loads a saved configuration tree from a text file and measures its fitness on one fixed dataset
 * by evaluating it many times through the experiment contexts, printing the scores to standard
 * output. Static fields fix the dataset, the number of repeats, the model evaluation budget and
 * the config path, and the test methods read them directly. main applies preprocessing to the data
 * and configures log4j before running loadConfigAndTest, which calls multiCVTest LOOP times. The
 * other static methods are alternative experiments built from the same parts. divideDataRandom or
 * divideDataHistogram must fill the shared learnData and testData fields before
 * printExtensiveTestResults or getTestContext(double, int) read them.
 */
package game.evolution.treeEvolution.run;

import com.rapidminer.tools.OperatorService;

import configuration.CfgTemplate;
import configuration.ConfigurationFactory;
import configuration.classifiers.ClassifierConfig;
import configuration.classifiers.ConnectableClassifierConfig;
import configuration.classifiers.single.ClassifierModelConfig;
import configuration.classifiers.single.rapidMiner.RapidSVMConfig;
import configuration.evolution.MainConfig;
import configuration.evolution.MainPreprocessingConfig;
import configuration.evolution.MainReportingConfig;
import configuration.models.ModelConfig;
import configuration.models.single.SVMModelConfig;

import game.cSerialization.CSerialization;
import game.classifiers.ConnectableClassifier;
import game.data.AbstractGameData;
import game.data.ArffGameData;
import game.data.ArrayGameData;
import game.data.FileGameData;
import game.data.MiningType;
import game.evolution.treeEvolution.FitnessNode;
import game.evolution.treeEvolution.TreeNode;
import game.evolution.treeEvolution.context.AreaDivideClassifierContext;
import game.evolution.treeEvolution.context.CVClassifierContext;
import game.evolution.treeEvolution.context.ClassifierContextBase;
import game.evolution.treeEvolution.context.ContextFactory;
import game.evolution.treeEvolution.context.FitnessContextBase;
import game.evolution.treeEvolution.context.LearnTestClassifierContext;
import game.evolution.treeEvolution.context.MultiCVClassifierContext;
import game.evolution.treeEvolution.context.MultiCVModelContext;
import game.evolution.treeEvolution.context.MultiCVOverfitModelContext;
import game.evolution.treeEvolution.context.NFoldClassifierContext;
import game.evolution.treeEvolution.context.NFoldModelContext;
import game.evolution.treeEvolution.context.ROCMultiCVClassifierContext;
import game.evolution.treeEvolution.context.evaluators.RMSEModelEvaluator;
import game.evolution.treeEvolution.details.ReportDetails;
import game.evolution.treeEvolution.evolutionControl.EvolutionUtils;
import game.evolution.treeEvolution.evolutionControl.ExperimentControl;
import game.evolution.treeEvolution.evolutionControl.PreprocessingControl;
import game.evolution.treeEvolution.supportAlgorithms.AreaDataDivide;
import game.evolution.treeEvolution.supportClasses.SerializableContainer;
import game.models.ConnectableModel;
import game.utils.MyRandom;
import game.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Random;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class CVConfigTest {

	static String fullDataSet = "ecoli";
	static String fileName = "./data/arff/" + fullDataSet + ".arff"; 
	/**
	 * Loaded during class initialization, so fileName has to be declared above this field; every
	 * method that takes no data argument works on this instance.
	 */
	static AbstractGameData data = new ArffGameData(fileName);
	static AbstractGameData testData2;
	/**
	 * Number of repeats in most experiments, and the column count of the result matrices in
	 * decreasingValidFoldTest and testDirectory.
	 */
	static int LOOP = 50;
	/**
	 * Evaluation budget handed to ContextFactory and to setEvaluationLevels as the only evaluation
	 * level.
	 */
	static int modelEvaluations = 20;
	/**
	 * Used as the validation fraction by some methods and as the test fraction by
	 * testConfigNTimesLearnTest.
	 */
	static double testSetSizePercent = 0.2;
	static String cfgFilename = "./reference/ecoli_54280_1361151812900_3";
	/**
	 * Concatenates to "./evolution/./reference/..." plus ".txt"; the "./" segment resolves to the
	 * same directory.
	 */
	static String config = "./evolution/" + cfgFilename + ".txt";
	
	
	/**
	 * Preprocessing is set on the shared data before logging is configured and before any context
	 * is built, so every experiment sees the preprocessed instance.
	 */
	public static void main(String[] args) throws IOException  {

		MainPreprocessingConfig.setPreprocessing(data);
		initLog("warn");

		loadConfigAndTest();
		System.out.println("---------------");
	}

	
	/**
	 * Six templates are evaluated one after another in each of LOOP rounds. Each round builds a
	 * fresh context and ExperimentControl, so nothing cached in one round is reused in the next.
	 */
	public static void testMultipleConfigs() {
		List<FitnessNode> cfg = new ArrayList<>();
		cfg.add((FitnessNode) ConfigurationFactory.getConfiguration("./evolution/dt.txt"));
		cfg.add((FitnessNode) ConfigurationFactory.getConfiguration("./evolution/forest5.txt"));
		cfg.add((FitnessNode) ConfigurationFactory.getConfiguration("./evolution/forest25.txt"));
		cfg.add((FitnessNode) ConfigurationFactory.getConfiguration("./evolution/bagforest5.txt"));
		cfg.add((FitnessNode) ConfigurationFactory.getConfiguration("./evolution/bstforest.txt"));
		cfg.add((FitnessNode) ConfigurationFactory.getConfiguration("./evolution/bagbstdt.txt"));
		System.out.println(cfg.toString());
		for(int i=0;i<LOOP;i++) {
			FitnessContextBase experimentContext = ContextFactory.getExperimentContext(data, 100000L, modelEvaluations);
			experimentContext.init(data);
			ExperimentControl experiment = new ExperimentControl(data, experimentContext, "data", 100000L);
			experiment.setEvaluationLevels(new int[] {modelEvaluations}, new int[] {1});
			for(int j=0;j<cfg.size();j++) {
				// Each template is wrapped in a one-element TreeNode array (null as the second
				// constructor argument) because selectConfigs and printTemplateResults take
				// TreeNodes, not bare configurations.
				TreeNode[] encapsulatedTemplates = new TreeNode[] {new TreeNode(cfg.get(j), null)};
				experiment.selectConfigs(encapsulatedTemplates);
				experiment.printTemplateResults(encapsulatedTemplates[0], false);
			}
		}
	}
	
	/**
	 * Learns the configured model on all data with a context built for budget 10000 and 2
	 * evaluations, then writes the C source and XML produced by toCCode to two files.
	 */
	public static void saveBestModel() {
		FitnessNode cfg = (FitnessNode) ConfigurationFactory.getConfiguration(config);
		String recordId = "0";
		FitnessContextBase experimentContext = ContextFactory.getExperimentContext(data, 10000, 2);
		experimentContext.init(data);
		CSerialization bestModel = experimentContext.learnModelOnAllData(cfg);
		StringBuilder cSource = new StringBuilder(1024);
		StringBuilder xml = new StringBuilder(1024);
		bestModel.toCCode(cSource, xml);
		
		// For "./data/arff/ecoli.arff" this takes the text between the last "/" and the last ".",
		// giving "ecoli", so the outputs are "ecoli_0.cpp" and "ecoli_0.xml". The output path is
		// concatenated directly and must end with a separator.
		String dataName = fileName.substring(fileName.lastIndexOf("/") + 1, fileName.lastIndexOf("."));
		String cFileName = MainConfig.getFileOutputPath() + dataName + "_" + recordId + ".cpp";
		saveToFile(cFileName, cSource.toString());
		
		String xmlFileName = MainConfig.getFileOutputPath() + dataName + "_" + recordId + ".xml";
		saveToFile(xmlFileName, xml.toString());
		
	}
	
	/**
	 * try-with-resources closes the writer on both paths; IOException is rethrown unchecked, so
	 * callers need no throws clause.
	 */
	private static void saveToFile(String fileName, String fileContent) {
		try (FileWriter fw = new FileWriter(fileName)) {
			fw.write(fileContent);
			fw.flush();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
	
	/**
	 * Measures how the reported score changes as more and more class-0 instances are relabelled as
	 * class 1, averaging each step over LOOP repeats.
	 */
	private static void decreasingValidFoldTest() {
		// performMultiCVTest parses the third semicolon field of this reporting, so the reporting
		// must be set before that call.
		MainReportingConfig.setReporting(data, "RecommendationHit:ROCBegin");
		double[][] inputs = data.getInputVectors();
		double[][] outputs = data.getOutputAttrs();
		int[] classes = EvolutionUtils.convertOutputData(outputs);
		int count = 0;
		// quickSort returns positions into classes. The loop below counts how many leading
		// positions in that order hold class 0 and stops at the first nonzero class.
		int[] indexes = Utils.quickSort(classes);
		for(int j = 0;j < indexes.length;j++) {
			if(classes[indexes[j]] != 0) {
				break;
			}
			count++;
		}
		// Splits count into about ten steps. Examples: count 143 gives 14, count 5 gives 1. The
		// max keeps the step at least 1, because 0 would divide by zero in the array size and
		// never advance the loop.
		int increase = Math.max(1, count / 10);
		CfgTemplate cfg = ConfigurationFactory.getConfiguration(config);
		// With count 143 and increase 14 there are 10 rows. The loop below visits i = 0, 14, ...,
		// 126, which is also 10 steps; count 140 visits the same steps.
		double[][] result = new double[count / increase][LOOP];
				
		for(int k=0;k<LOOP;k++) {
			System.out.println(cfg.toString());
			System.out.println("size: " + count);
			int idx = 0;
			for(int i=0;i<=count - increase;i+=increase) {
				// The labels are rebuilt from the original outputs at each step, so relabelling
				// from earlier steps does not pile up.
				classes = EvolutionUtils.convertOutputData(outputs);
				MyRandom rndGen = new MyRandom(count);
				// relabel i randomly chosen instances of class 0 as class 1
				for(int j=0;j<i;j++) {
					int rnd = rndGen.getRandom(count);
					classes[indexes[rnd]] = 1;
				}
				// Relabelled classes are converted back to a two-column output matrix so that
				// ArrayGameData receives the same output shape as the source data.
				AbstractGameData modifiedData = new ArrayGameData(inputs, EvolutionUtils.convertOutputData(classes, 2));
				System.out.print(i + ";");
				// idx counts steps within this repeat, so row idx and column k hold step idx of
				// repeat k.
				result[idx++][k] += performMultiCVTest(0.2, cfg, modifiedData);
				System.out.println(result[idx-1][k]);
			}
		}

		// Prints one line per step: the relabelled fraction, then the mean over repeats. With
		// count 140 and increase 14 the fractions are 0, 0.1, ... 0.9.
		double itemsDeleted = 0;
		for(int i=0;i<result.length;i++) {
			double sum = 0;
			for(int j=0;j<LOOP;j++) {
				sum += result[i][j];
			}
			System.out.println(itemsDeleted / count + ";" + sum/LOOP);
			itemsDeleted += increase;
		}
	}
	
	
	/**
	 * Builds a fresh context for the given data and returns the third semicolon-separated field of
	 * the report as a double. A report with fewer than three fields throws
	 * ArrayIndexOutOfBoundsException, and a non-numeric field throws NumberFormatException.
	 */
	private static double performMultiCVTest(double validDataPercent, CfgTemplate cfg, AbstractGameData data) {
		FitnessContextBase experimentContext = ContextFactory.getExperimentContext(data, 100000L, modelEvaluations);
		experimentContext.init(data);
		ReportDetails reporting = MainReportingConfig.getReporting(data);
		String reportString = reporting.getDetails((FitnessNode) cfg, experimentContext);
		String[] parsedResult = reportString.split(";");
		return Double.parseDouble(parsedResult[2]);
	}
	
	/**
	 * Returns the smallest Euclidean distance between the point (input, output) and any point
	 * (points[i], outputs[i][0]), or positive infinity when points is empty. Example: input 1,
	 * output 1, points {0, 4}, outputs {{1}, {5}} gives distances 1 and 5, so 1.
	 */
	private static double getMinDiff(double input, double output, double[] points, double[][] outputs) {
		double minDiff = Double.POSITIVE_INFINITY;
		for(int i=0;i<points.length;i++) {
			double inputDiff = (input-points[i]);
			inputDiff *= inputDiff;
			double outputDiff = (output - outputs[i][0]);
			outputDiff *= outputDiff;
			double diff = Math.sqrt(inputDiff + outputDiff);
			if(diff < minDiff) {
				minDiff = diff;
			}
		}
		return minDiff;
	}
	
	/**
	 * One ROC context is configured with 20 percent validation and no test part, then receives
	 * LOOP fitness calls for the same node before printRocData runs once at the end.
	 */
	public static void ROCDirectoryTest() {
		CfgTemplate cfg = ConfigurationFactory.getConfiguration(config);
		System.out.println(cfg.toString());
		ROCMultiCVClassifierContext context = new ROCMultiCVClassifierContext();
		context.setValidDataPercent(testSetSizePercent);
		context.setTestDataPercent(0.0);
		context.setModelsBeforeCacheUse(modelEvaluations);
		context.setMaxComputationTimeMs(1000000);
		context.init(data);
		FitnessNode[] nodes = new FitnessNode[1];
		nodes[0] = (FitnessNode) cfg;
		for(int i=0;i<LOOP;i++) {
			System.out.print(".");
			context.getFitness(nodes);
		}
		System.out.println();
		context.printRocData();
	}
	
	/**
	 * Delegates to PreprocessingControl.run with reduceTo as the target size; the returned data
	 * replaces nothing in the shared fields.
	 */
	public static AbstractGameData reduceData(AbstractGameData data, int reduceTo) {
		PreprocessingControl preprocessing = new PreprocessingControl();
		return preprocessing.run(data, reduceTo, 1000);
	}
	
	/**
	 * Builds an SVM classifier config, saves it to ./newsvm.txt, times one run of it against a
	 * RapidMiner SVM config, then grid-searches integer gamma and C from 0 to 9.
	 */
	public static void parameterTest() {
		SVMModelConfig svm = new SVMModelConfig();
		ClassifierModelConfig cm = new ClassifierModelConfig();
		cm.addNode(svm);
		ConnectableClassifierConfig cfg = new ConnectableClassifierConfig(2);
		cfg.addNode(cm);
		ConfigurationFactory.saveConfiguration(cfg, "./newsvm.txt");
		
		RapidSVMConfig rapidSVM = new RapidSVMConfig();
		ConnectableClassifierConfig rapidCFG = new ConnectableClassifierConfig(2);
		rapidCFG.addNode(rapidSVM);
		
		long time = System.currentTimeMillis();
		double fit = multiCVTest(rapidCFG, data);
		System.out.println("RAPID SVM;" + (System.currentTimeMillis() - time) + ";" + fit);
		
		time = System.currentTimeMillis();
		fit = multiCVTest(cfg, data);
		System.out.println("LIB SVM;" + (System.currentTimeMillis() - time) + ";" + fit);
		
		double max = 0;
		double bestGamma = 0;
		double bestC = 0;
		for(int i=0;i<10;i++) {
			for(int j=0;j<10;j++) {
				// svm is the same object that cfg contains, so each setter changes the config that
				// the next multiCVTest evaluates; no config is rebuilt.
				svm.setGamma(i);
				svm.setParamC(j);
				time = System.currentTimeMillis();
				fit = multiCVTest(cfg, data);
				// max starts at 0, so if every fitness is 0 or below, the reported best gamma and
				// C stay 0.
				if(fit > max) {
					max = fit;
					bestGamma = i;
					bestC = j;
				}
				System.out.println((System.currentTimeMillis() - time) + ";" + svm.getGamma() + ";" + svm.getParamC() + ";" + fit);
			}
		}
		System.out.println("MAXIMUM: " + max + " C:" + bestC + " GAMMA:" + bestGamma);

	}
	
	/**
	 * Prints the dataset as semicolon-separated text with 1 to 10 extra columns of uniform random
	 * values in [0, 1) inserted between inputs and outputs. Output columns are headed with a "!"
	 * prefix. Reading inputs[0] and outputs[0] requires at least one instance.
	 */
	public static void generateRandomInputs() {
		Random rnd = new Random();
		int randomInputs = rnd.nextInt(10) + 1;
		double[][] inputs = data.getInputVectors();
		double[][] outputs = data.getOutputAttrs();
		System.out.print("input0");
		for(int j=1;j<inputs[0].length;j++) {
			System.out.print(";input" + j);
		}
		for(int j=0;j<randomInputs;j++) {
			System.out.print(";rndInput" +j);
		}
		for(int j=0;j<outputs[0].length;j++) {
			System.out.print(";!output" + j);
		}
		System.out.println();
		for(int i=0;i<inputs.length;i++) {
			System.out.print(inputs[i][0]);
			for(int j=1;j<inputs[i].length;j++) {
				System.out.print(";" + inputs[i][j]);
			}
			for(int j=0;j<randomInputs;j++) {
				System.out.print(";" + rnd.nextDouble());
			}
			for(int j=0;j<outputs[i].length;j++) {
				System.out.print(";" + outputs[i][j]);
			}
			System.out.println();
		}
		
	}
	
	/**
	 * Configures log4j in memory: the root logger at the given level writes through a console
	 * appender whose lines are the time, a semicolon, then the message.
	 */
	public static void initLog(String logLevel) {
		Logger.getLogger("AutomatedDataMining");
	   
	   Properties p = new Properties();
	   p.setProperty("log4j.rootLogger",logLevel + ", A1");
	   p.setProperty("log4j.appender.A1","org.apache.log4j.ConsoleAppender");
	   p.setProperty("log4j.appender.A1.layout","org.apache.log4j.PatternLayout");
	   p.setProperty("log4j.appender.A1.layout.ConversionPattern","%d{ABSOLUTE};%m%n");

	   PropertyConfigurator.configure(p);
	}
	
	/**
	 * Evaluates the configuration once on classification data, then writes the best validated
	 * classifier to ./serialization/serializedModel.ser with Java serialization. OperatorService
	 * is initialized before the context is built, and a write failure is printed rather than
	 * thrown.
	 */
	public static void loadConfigAndSerialize() {
		FitnessNode cfg = (FitnessNode) ConfigurationFactory.getConfiguration(config);
		System.out.println(cfg.toString());
		
		initRapidMiner();
		ClassifierContextBase context = null;
		if(data.getDataType() == MiningType.CLASSIFICATION) {
			context = new AreaDivideClassifierContext();
		}
		context.init(data);
		context.getFitness(new TreeNode(cfg, null));
		ConnectableClassifier cls = context.getBestValidModel();
		try {
		    ObjectOutput out = new ObjectOutputStream(new FileOutputStream("./serialization/serializedModel.ser"));
		    out.writeObject(cls);
		    out.close();
		}
		catch(IOException e) {
		    e.printStackTrace();
		}
	}
	
	/**
	 * Runs multiCVTest LOOP times for every regular file in the directory. It prints one header
	 * line of template strings, then LOOP lines with one semicolon-separated score per directory
	 * entry.
	 */
	public static void testDirectory(String directory) {
		File folder = new File(directory);
		File[] listOfFiles = folder.listFiles(); 
		
		initRapidMiner();
		// Indexed as [repeat][directory entry], so entry i keeps column i; subdirectories are
		// reported on stderr instead of being loaded.
		double[][] results = new double[LOOP][listOfFiles.length];
		ArrayList<String> templates = new ArrayList<String>();
		
	    for (int i = 0; i < listOfFiles.length; i++) 
	    {
	      if (listOfFiles[i].isFile()) 
	      {
	    	  CfgTemplate cfg = ConfigurationFactory.getConfiguration(listOfFiles[i].getPath());
	    	  templates.add(cfg.toString());
	    	  System.out.print(templates.get(templates.size()-1));
	    	  	for(int j=0;j<LOOP;j++) {
	    	  		System.out.print(".");
	    	  		results[j][i] = multiCVTest(cfg, data);
	    	  	}
	    	  	System.out.println();
	      }
	      else if (listOfFiles[i].isDirectory()) 
	      {
	        System.err.println("there is a directory in config folder");
	      }
	    }
	    
	    for(int i=0;i<templates.size();i++) {
	    	System.out.print(templates.get(i) + ";");
	    }
	    System.out.println();
	    for(int i=0;i<results.length;i++) {
	    	for(int j=0;j<results[i].length-1;j++) {
	    		System.out.print(results[i][j] + ";");
	    	}
	    	System.out.println(results[i][results[i].length-1]);
	    }
	}
	
	/**
	 * Averages LOOP single learn/validate evaluations of the configured template on the given
	 * data.
	 */
	public static void testConfig(AbstractGameData data) {
		CfgTemplate cfg = ConfigurationFactory.getConfiguration(config);
		System.out.println("LOADED CONFIG: " + cfg.toString());

		double sum = 0;
		for(int i=0;i<LOOP;i++) {
			sum += testConfig(cfg, data);
		}
		System.out.println("average of " + LOOP + ": " + (sum/LOOP));
	}
	private static void initRapidMiner() {
		OperatorService.init();
	}
	/**
	 * Runs the template through ExperimentControl with a 20-fold CVClassifierContext, no test data
	 * and a cache threshold of 1, then returns its validation fitness.
	 */
	private static double multiCVTest(CfgTemplate cfg, AbstractGameData data) {
		FitnessContextBase experimentContext = ContextFactory.getExperimentContext(data, 100000L, modelEvaluations);
		experimentContext = new CVClassifierContext();
		experimentContext.setTestDataPercent(0);
		((CVClassifierContext)experimentContext).setFoldsNumber(20);
		experimentContext.setModelsBeforeCacheUse(1);
		experimentContext.init(data);
		ExperimentControl experiment = new ExperimentControl(data, experimentContext, "data", 100000L);
		experiment.setEvaluationLevels(new int[] {modelEvaluations}, new int[] {1});
		TreeNode[] encapsulatedTemplates = new TreeNode[] {new TreeNode((FitnessNode)cfg, null)};
		experiment.selectConfigs(encapsulatedTemplates);
		experiment.printExtensiveTestResults(false);
		// Clears ExperimentControl's static print cache after printing, so the next of the
		// repeated calls prints its own results.
		ExperimentControl.resetPrintCache();
		// The individual is looked up by the template's toString, so this key has to equal the one
		// selectConfigs stored for the node.
		return experiment.getContext().getIndividual(cfg.toString()).validFitness;
	}
	/**
	 * Prints the fitness of each of LOOP multiCVTest runs, one per line.
	 */
	public static void loadConfigAndTest() {
		CfgTemplate cfg = ConfigurationFactory.getConfiguration(config);
		System.out.println(cfg.toString());

		// regression fitness is negated error, print it as positive value
		int coef = 1;
		if(data.getDataType() == MiningType.REGRESSION) {
			coef = -1;
		}
		
		double sum = 0;
		for(int i=0;i<LOOP;i++) {
			double fit = multiCVTest(cfg, data);
			sum += fit;
			System.out.println(fit*coef);
		}
	}
	
	private static void decreasingMultiCVTest() {
	}
	
	

	/**
	 * Sizes the validation set and model budget from the data before running the template through
	 * a MultiCVOverfitModelContext. Example: modelEvaluations 20 with a multiplier of 1.5 gives
	 * maxModels 30, and the cast truncates fractions.
	 */
	private static double diffTest(CfgTemplate cfg, AbstractGameData data) {
		double validDataPercent = ExperimentControl.getValidDataPercent(data);
		double modelsMultiplier =  ExperimentControl.getModelsMultiplier(data, validDataPercent);
		int maxModels = (int) (modelEvaluations * modelsMultiplier);

		
		FitnessContextBase experimentContext = new MultiCVOverfitModelContext();
		experimentContext.setValidDataPercent(validDataPercent);
		experimentContext.setTestDataPercent(0);
		experimentContext.setModelsBeforeCacheUse(maxModels);
		experimentContext.init(data);
		ExperimentControl experiment = new ExperimentControl(data, experimentContext, "data", 100000L);
		experiment.setEvaluationLevels(new int[] {modelEvaluations}, new int[] {1});
		TreeNode[] encapsulatedTemplates = new TreeNode[] {new TreeNode((FitnessNode)cfg, null)};
		experiment.selectConfigs(encapsulatedTemplates);
		experiment.printExtensiveTestResults(false);
		return experiment.getContext().getIndividual(cfg.toString()).validFitness;
	}
	
	/**
	 * Trains a ConnectableModel on every instance using only the first output column, with
	 * instance weights when the data has them. It then returns the RMSE evaluator's result on
	 * every row of ./data/rsj2test.txt.
	 */
	private static double getTestFitness(CfgTemplate cfg, AbstractGameData data) {
		AbstractGameData testData = new FileGameData("./data/rsj2test.txt");
		double[][] inputs = data.getInputVectors();
		double[][] outputs = data.getOutputAttrs();
		double[] weights = data.getInstanceWeights();
		testData.getInputVectors();
		
		ConnectableModel model = new ConnectableModel();
		model.init((ModelConfig) cfg);
		model.setMaxLearningVectors(inputs.length);
		if(weights == null) {
			for(int i=0;i<inputs.length;i++) {
				model.storeLearningVector(inputs[i], outputs[i][0]);
			}
		} else {
			for(int i=0;i<inputs.length;i++) {
				model.storeLearningVector(inputs[i], outputs[i][0], weights[i]);
			}			
		}
		model.learn();
		RMSEModelEvaluator evaluator = new RMSEModelEvaluator();
		// The index array lists every test row, 0 to n-1, so the evaluator scores the whole file.
		int[] indexes = new int[testData.getInstanceNumber()];
		for(int i=0;i<indexes.length;i++) {
			indexes[i] = i;
		}
		return evaluator.performTestOnData(model, (ModelConfig) cfg, indexes, testData);
	}

	/**
	 * Prints, for each of LOOP learned classifiers, the drop in used heap in millions of bytes
	 * after the reference is cleared. Runtime.gc is only a request, so the numbers are
	 * approximate.
	 */
	private static void memoryTest() {
		ClassifierConfig cfg = (ClassifierConfig) ConfigurationFactory.getConfiguration(config);
		Runtime r = Runtime.getRuntime();
		System.out.println(cfg.toString());
		for(int i=0;i<LOOP;i++) {
			ConnectableClassifier cls = initClassifier(cfg);
			cls.learn();
			r.gc();
			long prevSize = (r.totalMemory()-r.freeMemory())/1000000;
			cls = null;
			r.gc();
			System.out.println("model size;" + (prevSize-(r.totalMemory()-r.freeMemory())/1000000));
		}
	}
	
	/**
	 * Creates a classifier from cfg and stores every instance of the shared data as a learning
	 * vector. It does not learn, so the caller must call learn.
	 */
	protected static ConnectableClassifier initClassifier(ClassifierConfig cfg) {
		ConnectableClassifier cls = new ConnectableClassifier();
		cls.init(cfg);
		int instances = data.getInstanceNumber();
		cls.setMaxLearningVectors(instances);
		for(int i=0;i<instances;i++) {
			cls.storeLearningVector(data.getInputVector(i), data.getOutputAttributes(i));
		}
		return cls;
	}

	
	/**
	 * Averages repeat non-cached test fitness values from an NFold context, using
	 * testSetSizePercent as the test fraction and no validation fraction, and prints each value.
	 */
	private static double testConfigNTimesLearnTest(CfgTemplate cfg, AbstractGameData data, int repeat) {
		NFoldClassifierContext context = new NFoldClassifierContext();
		context.setModelsBeforeCacheUse(repeat);
		context.setValidDataPercent(0.0);
		context.setTestDataPercent(testSetSizePercent);
		context.init(data, testData2);
		double fitness = 0;
		for(int i=0;i<repeat;i++) {
			double tmpFit = context.getNonCachedTestFitness((FitnessNode) cfg);
			System.out.println(tmpFit);
			fitness += tmpFit;
		}
		System.out.println("------------------");
		return fitness/repeat;
	}
	
	/**
	 * Chooses the context from the data. Classification with more than 1000 instances uses
	 * multi-CV, for example 1500 instances. Smaller classification sets use area division.
	 * Regression uses the multi-CV model context and sets fitnessFormat to -1.
	 */
	private static double testConfigNTimes(CfgTemplate cfg, AbstractGameData data, int repeat) {
		FitnessContextBase context = null;
		if(data.getDataType() == MiningType.CLASSIFICATION) {
			if(data.getInstanceNumber() > 1000) {
				context = new MultiCVClassifierContext();
			} else {
				context = new AreaDivideClassifierContext();
			}
		} else if(data.getDataType() == MiningType.REGRESSION) {
			context = new MultiCVModelContext();
			fitnessFormat = -1;
		}
		context.setModelsBeforeCacheUse(10);
		context.setValidDataPercent(testSetSizePercent);
		context.setTestDataPercent(0.0);
		context.init(data);
		double fitness = 0;
		long time = System.currentTimeMillis();
		for(int i=0;i<repeat;i++) {
			fitness += context.getFitness(new FitnessNode[] {(FitnessNode) cfg})[0];
		}
		// Prints the elapsed milliseconds followed by ";" without a newline, so the caller can
		// print the returned average on the same line.
		System.out.print((System.currentTimeMillis() - time) + ";");
		return fitness / repeat;
	}
	
	/**
	 * Runs one non-cached learn/validate evaluation. A context class name containing "Model" would
	 * turn the value into its reciprocal, for example 0.25 into 4. LearnTestClassifierContext's
	 * name does not contain it, so the raw validation fitness is returned.
	 */
	private static double testConfig(CfgTemplate cfg, AbstractGameData data) {
		FitnessContextBase context = new LearnTestClassifierContext();
		context.setTestDataPercent(0.0);
		context.setValidDataPercent(testSetSizePercent);
		context.init(data, testData2);
		
		double fitness;
		if(context.getClass().getName().contains("Model")) {
			fitness = 1 / context.getNonCachedValidFitness((FitnessNode) cfg);
		} else {
			fitness = context.getNonCachedValidFitness((FitnessNode) cfg);
		}
		return fitness;
	}

	/**
	 * Passes -1 as the folds number. As in testConfig, CVClassifierContext's name holds no
	 * "Model", so the raw validation fitness is returned.
	 */
	private static double leaveOneOutCVTest(CfgTemplate cfg, AbstractGameData data) {
		CVClassifierContext context = new CVClassifierContext();
		context.setFoldsNumber(-1);
		context.setTestDataPercent(0.0);
		context.init(data);
		if(context.getClass().getName().contains("Model")) {
			return 1 / context.getNonCachedValidFitness((FitnessNode) cfg);
		}
		return context.getNonCachedValidFitness((FitnessNode) cfg);
	}
	
	/**
	 * Single non-cached validation with an area-division classifier context and no test part; the
	 * raw fitness is returned because the class name holds no "Model".
	 */
	private static double areaDivideTest(CfgTemplate cfg, AbstractGameData data) {
		AreaDivideClassifierContext context = new AreaDivideClassifierContext();
		context.setTestDataPercent(0.0);
		context.init(data);
		if(context.getClass().getName().contains("Model")) {
			return 1 / context.getNonCachedValidFitness((FitnessNode) cfg);
		}
		return context.getNonCachedValidFitness((FitnessNode) cfg);
	}
	
	/**
	 * Prints each of LOOP non-cached NFold validation fitness values and then their mean.
	 */
	private static void nFoldTest(CfgTemplate cfg, AbstractGameData data, int modelsBeforeCacheUse) {
		NFoldClassifierContext context = new NFoldClassifierContext();
		context.setTestDataPercent(0.0);
		context.setModelsBeforeCacheUse(modelsBeforeCacheUse);
		context.init(data);
		double sum = 0;
		// The modelsBeforeCacheUse argument only sets the cache threshold. The number of runs and
		// the average both use LOOP.
		for(int i=0;i<LOOP;i++) {
			double fitness = context.getNonCachedValidFitness((FitnessNode) cfg);
			System.out.println(fitness);
			sum += fitness;
		}
		sum /= LOOP;
		System.out.println("average:" + sum);
	}
	
	/**
	 * Splits the file with divideData, then uses the first part as learning data and the second as
	 * test data for an NFold context. repeat is both the cache threshold and the number of
	 * averaged evaluations.
	 */
	private static double testConfigRightExperimentSetup(CfgTemplate cfg, int repeat) {
		AbstractGameData[] learnTestData = divideData();
		FitnessContextBase context = getTestContext(repeat, learnTestData[0], learnTestData[1]);
		double fitness = 0;
		for(int i=0;i<repeat;i++) {
			fitness += context.getNonCachedValidFitness((FitnessNode) cfg);
		}
		return fitness/repeat;
	}

	/**
	 * Re-reads the file, as ARFF when the extension is "arff" in any letter case and otherwise as
	 * a plain data file. It labels each row with its largest output column and lets AreaDataDivide
	 * split the indexes in the ratio 4 to 1.
	 */
	private static AbstractGameData[] divideData() {
		String fileType = fileName.substring(fileName.lastIndexOf(".") + 1);
		fileType = fileType.toLowerCase();
		AbstractGameData data;
		if(fileType.equals("arff")) {
			data = new ArffGameData(fileName);
		} else {
			data = new FileGameData(fileName);
		}
		double[][] rawDataIn = data.getInputVectors();
		double[][] rawDataOut = data.getOutputAttrs();
		int[] classes = new int[rawDataIn.length];
		for(int i=0;i<rawDataIn.length;i++) {
			classes[i] = getMaxIndex(rawDataOut[i]);
		}
		AreaDataDivide divide = new AreaDataDivide();
		divide.init(rawDataIn, classes);
		int[][] dataIndexes = divide.divide(new int[] {4,1});
		
		// The rows chosen by the split are copied into fresh arrays, so changes to the learning or
		// test data do not touch the loaded instance.
		double[][] arrayLearnDataIn = new double[dataIndexes[0].length][rawDataIn[0].length];
		double[][] arrayLearnDataOut = new double[dataIndexes[0].length][rawDataOut[0].length];
		for(int i=0;i<arrayLearnDataIn.length;i++) {
			System.arraycopy(rawDataIn[dataIndexes[0][i]], 0, arrayLearnDataIn[i], 0, arrayLearnDataIn[i].length);
			System.arraycopy(rawDataOut[dataIndexes[0][i]], 0, arrayLearnDataOut[i], 0, arrayLearnDataOut[i].length);
		}
		AbstractGameData[] learnTestData = new AbstractGameData[2];
		learnTestData[0] = new ArrayGameData(arrayLearnDataIn, arrayLearnDataOut);
		
		double[][] arrayTestDataIn = new double[dataIndexes[1].length][rawDataIn[0].length];
		double[][] arrayTestDataOut = new double[dataIndexes[1].length][rawDataOut[0].length];
		for(int i=0;i<arrayTestDataIn.length;i++) {
			System.arraycopy(rawDataIn[dataIndexes[1][i]], 0, arrayTestDataIn[i], 0, arrayTestDataIn[i].length);
			System.arraycopy(rawDataOut[dataIndexes[1][i]], 0, arrayTestDataOut[i], 0, arrayTestDataOut[i].length);
		}
		learnTestData[1] = new ArrayGameData(arrayTestDataIn, arrayTestDataOut);
		return learnTestData;
		
	}
	
	/**
	 * Returns the position of the largest value; ties keep the lowest position, for example {0.2,
	 * 0.5, 0.5} gives 1. The array must not be empty.
	 */
	private static int getMaxIndex(double[] array) {
		int maxIndex = 0;
		double maxVal = array[0];
		for(int i=1;i<array.length;i++) {
			if(array[i] > maxVal) {
				maxVal = array[i];
				maxIndex = i;
			}
		}
		return maxIndex;
	}

	/**
	 * NFold classifier context that validates on testSetSizePercent of the learning data, with
	 * testData passed as the separate test set.
	 */
	private static FitnessContextBase getTestContext(int maxModels, AbstractGameData learnData, AbstractGameData testData) {
		FitnessContextBase extensiveTestContext = new NFoldClassifierContext();
		extensiveTestContext.setValidDataPercent(testSetSizePercent);
		extensiveTestContext.setTestDataPercent(0);
		extensiveTestContext.setModelsBeforeCacheUse(maxModels);
		extensiveTestContext.init(learnData, testData);
		return extensiveTestContext;
	}
	
	/**
	 * Shared split filled by divideDataRandom or divideDataHistogram and read by
	 * printExtensiveTestResults and getTestContext(double, int).
	 */
	private static AbstractGameData learnData;
	private static AbstractGameData testData;
	/**
	 * Starts at 1; the methods shown here only ever set it to -1, when they pick a regression
	 * context.
	 */
	private static int fitnessFormat = 1;

	/**
	 * Splits the file randomly 80/20 into learnData and testData, then passes the template in a
	 * SerializableContainer to printExtensiveTestResults with repeat as the model budget.
	 */
	public static double testConfigHistDivide(CfgTemplate cfg, int repeat) {
		divideDataRandom(fileName);
		
		SerializableContainer container = new SerializableContainer();
		container.node = (FitnessNode) cfg;
		return printExtensiveTestResults(container, repeat);
		
	}


	/**
	 * Draws floor(0.8 n) learning indexes, for example 268 of 336 rows, and puts every index not
	 * drawn into the test set of n minus that count. The test loop stays within testIndexes only
	 * when the drawn indexes are distinct, because then exactly that many stay unmarked.
	 */
	private static void divideDataRandom(String fileName) {
		String fileType = fileName.substring(fileName.lastIndexOf(".") + 1);
		fileType = fileType.toLowerCase();
		AbstractGameData data;
		if(fileType.equals("arff")) {
			data = new ArffGameData(fileName);
		} else {
			data = new FileGameData(fileName);
		}
		double[][] rawDataIn = data.getInputVectors();
		double[][] rawDataOut = data.getOutputAttrs();
		
		int[] learnIndexes = new int[(int)(data.getInstanceNumber()*0.8)];
		int[] testIndexes = new int[data.getInstanceNumber()-learnIndexes.length];
		MyRandom rnd = new MyRandom(data.getInstanceNumber());
		for(int i=0;i<learnIndexes.length;i++) {
			learnIndexes[i] = rnd.getRandom(data.getInstanceNumber());
		}
		// instances not selected for learning form the test set
		int[] indexes = new int[data.getInstanceNumber()];
		for(int i=0;i<learnIndexes.length;i++) {
			indexes[learnIndexes[i]] = 1;
		}
		int idx = 0;
		for(int i=0;i<indexes.length;i++) {
			if(indexes[i] == 0) {
				testIndexes[idx] = i;
				idx++;
			}
		}

		
		double[][] arrayLearnDataIn = new double[learnIndexes.length][rawDataIn[0].length];
		double[][] arrayLearnDataOut = new double[learnIndexes.length][rawDataOut[0].length];
		for(int i=0;i<arrayLearnDataIn.length;i++) {
			System.arraycopy(rawDataIn[learnIndexes[i]], 0, arrayLearnDataIn[i], 0, arrayLearnDataIn[i].length);
			System.arraycopy(rawDataOut[learnIndexes[i]], 0, arrayLearnDataOut[i], 0, arrayLearnDataOut[i].length);
		}
		learnData = new ArrayGameData(arrayLearnDataIn, arrayLearnDataOut);
		
		double[][] arrayTestDataIn = new double[testIndexes.length][rawDataIn[0].length];
		double[][] arrayTestDataOut = new double[testIndexes.length][rawDataOut[0].length];
		for(int i=0;i<arrayTestDataIn.length;i++) {
			System.arraycopy(rawDataIn[testIndexes[i]], 0, arrayTestDataIn[i], 0, arrayTestDataIn[i].length);
			System.arraycopy(rawDataOut[testIndexes[i]], 0, arrayTestDataOut[i], 0, arrayTestDataOut[i].length);
		}
		testData = new ArrayGameData(arrayTestDataIn, arrayTestDataOut);
		
	}

	
	/**
	 * PreprocessingControl selects 80 percent of the instances as learning data. The indexes it
	 * discarded become the test set, so getDiscardedIndexes must be read after run.
	 */
	private static void divideDataHistogram(String fileName) {
		String fileType = fileName.substring(fileName.lastIndexOf(".") + 1);
		fileType = fileType.toLowerCase();
		AbstractGameData data;
		if(fileType.equals("arff")) {
			data = new ArffGameData(fileName);
		} else {
			data = new FileGameData(fileName);
		}
		double[][] rawDataIn = data.getInputVectors();
		double[][] rawDataOut = data.getOutputAttrs();
		
		PreprocessingControl preprocessing = new PreprocessingControl();

		learnData = preprocessing.run(data, (int)(data.getInstanceNumber()*0.8), 1000);
		int[] dataIndexes = preprocessing.getDiscardedIndexes();
		
		double[][] arrayTestDataIn = new double[dataIndexes.length][rawDataIn[0].length];
		double[][] arrayTestDataOut = new double[dataIndexes.length][rawDataOut[0].length];
		for(int i=0;i<arrayTestDataIn.length;i++) {
			System.arraycopy(rawDataIn[dataIndexes[i]], 0, arrayTestDataIn[i], 0, arrayTestDataIn[i].length);
			System.arraycopy(rawDataOut[dataIndexes[i]], 0, arrayTestDataOut[i], 0, arrayTestDataOut[i].length);
		}
		testData = new ArrayGameData(arrayTestDataIn, arrayTestDataOut);
		
	}

	/**
	 * Sets the validation fraction from the total instance count n. When n is 100 or less it is
	 * 1/n, above 500 it is 0.1, and in between it is 0.4·e^(0.00965n)/n. Example n = 336: fraction
	 * 0.0305, bonus 0.1/0.0305 = 3.28, so maxModels 20 becomes 65, validation 0.152, and a batch
	 * of 16.
	 */
	public static double printExtensiveTestResults(SerializableContainer config, int maxModels) {
		FitnessContextBase extensiveTestContext;
		// validation set size depends on the number of instances
		int dataNum = learnData.getInstanceNumber() + testData.getInstanceNumber();
		double validDataPercent;
		if(dataNum <= 100) {
			validDataPercent = 1 / (double)dataNum;
		} else if (dataNum > 500){
			validDataPercent = 0.1;
		} else {
			validDataPercent = 0.4 * (Math.exp(dataNum * 0.00965) / dataNum);
		}
		double validSetSizeBonus = 0.1 * dataNum/(dataNum*validDataPercent);
		// The compound assignment casts back to int, so the scaled budget is truncated.
		maxModels *= validSetSizeBonus;
		validDataPercent *= 5.0;

		extensiveTestContext = getTestContext(validDataPercent, maxModels);
		
		double fitnessSum = 0;
		double fitnessAvg = 0;
		
		int batchSize = Math.max((int) (5.0 * validSetSizeBonus), 10); 
		ArrayList<Double> allFitness = new ArrayList<Double>();
		int maxComputed = batchSize;
		FitnessNode[] batchGroup = new FitnessNode[batchSize];
		for(int i=0;i<batchGroup.length;i++) {
			batchGroup[i] = config.node;
		}
		
		// evaluate in batches until the average changes by at most 1 percent
		while(maxComputed <= maxModels) {
			if(allFitness.size() != 0){
				fitnessAvg = fitnessSum / allFitness.size();
			}
			double[] fitness = extensiveTestContext.getFitness(batchGroup);
			for(int i=0;i<fitness.length;i++) {
				// A negative-infinity result is left out of the average and halves the remaining
				// model budget, so failing evaluations end the loop sooner.
				if(fitness[i] == Double.NEGATIVE_INFINITY) {
					maxModels /= 2;
				} else {
					fitnessSum += (fitness[i]);
					allFitness.add(fitness[i]);
				}
			}

			maxComputed += batchSize;
			if(Math.abs(fitnessAvg - fitnessSum / allFitness.size()) <= fitnessAvg * 0.01) {
				break;
			}
		}
		double dispersion = 0;
		fitnessAvg = fitnessSum / allFitness.size();
		for(int i=0;i<allFitness.size();i++) {
			dispersion += Math.pow(allFitness.get(i) - fitnessAvg, 2);
		}
		dispersion /= allFitness.size();
		
		return fitnessAvg;
	}

	/**
	 * Picks an NFold classifier or NFold model context from learnData's type and returns null for
	 * any other type. It initializes the context on learnData with testData as the test set, so a
	 * divide method must run first, and effectively lifts the time limit.
	 */
	private static FitnessContextBase getTestContext(double validDataPercent, int maxModels) {
		FitnessContextBase extensiveTestContext;
		if(learnData.getDataType() == MiningType.CLASSIFICATION) {
			extensiveTestContext = new NFoldClassifierContext();
		} else if(learnData.getDataType() == MiningType.REGRESSION) {
			extensiveTestContext = new NFoldModelContext();
			fitnessFormat = -1;
		} else return null;
		
		extensiveTestContext.setValidDataPercent(validDataPercent);
		extensiveTestContext.setTestDataPercent(0);
		extensiveTestContext.setModelsBeforeCacheUse(maxModels);
		extensiveTestContext.init(learnData, testData);
		extensiveTestContext.setMaxComputationTimeMs(Integer.MAX_VALUE);
		return extensiveTestContext;
	}

}
