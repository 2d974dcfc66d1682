package com.refreshrate.arc;

import android.os.Binder;

/**
 * The user service that serviceArgs names: the host creates it in its own process and hands its
 * binder back to MainActivity.serviceConnection.
 */
public class UserService extends Binder {
}
