/*
 * Writes a flat XML record for a C-serialized model. The element is named after the model's class
 * and holds its input and output counts and its C function name. outputXMLStart and outputXMLEnd
 * bracket content that the caller appends in between, while outputXML writes the same record with
 * nothing inside.
 */
package game.cSerialization;

import game.classifiers.Classifier;
import game.models.Model;

public class XMLBuildUtils {

  public static void outputXMLStart(StringBuilder xml, CSerialization model) {
    xml.append("<")
     .append(getTagName(model))
     .append(">\n");
  }

  private static String getTagName(CSerialization model) {
    // The fully qualified class name, dots included, becomes the tag.
    return model.getClass().getName();
  }

  public static void outputXMLEnd(StringBuilder xml, CSerialization model, String functionName) {
    addModelParameters (xml, model);
    xml.append("<cFunctionName>")
     .append(functionName)
     .append("</cFunctionName>\n");
    xml.append("</")
     .append(getTagName(model))
     .append(">\n");
  }

  /**
   * A Model contributes only its inputs, a Classifier contributes both counts, and any other type
   * contributes none; counts of zero are left out.
   */
  private static void addModelParameters(StringBuilder xml, CSerialization model) {
    int inputs = 0, outputs = 0;
    if (model instanceof Model) {
      Model mod = (Model) model;
      inputs = mod.getInputsNumber();
    } else if (model instanceof Classifier) {
      Classifier cls = (Classifier) model;
      inputs = cls.getInputsNumber();
      outputs = cls.getOutputsNumber();
    }

    if (inputs != 0) {
      xml.append("<inputs>")
       .append(inputs)
       .append("</inputs>\n");
    }
    if (outputs != 0) {
      xml.append("<outputs>")
       .append(outputs)
       .append("</outputs>\n");
    }
  }


  public static void outputXML(StringBuilder xml, CSerialization model, String functionName) {
    String tagName = getTagName(model);
    xml.append("<")
     .append(tagName)
     .append(">\n");
    addModelParameters(xml, model);
    xml.append("<cFunctionName>")
     .append(functionName)
     .append("</cFunctionName>\n");
    xml.append("</")
     .append(tagName)
     .append(">\n");
  }

}
