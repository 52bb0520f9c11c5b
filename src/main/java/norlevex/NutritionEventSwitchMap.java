/*
 * Builds a lookup from each nutrition insertion event type's ordinal to a fixed case number, 1 to
 * 6 from breakfast through evening snack.
 */
package norlevex;

import io.prirotec.sdk.samsung.domain.enums.SHNutritionInsertionEventType;

public abstract class NutritionEventSwitchMap {

    public static final int[] $SwitchMap$io$prirotec$sdk$samsung$domain$enums$SHNutritionInsertionEventType;

    static {
        // Sized to the enum's length at load time, so any constant not listed keeps 0.
        int[] map = new int[SHNutritionInsertionEventType.values().length];
        // Each write has its own try, so a constant missing at run time raises NoSuchFieldError
        // that is ignored, leaving the other entries set.
        try {
            map[SHNutritionInsertionEventType.BREAKFAST.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            map[SHNutritionInsertionEventType.LUNCH.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            map[SHNutritionInsertionEventType.DINNER.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            map[SHNutritionInsertionEventType.MORNING_SNACK.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            map[SHNutritionInsertionEventType.AFTERNOON_SNACK.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            map[SHNutritionInsertionEventType.EVENING_SNACK.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$io$prirotec$sdk$samsung$domain$enums$SHNutritionInsertionEventType = map;
    }
}
