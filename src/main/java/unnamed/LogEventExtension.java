/*
 * Marks argument classes for LogRecordConverter.buildEvent, which reads type() by reflection,
 * hence the runtime retention.
 */
package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface LogEventExtension {
  MetadataKind type();
}
