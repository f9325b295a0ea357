/** Stand-in for the xUtils ViewUtils: fills the @ViewInject fields of an activity or of any object from a view tree by findViewById. */
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;

public class ViewUtils {

	public static void inject(Activity activity) {
		inject(activity, activity.getWindow().getDecorView());
	}

	/**
	 * Sets every @ViewInject field of the target and its superclasses to root.findViewById(id).
	 * A field whose id is not under root keeps its value, so a second inject with another root
	 * (a list header) leaves the fields bound by the first one alone.
	 */
	public static void inject(Object target, View root) {
		Class<?> clazz = target.getClass();
		while (clazz != null && clazz != Object.class && !clazz.getName().startsWith("android.")
				&& !clazz.getName().startsWith("java.")) {
			for (Field field : clazz.getDeclaredFields()) {
				ViewInject viewInject = field.getAnnotation(ViewInject.class);
				if (viewInject == null) {
					continue;
				}
				View view = root.findViewById(viewInject.value());
				if (view == null) {
					continue;
				}
				try {
					field.setAccessible(true);
					field.set(target, view);
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
			}
			clazz = clazz.getSuperclass();
		}
	}
}
