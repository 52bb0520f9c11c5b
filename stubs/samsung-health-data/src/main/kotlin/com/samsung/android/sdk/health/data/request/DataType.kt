/* Part of a stand-in for the Samsung Health Data SDK: the data types a store keeps and the fields of each. */
package com.samsung.android.sdk.health.data.request

import com.samsung.android.sdk.health.data.data.Field
import com.samsung.android.sdk.health.data.data.entries.ExerciseSession
import com.samsung.android.sdk.health.data.data.entries.HeartRate
import com.samsung.android.sdk.health.data.data.entries.SleepSession
import java.time.Duration

abstract class DataType(val name: String) {
    override fun toString(): String = name

    object HeartRateType : DataType("HEART_RATE") {
        val HEART_RATE: Field<Float> = Field("HEART_RATE")
        val SERIES_DATA: Field<List<HeartRate>> = Field("SERIES_DATA")
    }

    object BloodOxygenType : DataType("BLOOD_OXYGEN") {
        /** Percent. */
        val OXYGEN_SATURATION: Field<Float> = Field("OXYGEN_SATURATION")
    }

    object ExerciseType : DataType("EXERCISE") {
        val SESSIONS: Field<List<ExerciseSession>> = Field("SESSIONS")

        enum class CountType { STRIDE, STROKE, REPETITION }

        enum class PredefinedExerciseType {
            WALKING, RUNNING, TRACK_RUNNING, BASEBALL, SOFTBALL, CRICKET, GOLF, BOWLING, HOCKEY, RUGBY,
            BASKETBALL, HANDBALL, AMERICAN_FOOTBALL, VOLLEYBALL, BEACH_VOLLEYBALL, SQUASH, TENNIS, BADMINTON,
            TABLE_TENNIS, RACQUETBALL, BOXING, MARTIAL_ARTS, BALLET, DANCING, BALLROOM_DANCING, PILATES, YOGA,
            STRETCHING, HULA_HOOPING, PUSH_UPS, PULL_UPS, SIT_UPS, CIRCUIT_TRAINING, MOUNTAIN_CLIMBERS,
            JUMPING_JACKS, BURPEES, BENCH_PRESS, SQUATS, LUNGES, LEG_PRESSES, LEG_EXTENSIONS, LEG_CURLS,
            BACK_EXTENSIONS, LAT_PULLDOWNS, DEADLIFTS, SHOULDER_PRESSES, FRONT_RAISES, LATERAL_RAISES, CRUNCH,
            LEG_RAISES, PLANK, ARM_CURLS, ARM_EXTENSIONS, SKATERS, HIGH_KNEES, INLINE_SKATING, HANG_GLIDING,
            ARCHERY, HORSEBACK_RIDING, FLYING_DISC, ROLLER_SKATING, AEROBICS, HIKING, ROCK_CLIMBING, BACKPACKING,
            MOUNTAIN_BIKING, ORIENTEERING, AQUA_AEROBICS, CANOEING, SAILING, SCUBA_DIVING, KAYAKING, KITESURFING,
            RAFTING, ROWING, WINDSURFING, YACHTING, WATER_SKIING, STEP_MACHINE, WEIGHT_MACHINE, ROWING_MACHINE,
            TREADMILL, ELLIPTICAL, CROSS_COUNTRY_SKIING, SKIING, ICE_DANCING, ICE_SKATING, SNOWBOARDING,
            ALPINE_SKIING, SNOWSHOEING, TRIATHLON, DUATHLON, AQUATHLON, AQUABIKE, CROSS_TRIATHLON, CROSS_DUATHLON,
            BREAK, COOL_DOWN, WARM_UP, TRANSITION, OPEN_WATER_SWIMMING, ZUMBA, STAIR_CLIMBING, SOCCER, JUMP_ROPE,
            BIKING, POOL_SWIMMING, SNORKELING, STATIONARY_BIKING, STAIR_CLIMBING_MACHINE, ICE_HOCKEY, OTHER,
        }
    }

