/*
 * Shows a student ID dialog for the profile given to setUserRole: the name in upper case, the
 * program, the major and the stored picture. setUserRole must run before the view is created.
 * Tapping the picture offers album, camera (only when the device has one) and clear. Album and
 * camera start activities for a result. onActivityResult rotates or crops the returned bitmap and
 * passes it to createPhotoId. That stores it under the username and refreshes this dialog's image
 * and the static images on the landing page and the student profile. Clearing deletes the stored
 * picture and restores the default drawable.
 */
package edu.solnorex.talontablet;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telritia.services.talon.contracts.Authenticate;
import com.telritia.ui.talon.helpers.IActivityStarter;
import com.telritia.ui.talon.helpers.IAlertBuilder;
import com.telritia.ui.talon.helpers.IBitmapRotationHandler;
import com.telritia.ui.talon.helpers.IIntentProxy;
import com.telritia.ui.talon.helpers.IProfilePictureStorage;
import com.google.inject.Inject;

public class ProfileDialogFragment extends TrackingDialogFragment {

	/**
	 * Last bitmap taken from an album or camera result, written in onActivityResult.
	 */
	private Bitmap bitmap;

	@Inject protected IActivityStarter activityStarter;

	@Inject protected IAlertBuilder builder;
	/**
	 * builder shows the picture options list, and alertBuilder shows the photo error.
	 */
	@Inject protected IAlertBuilder alertBuilder;
	@Inject protected IIntentProxy intentProxy;
	@Inject protected IBitmapRotationHandler bitmapRotationHandler;
	@Inject protected IProfilePictureStorage profilePictureStorage;

	private ImageView profileImage;
	/**
	 * Set only by setUserRole. onCreateView reads its name, program and major with no null check.
	 */
	private Authenticate profile;

	/**
	 * Request codes that onActivityResult uses to tell album results from camera results.
	 */
	private static final int SELECT_PICTURE = 10;

	private static final int CAMERA_PIC_REQUEST = 11;

	/**
	 * Name passed to removePreviousAndShowByName.
	 */
	static final String PROFILE_FRAGMENT = "ProfileFragment";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		cancelOnTouchOutside();
		trackCreate("Student ID");

		View view = inflater.inflate(R.layout.profile_dialog, container, false);

		TextView titleText = (TextView) view.findViewById(R.id.modal_title);
		titleText.setText("Student ID");

		profileImage = (ImageView) view.findViewById(R.id.profileImage);
		// The stored picture is shown only when both the storage and the profile exist and a
		// bitmap is stored for the username. Otherwise the layout's image stays.
		if (profilePictureStorage != null) {

			if (this.profile != null) {
				if (profilePictureStorage.getBitmap(this.profile.getUsername()) != null) {
					profileImage.setImageBitmap(profilePictureStorage.getBitmap(profile.getUsername()));
				}
			}
		}

		TextView nameText = (TextView) view.findViewById(R.id.profiledialogName);
		// For example, "Ana" and "Lee" display as "ANA LEE".
		nameText.setText(this.profile.getFirstName().toUpperCase() + " " + this.profile.getLastName().toUpperCase());

		TextView programText = (TextView) view.findViewById(R.id.profiledialogProgram);
		programText.setText(this.profile.getProgram());

		TextView majorText = (TextView) view.findViewById(R.id.profiledialogMajor);
		majorText.setText(this.profile.getMajor());

		profileImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				trackClick("Interaction", "Button", "Student ID - Set Picture", 0);

				CharSequence[] items = null;
				// The order of items must match the switch indexes below. "Take picture" sits at
				// index 1 only when a camera is present.
				if (isCameraAvailable()) {
					items = new CharSequence[] { "From album", "Take picture", "Clear picture" };
				}
				else {
					items = new CharSequence[] { "From album", "Clear picture" };
				}

