/*
 * Guice module that sets up the app's bindings. It registers the adapters, maps the config, EULA,
 * progress dialog and tracker interfaces to this app's classes, and requests static injection into
 * LayoutFixHelper. It then lets DataModule and UIModule add their own bindings, passing itself as
 * the IBindingHelper. The three helper methods forward to this module's binder, so those modules
 * register into the same injector. They work only while configure is running, since Guice's
 * binder() throws outside configure.
 */
package edu.solnorex.talontablet;

import com.telritia.services.talon.DataModule;
import com.telritia.services.talon.helpers.IBindingHelper;
import com.telritia.services.talon.helpers.IConfig;
import com.telritia.services.talon.helpers.ITracker;
import com.telritia.ui.talon.UIModule;
import com.telritia.ui.talon.helpers.IProgressDialogBuilder;
import com.google.inject.AbstractModule;
import com.google.inject.binder.AnnotatedBindingBuilder;
import com.google.inject.binder.AnnotatedConstantBindingBuilder;

import edu.solnorex.talontablet.adapters.AnnouncementAdapter;
import edu.solnorex.talontablet.adapters.CourseAdapter;
import edu.solnorex.talontablet.adapters.CurrentCourseAdapter;
import edu.solnorex.talontablet.adapters.NewsAndAlertsAdapter;
import edu.solnorex.talontablet.helpers.Config;
import edu.solnorex.talontablet.helpers.EulaBuilder;
import edu.solnorex.talontablet.helpers.IEulaBuilder;
import edu.solnorex.talontablet.helpers.LayoutFixHelper;
import edu.solnorex.talontablet.helpers.ProgressDialogBuilder;
import edu.solnorex.talontablet.helpers.Tracker;

public class TalonModule extends AbstractModule implements IBindingHelper {
	
	@Override
	protected void configure() {
		
		// These concrete classes are bound to themselves with no target, which only registers them
		// with the injector.
		bind(AnnouncementAdapter.class);					
		bind(CurrentCourseAdapter.class);
		bind(NewsAndAlertsAdapter.class);
		bind(CourseAdapter.class);

        bind(IConfig.class).to(Config.class);
		bind(IEulaBuilder.class).to(EulaBuilder.class);
		bind(IProgressDialogBuilder.class).to(ProgressDialogBuilder.class);
		bind(ITracker.class).to(Tracker.class);
		
		// LayoutFixHelper's static @Inject fields are filled in when the injector is created.
		requestStaticInjection(LayoutFixHelper.class);

        // Called before DataModule.configure, which then receives this module as its binding
        // helper.
        DataModule.handlesHtml();
        DataModule.configure(this);

        UIModule.configure(this);
	}

	@Override
	public <T> AnnotatedBindingBuilder<T> addBind(Class<T> clazz) {
		
		return binder().bind(clazz);
	}

	@Override
	public AnnotatedConstantBindingBuilder addBindConstant() {
		
		return binder().bindConstant();
	}
	
	@Override
	public <T> void addRequestStaticInjection(Class<T> clazz) {
		
		binder().requestStaticInjection(clazz);
	}

}
