/*
 * Groups a Latest record and a User as public fields, with no logic of its own.
 */
package com.jalroza.rawanyol.util.server;

import com.jalroza.rawanyol.data.Latest;
import com.jalroza.rawanyol.data.User;

@SuppressWarnings("unused")
public class UpdateInfo {
    public Latest latest;
    public User user;
}
