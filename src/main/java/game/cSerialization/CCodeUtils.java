/*
 * Static helpers append C++ declarations to a builder that the caller supplies. They cover an
 * include block, function headers that the caller must close after writing the body, static const
 * initializers made from Java arrays of one to three dimensions, and tables of pointers to
 * generated functions. Regression headers return double and classification headers return double*,
 * matching the two function-pointer array forms. getUniqueFunctionName supplies names that go into
 * headers and later into those pointer tables.
 */
package game.cSerialization;

import java.math.BigDecimal;

public class CCodeUtils {
		
	/**
	 * Relative path with a trailing slash, so a file name can be appended directly.
	 */
	public static String getRegressionModelPath() { return "./regression/"; }
	
	public static String getClassificationModelPath() {return "./classification/"; } 
  
  /* Returns the c code for the include statements */
	public static String getGlobalIncludes() { 
			// Ends with a using directive, which lets the generated bodies and mains write cout
			// and setprecision without std::.
			return "#include <cstdlib>\n#include <stdio.h>\n#include <math.h>\n#include <cmath>\n#include <iostream>\n#include <iomanip>\nusing namespace std;\n\n";
	}

  /* Creates the header of the function */
  public static void getCRegressionHeader (String functionName, int inputSize, StringBuilder code) {
		// Emits e.g. "double f(const double input[3]) {" and leaves the brace open; C++ treats the
		// array parameter as const double*, so the size is not enforced.
		code.append("\ndouble ")
     .append(functionName)
     .append("(const double input[")
     .append(inputSize)
     .append("]) {\n");
	}
  
  public static void getCRegressionHeader (String functionName, int inputSize, StringBuilder code, String inputVariableName){
    code.append("\ndouble ")
     .append(functionName)
     .append("(const double ")
     .append(inputVariableName)
     .append("[")
     .append(inputSize)
     .append("]) {\n");
  }

  public static void getCClassificationHeader (String functionName, int inputSize, StringBuilder code){
    getCClassificationHeader(functionName, inputSize, code, "input");
  }

  /**
   * Same shape as the regression header, but it returns double* to carry several outputs.
   */
  public static void getCClassificationHeader (String functionName, int inputSize, StringBuilder code, String inputVariableName) {
		code.append("\ndouble* ")
     .append(functionName)
     .append("(const double ")
     .append(inputVariableName)
     .append("[")
     .append(inputSize)
     .append("]) {\n");
	}
  
  /**
   * With names {a,b} and name m this yields "static double (*m[2])(const double*) = {&a,&b};"; the
   * headers' array parameters decay to const double*, so the types match.
   */
  public static void getCRegModelArray(String[] functionNames, String name, StringBuilder code) {
		getCFunctionsArray(functionNames, "static double (*" + name + "[" + functionNames.length + "])(const double*)", code);
	}
  
  public static void getCClsModelArray(String[] functionNames, String name, StringBuilder code) {
		getCFunctionsArray(functionNames, "static double* (*" + name + "[" + functionNames.length + "])(const double*)", code);
	}
  
  /**
   * Dimensions come from the row count and the first row's length, so every row should have that
   * length. A null or empty array gives a bare [0][0] declaration. With useBigDecimal, 0.1 prints
   * its exact binary value, 0.1000000000000000055511151231257827021181583404541015625, instead of
   * Double.toString's shortest form "0.1".
   */
  public static void convertArray (double[][] array, String name, StringBuilder code, boolean useBigDecimal) {
    if (array == null || array.length == 0) {
      code.append("static const double ")
       .append(name)
       .append("[0][0];\n");
    } else {
      code.append("static const double ")
       .append(name)
       .append("[")
       .append(array.length)
       .append("][") 
       .append(array[0].length)
       .append("] = {");
      for (int i = 0; i < array.length; i++) {
        code.append("{");
        for (int j = 0; j < array[i].length; j++) {
          if (useBigDecimal)
            code.append(new BigDecimal(array[i][j]));
          else
            code.append(array[i][j]);
          code.append(",");
        }
        // Drops the comma after the row's last value before the row is closed.
        code.deleteCharAt(code.length()-1);
        code.append("},");
      }
      // Drops the comma after the last row.
      code.deleteCharAt(code.length()-1);
      code.append("};\n");
    }
	}
  
  public static void convertArray (double[][] array, String name, StringBuilder code) {
    convertArray(array, name, code, false);
  }
  
