// Stand-in for xUtils 2's ViewUtils: view injection by reflection. inject(Activity) sets the
// @ContentView layout and fills the @ViewInject fields by findViewById; inject(Object, View) fills
// the target's fields from the given view. Fields of superclasses are filled too.
package com.lidroid.xutils;

import java.lang.reflect.Field;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

public class ViewUtils {

	public static void inject(Activity activity) {
		for (Class<?> c = activity.getClass(); isAppClass(c); c = c.getSuperclass()) {
			ContentView contentView = c.getAnnotation(ContentView.class);
			if (contentView != null) {
				activity.setContentView(contentView.value());
				break;
			}
		}
		injectFields(activity, activity.getWindow().getDecorView());
	}

	public static void inject(Object target, View root) {
		injectFields(target, root);
	}

	private static void injectFields(Object target, View root) {
		for (Class<?> c = target.getClass(); isAppClass(c); c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject == null) {
					continue;
				}
				View view = root.findViewById(inject.value());
				try {
					field.setAccessible(true);
					field.set(target, view);
				} catch (Exception e) {
					throw new RuntimeException("@ViewInject " + c.getName() + "." + field.getName() + ": " + view, e);
				}
			}
		}
	}

	/** 只看应用自己的类，不进 Android 和 JDK 的类 */
	private static boolean isAppClass(Class<?> c) {
		if (c == null) {
			return false;
		}
		String name = c.getName();
		return !name.startsWith("android.") && !name.startsWith("java.");
	}
}
