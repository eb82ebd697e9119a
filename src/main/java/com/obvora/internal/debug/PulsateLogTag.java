/*
 * Defines the fixed set of log tags and uploads a debug bundle of stored logs to Firebase Storage.
 * sendLogsToFirebaseStorage reads the current user and settings, then builds one text file per
 * non-empty tag, plus files for all and failed beacon events, all and failed geofence events, and
 * screen records. Each file starts with a device and permission header from addBasicLogs and is
 * uploaded through sendLogs. The files of one run share a folder keyed by app name, SDK version
 * string, device model, API level and a timestamp, while screen records go to a parallel
 * screen_logs folder. Pulsate's Dagger component must exist before any of this runs.
 */
package com.obvora.internal.debug;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.obvora.internal.Pulsate;
import com.obvora.internal.data.PulsateDataManager;
import com.obvora.internal.data.room.analytics.models.PulsateScreenRecordDBO;
import com.obvora.internal.data.room.logs.models.PulsateBeaconLogDBO;
import com.obvora.internal.data.room.logs.models.PulsateGeofenceLogDBO;
import com.obvora.internal.data.room.logs.models.PulsateLogDBO;
import com.obvora.internal.data.room.settings.models.PulsateSettingsDBO;
import com.obvora.internal.data.room.user.models.PulsateUserDataDBO;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PulsateLogTag {
    /**
     * showLog stores every entry a second time under this tag, so its upload file contains all
     * tagged entries in one stream.
     */
    public static final PulsateLogTag PULSATE_FULL = new PulsateLogTag("PULSATE_FULL");

    public static final PulsateLogTag PULSATE_MANAGER = new PulsateLogTag("PULSATE_MANAGER");
    public static final PulsateLogTag PULSATE_JOB_MANAGER = new PulsateLogTag("PULSATE_JOB_MANAGER");
    public static final PulsateLogTag PULSATE_FCM = new PulsateLogTag("PULSATE_FCM");
    public static final PulsateLogTag PULSATE_DATABASE = new PulsateLogTag("PULSATE_DATABASE");

    public static final PulsateLogTag PULSATE_BEACON_MANAGER = new PulsateLogTag("PULSATE_BEACON_MANAGER");
    public static final PulsateLogTag PULSATE_BEACON_MONITOR = new PulsateLogTag("PULSATE_BEACON_MONITOR");
    public static final PulsateLogTag PULSATE_BEACON_RANGE = new PulsateLogTag("PULSATE_BEACON_RANGE");
    public static final PulsateLogTag PULSATE_BEACON_EVENT = new PulsateLogTag("PULSATE_BEACON_EVENT");

    public static final PulsateLogTag PULSATE_GEOFENCE_MANAGER = new PulsateLogTag("PULSATE_GEOFENCE_MANAGER");
    public static final PulsateLogTag PULSATE_GEOFENCE_SCAN = new PulsateLogTag("PULSATE_GEOFENCE_SCAN");
    public static final PulsateLogTag PULSATE_GEOFENCE_EVENT = new PulsateLogTag("PULSATE_GEOFENCE_EVENT");
    public static final PulsateLogTag PULSATE_GEOFENCE_EVENT_SHORT = new PulsateLogTag("PULSATE_GEOFENCE_EVENT_SHORT");

    public static final PulsateLogTag PULSATE_INBOX_MANAGER = new PulsateLogTag("PULSATE_INBOX_MANAGER");
    public static final PulsateLogTag PULSATE_SESSION_MANAGER = new PulsateLogTag("PULSATE_SESSION_MANAGER");
    public static final PulsateLogTag PULSATE_IN_APP_MANAGER = new PulsateLogTag("PULSATE_IN_APP_MANAGER");

    public static final PulsateLogTag PULSATE_NETWORK_MANAGER = new PulsateLogTag("PULSATE_NETWORK_MANAGER");
    public static final PulsateLogTag PULSATE_NETWORK_MANAGER_SHORT = new PulsateLogTag("PULSATE_NETWORK_MANAGER_SHORT");


    /**
     * This string is stored as the tag column of each log row and used as the Timber line prefix.
     * The per-tag database query matches on it.
     */
    public final String mTag;

    /**
     * The constructor is private, so the constants above are the only instances.
     */
    private PulsateLogTag(String tag){
        this.mTag = tag;
    }

    /**
     * Lists all 18 declared tags. A new tag constant is uploaded only if it is also added here.
     */
    private static List<PulsateLogTag> getPulsateLogTags() {
        List<PulsateLogTag> logTagList = new ArrayList<>();
        logTagList.add(PULSATE_FULL);
        logTagList.add(PULSATE_MANAGER);
        logTagList.add(PULSATE_JOB_MANAGER);
        logTagList.add(PULSATE_FCM);
        logTagList.add(PULSATE_DATABASE);
        logTagList.add(PULSATE_BEACON_MANAGER);
        logTagList.add(PULSATE_BEACON_MONITOR);
        logTagList.add(PULSATE_BEACON_RANGE);
        logTagList.add(PULSATE_BEACON_EVENT);
        logTagList.add(PULSATE_GEOFENCE_MANAGER);
        logTagList.add(PULSATE_GEOFENCE_SCAN);
        logTagList.add(PULSATE_GEOFENCE_EVENT);
        logTagList.add(PULSATE_GEOFENCE_EVENT_SHORT);
        logTagList.add(PULSATE_INBOX_MANAGER);
        logTagList.add(PULSATE_SESSION_MANAGER);
        logTagList.add(PULSATE_IN_APP_MANAGER);
        logTagList.add(PULSATE_NETWORK_MANAGER);
        logTagList.add(PULSATE_NETWORK_MANAGER_SHORT);
        return logTagList;
    }

    public static Observable<Boolean> sendLogsToFirebaseStorage(){
        // Nothing runs until the Observable is subscribed. The body then runs on the io scheduler
        // set at the end of this method.
        return Observable.<Boolean>create(emit -> {
            List<PulsateLogTag> logTagList = getPulsateLogTags();

            String model = Build.MODEL;
            int version = Build.VERSION.SDK_INT;

            // The timestamp is computed once per call and reused in the folder and in every file
            // name, so all files from one run land in one folder. Underscores replace colons in
            // the time part.
            String timeStamp = new SimpleDateFormat("yyyy-MM-dd_HH_mm_ss",
                    Locale.getDefault()).format(new Date());

            // For example, app label "Demo", model "MODEL" and API 34 give
            // logs/Demo/3.6.0/MODEL_34/<timestamp>/.
            String folder = "logs/" + getApplicationName() + "/3.6.0/" + model
                    + "_" + version + "/"+ timeStamp + "/";

            PulsateDataManager dataManager = Pulsate.mPulsateDaggerComponent.dataManager();

            // Both queries must succeed before anything is uploaded. An error in either one
            // reaches the outer emitter through onError.
            Single.zip(dataManager.getPulsateCurrentUserData(),
                    dataManager.getPulsateSettings(), (userDBO, settingsDBO) -> {
                        // The pair is packed as a List<Object> and cast back below by position.
                        // Index 0 must therefore stay the user data and index 1 the settings, or
                        // the casts throw.
                        List<Object> pulsatePair = new ArrayList<>();
                        pulsatePair.add(userDBO);
                        pulsatePair.add(settingsDBO);
                        return pulsatePair;
                    })
                    .flatMapObservable(pulsateUserSettingsLists -> {
                        PulsateUserDataDBO userDataDBO = (PulsateUserDataDBO) pulsateUserSettingsLists.get(0);
                        PulsateSettingsDBO settingsDBO = (PulsateSettingsDBO) pulsateUserSettingsLists.get(1);

                        // One query and at most one file per tag. Each query gets the tag alone,
                        // so a tag does not also match the rows of its _SHORT variant.
                        Observable<Boolean> zipLogsSingle = Observable.fromIterable(logTagList)
                                .flatMap(logTag -> dataManager
                                .getAllPulsateLogsForTag(logTag.mTag)
                                .toObservable())
                                .flatMap(pulsateLogDBOList -> {
                                    // A tag with no rows emits true and uploads nothing, so only
                                    // tags that have entries produce a file.
                                    if (pulsateLogDBOList.isEmpty()) return Observable.just(true);

                                    // Each file gets its own header, so device and permission
                                    // state is sampled again for every file.
                                    StringBuilder builder = addBasicLogs(new StringBuilder(), userDataDBO);

                                    for (PulsateLogDBO pulsateLogDBO : pulsateLogDBOList) {
                                        builder.append(pulsateLogDBO.getReadableTime())
                                                .append(" ")
                                                .append(pulsateLogDBO.message).append("\n");
                                    }
                                    // StandardCharsets exists from API 19 (KITKAT). Below that the
                                    // array stays empty and the uploaded file has zero bytes.
                                    byte[] logsBytes = new byte[0];


                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                                        logsBytes = builder.toString()
                                                .getBytes(StandardCharsets.UTF_8);
                                    // The file name comes from the first row's tag. For example,
                                    // rows tagged PULSATE_FCM become PULSATE_FCM-<timestamp>.txt.
                                    return sendLogs(pulsateLogDBOList.get(0).tag + "-" + timeStamp,
                                            folder, logsBytes);
                                }).onErrorResumeNext(error -> {
                                    // An error from any tag's query or upload ends the whole
                                    // per-tag stream with a single false and drops the results of
                                    // tags not yet finished. The other merged streams keep going.
                                    error.printStackTrace();
                                    return Observable.just(false);
                                });

                        // Unlike the per-tag path, this has no empty check, so a header-only file
                        // is uploaded even when there are no beacon rows.
                        Observable<Boolean> zipBeaconLogs = dataManager.getAllPulsateBeaconLogs()
                                .flatMapObservable(pulsateBeaconLogDBOLists -> {

                                    StringBuilder builder = addBasicLogs(new StringBuilder(), userDataDBO);

                                    for (PulsateBeaconLogDBO pulsateLogDBO : pulsateBeaconLogDBOLists) {
                                        // Each row is written with its own toString and separated
                                        // from the next by a dashed rule.
                                        builder.append(pulsateLogDBO.toString()).append("\n\n--------------------------------------------------------------\n\n");
                                    }
                                    byte[] logsBytes = new byte[0];

                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                                        logsBytes = builder.toString()
                                                .getBytes(StandardCharsets.UTF_8);

                                    return sendLogs("BEACON_ALL_EVENTS" + "-" + timeStamp, folder,
                                            logsBytes);
                                }).onErrorResumeNext(error -> {
                                    error.printStackTrace();
                                    return Observable.just(false);
                                });

                        // Uses the same layout as the beacon file above, limited to rows whose
                        // status is the literal "BEACON EVENT FAIL".
                        Observable<Boolean> zipBeaconErrors = dataManager.getPulsateBeaconLogWithStatus("BEACON EVENT FAIL")
                                .flatMapObservable(pulsateBeaconLogDBOLists -> {

                                    StringBuilder builder = addBasicLogs(new StringBuilder(), userDataDBO);

                                    for (PulsateBeaconLogDBO pulsateLogDBO : pulsateBeaconLogDBOLists) {
                                        builder.append(pulsateLogDBO.toString()).append("\n\n--------------------------------------------------------------\n\n");
                                    }
                                    byte[] logsBytes = new byte[0];

                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                                        logsBytes = builder.toString()
                                                .getBytes(StandardCharsets.UTF_8);
                                    return sendLogs("BEACON_ERROR_EVENTS-" + timeStamp, folder, logsBytes);
                                }).onErrorResumeNext(error -> {
                                    error.printStackTrace();
                                    return Observable.just(false);
                                });

                        // Geofence rows are written the same way as beacon rows, again with no
                        // empty check.
                        Observable<Boolean> zipGeofenceLogs = dataManager.getAllPulsateGeofenceLogs()
                                .flatMapObservable(pulsateGeofenceLogDBOLists -> {

                                    StringBuilder builder = addBasicLogs(new StringBuilder(), userDataDBO);

                                    for (PulsateGeofenceLogDBO pulsateLogDBO : pulsateGeofenceLogDBOLists) {
                                        builder.append(pulsateLogDBO.toString()).append("\n\n--------------------------------------------------------------\n\n");
                                    }
                                    byte[] logsBytes = new byte[0];

                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                                        logsBytes = builder.toString()
                                                .getBytes(StandardCharsets.UTF_8);
                                    return sendLogs("GEOFENCE_ALL_EVENTS-" + timeStamp, folder,
                                            logsBytes);
                                }).onErrorResumeNext(error -> {
                                    error.printStackTrace();
                                    return Observable.just(false);
                                });

                        // Limited to rows whose status equals "GEOFENCE EVENT FAIL". The file name
                        // keeps it apart from the full geofence file in the same folder.
                        Observable<Boolean> zipGeofenceErrors = dataManager.getPulsateGeofenceLogWithStatus("GEOFENCE EVENT FAIL")
                                .flatMapObservable(pulsateGeofenceLogDBOLists -> {

                                    StringBuilder builder = addBasicLogs(new StringBuilder(), userDataDBO);

                                    for (PulsateGeofenceLogDBO pulsateLogDBO : pulsateGeofenceLogDBOLists) {
                                        builder.append(pulsateLogDBO.toString()).append("\n\n--------------------------------------------------------------\n\n");
                                    }
                                    byte[] logsBytes = new byte[0];

                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                                        logsBytes = builder.toString()
                                                .getBytes(StandardCharsets.UTF_8);
                                    return sendLogs("GEOFENCE_ERROR_EVENTS-" + timeStamp, folder,
                                            logsBytes);
                                }).onErrorResumeNext(error -> {
                                    error.printStackTrace();
                                    return Observable.just(false);
                                });

                        // All six uploads run concurrently. The five streams above catch their
                        // errors and end with false, but the screen-record Single has no such
                        // guard, so its error fails the whole merge.
                        // sendScreenLogsToFirebaseStorage is called when this line runs and
                        // computes its own timestamp and folder.
                        return zipLogsSingle
                                .mergeWith(zipBeaconLogs)
                                .mergeWith(zipBeaconErrors)
                                .mergeWith(zipGeofenceLogs)
                                .mergeWith(zipGeofenceErrors)
                                .mergeWith(sendScreenLogsToFirebaseStorage());
                    }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Boolean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        // Upload results are discarded, so the returned Observable never emits an
                        // item and callers see only completion or an error.
                        @Override
                        public void onNext(Boolean isUploaded) {
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Reached when the user or settings query, the lambda that builds the
                            // streams, or the screen-record upload fails. The other five streams
                            // turn their errors into false.
                            emit.onError(e);
                        }

                        @Override
                        public void onComplete() {
                            emit.onComplete();
                        }
                    });
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Uploads one file of screen records to a screen_logs folder with its own timestamp. With no
     * records it yields true without uploading.
     */
    public static Single<Boolean> sendScreenLogsToFirebaseStorage(){
        String model = Build.MODEL;
        int version = Build.VERSION.SDK_INT;

        String timeStamp = new SimpleDateFormat("yyyy-MM-dd_HH_mm_ss",
                Locale.getDefault()).format(new Date());

        String folder = "screen_logs/" + getApplicationName() + "/3.6.0/" + model
                + "_" + version + "/"+ timeStamp + "/";

        PulsateDataManager dataManager = Pulsate.mPulsateDaggerComponent.dataManager();

        // The user data is read first and used only to build the file header.
        return dataManager.getPulsateCurrentUserData()
                .flatMap(pulsateUserDataDBO ->
                        dataManager.getAllScreenRecords()
                                .flatMap(screenRecordDBOList -> {
                                    if (screenRecordDBOList.isEmpty()) return Single.just(true);

                                    StringBuilder builder = addBasicLogs(new StringBuilder(), pulsateUserDataDBO);

                                    for (PulsateScreenRecordDBO pulsateScreenRecordDBO : screenRecordDBOList) {
                                        // Writes one line per record: readable time, screen name
                                        // and time spent, separated by spaces.
                                        builder.append(pulsateScreenRecordDBO.getReadableTime())
                                                .append(" ")
                                                .append(pulsateScreenRecordDBO.name)
                                                .append(" ")
                                                .append(pulsateScreenRecordDBO.timeSpent).append("\n");
                                    }
                                    byte[] logsBytes = new byte[0];


                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                                        logsBytes = builder.toString()
                                                .getBytes(StandardCharsets.UTF_8);
                                    // On success sendLogs emits exactly one true and then
                                    // completes, so singleOrError yields true. An upload failure
                                    // passes through as an error.
                                    return sendLogs("screen_record-" + timeStamp, folder, logsBytes).singleOrError();
                                })
                ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Wraps one Firebase Storage upload as an Observable that emits true and completes on success,
     * or errors with the upload's failure.
     */
    private static Observable<Boolean> sendLogs(String name, String folder, byte[] logsBytes){
        return Observable.create((ObservableEmitter<Boolean> emit) -> {
            FirebaseStorage storage = FirebaseStorage.getInstance("gs://debug-logs.example");
            StorageReference storageRef = storage.getReference();

            String fileName = name + ".txt";

            // The object path is the folder, then the name, then ".txt". The listeners below
            // report the outcome of the upload task that putBytes returns.
            UploadTask uploadTask = storageRef.child(folder + fileName).putBytes(logsBytes);
            uploadTask.addOnFailureListener(emit::onError).addOnSuccessListener(taskSnapshot -> {
                emit.onNext(true);
                emit.onComplete();
            });
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /*GENERAL INFO*/
    private static boolean isLocationPermissionGranted(){
        boolean delivered;
        Application application = Pulsate.mPulsateDaggerComponent.application();
        // Either fine or coarse location counts as granted.
        delivered = ContextCompat.checkSelfPermission(application, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(application,
                        Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        return delivered;
    }

    private static boolean isBackgroundLocationPermissionGranted(){
        Application application = Pulsate.mPulsateDaggerComponent.application();
        // Before Android 10 (Q) there is no separate background location permission, so the check
        // reports true.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || ContextCompat
                .checkSelfPermission(application, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    private static boolean isPushPermissionGranted(){
        return NotificationManagerCompat.from(Pulsate.mPulsateDaggerComponent.application())
                            .areNotificationsEnabled();
    }

    private static String getBLEState(){
        boolean hasBle = Pulsate.mPulsateDaggerComponent
                .application()
                .getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
        // Returns "unknown" when the device lacks Bluetooth LE, otherwise "on" or "off" from the
        // default adapter's enabled state.
        return hasBle ? BluetoothAdapter.getDefaultAdapter().isEnabled() ? "on" : "off" : "unknown";
    }

    private static String getLocationState(){
        LocationManager lm = (LocationManager)
                Pulsate.mPulsateDaggerComponent
                        .application()
                        .getSystemService(Context.LOCATION_SERVICE);
        boolean gpsEnabled = false;
        boolean networkEnabled = false;

        // Each provider is checked in its own try, so a failure in one leaves only that value
        // false. The result looks like "GPS: true Network: false".
        try {
            gpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch(Exception ex) {
            ex.printStackTrace();
        }

        try {
            networkEnabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch(Exception ex) {
            ex.printStackTrace();
        }

        return "GPS: " + gpsEnabled + " Network: " + networkEnabled;
    }

    private static String getMinSDK(){
        ApplicationInfo ai = Pulsate.mPulsateDaggerComponent.application().getApplicationInfo();

        int minSDKVersion = 0;

        // ApplicationInfo.minSdkVersion exists only from API 24 (N), so older devices report "0".
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            minSDKVersion = ai.minSdkVersion;

        return "" + minSDKVersion;
    }

    private static String getTargetSDK(){
        ApplicationInfo ai = Pulsate.mPulsateDaggerComponent.application().getApplicationInfo();
        return "" + ai.targetSdkVersion;
    }

    private static String getAppVersion(){
        Context context = Pulsate.mPulsateDaggerComponent.application();

        // Returned unchanged when the package lookup fails.
        String appVersion = "0.0";
        try {
            PackageInfo pInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            appVersion = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return appVersion;
    }

    private static String getApplicationName() {
        Context application = Pulsate.mPulsateDaggerComponent.application();

        ApplicationInfo applicationInfo = application.getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        // labelRes is 0 when the label is a literal string rather than a resource, and
        // nonLocalizedLabel is used in that case.
        return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() :
                application.getString(stringId);
    }

    /**
     * Writes the header placed at the top of every uploaded file. It covers the SDK and app
     * versions, SDK levels, the user's alias, privacy and Pulsate flags, then live permission,
     * Bluetooth and location state.
     */
    private static StringBuilder addBasicLogs(StringBuilder builder, PulsateUserDataDBO userDataDBO){
        // The same version literal is repeated in the folder paths of both upload methods.
        builder.append("SDK Version: ").append("3.6.0").append("\n");
        builder.append("App Version: ")
                .append(getAppVersion())
                .append("\n");
        builder.append("MinSDK: ").append(getMinSDK())
                .append(", TargetSDK: ").append(getTargetSDK())
                .append("\n");
        builder.append("Alias: ")
                .append(userDataDBO.alias)
                .append("\n");
        builder.append("Privacy: ")
                .append(userDataDBO.privacy)
                .append("\n");
        builder.append("Pulsate Push Enabled: ")
                .append(userDataDBO.isPushEnabled)
                .append("\n");
        builder.append("Pulsate Location Enabled: ")
                .append(userDataDBO.isLocationEnabled)
                .append("\n");
        builder.append("Location Granted: ")
                .append(isLocationPermissionGranted())
                .append("\n");
        builder.append("Background Location Granted: ")
                .append(isBackgroundLocationPermissionGranted())
                .append("\n");
        builder.append("Push Granted: ")
                .append(isPushPermissionGranted())
                .append("\n");
        builder.append("BLE State: ")
                .append(getBLEState())
                .append("\n");
        // The final blank line separates the header from the log entries that callers append after
        // it.
        builder.append("Location State: ")
                .append(getLocationState())
                .append("\n\n");

        return builder;
    }
}
