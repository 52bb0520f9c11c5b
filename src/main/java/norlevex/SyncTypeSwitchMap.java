/*
 * Builds two ordinal lookup tables for the sync type enums: Summary constants map to 1 to 3
 * (sleep, physical, body) and Event constants to 1 to 11, from activity through calories. Both are
 * filled once in the static initializer, Summary first, and then published through the final
 * fields.
 */
package norlevex;

import io.prirotec.sdk.samsung.domain.model.SHSyncType;

public abstract class SyncTypeSwitchMap {

    public static final int[] $SwitchMap$io$prirotec$sdk$samsung$domain$model$SHSyncType$Summary;
    public static final int[] $SwitchMap$io$prirotec$sdk$samsung$domain$model$SHSyncType$Event;

    static {
        // Each array is sized to its enum's value count at load time, so any constant not listed
        // keeps 0.
        int[] summaryMap = new int[SHSyncType.Summary.values().length];
        // Every write sits in its own try, so a constant missing from the loaded enum raises
        // NoSuchFieldError that is ignored, leaving the remaining entries set.
        try {
            summaryMap[SHSyncType.Summary.SLEEP.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            summaryMap[SHSyncType.Summary.PHYSICAL.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            summaryMap[SHSyncType.Summary.BODY.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$io$prirotec$sdk$samsung$domain$model$SHSyncType$Summary = summaryMap;
        // Event numbering restarts at 1, independent of Summary; for example NUTRITION's slot
        // holds 7 wherever its ordinal falls in the enum.
        int[] eventMap = new int[SHSyncType.Event.values().length];
        try {
            eventMap[SHSyncType.Event.ACTIVITY.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            eventMap[SHSyncType.Event.BLOOD_GLUCOSE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            eventMap[SHSyncType.Event.BLOOD_PRESSURE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            eventMap[SHSyncType.Event.BODY_METRICS.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            eventMap[SHSyncType.Event.HEART_RATE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            eventMap[SHSyncType.Event.HYDRATION.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            eventMap[SHSyncType.Event.NUTRITION.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            eventMap[SHSyncType.Event.OXYGENATION.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            eventMap[SHSyncType.Event.TEMPERATURE.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            eventMap[SHSyncType.Event.STEPS.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            eventMap[SHSyncType.Event.CALORIES.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$io$prirotec$sdk$samsung$domain$model$SHSyncType$Event = eventMap;
    }
}
