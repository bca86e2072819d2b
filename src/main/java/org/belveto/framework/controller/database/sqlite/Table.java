/*
 * Gives an entity class its table name; FinalDb reads it at runtime, falling back to the class's
 * simple name.
 */
package org.belveto.framework.controller.database.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 实体对应的表名，如 @Table(name = "tb_v3_gps_data")
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {
    String name();
}
