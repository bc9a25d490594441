/*
 * Mirrors Guice module binding calls so that binding code can bind types, bind constants and
 * request static injection.
 */
package com.telritia.services.talon.helpers;

import com.google.inject.binder.AnnotatedBindingBuilder;
import com.google.inject.binder.AnnotatedConstantBindingBuilder;

public interface IBindingHelper {
	<T> AnnotatedBindingBuilder<T> addBind(Class<T> clazz);
	AnnotatedConstantBindingBuilder addBindConstant();
	<T> void addRequestStaticInjection(Class<T> clazz);
}
