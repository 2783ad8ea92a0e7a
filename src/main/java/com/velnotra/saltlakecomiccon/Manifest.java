/*
 * Holds the app's message permission name as a string constant.
 */
package com.velnotra.saltlakecomiccon;

public final class Manifest {

    public static final class permission {

        public static final String C2D_MESSAGE = "com.informa.tampabay.permission.C2D_MESSAGE";
    }
}
