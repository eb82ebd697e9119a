/*
 * Wraps Firebase authentication and keeps the signed-in profile in the static currentUser, which
 * UserRepository also sets after each load or save. Sign-up runs createAccount and then signIn;
 * signIn saves the profile when it carries a provider and otherwise reloads it through
 * refreshUser. Favorites are edited on a copy from getFavorites and written back by saveFavorites,
 * which reloads the stored profile, stamps it with the current local preferences and saves it.
 * Results arrive asynchronously through the small callback interfaces.
 */
package aero.developer.aca.foo.flight;

import aero.developer.aca.foo.AppController;
import aero.developer.aca.foo.activities.SettingsActivity;
import aero.developer.aca.foo.objects.Favorites;
import aero.developer.aca.foo.objects.User;
import aero.developer.aca.foo.pulsate.PulsateHelper;
import aero.developer.aca.foo.utils.LoadingDialogHelper;
import aero.developer.aca.foo.utils.PrefsHelper;
import aero.developer.aca.foo.utils.DialogHelper;
import aero.developer.aca.foo.utils.AppUtils;
import aero.developer.aca.foo.listeners.UserListener;
import aero.developer.aca.foo.listeners.UserCallback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.migration.AuthMigrator;
import com.dorvomex.sdk.maps.model.POI;
import com.mia.R;

import timber.log.Timber;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Manages Firebase auth, profile updates and local session state. */
public class AuthManager {

	/**
	 * Profile of the signed-in user shared across the app; null until a profile is loaded and
	 * again after deleteAccount.
	 */
	private static User currentUser;

	public interface AuthCallback {
		void onSuccess(User user);

		void onError(String errorMessage);
	}

	public interface DeleteCallback {
		void onResult(boolean success);
	}

	public interface FavoritesCallback {
		void onResult(boolean success);
	}

	public interface ReauthCallback {
		void onResult(boolean success, String errorMessage);
	}

	/**
	 * signIn is chained after account creation so that the profile is saved or loaded and the
	 * callback receives a User. Listeners bound to the activity are removed when it stops.
	 */
	public static void createAccount(Activity activity, final User user, final String password, final AuthCallback callback) {
		FirebaseAuth.getInstance()
				.createUserWithEmailAndPassword(user.getEmail(), password)
				.addOnSuccessListener(activity, result -> signIn(user, password, callback))
				.addOnFailureListener(activity, e -> callback.onError(e.getMessage()));
	}

	public static void setCurrentUser(User user) {
		currentUser = user;
	}

	/**
	 * Reloads the stored profile instead of saving currentUser directly, then overwrites the id
	 * and preference fields from local prefs before saving. Favorites replace the stored list only
	 * when non-null, so passing null just syncs preferences. A missing profile or a load error
	 * reports false.
	 */
	public static void saveFavorites(List<Favorites> favorites, final FavoritesCallback callback) {
		UserRepository.loadUser(new UserListener() {
			public void onUserLoaded(User loadedUser) {
				if (loadedUser != null) {
					loadedUser.setId(FirebaseAuth.getInstance().getUid());
					// Language is stored upper-case; for example, a locale of "en" is saved as
					// "EN".
					loadedUser.setLanguagePref(PrefsHelper.getLocale().toUpperCase());
					loadedUser.setWeatherPref(PrefsHelper.getSelectedWeather());
					// The notification preference is stored as the string "1" or "0", not as a
					// boolean.
					loadedUser.setFlightNotificationsPref(PrefsHelper.isNotificationOn() ? "1" : "0");
					loadedUser.setPulsateEnabled(PrefsHelper.isPulsateEnabled());
					if (favorites != null) {
                        loadedUser.setFavorites(favorites);
                    }
                    UserRepository.saveUser(loadedUser, new UserCallback() {
						public void onRegistered(User savedUser) {
							if (callback != null) {
								callback.onResult(true);
							}
						}

						public void onRegisterFailed(String errorMessage) {
							if (callback != null) {
								callback.onResult(false);
							}
						}
					});
				}
				else if (callback != null) {
					callback.onResult(false);
				}
			}

			public void onUserError(String message) {
				if (callback != null) {
					callback.onResult(false);
				}
			}
		});
	}

