/*
 * Exposes a shared Period constant of twenty-nine days, counted in days.
 */
package norlevex;

import java.time.Period;

public abstract class TwentyNineDayPeriod {

    public static final Period TWENTY_NINE_DAYS = Period.ofDays(29);
}
