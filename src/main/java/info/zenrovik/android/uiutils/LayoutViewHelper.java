/*
 * Fills fields marked with LayoutView with the views whose ids the annotation holds, for an
 * Activity or for any object under a root view. For an Activity it can also wire methods marked
 * with OnClick as click listeners. Fields are found by reflection on the object's class and,
 * optionally, exactly one superclass level.
 */
package info.zenrovik.android.uiutils;

import android.app.Activity;
import android.view.View;

import info.zenrovik.android.uiutils.annotation.LayoutView;
import info.zenrovik.android.uiutils.annotation.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 用于初始化ViewLayout
 */
public class LayoutViewHelper {

    private static Map<Class<?>, ArrayList<FIMap>> mClassMap = new HashMap<>();

    public static void initLayout(Activity activity) {
        // Defaults to the activity's own fields only, with no click wiring.
        initLayout(activity, false, false);
    }

    public static void initLayoutWithOnClick(Activity activity) {
        initLayout(activity, false, true);
    }

    public static void initLayout(Activity activity, boolean parentClass, boolean withOnClick) {
        ArrayList<FIMap> fields = getFields(activity.getClass(), parentClass);
        // set ids of layout items
        for (FIMap fiMap : fields) {
            try {
                fiMap.field.setAccessible(true);
                // findViewById looks in the content view, so setContentView must run first. An id
                // with no matching view sets the field to null.
                View view = activity.findViewById(fiMap.view.value());
                fiMap.field.set(activity, view);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        // set onClick methods
        if (withOnClick) {
            // Only methods declared on the activity's own class are scanned, whatever parentClass
            // says, so handlers in a superclass are never wired.
            for (final Method method : activity.getClass().getDeclaredMethods()) {
                OnClick viewId = method.getAnnotation(OnClick.class);
                if (null != viewId) {
                    method.setAccessible(true);
                    View view = activity.findViewById(viewId.value());
                    // An OnClick id with no matching view is skipped without notice.
                    if (null != view) {
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    // The clicked view is passed as the single argument, so a
                                    // handler must take exactly one View parameter. Otherwise
                                    // invoke throws IllegalArgumentException, which is not caught.
                                    method.invoke(activity, v);
                                } catch (IllegalAccessException e) {
                                    // The listener stays in place; an exception thrown by the
                                    // handler is passed on to the caller.
                                    e.printStackTrace();
                                } catch (InvocationTargetException e) {
                                    throw new RuntimeException(e.getCause());
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    private static ArrayList<FIMap> getFields(Class<?> cls, boolean parentClass) {
        // true maps to maxLevel 1, which means the class itself plus its direct superclass.
        return getFields(cls, 0, parentClass ? 1 : 0);
    }

    /**
     * Own declared fields come first, then superclass fields, up to maxLevel. For B extends A with
     * maxLevel 1, level 0 collects B's fields and level 1 collects A's, then it stops. It also
     * stops early when getSuperclass returns null.
     */
    private static ArrayList<FIMap> getFields(Class<?> cls, int currentLevel, int maxLevel) {
        ArrayList<FIMap> result = new ArrayList<>();
        for (Field field : cls.getDeclaredFields()) {
            LayoutView viewId = field.getAnnotation(LayoutView.class);
            if (null != viewId) {
                result.add(new FIMap(field, viewId));
            }
        }
        if (currentLevel < maxLevel) {
            Class<?> superClass = cls.getSuperclass();
            if (null != superClass)
                result.addAll(getFields(superClass, currentLevel + 1, maxLevel));
        }
        return result;
    }

    /**
     * The variant for a non-Activity holder: views are looked up under root, and no click wiring
     * is done.
     */
    public static void initLayout(View root, Object item, boolean parentClass) {
        // set ids of layout items
        ArrayList<FIMap> fields = getFields(item.getClass(), parentClass);
        for (FIMap fiMap : fields) {
            try {
                fiMap.field.setAccessible(true);
                View view = root.findViewById(fiMap.view.value());
                fiMap.field.set(item, view);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Pairs a field with its annotation, so the view id is read without querying the annotation
     * again.
     */
    static class FIMap {
        Field field;
        LayoutView view;

        public FIMap(Field field, LayoutView view) {
            this.field = field;
            this.view = view;
        }
    }
}