	/**
	 * Signed-out users get a prompt whose sign-in choice opens SettingsActivity. Signed-in users
	 * need network access; the POI is then added to or removed from a copied list, and the whole
	 * list is saved.
	 */
	public static void toggleFavorite(Context context, POI poi, FavoritesCallback callback) {
		if (getCurrentUser() == null) {
			DialogHelper.showChoiceDialog(context, AppController.getInstance().getString(R.string.SigninPrompt), AppController.getInstance().getString(R.string.app_name), AppController.getInstance().getString(R.string.signIn),
					(dialog, which) -> context.startActivity(new Intent(context, SettingsActivity.class)));
        }
		else {
			if (!AppUtils.checkNetworkAndAlert(context, true)) {
				return;
			}
			LoadingDialogHelper.show(context);
			List<Favorites> favorites = getFavorites();
			if (isFavorite(poi)) {
				// Counts the entries before the first one whose poiId matches the POI id ignoring
				// case; isFavorite already found a match, so the index lands on it. For example,
				// with ids [a, B, c] and POI id "b", a fails (index becomes 1), B matches and the
				// loop stops, so index 1 is removed.
				int indexToRemove = 0;
				Iterator<Favorites> iterator = favorites.iterator();
				while (iterator.hasNext() && !poi.getId().equalsIgnoreCase(iterator.next().getPoiId())) {
                    indexToRemove++;
                }
                favorites.remove(indexToRemove);
            }
			else {
				Favorites favorite = new Favorites();
				favorite.setName(poi.getName());
				favorite.setPoiId(poi.getId());
				favorites.add(favorite);
			}
			saveFavorites(favorites, callback);
		}
	}

	/**
	 * Confirms the current password before calling updatePassword, using currentUser's email, so a
	 * profile must already be loaded. On success the callback receives currentUser; when there is
	 * no Firebase user, nothing is reported.
	 */
	public static void changePassword(final String currentPassword, final String newPassword, final AuthCallback callback) {
		FirebaseUser user = getFirebaseUser();
		if (user != null) {
            user.reauthenticate(EmailAuthProvider.getCredential(currentUser.getEmail(), currentPassword))
                    .addOnFailureListener(e -> callback.onError(e.getMessage()))
                    .addOnSuccessListener(unused -> user.updatePassword(newPassword)
                            .addOnFailureListener(e -> callback.onError(e.getMessage()))
                            .addOnSuccessListener(unused2 -> callback.onSuccess(currentUser)));
		}
	}

	/**
	 * Deletes the Firebase account first. Only after that succeeds are local state cleared, the
	 * PulsateHelper alias removed and its session restarted. The stored profile is then removed
	 * after the callback, using the uid captured before deletion.
	 */
	public static void deleteAccount(final DeleteCallback callback) {
		FirebaseUser user = getFirebaseUser();
		if (user != null) {
			final String id = user.getUid();
			user.delete()
					.addOnFailureListener(e -> {
						Timber.tag("MIA_EXCEPTION").e(e);
						callback.onResult(false);
					})
					.addOnSuccessListener(unused -> {
						setCurrentUser(null);
						PrefsHelper.setLoggedIn(false);
						PulsateHelper.deleteAlias(id);
						PulsateHelper.logout();
						PulsateHelper.startSession();
						callback.onResult(true);
						UserRepository.deleteUser(id);
					});
        }
		else {
			callback.onResult(false);
		}
	}

	public static List<Favorites> getFavorites() {
		// Returns a copy, so callers such as toggleFavorite can edit the list without changing
		// currentUser until a save succeeds. It is empty when no profile is loaded.
		return currentUser != null ? new ArrayList(currentUser.getFavorites()) : new ArrayList<>();
	}

	/**
	 * Any exception from FirebaseAuth is logged and turned into null, so callers treat it the same
	 * as being signed out.
	 */
	public static FirebaseUser getFirebaseUser() {
		try {
			return FirebaseAuth.getInstance().getCurrentUser();
		} catch (Exception e) {
			Timber.tag("MIA_EXCEPTION").e(e);
			return null;
		}
	}

	public static User getCurrentUser() {
		return currentUser;
	}

