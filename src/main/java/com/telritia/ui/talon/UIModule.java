/*
 * Registers the UI layer's classes with the app's dependency binder. The two adapter base classes
 * get static injection. TalonBaseAdapter needs it because its constructor calls the static
 * contextProvider, so that field must be filled before any adapter is created. Error handlers are
 * bound as concrete classes, and each helper interface is paired with the implementation the
 * binder should supply for it.
 */
package com.telritia.ui.talon;

import com.telritia.services.talon.helpers.IBindingHelper;
import com.telritia.ui.talon.adapters.TalonBaseAdapter;
import com.telritia.ui.talon.adapters.TalonExpandedBaseAdapter;
import com.telritia.ui.talon.errors.AuthenticationErrorHandler;
import com.telritia.ui.talon.errors.ErrorHandler;
import com.telritia.ui.talon.errors.ResetPasswordErrorHandler;
import com.telritia.ui.talon.helpers.ActivityStarter;
import com.telritia.ui.talon.helpers.AlertBuilder;
import com.telritia.ui.talon.helpers.AsyncTaskHelper;
import com.telritia.ui.talon.helpers.BitmapRotationHandler;
import com.telritia.ui.talon.helpers.DisplayMetricsProxy;
import com.telritia.ui.talon.helpers.IActivityStarter;
import com.telritia.ui.talon.helpers.IAlertBuilder;
import com.telritia.ui.talon.helpers.IBitmapRotationHandler;
import com.telritia.ui.talon.helpers.IDisplayMetricsProxy;
import com.telritia.ui.talon.helpers.IIntentProxy;
import com.telritia.ui.talon.helpers.IProfilePictureStorage;
import com.telritia.ui.talon.helpers.IScreenSizeHelper;
import com.telritia.ui.talon.helpers.IViewFlipperButtonControls;
import com.telritia.ui.talon.helpers.IntentProxy;
import com.telritia.ui.talon.helpers.ProfilePictureStorage;
import com.telritia.ui.talon.helpers.ScreenSizeHelper;
import com.telritia.ui.talon.helpers.ViewFlipperButtonControls;

public class UIModule {

	/**
	 * Must run before any adapter or handler is constructed through the binder, or static and
	 * constructor injection will find nothing registered.
	 */
	public static void configure(IBindingHelper binder) {
		// Register all adapters to be automagically injectable
		binder.addRequestStaticInjection(TalonBaseAdapter.class);
        binder.addRequestStaticInjection(TalonExpandedBaseAdapter.class);

        // Register all error handlers
        binder.addBind(ErrorHandler.class);
        // Each handler subclass is registered on its own so it can be injected by its own type.
        // All of them take the same Provider<Context> and IAlertBuilder constructor arguments.
        binder.addBind(AuthenticationErrorHandler.class);
        binder.addBind(ResetPasswordErrorHandler.class);
        
		// Bind helpers
        binder.addBind(AsyncTaskHelper.class);
        // Consumers depend on the interface. Changing the class passed to to() swaps the
        // implementation everywhere it is injected.
        binder.addBind(IActivityStarter.class).to(ActivityStarter.class);
        binder.addBind(IAlertBuilder.class).to(AlertBuilder.class);
        binder.addBind(IIntentProxy.class).to(IntentProxy.class);
        binder.addBind(IViewFlipperButtonControls.class).to(ViewFlipperButtonControls.class);
        binder.addBind(IProfilePictureStorage.class).to(ProfilePictureStorage.class);
        binder.addBind(IBitmapRotationHandler.class).to(BitmapRotationHandler.class);
        binder.addBind(IScreenSizeHelper.class).to(ScreenSizeHelper.class);
        binder.addBind(IDisplayMetricsProxy.class).to(DisplayMetricsProxy.class);
	}
}
