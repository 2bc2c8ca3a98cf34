// Stand-in for the WiEngine 2D engine: a method named with its parameter types, e.g.
// "update(float)", called on a target; the first argument is replaced by the elapsed time.
package com.wiyun.engine.utils;

import java.lang.reflect.Method;

public class TargetSelector {
	private final Object target;
	private final Method method;
	private final Object[] args;

	public TargetSelector(Object target, String selector, Object[] args) {
		this.target = target;
		this.args = args.clone();
		String name = selector.substring(0, selector.indexOf('('));
		String list = selector.substring(selector.indexOf('(') + 1, selector.indexOf(')')).trim();
		String[] types = list.isEmpty() ? new String[0] : list.split(",");
		Class<?>[] classes = new Class<?>[types.length];
		for (int i = 0; i < types.length; i++) {
			classes[i] = typeOf(types[i].trim());
		}
		try {
			method = target.getClass().getMethod(name, classes);
		} catch (NoSuchMethodException e) {
			throw new IllegalArgumentException("no method " + selector, e);
		}
	}

	private static Class<?> typeOf(String type) {
		switch (type) {
		case "float":
			return float.class;
		case "int":
			return int.class;
		case "boolean":
			return boolean.class;
		case "long":
			return long.class;
		case "double":
			return double.class;
		default:
			throw new IllegalArgumentException("unknown type " + type);
		}
	}

	public void invoke(float delta) {
		if (args.length > 0) {
			args[0] = delta;
		}
		try {
			method.invoke(target, args);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e.getCause() != null ? e.getCause() : e);
		}
	}
}
