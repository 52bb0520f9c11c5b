/*
 * Exposes a shared immutable Period constant of exactly seven days.
 */
package norlevex;

import java.time.Period;

public abstract class OneWeekPeriod {

    public static final Period ONE_WEEK = Period.ofDays(7);
}