  /**
   * Sizes come from array[0] and array[0][0]. The innermost loop writes its first element before
   * the loop, so only the row and block separators need trimming.
   */
  public static void convertArray (double[][][] array, String name, StringBuilder code) {
    if (array == null || array.length == 0) {
      code.append("static const double ")
       .append(name)
       .append("[0][0];\n");
    } else {
      code.append("static const double ")
       .append(name)
       .append("[")
       .append(array.length)
       .append("][")
       .append(array[0].length)
       .append("][")
       .append(array[0][0].length)
       .append("] = {");
      for (int i = 0; i < array.length; i++) {
        code.append("{");
        for (int j = 0; j < array[i].length; j++) {
          code.append("{");
          code.append(array[i][j][0]);
          for (int k = 1; k < array[i][j].length; k++) {
            code.append(",")
             .append(array[i][j][k]);
          }
          code.append("},");
        }
        code.deleteCharAt(code.length()-1);
        code.append("},");
      }
      code.deleteCharAt(code.length()-1);
      code.append("};\n");
    }
	}
  
  public static void convertArray (int[][][] array, String name, StringBuilder code) {
    if (array == null || array.length == 0) {
      code.append("static const int ")
       .append(name)
       .append("[0][0];\n");
    } else {
      code.append("static const int ")
       .append(name)
       .append("[")
       .append(array.length)
       .append("][")
       .append(array[0].length)
       .append("][")
       .append(array[0][0].length)
       .append("] = {");
      for (int i = 0; i < array.length; i++) {
        code.append("{");
        for (int j = 0; j < array[i].length; j++) {
          code.append("{");
          code.append(array[i][j][0]);
          for (int k = 1; k < array[i][j].length; k++) {
            code.append(",")
             .append(array[i][j][k]);
          }
          code.append("},");
        }
        code.deleteCharAt(code.length()-1);
        code.append("},");
      }
      code.deleteCharAt(code.length()-1);
      code.append("};\n");
    }
	}
  
  public static void convertArray (int[][] array, String name, StringBuilder code) {
    if (array == null || array.length == 0) {
      code.append("static const int ")
       .append(name)
       .append("[0][0];\n");
    } else {
      code.append("static const int ")
       .append(name)
       .append("[")
       .append(array.length)
       .append("][")
       .append(array[0].length)
       .append("] = {");
      for (int i = 0; i < array.length; i++) {
        code.append("{");
        code.append(array[i][0]);
        for (int j = 1; j < array[i].length; j++) {
          code.append(",")
           .append(array[i][j]);
        }
        code.append("},");
      }
      code.deleteCharAt(code.length()-1);
      code.append("};\n");
    }
	}
  
  /**
   * A null or empty array gives a bare [0] declaration; otherwise the first value is written
   * before the loop so that commas only go between values.
   */
  public static void convertArray (int[] array, String name, StringBuilder code){
    if (array == null || array.length == 0) {
      code.append("static const int ")
       .append(name)
       .append("[0];\n");
    } else {
      code.append("static const int ")
       .append(name)
       .append("[")
       .append(array.length)
       .append("]")
       .append(" = {");
      code.append(array[0]);
      for (int i = 1; i < array.length; i++) {
        code.append(",")
         .append(array[i]);
      }
      code.append("};\n");
    }
	}
  
  public static void convertArray (double[] array, String name, StringBuilder code){
    if (array == null || array.length == 0) {
      code.append("static const double ")
       .append(name)
       .append("[0];\n");
    } else {
      code.append("static const double ")
       .append(name)
       .append("[")
       .append(array.length)
       .append("] = {")
       .append(array[0]);
      for (int i = 1; i < array.length; i++) {
        code.append(",")
          .append(array[i]);
      }
      code.append("};\n");
    }
	}
  
  /**
   * Java prints booleans as true and false, which are also C++ bool literals.
   */
  public static void convertArray (boolean[] array, String name, StringBuilder code){
    if (array == null || array.length == 0) {
      code.append("static const bool ")
       .append(name)
       .append("[0];\n");
    } else {
      code.append("static const bool ")
       .append(name)
       .append("[")
       .append(array.length)
       .append("]")
       .append(" = {");
      code.append(array[0]);
      for (int i = 1; i < array.length; i++) {
        code.append(",")
         .append(array[i]);
      }
      code.append("};\n");
    }
	}
  
  /* Gets the c code for a function array definition based on an array of strings */
  public static void getCFunctionsArray(String[] functionNames, String functionHeader, StringBuilder code) {
    // With no names only the declaration is written, with no initializer.
    if (functionNames.length == 0) {
      code.append(functionHeader)
       .append(";\n");
    } else {
      // Each name is prefixed with & to take the function's address.
      code.append(functionHeader)
       .append(" = {&")
       .append(functionNames[0]);
      for (int i = 1; i < functionNames.length; i++) {
        code.append(",&")
         .append(functionNames[i]);
      }
      code.append("};\n");
    }
  }
  
  /**
   * Joins the simple class name and System.nanoTime(), e.g. "Foo_123456789", so names differ only
   * when the clock differs between calls.
   */
  public static String getUniqueFunctionName(Class modelClassName) {
    return modelClassName.getSimpleName() + "_" + System.nanoTime();
  }
}
