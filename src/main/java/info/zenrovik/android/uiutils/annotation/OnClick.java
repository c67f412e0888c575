/*
 * Kept at runtime and allowed only on methods, so the view id can be read by reflection while the
 * app runs.
 */
package info.zenrovik.android.uiutils.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记方法为对应View id的点击处理，由LayoutViewHelper绑定
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnClick {
    int value();
}
