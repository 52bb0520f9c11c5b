/*
 * Maps each Samsung Health sleep stage type's ordinal to a case number from 1 to 5, in the order
 * light, REM, deep, awake, undefined.
 */
package norlevex;

import com.samsung.android.sdk.health.data.request.DataType;

public abstract class SleepStageSwitchMap {

    public static final int[] $SwitchMap$com$samsung$android$sdk$health$data$request$DataType$SleepType$StageType;

    static {
        // Unlisted stages keep 0; each entry's own try swallows NoSuchFieldError, so a stage
        // missing from the loaded library does not stop the rest.
        int[] map = new int[DataType.SleepType.StageType.values().length];
        try {
            map[DataType.SleepType.StageType.LIGHT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            map[DataType.SleepType.StageType.REM.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            map[DataType.SleepType.StageType.DEEP.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            map[DataType.SleepType.StageType.AWAKE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            map[DataType.SleepType.StageType.UNDEFINED.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$samsung$android$sdk$health$data$request$DataType$SleepType$StageType = map;
    }
}
