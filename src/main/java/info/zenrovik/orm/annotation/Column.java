package info.zenrovik.orm.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 数据库字段注解
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
    /**
     * 字段名称
     */
    String name();

    /**
     * 字段类型
     */
    String type() default "";

    /**
     * 字段长度
     */
    int length() default 1024;

    /**
     * 字段主键
     */
    boolean primaryKey() default false;

    /**
     * 字段自增
     */
    boolean autoincrement() default false;

    /**
     * 字段不为空
     */
    boolean notNull() default false;

    /**
     * 字段默认值
     */
    String defaultValue() default "";

    /**
     * 字段备注
     */
    String comment() default "";

    /**
     * 字段所在位置
     */
    int order() default 0;

    /**
     * 字段唯一索引
     */
    boolean uniqueIndex() default false;
}
