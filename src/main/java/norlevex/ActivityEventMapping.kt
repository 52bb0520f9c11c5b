/*
 * Flattens a stored activity-event entity into an SHActivityEvent by passing every property of its
 * nested groups, in order, as positional constructor arguments.
 */
package norlevex

import io.prirotec.sdk.samsung.domain.model.SHActivityEvent

/**
 * Each componentN returns the Nth primary-constructor property of its data class, so this argument
 * list depends on declaration order in ten classes: metadata 3, summary 16, metrics 7, details 19,
 * heartRate 9, velocity 15, oxygenation 4, positions 5, extras 3 and power 8, for 89
 * arguments in all. Reordering or inserting a property in any group shifts every later argument.
 * If neighbouring types match, the code still compiles but values land in the wrong fields.
 * Changes to SHActivityEvent's parameter order need the same care, because no names tie the two
 * sides together.
 */
fun SHActivityEventEntity.toActivityEvent() =
    SHActivityEvent(
        // metadata
        metadata.component1(),
        metadata.component2(),
        metadata.component3(),
        // summary
        summary.component1(),
        summary.component2(),
        summary.component3(),
        summary.component4(),
        summary.component5(),
        summary.component6(),
        summary.component7(),
        summary.component8(),
        summary.component9(),
        summary.component10(),
        summary.component11(),
        summary.component12(),
        summary.component13(),
        summary.component14(),
        summary.component15(),
        summary.component16(),
        // metrics
        metrics.component1(),
        metrics.component2(),
        metrics.component3(),
        metrics.component4(),
        metrics.component5(),
        metrics.component6(),
        metrics.component7(),
        // details
        details.component1(),
        details.component2(),
        details.component3(),
        details.component4(),
        details.component5(),
        details.component6(),
        details.component7(),
        details.component8(),
        details.component9(),
        details.component10(),
        details.component11(),
        details.component12(),
        details.component13(),
        details.component14(),
        details.component15(),
        details.component16(),
        details.component17(),
        details.component18(),
        details.component19(),
        // heartRate
        heartRate.component1(),
        heartRate.component2(),
        heartRate.component3(),
        heartRate.component4(),
        heartRate.component5(),
        heartRate.component6(),
        heartRate.component7(),
        heartRate.component8(),
        heartRate.component9(),
        // velocity
        velocity.component1(),
        velocity.component2(),
        velocity.component3(),
        velocity.component4(),
        velocity.component5(),
        velocity.component6(),
        velocity.component7(),
        velocity.component8(),
        velocity.component9(),
        velocity.component10(),
        velocity.component11(),
        velocity.component12(),
        velocity.component13(),
        velocity.component14(),
        velocity.component15(),
        // oxygenation
        oxygenation.component1(),
        oxygenation.component2(),
        oxygenation.component3(),
        oxygenation.component4(),
        // positions
        positions.component1(),
        positions.component2(),
        positions.component3(),
        positions.component4(),
        positions.component5(),
        // extras
        extras.component1(),
        extras.component2(),
        extras.component3(),
        // power
        power.component1(),
        power.component2(),
        power.component3(),
        power.component4(),
        power.component5(),
        power.component6(),
        power.component7(),
        power.component8(),
    )
