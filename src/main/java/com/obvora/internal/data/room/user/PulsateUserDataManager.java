package com.obvora.internal.data.room.user;

import androidx.sqlite.db.SimpleSQLiteQuery;

import com.obvora.internal.data.entities.PulsateCardImpression;
import com.obvora.internal.data.network.entities.request.updateuser.PulsateUpdatePropertyBody;
import com.obvora.internal.data.network.entities.request.updateuser.PulsateUserActionBody;
import com.obvora.internal.data.room.PulsateAppDatabase;
import com.obvora.internal.data.room.user.models.PulsateCurrentUserDBO;
import com.obvora.internal.data.room.user.models.PulsateUserActionDBO;
import com.obvora.internal.data.room.user.models.PulsateUserDataDBO;
import com.obvora.internal.data.room.user.models.PulsateUserUpdateDBO;
import com.obvora.internal.debug.PulsateDebugLogs;
import com.obvora.internal.debug.PulsateLogTag;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableObserver;
import io.reactivex.CompletableSource;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Manager for storing the user's data, updates and actions in the database.
 */
public class PulsateUserDataManager {

    // Keys of the user data fields that can be updated
    public static final String UPDATE_FIRST_NAME = "UPDATE_FIRST_NAME";
    public static final String UPDATE_LAST_NAME = "UPDATE_LAST_NAME";
    public static final String UPDATE_ALIAS = "UPDATE_ALIAS";
    public static final String UPDATE_EMAIL = "UPDATE_EMAIL";
    public static final String UPDATE_PHONE_NUMBER = "UPDATE_PHONE_NUMBER";
    public static final String UPDATE_AGE = "UPDATE_AGE";
    public static final String UPDATE_GENDER = "UPDATE_GENDER";
    public static final String UPDATE_AVATAR = "UPDATE_AVATAR";
    public static final String UPDATE_PRIVACY = "UPDATE_PRIVACY";

    public static final String UPDATE_INAPP = "UPDATE_INAPP";
    public static final String UPDATE_AUTH = "UPDATE_AUTH";
    public static final String UPDATE_PUSH = "UPDATE_PUSH";

    public static final String UPDATE_LOCATION_UPDATES = "UPDATE_LOCATION_UPDATES";
    public static final String UPDATE_LOCATION_WITH_BEACONS = "UPDATE_LOCATION_WITH_BEACONS";

    // database instance
    private final PulsateAppDatabase mPulsateAppDatabase;

