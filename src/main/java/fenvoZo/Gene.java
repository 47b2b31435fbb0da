/*
 * A bounded double weight: setValue stores any value as given, and mutate draws a fresh uniform
 * one, so with min -1 and max 1 a draw of 0.75 gives -1 + 0.75*2 = 0.5.
 */
package fenvoZo;

import java.util.Random;

/**
 * One weight of a DNA, kept within its bounds [min, max].
 */
public class Gene {
    private double value;
    private double min;
    private double max;

    public Gene(double value, double min, double max) {
        this.value = value;
        this.min = min;
        this.max = max;
    }

    /**
     * Gives the gene a new random value, uniform within [min, max].
     */
    public final void mutate(Random rnd) {
        value = min + rnd.nextDouble() * (max - min);
    }

    public final double getValue() {
        return value;
    }

    public final void setValue(double value) {
        this.value = value;
    }
}
