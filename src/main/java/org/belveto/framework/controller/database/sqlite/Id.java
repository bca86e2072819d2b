/*
 * Marks an entity's primary-key field; FinalDb reads it at runtime through reflection and uses the
 * first such field it finds.
 */
package org.belveto.framework.controller.database.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 实体的主键字段，如 @Id(column = "id")；不写列名时用字段名
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Id {
    String column() default "";
}
