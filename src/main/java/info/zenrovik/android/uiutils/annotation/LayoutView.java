/*
 * Kept at runtime and allowed only on fields, so the view id can be read by reflection while the
 * app runs.
 */
package info.zenrovik.android.uiutils.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记字段对应的布局View id，由LayoutViewHelper注入
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface LayoutView {
    int value();
}
