// Stand-in for SafeHelperFactory of CommonsWare's cwac-saferoom (SQLCipher for Room), which is not
// served here, and neither is SQLCipher. Without SQLCipher nothing can encrypt: this factory opens
// the database through the plain framework helper, so the file is NOT encrypted.
package com.commonsware.cwac.saferoom;

import android.text.Editable;

import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

public class SafeHelperFactory implements SupportSQLiteOpenHelper.Factory {

    private final SupportSQLiteOpenHelper.Factory mDelegate = new FrameworkSQLiteOpenHelperFactory();

    /**
     * Takes the passphrase from the editor and clears the editor, as the library does, so the
     * passphrase does not stay in the caller's text.
     */
    public static SafeHelperFactory fromUser(Editable editor) {
        editor.clear();
        return new SafeHelperFactory();
    }

    @Override
    public SupportSQLiteOpenHelper create(SupportSQLiteOpenHelper.Configuration configuration) {
        return mDelegate.create(configuration);
    }
}
