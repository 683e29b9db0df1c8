/*
 * Keeps the app's stored user in step with the device identity. autoLogin checks the device id and
 * hash saved with the user against the identity from Uuid.getUuid. On a match it keeps the user
 * logged in; otherwise it clears the remote binding. login and logout write the stored user row,
 * and the Uuid obtained is cached for getUuid and isUserDbFromSameDevice.
 */
package com.jalroza.rawanyol.util;

import android.content.Context;

import com.jalroza.rawanyol.data.Database;
import com.jalroza.rawanyol.data.User;
import com.jalroza.rawanyol.data.UserDao;
import com.jalroza.rawanyol.speed.MyApplication;

public class Login {
    private static final String TAG = "Login";
    private static Login sThis;

    public Uuid uuid;

    public static Login getInstance() {
        if (sThis == null) {
            sThis = new Login();
        }
        return sThis;
    }

    /**
     *
     * @param app
     * @return whether the user is logged in
     */
    public boolean autoLogin(MyApplication app) {
        UserDao dao = MyApplication.database().userDao();
        User user = dao.find();
        Uuid t = user == null ? null : Uuid.from(user.device, user.hash);
        uuid = Uuid.getUuid(app, t);

        if (user == null) {
            return false;
        }

        // This is a reference check: the saved identity is kept only when Uuid.getUuid hands back
        // the very object t that was passed in.
        if (uuid != t) {
            // changed, don't trust the old user
            if (user.remoteId > 0) {
                ServerAPI.reportLoginError(app, user.tel, user.device, user.hash);
            }
            user.device = null;
            user.hash = 0;
            user.remoteId = 0;
            dao.update(user);
        } else {
            if (user.remoteId > 0) {
                app.user = user;
            }
        }

        return app.isLoggedIn();
    }

    public void login(MyApplication app, User user) {
        UserDao dao = MyApplication.database().userDao();
        User found = dao.find();
        if (found != null) {
            user.id = found.id;
            dao.update(user);
        } else {
            // Reusing the found row's id makes the update replace that row instead of adding
            // another; an empty table gets id 1.
            user.id = 1;
            dao.insert(user);
        }
        app.user = user;
    }

    public void logout(MyApplication app) {
        UserDao dao = MyApplication.database().userDao();
        User found = dao.find();
        if (found == null) {
            return;
        }
        if (found.remoteId > 0) {
            // Logout keeps the row and its details and clears only the remote id; app.user points
            // at that row afterwards.
            found.remoteId = 0;
            dao.update(found);
            app.user = found;
        }
    }

    public Uuid getUuid(Context ctx) {
        return uuid == null ? uuid = Uuid.getUuid(ctx, null) : uuid;
    }

    public boolean isUserDbFromSameDevice(Database database) {
        UserDao userDao = database.userDao();
        User user = userDao.find();
        if (user != null) {
            Uuid uuid = Uuid.from(user.device, user.hash);
            if (uuid != null && uuid.isValid()) {
                return uuid.equals(this.uuid);
            }
        }

        return false;
    }

    public interface ServerLoginResultListener {
        void serverLoginOk(User user);
        void serverLoginFailed();
    }
}
