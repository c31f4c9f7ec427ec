/*
 * value is the view id looked up in the layout. click, when not empty, names a public method
 * taking a View, which BaseActivity.injectViews binds as the click handler.
 */
package com.brinetor.mobile.wom.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 控件注入注解：字段以 findViewById(value) 赋值；click 为点击时调用的 public void 方法名(View)
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewById {
	int value();

	String click() default "";
}
