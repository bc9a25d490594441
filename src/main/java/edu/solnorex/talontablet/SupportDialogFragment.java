package edu.solnorex.talontablet;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telritia.services.talon.helpers.IConfig;
import com.telritia.services.talon.helpers.ISessionHandler;
import com.telritia.ui.talon.helpers.IActivityStarter;
import com.google.inject.Inject;

import java.util.Calendar;

import roboguice.inject.ContextSingleton;
import roboguice.inject.InjectResource;

@ContextSingleton
public class SupportDialogFragment extends TrackingDialogFragment {

	@Inject
	protected Context context;

	@Inject
	protected IConfig config;

	@Inject
	protected IActivityStarter activityStarter;

	@InjectResource(R.string.app_name)
	protected String appName;

	@InjectResource(R.string.store_app_name)
	protected String storeAppName;

	@Inject
	protected ISessionHandler sessionHandler;

	@Inject
	protected PrivacyPolicyDialogFragment privacyPolicyDialogFragment;

	@Inject
	protected UserFeedbackDialogFragment userFeedbackDialogFragment;

	@Inject
	protected EasterEggDialogFragment easterEggDialogFragment;

	/**
	 * Tag under which removePreviousAndShow registers this dialog, so a copy already shown is
	 * replaced.
	 */
	final static String SUPPORT_FRAGMENT = "SupportFragment";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		cancelOnTouchOutside();

		View modalView = inflater.inflate(R.layout.support_dialog, container,
				false);

		TextView titleLabel = (TextView) modalView
				.findViewById(R.id.modal_title);
		titleLabel.setText("Help Center");
		((TextView) modalView.findViewById(R.id.applicationName))
				.setText(storeAppName);

		// The package name comes from this class's ComponentName; PackageManager then gives its
		// versionName, and "??" is shown when the package is not found.
		ComponentName componentName = new ComponentName(context, getClass());
		TextView versionTextView = (TextView) modalView
				.findViewById(R.id.applicationVersion);
		try {

			PackageInfo info = context.getPackageManager().getPackageInfo(
					componentName.getPackageName(), 0);
			versionTextView.setText(info.versionName);
		} catch (PackageManager.NameNotFoundException exception) {
			versionTextView.setText("??");
		}

		// The year comes from the device clock in the default calendar.
		int currentYear = Calendar.getInstance().get(Calendar.YEAR);
		TextView applicationCopyright = (TextView) modalView
				.findViewById(R.id.applicationCopyright);
		applicationCopyright.setText(applicationCopyright.getText().toString()
				.replace("[current year]", String.valueOf(currentYear)));

		Button supportNumberButton = (Button) modalView
				.findViewById(R.id.callSupportButton);

		supportNumberButton.setText("Support: "
				+ config.getSupportNumber());
		supportNumberButton
				.setOnClickListener(new android.view.View.OnClickListener() {

					public void onClick(View view) {
						// The dialed URI is "tel:+" followed by the configured number, so digits
						// 123 become tel:+123; the config value is expected without a leading
						// plus.
						activityStarter.startActivity(Intent.ACTION_VIEW,
								Uri.parse("tel:" + "+"
										+ config.getSupportNumber()));
					}
				});

		Button sendFeedbackButton = (Button) modalView
				.findViewById(R.id.feedbackButton);

		// Logged-out users get no feedback button at all, rather than a button with no action.
		if (!sessionHandler.isLoggedIn()) {

			sendFeedbackButton.setVisibility(View.GONE);
		} else {

			sendFeedbackButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {

					userFeedbackDialogFragment.removePreviousAndShow();
				}
			});
		}

		Button privacyPolicyButton = (Button) modalView
				.findViewById(R.id.privacyButton);

		privacyPolicyButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				privacyPolicyDialogFragment.removePreviousAndShow();
			}
		});

        View.OnClickListener faqOnClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The click is tracked before the browser is launched.
                trackClick("Interaction", "Button", "Help Center - FAQ", 0);

                // The "<INSERT ROLE>" placeholder in the FAQ URL is replaced with the profile's
                // role, or with "student" when the role is empty.
                String faqUrl = (sessionHandler.getProfile().getRole().isEmpty()) ?
                        config.getFaqUrl().replace("<INSERT ROLE>", "student") :
                        config.getFaqUrl().replace("<INSERT ROLE>",
                                sessionHandler.getProfile().getRole());
                activityStarter.startActivity(Intent.ACTION_VIEW, Uri.parse(faqUrl));
            }
        };

		Button faqButton = (Button) modalView.findViewById(R.id.faqButton);

		faqButton.setOnClickListener(faqOnClickListener);

        View.OnClickListener tutorialOnClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                trackClick("Interaction", "Button", "Help Center - Tutorial", 0);

                String tutorialUrl = config.getTutorialUrl();
                activityStarter.startActivity(Intent.ACTION_VIEW, Uri.parse(tutorialUrl));

            }
        };

        Button tutorialButton = (Button) modalView
                .findViewById(R.id.tutorialButton);

        tutorialButton.setOnClickListener(tutorialOnClickListener);

		// The image in the layout opens the hidden dialog when tapped.
		ImageView easterEgg = (ImageView) modalView
				.findViewById(R.id.easterEgg);
		easterEgg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				easterEggDialogFragment.removePreviousAndShow();

			}
		});

		return modalView;
	}

	@Override
	public void removePreviousAndShow() {
		removePreviousAndShowByName(SUPPORT_FRAGMENT);
	}

}
