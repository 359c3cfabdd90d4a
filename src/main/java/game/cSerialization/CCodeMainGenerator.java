/*
 * Builds C++ source text for small command-line driver programs around a generated model function.
 * writeMainMethod appends a full program to the caller's builder: a processline routine that
 * splits one line on SEPARATOR into inputsNr doubles, calls the model and prints its result, and a
 * main that feeds it lines from a file or one vector given as an argument. The other methods
 * return standalone main bodies as strings, either reading inputs from the arguments or sweeping a
 * fixed grid. None of them emits the model function, so the caller must add it to the same C++
 * output.
 */
package game.cSerialization;

public class CCodeMainGenerator {

	/**
	 * Goes into every setprecision call of writeMainMethod, so printed results carry at most 7
	 * significant digits.
	 */
	protected static final int OUTPUT_PRECISION = 7;
	/**
	 * Emitted as a #define, so the same character splits input cells and joins multi-output
	 * results in the generated program.
	 */
	protected static final char SEPARATOR = ';';
	
	public static void writeMainMethod(String modelName, int inputsNr, int outputsNr, StringBuilder code) {
		
		// In the generated parser an extra cell flags the line but the loop keeps reading, and too
		// few cells are flagged afterwards; with inputsNr 2, "1;2;3" fails at the third cell. atof
		// yields 0 for text that is not a number, so "a;b" passes as two zeros.
		code.append("#include <iostream>\n#include <iomanip>\n#include <sstream>\n#include <fstream>\n#include <cstdlib>\n#include <cstring>\n#include <string>\n\n")
			.append("#define SEPARATOR '").append(SEPARATOR).append("'\n\n")
			.append("void processline(std::string line) {\n")
			.append("\tbool err = false;\n")
			.append("\tstd::stringstream  lineStream(line);\n")
			.append("\tstd::string cell;\n")
			.append("\tint cellNr = 0;\n")
			.append("\tdouble inputs[").append(inputsNr).append("];\n")
			.append("\twhile(std::getline(lineStream,cell,SEPARATOR)) {\n")
			.append("\t\tif (cellNr == ").append(inputsNr).append(") {\n")
			.append("\t\t\tstd::cout << \"<invalid input vector>\" << std::endl;\n")
			.append("\t\t\terr = true;\n")
			.append("\t\t} else {\n")
			.append("\t\t\tconst char *c_ptr=cell.c_str();\n")
			.append("\t\t\tdouble d=atof(c_ptr);\n")
			.append("\t\t\tinputs[cellNr++] = d;\n")
			.append("\t\t}\n")
			.append("\t}\n")
			.append("\tif (cellNr != ").append(inputsNr).append(") {\n")
			.append("\t\tstd::cout << \"<invalid input vector>\" << std::endl;\n")
			.append("\t\terr = true;\n")
			.append("\t}\n")
			.append("\tif (!err) {\n");
		// Only exactly one output takes the scalar path; any other count, including 0, uses the
		// array branch.
		if(outputsNr == 1) { // regression model
			code.append("\t\tstd::cout << setprecision(").append(OUTPUT_PRECISION).append(") << ").append(modelName).append("(inputs) << std::endl;\n");
		
		} else {
			// The generated code frees the result with delete[], so model functions returning
			// arrays must allocate them with new[] and hand ownership to the caller; a null result
			// prints the invalid-input message instead.
			code.append("\t\tdouble* res = ").append(modelName).append("(inputs);\n")
				.append("\t\tif (res) {")
				.append("\t\t\tfor (int i = 0; i < ").append(outputsNr).append("; i++) {\n")
				.append("\t\t\t\tif (i > 0 ) {\n")
				.append("\t\t\t\t\tstd::cout << SEPARATOR;\n")
				.append("\t\t\t\t}\n")
				.append("\t\t\t\tstd::cout << setprecision(").append(OUTPUT_PRECISION).append(") << res[i];\n")
				.append("\t\t\t};\n")
				.append("\t\t\tdelete[] res;\n")
				.append("\t\t} else {\n")
				.append("\t\t\tstd::cout << \"<invalid input vector>\" << std::endl;\n")
				.append("\t\t}\n")
				.append("\t\tstd::cout << std::endl;\n");
		}
		// strncmp with length 3 also compares the terminating NUL, so only exactly "-f" or "-l"
		// match; "-fx" or a wrong argument count prints the usage text.
		code.append("\t}\n")
			.append("}\n\n")
			.append("int main(int argc, const char** argv) {\n")
			.append("\tif (argc == 3 && strncmp(argv[1],\"-f\",3) == 0) {\n")
			.append("\t\tstd::ifstream data(argv[2]);\n")
			.append("\t\tstd::string line;\n")
			.append("\t\twhile(std::getline(data,line)) {\n")
			.append("\t\t\tprocessline(line);\n")
			.append("\t\t}\n")
			.append("\t} else if (argc == 3 && strncmp(argv[1],\"-l\",3) == 0) {\n")
			.append("\t\tstd::string line(argv[2]);\n")
			.append("\t\tprocessline(line);\n")
			.append("\t} else {\n")
			.append("\t\tstd::cout << \"Usage: \" << std::endl\n")
			.append("\t\t\t<< argv[0] << \" -f <input file>\" << std::endl\n")
			.append("\t\t\t<< argv[0] << \" -l <input vector>\" << std::endl;\n")
			.append("\t}\n")
			.append("}\n\n");
	}
	
