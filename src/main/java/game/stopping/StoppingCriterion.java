/*
 * Declares a stopping rule for evolution: set up or reset with a maximum time, fed training and
 * validation errors, asked whether to stop, and configured through a Swing panel.
 */
package game.stopping;

import javax.swing.JPanel;

public interface StoppingCriterion {

    public void init(int maxEvolutionTime);

    public void reset(int maxEvolutionTime);

    public void setValues();

    public boolean stop();

    public JPanel configPanel();

    public void storeError(double error);

    public void storeValError(double valError);

    public double getBestValError();

}
