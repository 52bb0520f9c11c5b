/*
 * Guards zero height and non-finite results by returning 0.0 instead of throwing.
 */
package norlevex;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Computes body mass index from weight and height, rounded to one decimal.
 */
public abstract class BmiCalculator {

    public static final double calculateBmi(double weight, double height) {
        // Scaling by 10000 suits centimetres: 70 and 175 give 22.857, returned as 22.9.
        var bmi = (Math.pow(height, 2) == 0.0 ? 0.0 : weight / Math.pow(height, 2)) * 10000;

        try {
            return new BigDecimal(bmi).setScale(1, RoundingMode.HALF_UP).doubleValue();
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }
}