	/**
	 * Reloads only when Firebase has a signed-in user; otherwise it reports onError(null). A
	 * missing stored profile reaches onSuccess(null), because loadUser reports it as a null user.
	 */
	public static void refreshUser(final AuthCallback callback) {
		if (getFirebaseUser() != null) {
			UserRepository.loadUser(new UserListener() {
				public void onUserError(String message) {
					if (callback != null) {
						callback.onError(message);
					}
				}

				public void onUserLoaded(User user) {
					if (callback != null) {
						callback.onSuccess(user);
					}
				}
			});
		}
		else if (callback != null) {
			callback.onError(null);
		}
	}

	public static boolean isFacebookProvider(String provider) {
		// This is a substring test, so any provider id containing "facebook", such as
		// "facebook.com", counts.
		return provider != null && provider.contains("facebook");
	}

	/**
	 * Compares the POI id with each stored poiId ignoring case, and skips favorites that have no
	 * poiId.
	 */
	public static boolean isFavorite(POI poi) {
		for (Favorites favorite : getFavorites()) {
			if (favorite.getPoiId() != null && favorite.getPoiId().equalsIgnoreCase(poi.getId())) {
                return true;
            }
        }
		return false;
	}

	/**
	 * Clears legacy auth state before signing in. A user with a provider set is treated as a
	 * profile to store: it takes the Firebase uid and photo URL and is saved. A user without one
	 * has the stored profile loaded instead.
	 */
	public static void signIn(User user, String password, final AuthCallback callback) {
		AuthMigrator.getInstance().clearLegacyAuth();
		FirebaseAuth.getInstance()
				.signInWithEmailAndPassword(user.getEmail(), password)
				.addOnFailureListener(e -> callback.onError(e.getMessage()))
				.addOnSuccessListener(result -> {
					final FirebaseUser firebaseUser = result.getUser();
					if (firebaseUser != null) {
						if (user.getProvider() != null) {
							user.setId(firebaseUser.getUid());
							if (firebaseUser.getPhotoUrl() != null) {
                                user.setProfileImg(firebaseUser.getPhotoUrl().toString());
                            }
							UserRepository.saveUser(user, new UserCallback() {
								public void onRegistered(User user) {
									callback.onSuccess(user);
								}

								public void onRegisterFailed(String errorMessage) {
									callback.onError(errorMessage);
								}
							});
						}
						else {
                            refreshUser(callback);
                        }
                    }
				});
	}

	public static void resetPassword(String email, final AuthCallback callback) {
		FirebaseAuth.getInstance()
				.sendPasswordResetEmail(email)
				.addOnSuccessListener(unused -> callback.onSuccess(null))
				.addOnFailureListener(e -> callback.onError(e.getMessage()));
	}

	/**
	 * Users for whom isFacebookProvider holds are reauthenticated through FacebookAuthProvider
	 * with the stored FBID as the token; all others are asked for their password first. Empty
	 * input or cancelling reports false with no message, while a failed password attempt passes on
	 * the error text from AppUtils. Without both a Firebase user and a loaded profile, nothing is
	 * reported.
	 */
	public static void reauthenticate(final Context context, final ReauthCallback callback) {
		final FirebaseUser firebaseUser = getFirebaseUser();
		final User user = getCurrentUser();
		if (firebaseUser != null && user != null) {
			if (isFacebookProvider(user.getProvider())) {
				AuthCredential credential = FacebookAuthProvider.getCredential(user.getFBID());
				LoadingDialogHelper.show(context);
				firebaseUser.reauthenticate(credential)
						.addOnSuccessListener(unused -> {
							LoadingDialogHelper.dismiss();
							callback.onResult(true, null);
						})
						.addOnFailureListener(e -> {
							Timber.tag("MIA_EXCEPTION").e(e);
							LoadingDialogHelper.dismiss();
							callback.onResult(false, null);
						});
			}
			else {
				DialogHelper.showPasswordDialog(context, new DialogHelper.PasswordCallback() {
					@Override public void onPasswordEntered(String password) {
						if (user.getEmail() != null && password != null && !password.isEmpty()) {
							LoadingDialogHelper.show(context);
							firebaseUser.reauthenticate(EmailAuthProvider.getCredential(user.getEmail(), password))
									.addOnCompleteListener(task -> {
										LoadingDialogHelper.dismiss();
										callback.onResult(task.isSuccessful(), AppUtils.getRequestErrorMessage(task.getException()));
									});
						}
						else {
                            callback.onResult(false, null);
                        }
                    }

					@Override public void onCancel() {
						callback.onResult(false, null);
					}
				});
			}
		}
	}
}
