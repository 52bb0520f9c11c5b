/*
 * Supplies a Room auto-migration spec that adds no custom migration steps.
 */
package norlevex;

import androidx.room.migration.AutoMigrationSpec;

public final class EmptyMigrationSpec implements AutoMigrationSpec {
}