    object NutritionType : DataType("NUTRITION") {
        val MEAL_TYPE: Field<MealType> = Field("MEAL_TYPE")
        val TITLE: Field<String> = Field("TITLE")
        val CALCIUM: Field<Float> = Field("CALCIUM")
        val CALORIES: Field<Float> = Field("CALORIES")
        val CARBOHYDRATE: Field<Float> = Field("CARBOHYDRATE")
        val CHOLESTEROL: Field<Float> = Field("CHOLESTEROL")
        val DIETARY_FIBER: Field<Float> = Field("DIETARY_FIBER")
        val IRON: Field<Float> = Field("IRON")
        val MONOSATURATED_FAT: Field<Float> = Field("MONOSATURATED_FAT")
        val POLYSATURATED_FAT: Field<Float> = Field("POLYSATURATED_FAT")
        val POTASSIUM: Field<Float> = Field("POTASSIUM")
        val PROTEIN: Field<Float> = Field("PROTEIN")
        val SATURATED_FAT: Field<Float> = Field("SATURATED_FAT")
        val SODIUM: Field<Float> = Field("SODIUM")
        val SUGAR: Field<Float> = Field("SUGAR")
        val TOTAL_FAT: Field<Float> = Field("TOTAL_FAT")
        val TRANS_FAT: Field<Float> = Field("TRANS_FAT")
        val VITAMIN_A: Field<Float> = Field("VITAMIN_A")
        val VITAMIN_C: Field<Float> = Field("VITAMIN_C")

        enum class MealType { BREAKFAST, LUNCH, DINNER, MORNING_SNACK, AFTERNOON_SNACK, EVENING_SNACK }
    }

    object SleepType : DataType("SLEEP") {
        val SESSIONS: Field<List<SleepSession>> = Field("SESSIONS")

        enum class StageType { AWAKE, LIGHT, DEEP, REM, UNDEFINED }
    }

    object StepsType : DataType("STEPS") {
        val COUNT: Field<Long> = Field("COUNT")
    }

    object ActivitySummaryType : DataType("ACTIVITY_SUMMARY") {
        val ACTIVE_TIME: Field<Duration> = Field("ACTIVE_TIME")
        val ACTIVE_CALORIES: Field<Float> = Field("ACTIVE_CALORIES")
        /** Total, kcal. */
        val CALORIES_BURNED: Field<Float> = Field("CALORIES_BURNED")
        /** Metres. */
        val DISTANCE: Field<Float> = Field("DISTANCE")
    }

    object FloorsClimbedType : DataType("FLOORS_CLIMBED") {
        val FLOORS: Field<Float> = Field("FLOORS")
    }

    object BodyCompositionType : DataType("BODY_COMPOSITION") {
        /** Kilograms. */
        val WEIGHT: Field<Float> = Field("WEIGHT")
        /** Centimetres. */
        val HEIGHT: Field<Float> = Field("HEIGHT")
        /** Percent. */
        val BODY_FAT: Field<Float> = Field("BODY_FAT")
    }

    object BloodGlucoseType : DataType("BLOOD_GLUCOSE") {
        /** mg/dL. */
        val LEVEL: Field<Float> = Field("LEVEL")
    }

    object BloodPressureType : DataType("BLOOD_PRESSURE") {
        /** mmHg. */
        val SYSTOLIC: Field<Float> = Field("SYSTOLIC")
        /** mmHg. */
        val DIASTOLIC: Field<Float> = Field("DIASTOLIC")
    }

    object WaterIntakeType : DataType("WATER_INTAKE") {
        /** Millilitres. */
        val AMOUNT: Field<Float> = Field("AMOUNT")
    }

    object BodyTemperatureType : DataType("BODY_TEMPERATURE") {
        /** Celsius. */
        val TEMPERATURE: Field<Float> = Field("TEMPERATURE")
    }
}
