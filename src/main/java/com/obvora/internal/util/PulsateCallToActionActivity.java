/*
 * Turns a tap on a call-to-action into app navigation by way of a short-lived activity. getIntent
 * packs the tap's origin, message guid, expiry, destination, destination type and in-app event
 * names into extras, and onCreate passes its own intent to handleCTAClick and then finishes.
 * handleCTAClick sends the events and hides the message's notification. For most destination types
 * it also stores a user action with a timestamp in seconds, then branches on the type string to
 * dismiss, open a web page or deeplink, start the app, show the feed, or open a card or thread
 * screen. Collaborators come from the shared Pulsate.mPulsateDaggerComponent, and the lifecycle
 * manager's mCurrentActivity decides whether the launcher activity is started first.
 */
package com.obvora.internal.util;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.obvora.internal.Pulsate;
import com.obvora.internal.PulsateLifecycleManager;
import com.obvora.internal.data.PulsateDataManager;
import com.obvora.internal.debug.PulsateDebugLogs;
import com.obvora.internal.debug.PulsateLogTag;
import com.obvora.internal.messaging.inbox.PulsateInboxActivity;
import com.obvora.internal.messaging.inbox.PulsateInboxManager;
import com.obvora.internal.pulsate.PulsateManager;

import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class PulsateCallToActionActivity extends AppCompatActivity {
  /**
   * getIntent writes and handleCTAClick reads these extra keys. If a key is renamed on only one
   * side, handleCTAClick silently gets its default: an empty string, or null for the origin.
   */
  public static final String DESTINATION = "DESTINATION";
  public static final String DESTINATION_TYPE = "DESTINATION_TYPE";
  public static final String GUID = "GUID";
  public static final String EXPIRY = "EXPIRY";
  public static final String CTA_ORIGIN = "CTA_ORIGIN";
  public static final String IN_APP_EVENTS = "IN_APP_EVENTS";

  /**
   * Only FRONT_OF_CARD, CUSTOM_CARD and BACK_OF_CARD change behaviour in handleCTAClick. The other
   * origins take the same path as a missing one.
   */
  public enum CTAOrigin {
    NOTIFICATION,
    NOTIFICATION_BUTTON,
    IN_APP_NOTIFICATION,
    FRONT_OF_CARD,
    BACK_OF_CARD,
    CUSTOM_CARD
  }

  /**
   * The enum is stored as a Serializable extra, which is why handleCTAClick reads it back with
   * bundle.get and a cast.
   */
  public static Intent getIntent(@NonNull final CTAOrigin ctaOrigin,
                                 @Nullable final String guid,
                                 @Nullable final String expiry,
                                 @NonNull final String destination,
                                 @NonNull final String destinationType,
                                 @Nullable List<String> inAppEvents
  ) {
    final Application application = Pulsate.mPulsateDaggerComponent.application();
    Intent intent = new Intent(application, PulsateCallToActionActivity.class);
    intent.putExtra(CTA_ORIGIN, ctaOrigin);
    intent.putExtra(GUID, guid);
    intent.putExtra(EXPIRY, expiry);
    intent.putExtra(DESTINATION, destination);
    intent.putExtra(DESTINATION_TYPE, destinationType);
    // A null event list becomes an empty one, so the extra is always present. The list is copied
    // into an ArrayList because putStringArrayListExtra accepts only that type.
    if (inAppEvents == null)
      inAppEvents = new ArrayList<>();
    intent.putStringArrayListExtra(IN_APP_EVENTS, new ArrayList<>(inAppEvents));
    // NEW_TASK lets this intent be started from a non-activity context such as the application it
    // was built against.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    return intent;
  }

  /**
   * onCreate passes the same object as both activity and context. When the activity is null, the
   * keyguard step and finish are skipped, while every navigation call still goes through context.
   */
  public static void handleCTAClick(PulsateCallToActionActivity pulsateCallToActionActivity, Context context, @Nullable final Intent intent) {
    // A missing intent or extras bundle ends the method before any event, action or navigation
    // happens.
    if (intent == null)
      return;
    final Bundle bundle = intent.getExtras();
    if (bundle == null)
      return;

    // Missing string extras default to empty, so destinationType is never null and the equals and
    // switch below cannot throw on it. Only ctaOrigin can be null, and a null origin matches none
    // of the origin checks.
    final CTAOrigin ctaOrigin = (CTAOrigin) bundle.get(CTA_ORIGIN);
    final String guid = bundle.getString(GUID, "");
    final String expiry = bundle.getString(EXPIRY, "");
    final String destination = bundle.getString(DESTINATION, "");
    final String destinationType = bundle.getString(DESTINATION_TYPE, "");
    List<String> events = bundle.getStringArrayList(IN_APP_EVENTS);

    PulsateManager pulsateManager = Pulsate.mPulsateDaggerComponent.pulsateManager();
    PulsateLifecycleManager pulsateLifecycleManager = Pulsate.mPulsateDaggerComponent.pulsateLifecycleManager();

    // In-app events are sent only when the list holds at least one name.
    if (pulsateManager != null && events != null && events.size() != 0)
      pulsateManager.createEvents(events);

    PulsateInboxManager inboxManager = Pulsate.mPulsateDaggerComponent.inboxManager();
    // The notification for this guid is hidden for every destination type, dismiss included,
    // because this runs before the branch.
    if (inboxManager != null)
      inboxManager.hideNotification(guid);

    PulsateDataManager dataManager = Pulsate.mPulsateDaggerComponent.dataManager();

    // Dismiss records a campaign action and, for a back-of-card tap, presses back on the
    // foreground activity. It then finishes and returns before any keyguard or navigation work.
    if (destinationType.equals("dismiss")) {
      if (dataManager != null)
        dataManager.insertUserAction(guid, "campaign", String.valueOf(System.currentTimeMillis() / 1000)).subscribe(new CompletableObserver() {
          @Override
          public void onSubscribe(Disposable d) {
          }

          @Override
          public void onComplete() {
          }

          // Storage errors are only printed, and the Disposable from onSubscribe is not kept.
          @Override
          public void onError(Throwable e) {
            e.printStackTrace();
          }
        });
      if (ctaOrigin == CTAOrigin.BACK_OF_CARD) {
        // runOnUiThread posts the back press to that activity's UI thread, or runs it at once if
        // the caller is already on that thread.
        if (pulsateLifecycleManager != null && pulsateLifecycleManager.mCurrentActivity != null)
          pulsateLifecycleManager.mCurrentActivity.runOnUiThread(() -> pulsateLifecycleManager.mCurrentActivity.onBackPressed());
      }
      if (pulsateCallToActionActivity != null)
        pulsateCallToActionActivity.finish();
      return;
    }

    // From API 27 the keyguard is dismissed on request, and only when the app has no current
    // activity. Below 27 a window flag on this activity does it instead.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
      if (pulsateCallToActionActivity != null) {
        KeyguardManager keyguardManager = (KeyguardManager) pulsateCallToActionActivity.getSystemService(Context.KEYGUARD_SERVICE);
        if (keyguardManager != null && pulsateLifecycleManager != null && pulsateLifecycleManager.mCurrentActivity == null)
          keyguardManager.requestDismissKeyguard(pulsateCallToActionActivity, null);
      }
    } else {
      if (pulsateCallToActionActivity != null)
        pulsateCallToActionActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
    }

    // An unknown type, or an empty one from a missing extra, falls to default, and after the
    // keyguard step nothing more happens.
    switch (destinationType) {
      case "link":
      case "url":
        if (dataManager != null) {
          // Card-front and custom-card taps record front_card_cta_click. Every other origin,
          // including null, records campaign.
          if (ctaOrigin == CTAOrigin.FRONT_OF_CARD || ctaOrigin == CTAOrigin.CUSTOM_CARD) {
            dataManager.insertUserAction(guid, "front_card_cta_click", String.valueOf(System.currentTimeMillis() / 1000)).subscribe(new CompletableObserver() {
              @Override
              public void onSubscribe(Disposable d) {
              }

              @Override
              public void onComplete() {
              }

              @Override
              public void onError(Throwable e) {
                e.printStackTrace();
              }
            });
          } else {
            dataManager.insertUserAction(guid, "campaign", String.valueOf(System.currentTimeMillis() / 1000)).subscribe(new CompletableObserver() {
              @Override
              public void onSubscribe(Disposable d) {
              }

              @Override
              public void onComplete() {
              }

              @Override
              public void onError(Throwable e) {
                e.printStackTrace();
              }
            });
          }
        }
        Uri url;
        if (!destination.startsWith("https://") && !destination.startsWith("http://")) {
          StringBuilder stringBuilder = new StringBuilder("https://");
          stringBuilder.append(destination);
          url = Uri.parse(stringBuilder.toString());
        } else
          url = Uri.parse(destination);
        Intent webIntent =
            new Intent(Intent.ACTION_VIEW,
                url);
        // Together with NEW_TASK, MULTIPLE_TASK starts the viewer in a new task even if a task for
        // it already exists.
        webIntent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
          context.startActivity(webIntent);
        } catch (ActivityNotFoundException e) {
          // The log shows the raw destination, not the https-prefixed URL that was actually tried.
          PulsateDebugLogs.showLog(
              PulsateDebugLogs.LOG_PULSATE_MANAGER,
              PulsateLogTag.PULSATE_MANAGER,
              "Cannot find activity for url " + destination
          );
        }
        break;
      case "deeplink":
        if (dataManager != null) {
          if (ctaOrigin == CTAOrigin.FRONT_OF_CARD || ctaOrigin == CTAOrigin.CUSTOM_CARD) {
            dataManager.insertUserAction(guid, "front_card_cta_click", String.valueOf(System.currentTimeMillis() / 1000)).subscribe(new CompletableObserver() {
              @Override
              public void onSubscribe(Disposable d) {
              }

              @Override
              public void onComplete() {
              }

              @Override
              public void onError(Throwable e) {
                e.printStackTrace();
              }
            });
          } else {
            dataManager.insertUserAction(guid, "campaign", String.valueOf(System.currentTimeMillis() / 1000)).subscribe(new CompletableObserver() {
              @Override
              public void onSubscribe(Disposable d) {
              }

              @Override
              public void onComplete() {
              }

              @Override
              public void onError(Throwable e) {
                e.printStackTrace();
              }
            });
          }
        }
        // A deeplink is parsed exactly as given, with no scheme added.
        Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse(destination));
        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A deeplink with no matching activity is only logged, as a URL is.
        try {
          context.startActivity(intent1);
        } catch (ActivityNotFoundException e) {
          StringBuilder logBuilder = new StringBuilder();
          logBuilder.append("Cannot find activity for deeplink ");
          logBuilder.append(destination);

          PulsateDebugLogs.showLog(
              PulsateDebugLogs.LOG_PULSATE_MANAGER,
              PulsateLogTag.PULSATE_MANAGER,
              logBuilder.toString()
          );
        }
        break;
      case "openfeed":
      case "feed":
        if (dataManager != null)
          dataManager.insertUserAction(guid, "campaign", String.valueOf(System.currentTimeMillis() / 1000)).subscribe(new CompletableObserver() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
              e.printStackTrace();
            }
          });
        // The feed is shown only when a PulsateManager exists. If the app has no current activity,
        // its launcher activity is started before showFeed is called.
        if (pulsateManager != null) {
          if (pulsateLifecycleManager != null && pulsateLifecycleManager.mCurrentActivity == null)
            context.startActivity(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
          pulsateManager.showFeed();
        }
        break;
      case "openapp":
        if (dataManager != null)
          dataManager.insertUserAction(guid, "campaign", String.valueOf(System.currentTimeMillis() / 1000)).subscribe(new CompletableObserver() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
              e.printStackTrace();
            }
          });
        // openapp starts the launcher activity only when the lifecycle manager reports no current
        // activity. Otherwise only the action is recorded.
        if (pulsateLifecycleManager != null && pulsateLifecycleManager.mCurrentActivity == null)
        context.startActivity(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        break;
      case "card":
      case "thiscard":
        // card and thiscard record no action. They open the inbox card front for this guid and
        // expiry, starting the app first if it has no current activity.
        if (pulsateLifecycleManager != null && pulsateLifecycleManager.mCurrentActivity == null)
        context.startActivity(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        context.startActivity(PulsateInboxActivity.createIntent(context, "CardFrontActivity", guid, expiry));
        break;
      case "card_back":
        // card_back does nothing without a data manager. Front or custom origins record a click,
        // and only a custom-card origin goes on to open the card back screen.
        if (dataManager != null) {
          if (ctaOrigin == CTAOrigin.FRONT_OF_CARD || ctaOrigin == CTAOrigin.CUSTOM_CARD) {
            dataManager.insertUserAction(guid, "front_card_cta_click", String.valueOf(System.currentTimeMillis() / 1000)).subscribe(new CompletableObserver() {
              @Override
              public void onSubscribe(Disposable d) {
              }

              @Override
              public void onComplete() {
              }

              @Override
              public void onError(Throwable e) {
                e.printStackTrace();
              }
            });
          }
          if (ctaOrigin == CTAOrigin.CUSTOM_CARD) {
            if (pulsateLifecycleManager != null && pulsateLifecycleManager.mCurrentActivity == null)
            context.startActivity(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
            context.startActivity(PulsateInboxActivity.createIntent(context, "CardBackActivity", guid, expiry));
          }
        }
        break;
      // card_thread and thread differ only in the screen name passed to
      // PulsateInboxActivity.createIntent.
      case "card_thread":
        if (pulsateLifecycleManager != null && pulsateLifecycleManager.mCurrentActivity == null)
        context.startActivity(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        context.startActivity(PulsateInboxActivity.createIntent(context, "CardThreadActivity", guid, expiry));
        break;
      case "thread":
        if (pulsateLifecycleManager != null && pulsateLifecycleManager.mCurrentActivity == null)
        context.startActivity(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        context.startActivity(PulsateInboxActivity.createIntent(context, "ThreadActivity", guid, expiry));
        break;
      default:
        break;

    }
  }

  /**
   * The activity never shows content of its own: in a single onCreate it hands its intent to
   * handleCTAClick, requests an attribute sync and finishes.
   */
  @Override
  protected void onCreate(@Nullable final Bundle instance) {
    super.onCreate(instance);
    Intent intent = getIntent();
    if (intent == null)
      return;
    handleCTAClick(this, this, intent);
    PulsateManager pulsateManager = Pulsate.mPulsateDaggerComponent.pulsateManager();
    if (pulsateManager != null)
      pulsateManager.forceAttributeSync();
    this.finish();
  }

}