				builder.SetTitle("Change my profile picture");
				builder.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {

						// The camera check is repeated at click time to read the index. With a
						// camera, 1 means take a picture and 2 means clear. Without one, 1 means
						// clear.
						if (isCameraAvailable()) {

							switch (item) {
								case 0: {
									selectPic();
								}
								break;
								case 1: {
									takePic();
								}
								break;
								case 2: {
									clearPic();
								}
								break;
							}
						}
						else {
							switch (item) {
								case 0: {
									selectPic();
								}
								break;
								case 1: {
									clearPic();
								}
								break;
							}
						}
					}
				});
				builder.ShowModal();
			}
		});

		return view;
	}

	private Boolean isCameraAvailable() {

		PackageManager packageManager = getActivity().getPackageManager();
		// A back or a front camera is enough.
		if (packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA) == true || packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT) == true) {
			return true;
		}
		else {
			return false;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == SELECT_PICTURE) {

			if (resultCode == Activity.RESULT_OK) {
				Uri selectedImageUri = data.getData();
				String path;
				if (selectedImageUri.toString().startsWith("//") && !selectedImageUri.toString().startsWith("http://")) {
					path = "http:" + selectedImageUri.toString();
					selectedImageUri = Uri.parse(path);
				}
				// The image is rotated first, then cropped, then kept in the field and stored.
				Bitmap bitmap = this.bitmapRotationHandler.getRotatedBitmap(selectedImageUri);
				bitmap = this.bitmapRotationHandler.getCroppedBitmap(bitmap);
				this.bitmap = bitmap;

				createPhotoId(bitmap);
			}
		}

		// The bitmap is read from the "data" extra of the result intent. A NullPointerException,
		// for example from null data or extras, is swallowed so the picture stays the same. Any
		// other exception shows an error alert.
		if (requestCode == CAMERA_PIC_REQUEST) {
			try {
				bitmap = this.bitmapRotationHandler.getCroppedBitmap((Bitmap) data.getExtras().get("data"));
				createPhotoId(bitmap);

			}
			catch (NullPointerException nullException) {

				// do nothing

			}
			catch (Exception exception) {
				alertBuilder.SetTitle("Photo Error");
				alertBuilder.SetMessage("There is an error with the photo, please try again.");
				alertBuilder.ShowModal();
			}
		}
	}

	/**
	 * The image is stored under the username and read back from storage for each view, so every
	 * view shows the stored copy. The student profile image is refreshed only if it exists.
	 */
	private void createPhotoId(Bitmap bitmap) {

		profilePictureStorage.storeBitmap(bitmap, this.profile.getUsername());
		profileImage.setImageBitmap(profilePictureStorage.getBitmap(this.profile.getUsername()));
		profileImage.invalidate();

		LandingPageActivity.profileImage.setImageBitmap(profilePictureStorage.getBitmap(this.profile.getUsername()));
		LandingPageActivity.profileImage.invalidate();

		if (StudentProfileDialogFragment.profileImage != null) {

			StudentProfileDialogFragment.profileImage.setImageBitmap(profilePictureStorage.getBitmap(this.profile.getUsername()));
			StudentProfileDialogFragment.profileImage.invalidate();

		}

	}

	/**
	 * Scales the source to cover the target and centres it, cropping any overflow. Note the order:
	 * height comes before width. Example: 200x100 into 100x100 gives xScale 0.5, yScale 1.0 and
	 * scale 1.0. The rectangle is (-50, 0, 150, 100), so 50px is cut from each side.
	 */
	public Bitmap scaleCenterCrop(Bitmap source, int newHeight, int newWidth) {
		int sourceWidth = source.getWidth();
		int sourceHeight = source.getHeight();

		// Compute the scaling factors to fit the new height and width,
		// respectively.
		// To cover the final image, the final scaling will be the bigger
		// of these two.
		float xScale = (float) newWidth / sourceWidth;
		float yScale = (float) newHeight / sourceHeight;
		float scale = Math.max(xScale, yScale);

		// Now get the size of the source bitmap when scaled
		float scaledWidth = scale * sourceWidth;
		float scaledHeight = scale * sourceHeight;

		// Let's find out the upper left coordinates if the scaled bitmap
		// should be centered in the new size give by the parameters
		float left = (newWidth - scaledWidth) / 2;
		float top = (newHeight - scaledHeight) / 2;

		// The target rectangle for the new, scaled version of the source
		// bitmap will now
		// be
		RectF targetRect = new RectF(left, top, left + scaledWidth, top + scaledHeight);

		// Finally, we create a new bitmap of the specified size and draw our
		// new,
		// scaled bitmap onto it.
		Bitmap dest = Bitmap.createBitmap(newWidth, newHeight, source.getConfig());
		Canvas canvas = new Canvas(dest);
		canvas.drawBitmap(source, null, targetRect, null);

		return dest;
	}

	/**
	 * Looks up the media DATA column for the URI and returns it from the first row. The cursor is
	 * managed by the activity.
	 */
	public String getPath(Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = getActivity().managedQuery(uri, projection, null, null, null);
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	public void setUserRole(Authenticate profile) {
		this.profile = profile;
	}

	@Override
	public void removePreviousAndShow() {
		removePreviousAndShowByName(PROFILE_FRAGMENT);
	}

	/**
	 * Wraps a pick intent on external images in a chooser. The result comes back under
	 * SELECT_PICTURE.
	 */
	private void selectPic() {
		Intent photoPicker = intentProxy.getIntent(Intent.ACTION_PICK,
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(Intent.createChooser(photoPicker, "Select Picture"), SELECT_PICTURE);
	}

	private void takePic() {
		Intent cameraIntent = intentProxy.getIntent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(cameraIntent, CAMERA_PIC_REQUEST);
	}

	/**
	 * Deletes the stored bitmap and resets this dialog's image and the landing page image to the
	 * default drawable.
	 */
	private void clearPic() {
		profilePictureStorage.deleteBitmap(ProfileDialogFragment.this.profile.getUsername());

		profileImage.setImageResource(R.drawable.id_profile_image);
		profileImage.invalidate();
		LandingPageActivity.profileImage.setImageResource(R.drawable.id_profile_image);
		LandingPageActivity.profileImage.invalidate();
	}
}
