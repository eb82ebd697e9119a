/*
 * Declares the user store's operations. Reads return RxJava Singles that run their query only when
 * subscribed. Inserts, deletes and the query-driven update run synchronously on the caller's
 * thread.
 */
package com.obvora.internal.data.room.user;

import androidx.sqlite.db.SupportSQLiteQuery;

import com.obvora.internal.data.room.user.models.PulsateCurrentUserDBO;
import com.obvora.internal.data.room.user.models.PulsateUserActionDBO;
import com.obvora.internal.data.room.user.models.PulsateUserDataDBO;
import com.obvora.internal.data.room.user.models.PulsateUserUpdateDBO;

import io.reactivex.Single;

import java.util.List;

/**
 * DAO interface for managing SQL requests in the user database.
 */
public interface PulsateUserDao {

    Single<PulsateCurrentUserDBO> getCurrentUser();

    /**
     * The returned Single fails instead of emitting null when no row has the given alias, so
     * subscribers must handle that error.
     */
    Single<PulsateUserDataDBO> getUserDataForAlias(String alias);

    Single<List<PulsateUserActionDBO>> getUserAction(String guid, String action);

    Single<List<PulsateUserActionDBO>> getUserActions();

    Single<List<PulsateUserUpdateDBO>> getUserUpdates();

    void insertCurrentUser(PulsateCurrentUserDBO currentUser);

    void insertUserData(PulsateUserDataDBO userData);

    void insertUserData(List<PulsateUserDataDBO> userData);

    void insertUserAction(PulsateUserActionDBO userAction);

    void insertUserUpdate(PulsateUserUpdateDBO userUpdate);

    void deleteUserDataForAlias(String alias);

    void deleteAllUserData();

    void deleteAllUserActions();

    void deleteAllUserUpdates();

    /**
     * Runs a caller-built query and returns the integer in the first column of its first row, or 0
     * when the query yields no rows.
     */
    int updateUserData(SupportSQLiteQuery query);
}
