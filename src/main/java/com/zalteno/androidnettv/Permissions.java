/*
 * Holds the app-specific C2D_MESSAGE permission name as a constant.
 */
package com.zalteno.androidnettv;

public final class Permissions {

    public final static class C2dMessage {
        public final static String c2dMessagePermission = "com.zalteno.androidnettv.permission.C2D_MESSAGE";
    }
}