	/**
	 * Converts each argument after the program name with atof and passes them all to the model,
	 * with no check on their count; the unqualified cout relies on the using directive from
	 * CCodeUtils.getGlobalIncludes.
	 */
	public static String simpleRegMain(String rootNodeMethod) {
		StringBuilder sb = new StringBuilder();
		sb.append("\n")
		.append("int main(int argc, const char** argv) {\n")
		.append("double input[argc-1];\n")
		.append("for (int i = 1; i < argc; i++) {\n")
		.append("  input[i-1] = atof(argv[i]);\n")
		.append("}\n")
		.append("cout << ").append(rootNodeMethod).append("(input);\n")
		.append("}\n\n");

		return sb.toString();
	}
	
	/**
	 * Sweeps one input from 0 to 9.75 in steps of 0.25, which is 40 calls, and prints each result
	 * with 16 digits.
	 */
	public static String testRegMain(String rootNodeMethod) {
		StringBuilder sb = new StringBuilder();
		sb.append("int main(int argc, const char** argv) {\n")
		.append("    double testInput[1];\n")
		.append("    for (double i = 0; i < 10; i = i + 0.25) {\n")
		.append("            testInput[0] = i;\n")
		.append("            double result = ").append(rootNodeMethod).append("(testInput);\n")
		.append("            cout << setprecision(16) << result << endl;\n")
		.append("    }\n")
		.append("}");
		
		return sb.toString();
	}
	
	/**
	 * Runs the model on a 10 by 10 grid of integer pairs from 0 to 9, 100 calls, and prints the
	 * first two entries of each result per line.
	 */
	public static String testClsMain(String rootNodeMethod, int outputs) {
		StringBuilder sb = new StringBuilder();
		sb.append("int main(int argc, const char** argv) {\n")
		.append("    double testInput[2];\n")
		.append("    for (double i = 0; i < 10; i = i + 1) {\n")
		.append("        for (double j = 0; j < 10; j = j + 1) {\n")
		.append("            testInput[0] = i;\n")
		.append("            testInput[1] = j;\n")
		.append("            double * result = ").append(rootNodeMethod).append("(testInput);\n")
		.append("            for (int k = 0; k < 2; k++) {\n")
		.append("                cout << setprecision(16) << result[k] << \" \";\n")
		.append("            }\n")
		.append("            cout << endl;\n")
		.append("        }\n")
		.append("    }\n")
		.append("}");
		
		return sb.toString();
	}
	
	/**
	 * Prints exactly outputs entries of the returned array, separated by spaces.
	 */
	public static String simpleClsMain(String rootNodeMethod, int outputs) {
		StringBuilder sb = new StringBuilder();
		sb.append("\n")
		.append("int main(int argc, const char** argv) {\n")
		.append("double input[argc-1];\n")
		.append("for (int i = 1; i < argc; i++) {\n")
		.append("  input[i-1] = atof(argv[i]);\n")
		.append("}\n")
		.append("double * result = ").append(rootNodeMethod).append("(input);\n")
		.append("for (int i = 0; i < ").append(outputs).append("; i++) {\n")
		.append("cout << result[i] << \" \";\n")
		.append("}\n")
		.append("cout << endl;\n")
		.append("}\n\n");
		
		return sb.toString();
	}
}
