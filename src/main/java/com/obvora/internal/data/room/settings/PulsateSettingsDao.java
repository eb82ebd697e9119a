/*
 * Declares the settings store's operations: reading the single settings row and the blacklist,
 * inserting settings, adding or removing blacklist entries, and running a raw update query that
 * returns an int.
 */
package com.obvora.internal.data.room.settings;

import androidx.sqlite.db.SupportSQLiteQuery;

import com.obvora.internal.data.room.settings.models.PulsateBlacklistDBO;
import com.obvora.internal.data.room.settings.models.PulsateSettingsDBO;

import io.reactivex.Single;

import java.util.List;

public interface PulsateSettingsDao {
    Single<PulsateSettingsDBO> getSettings();

    Single<List<PulsateBlacklistDBO>> getBlacklist();

    void insertSettings(PulsateSettingsDBO settings);

    void insertBlacklist(PulsateBlacklistDBO blacklist);

    void deleteBlacklist(PulsateBlacklistDBO blacklist);

    int updateSettings(SupportSQLiteQuery query);
}
