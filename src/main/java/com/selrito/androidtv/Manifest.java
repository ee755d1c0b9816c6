/*
 * Holds permission names as string constants: one custom permission scoped to the application id
 * from the build settings, and three standard Android system permissions.
 */
package com.selrito.androidtv;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  public static final class permission {
    public static final java.lang.String JPUSH_MESSAGE="com.zylp.fhome.permission.JPUSH_MESSAGE";
    public static final java.lang.String MOUNT_UNMOUNT_FILESYSTEMS="android.permission.MOUNT_UNMOUNT_FILESYSTEMS";
    public static final java.lang.String READ_LOGS="android.permission.READ_LOGS";
    public static final java.lang.String WRITE_SETTINGS="android.permission.WRITE_SETTINGS";
  }
}
