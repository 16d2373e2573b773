/*
 * Holds the app's custom permission names as string constants for use in code.
 */
package com.tormevik.visitqatar;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.tormevik.visitqatar.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE="com.tormevik.visitqatar.permission.MAPS_RECEIVE";
    }
}