    /**
     * Constructor used by Dagger to instantiate the class
     *
     * @param mPulsateAppDatabase database
     */
    public PulsateUserDataManager(PulsateAppDatabase mPulsateAppDatabase) {
        this.mPulsateAppDatabase = mPulsateAppDatabase;

        // Subscribing here loads the stored user data right away. If a row is missing it is
        // created, first the current user and then its data row. The Disposable is not kept and
        // errors are only printed, so construction never fails because of the database.
        getPulsateCurrentUserData()
                .subscribe(new SingleObserver<PulsateUserDataDBO>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }

                    @Override
                    public void onSuccess(@NonNull PulsateUserDataDBO pulsateUserDataDBO) {
                        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_ROOM, PulsateLogTag.PULSATE_DATABASE,
                                "getPulsateCurrentUserData initialized successfully");
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                    }
                });
    }

    /**
     * Inserts all the user data objects from the list into the repo.
     *
     * @param usersToInsert The list of user data DB objects to be inserted
     */
    private void insertUserDataList(List<PulsateUserDataDBO> usersToInsert, CompletableEmitter e) throws Exception {
        // A null or empty list completes without calling the DAO.
        if (usersToInsert == null || usersToInsert.isEmpty()) {
            e.onComplete();
            return;
        }

        mPulsateAppDatabase.pulsateUserDao().insertUserData(usersToInsert);
        e.onComplete();
    }

    /**
     * Creates new user data for the current Pulsate user
     *
     * @param anyCurrentUser The current user to create the user data for
     * @param anyError       The error from querying the user data
     * @return A SingleSource for the PulsateUserDataDBO for the current user
     */
    private SingleSource<PulsateUserDataDBO> createUserDataForCurrentUser(PulsateCurrentUserDBO anyCurrentUser, Throwable anyError) {

        // Inserts a data row keyed by the current user's alias, then reads it back by that alias.
        // If the read-back fails too, the error reaches the caller of getPulsateCurrentUserData.
        return insertUserData(new PulsateUserDataDBO(anyCurrentUser.alias))
                .andThen(mPulsateAppDatabase.pulsateUserDao().getUserDataForAlias(anyCurrentUser.alias)
                        .subscribeOn(Schedulers.single())
                        .observeOn(AndroidSchedulers.mainThread())).subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Inserts a user data object into the repo.
     *
     * @param userToInsert The user data object to be inserted.
     */
    private Completable insertUserData(PulsateUserDataDBO userToInsert) {
        // Completable.create needs insertUserDataDb to complete the emitter itself. An exception
        // thrown by the DAO inside create is delivered as onError.
        return Completable
                .create(e -> insertUserDataDb(userToInsert, e))
                .subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Query used to insert the specified user as the current user into the repo.
     *
     * @param currentUser The user object to be inserted as the current user.
     */
    private void insertCurrentUserDb(PulsateCurrentUserDBO currentUser) throws Exception {

        mPulsateAppDatabase.pulsateUserDao().insertCurrentUser(currentUser);
    }

    /**
     * Updates user data for the current user
     *
     * @param userPropertyQuery The SimpleSQLiteQuery
     * @return A Completable
     */
    private Completable updateUserData(SimpleSQLiteQuery userPropertyQuery) {
        // Runs on Schedulers.single(), the same one-thread scheduler as the current-user and
        // user-data operations, so those run in submission order. Action and update writes use
        // io() and are not ordered with them.
        return Completable
                .fromAction(() -> updateUserDataQuery(userPropertyQuery))
                .subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Query used to update the current user properties in the db.
     *
     * @param userPropertyQuery The query to update the user data with
     */
    private void updateUserDataQuery(SimpleSQLiteQuery userPropertyQuery) throws Exception {

        mPulsateAppDatabase.pulsateUserDao().updateUserData(userPropertyQuery);
    }

    /**
     * Inserts a user data object into the repo.
     *
     * @param userToInsert The user data object to be inserted.
     */
    private void insertUserDataDb(PulsateUserDataDBO userToInsert, CompletableEmitter e) throws Exception {
        // A null user completes without touching the DAO.
        if (userToInsert == null) {
            e.onComplete();
            return;
        }

        mPulsateAppDatabase.pulsateUserDao().insertUserData(userToInsert);
        e.onComplete();
    }

    /**
     * Query used to insert a user action object into the repo
     *
     * @param userActionToInsert The user action object to be inserted.
     */
    private void insertUserActionDb(PulsateUserActionDBO userActionToInsert) throws Exception {

        mPulsateAppDatabase.pulsateUserDao().insertUserAction(userActionToInsert);
    }

    /**
     * Query used to insert a user update object into the repo
     *
     * @param userUpdateToInsert The user update object to be inserted.
     */
    private void insertUserUpdateDb(PulsateUserUpdateDBO userUpdateToInsert) throws Exception {

        mPulsateAppDatabase.pulsateUserDao().insertUserUpdate(userUpdateToInsert);
    }

    /**
     * Deletes all user action objects from the repo
     */
    public void deleteAllUserActions() {

        // Fire-and-forget. The empty observer ignores both completion and any error.
        Completable.fromAction(this::deleteAllUserActionsDb)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    /**
     * Query used to delete all user action objects from the repo
     */
    private void deleteAllUserActionsDb() throws Exception {

        mPulsateAppDatabase.pulsateUserDao().deleteAllUserActions();
    }

    /**
     * Deletes all user update objects from the repo
     */
    public void deleteAllUserUpdates() {

        // Fire-and-forget. The empty observer ignores both completion and any error.
        Completable.fromAction(this::deleteAllUserUpdatesDb)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    /**
     * Query used to delete all user update objects from the repo
     */
    private void deleteAllUserUpdatesDb() throws Exception {

        mPulsateAppDatabase.pulsateUserDao().deleteAllUserUpdates();
    }

    /**
     * Creates a new PulsateCurrentUserDBO object when querying for the current user fails
     * and loads it again from the repo.
     *
     * @param anyError The error from querying the current user
     * @return A PulsateCurrentUserDBO
     */
    private SingleSource<PulsateCurrentUserDBO> createCurrentUserAndReload(Throwable anyError) {
        // Any error from reading the current user is treated as "none stored". A default
        // PulsateCurrentUserDBO is inserted and then read again. If the second read also fails,
        // that error is passed on.
        return insertCurrentUser(new PulsateCurrentUserDBO())
                .andThen(mPulsateAppDatabase.pulsateUserDao().getCurrentUser()
                        .subscribeOn(Schedulers.single())
                        .observeOn(AndroidSchedulers.mainThread())).subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Inserts the provided user as the current user into the repo.
     *
     * @param user The user DB object to be inserted.
     */
    private Completable insertCurrentUser(PulsateCurrentUserDBO user) {
        return Completable
                .fromAction(() -> insertCurrentUserDb(user))
                .subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Gets the current user, creating one if none is stored
     *
     * @return A Single of PulsateCurrentUserDBO
     */
    public Single<PulsateCurrentUserDBO> getPulsateCurrentUser() {
        // Read first, create only on error. The fallback is built lazily, so nothing is inserted
        // when the read succeeds.
        return mPulsateAppDatabase.pulsateUserDao().getCurrentUser()
                .onErrorResumeNext(anyError -> createCurrentUserAndReload(anyError))
                .subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Queries the DB for user data by the alias provided in the
     * passed PulsateCurrentUserDBO object, creating it if the query fails.
     *
     * @param currentUser The current user
     * @return A PulsateUserDataDBO for the current user
     */
    private SingleSource<PulsateUserDataDBO> getUserDataForCurrentUser(PulsateCurrentUserDBO currentUser) {

        // Any error from the alias lookup leads to creating a data row for that alias.
        return mPulsateAppDatabase.pulsateUserDao().getUserDataForAlias(currentUser.alias)
                .onErrorResumeNext(error -> createUserDataForCurrentUser(currentUser, error))
                .subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Gets user data for the current user
     *
     * @return A Single of PulsateUserDataDBO
     */
    public Single<PulsateUserDataDBO> getPulsateCurrentUserData() {
        // The current user must be resolved first because its alias is the key for the user data
        // row.
        return getPulsateCurrentUser()
                .flatMap(currentUser -> getUserDataForCurrentUser(currentUser))
                .subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Gets a list of all user action objects in the repo
     *
     * @return A Single of the list of PulsateUserActionBody
     */
    public Single<List<PulsateUserActionBody>> getUserActions() {
        // A read failure becomes an empty list, so callers see the same result for "no actions"
        // and "could not read".
        return mPulsateAppDatabase.pulsateUserDao().getUserActions()
                .map(userActions -> {

                    List<PulsateUserActionBody> actionBodies = new ArrayList<>();
                    for (PulsateUserActionDBO actionDBO : userActions) {
                        PulsateUserActionBody userActionBody = new PulsateUserActionBody();
                        userActionBody.action = actionDBO.action;
                        userActionBody.guid = actionDBO.guid;
                        // The body gets the same list object as the DBO, not a copy.
                        userActionBody.occurred_at_array = actionDBO.occurredAtList;

                        actionBodies.add(userActionBody);
                    }

                    return actionBodies;
                })
                .onErrorReturn(anyError -> new ArrayList<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Gets a list of all user update objects in the repo
     */
    public Single<List<PulsateUpdatePropertyBody>> getUserUpdates() {

        // A read failure becomes an empty list, the same result as having no stored updates.
        return mPulsateAppDatabase.pulsateUserDao().getUserUpdates()
                .map(userUpdates -> {

                    List<PulsateUpdatePropertyBody> updateBodies = new ArrayList<>();
                    for (PulsateUserUpdateDBO updateDBO : userUpdates) {
                        PulsateUpdatePropertyBody userUpdateBody = new PulsateUpdatePropertyBody();
                        userUpdateBody.key = updateDBO.key;
                        userUpdateBody.value = updateDBO.value;
                        userUpdateBody.type = updateDBO.valueType;
                        // The body's type comes from valueType and its action from the DBO's type;
                        // the names differ between the two classes.
                        userUpdateBody.action = updateDBO.type;

                        updateBodies.add(userUpdateBody);
                    }

                    return updateBodies;
                })
                .onErrorReturn(anyError -> new ArrayList<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Gets a user action object from the repo, or a new one if none is stored
     *
     * @param guid   The identifier of the action's item
     * @param action The action taken
     */
    private Single<PulsateUserActionDBO> getUserAction(String guid, String action) {
        // Only the first match is used. With no match or a read error, a new action with an empty
        // time list is returned, and saving it adds a new row.
        return mPulsateAppDatabase.pulsateUserDao().getUserAction(guid, action)
                .map(impressions -> {
                    if (impressions.isEmpty()) {
                        return new PulsateUserActionDBO(guid, action, new ArrayList<>());
                    } else {
                        return impressions.get(0);
                    }
                })
                .onErrorReturn(error -> new PulsateUserActionDBO(guid, action, new ArrayList<>()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Inserts a user action for the card impression into the repo
     */
    public Completable insertUserAction(PulsateCardImpression impression) {
        // Loads or creates the action for the impression's guid and action, then appends its
        // occurred_at and saves.
        return insertUserAction(impression.guid, impression.action, impression.occurred_at);
    }

    /**
     * Inserts a user action object into the repo using occurred at string
     *
     * @param guid        The identifier of the action's item
     * @param action      The action taken
     * @param occurredAt  The time when the event occurred
     * @return A Completable
     */
    public Completable insertUserAction(String guid, String action, String occurredAt) {

        // Loads or creates the action for guid and action, then appends occurredAt and saves.
        return Completable.fromAction(() -> addOccurredAtLocked(guid, action, occurredAt))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Synchronized, so two actions for the same guid and action can't both read the stored list
     * and lose one time. Mutates the loaded action's list in place and saves the whole row, so
     * times accumulate per guid and action. For example, a stored list ["a"] becomes ["a", "b"].
     */
    private synchronized void addOccurredAtLocked(String guid, String action, String occurredAt) throws Exception {
        PulsateUserActionDBO userAction = getUserAction(guid, action).blockingGet();
        userAction.occurredAtList.add(occurredAt);
        insertUserActionDb(userAction);
    }

    /**
     * Inserts a user update into the repo, timestamped in seconds
     */
    public void insertUserUpdate(String key,
                                 String value,
                                 String valueType,
                                 String type) {
        // Timestamp in whole seconds, e.g. 12345678 ms / 1000 = 12345, with the remainder dropped
        // by integer division.
        insertUserUpdate(new PulsateUserUpdateDBO(key, value, valueType, type, System.currentTimeMillis() / 1000));
    }

    /**
     * Insert all user data objects into the repo
     *
     * @param usersToInsert The user data objects to insert
     */
    public void insertUsers(List<PulsateUserDataDBO> usersToInsert) {
        // Null or empty lists are handled in insertUserDataList and complete without a write.
        // Errors are only printed.
        Completable
                .create(e -> insertUserDataList(usersToInsert, e))
                .subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable anyError) {
                        anyError.printStackTrace();
                    }
                });
    }

    /**
     * Updates the user for the current alias
     *
     * @param alias The user alias to set as the current user
     */
    public Completable setCurrentUser(String alias) {
        // Returns a cold Completable; the row is written only when the caller subscribes.
        return insertCurrentUser(new PulsateCurrentUserDBO(alias));
    }

    /**
     * Inserts a user update object into the repo
     */
    private void insertUserUpdate(PulsateUserUpdateDBO userUpdateToInsert) {
        // Fire-and-forget on io(). Errors are only printed and are not reported back to the
        // caller.
        Completable.fromAction(() -> insertUserUpdateDb(userUpdateToInsert))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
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

    /**
     * Updates user data for the current user
     *
     * @param field  The field of the specific property to update on PulsateUserDataDBO
     * @param update The updated value to save
     */
    public Completable updateCurrentUserData(String field, String update) {
        // The current user is resolved first (created if missing) so its alias can bind the WHERE
        // clause.
        return getPulsateCurrentUser()
                .flatMapCompletable(currentUser -> buildUpdateUserDataQuery(field, update, currentUser))
                .subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Builds a query for updating specific fields of PulsateUserDataDBO. A Completable
     * is returned from querying the database which will notify the listener if there
     * was an error thrown or called on complete once the database update has finished.
     *
     * @param field       The field from PulsateUserDataDBO
     * @param update      The updated value
     * @param currentUser The current user to update this value for
     * @return The Completable from the response of querying the database
     */
    private CompletableSource buildUpdateUserDataQuery(String field, String update, PulsateCurrentUserDBO currentUser) throws Exception {

        // Builds "UPDATE ... SET <column> = ? WHERE alias = ?". Values are bound as arguments and
        // not concatenated into the SQL.
        String realAlias = currentUser.alias;
        Object[] args = new Object[]{};
        String sqlStatement = "UPDATE 'pulsate_user_data' SET ";
        switch (field) {
            case UPDATE_FIRST_NAME:
                sqlStatement += "firstName = ?";
                args = new Object[]{update};
                break;
            case UPDATE_LAST_NAME:
                sqlStatement += "lastName = ?";
                args = new Object[]{update};
                break;
            case UPDATE_EMAIL:
                sqlStatement += "email = ?";
                args = new Object[]{update};
                break;
            case UPDATE_PHONE_NUMBER:
                sqlStatement += "phoneNumber = ?";
                args = new Object[]{update};
                break;
            case UPDATE_AGE:
                sqlStatement += "age = ?";
                args = new Object[]{update};
                break;
            case UPDATE_GENDER:
                sqlStatement += "gender = ?";
                args = new Object[]{update};
                break;
            case UPDATE_AVATAR:
                sqlStatement += "avatar = ?";
                args = new Object[]{update};
                break;
            case UPDATE_PRIVACY:
                sqlStatement += "privacy = ?";
                // Boolean fields are true only for the exact string "true"; "True" or "1" store
                // false. A null update throws NullPointerException here, and it reaches the
                // subscriber as onError.
                args = new Object[]{update.equals("true")};
                break;
            case UPDATE_INAPP:
                sqlStatement += "isInAppEnabled = ?";
                args = new Object[]{update.equals("true")};
                break;
            case UPDATE_AUTH:
                sqlStatement += "isAuthorized = ?";
                args = new Object[]{update.equals("true")};
                break;
            case UPDATE_PUSH:
                sqlStatement += "isPushEnabled = ?";
                args = new Object[]{update.equals("true")};
                break;
            case UPDATE_LOCATION_UPDATES:
                // A single flag sets location, beacon and geofence together, so all three
                // placeholders get the same value.
                sqlStatement += "isLocationEnabled = ?, 'isBeaconEnabled' = ?, 'isGeofenceEnabled' = ?";
                args = new Object[]{update.equals("true"), update.equals("true"), update.equals("true")};
                break;
            case UPDATE_LOCATION_WITH_BEACONS:
                sqlStatement += "sendLocationWithBeacons = ?";
                args = new Object[]{update.equals("true")};
                break;
            default: {
            }
        }
        // The alias is bound as the last argument
        sqlStatement += " WHERE alias = ?";
        // Adds one slot for the alias after the SET values. For example, {"Ann"} becomes {"Ann",
        // alias}, and the three-flag case becomes four arguments. The order must match the order
        // of the placeholders.
        Object[] argsWithAlias = Arrays.copyOf(args, args.length + 1);
        argsWithAlias[args.length] = realAlias;

        // The returned Completable is subscribed by flatMapCompletable in updateCurrentUserData.
        return updateUserData(new SimpleSQLiteQuery(sqlStatement, argsWithAlias));
    }
}
