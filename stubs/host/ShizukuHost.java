package host;

import android.content.ComponentName;
import android.content.Context;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import moe.shizuku.api.BinderContainer;
import moe.shizuku.server.IShizukuApplication;
import moe.shizuku.server.IShizukuServiceConnection;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Shizuku host: the separate privileged app on a phone, which can't run here. It
 * answers, over its binder, the client library's calls that the app makes (attach, version,
 * permission check and request, add user service), and can die. Whoever starts it sets its
 * version, whether the app is already permitted, and whether the person allows a request.
 */
public final class ShizukuHost extends Binder {

    private final int version;
    private boolean permitted;
    private final boolean allow;
    private IShizukuApplication application;
    private boolean alive = true;
    private final List<DeathRecipient> recipients = new ArrayList<>();

    public ShizukuHost(int version, boolean permitted, boolean allow) {
        this.version = version;
        this.permitted = permitted;
        this.allow = allow;
    }

    /**
     * Hands this binder to the app as the host does, through the app's ShizukuProvider.
     */
    public ShizukuHost start(Context context) {
        Bundle extras = new Bundle();
        extras.putParcelable("moe.shizuku.privileged.api.intent.extra.BINDER", new BinderContainer(this));
        context.getContentResolver().call(Uri.parse("content://" + context.getPackageName() + ".shizuku"),
                "sendBinder", null, extras);
        return this;
    }

    /**
     * The host's process ends: each death recipient that the library linked is told.
     */
    public void die() {
        alive = false;
        for (DeathRecipient recipient : new ArrayList<>(recipients)) {
            recipient.binderDied();
        }
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        data.enforceInterface("moe.shizuku.server.IShizukuService");
        int answer = 0;
        switch (code) {
            case 3: // getVersion()
                answer = version;
                break;
            case 12: { // addUserService(connection, args): creates the class the args name
                IShizukuServiceConnection connection = IShizukuServiceConnection.Stub.asInterface(data.readStrongBinder());
                ComponentName name = data.readTypedObject(Bundle.CREATOR).getParcelable("shizuku:user-service-arg-component");
                try {
                    // Builds the user service here with its no-argument constructor, whereas
                    // Shizuku starts it in another process.
                    connection.connected((IBinder) Class.forName(name.getClassName()).getConstructor().newInstance());
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
                break;
            }
            case 15: { // requestPermission(requestCode): the person answers later, as set
                int requestCode = data.readInt();
                Bundle result = new Bundle();
                result.putBoolean("shizuku:request-permission-reply-allowed", allow);
                new Handler(Looper.getMainLooper()).post(() -> {
                    permitted = allow;
                    try {
                        application.dispatchRequestPermissionResult(requestCode, result);
                    } catch (RemoteException e) {
                        throw new IllegalStateException(e);
                    }
                });
                break;
            }
            case 16: // checkSelfPermission()
                answer = permitted ? 1 : 0;
                break;
            case 18: { // attachApplication(application, args)
                application = IShizukuApplication.Stub.asInterface(data.readStrongBinder());
                Bundle bind = new Bundle();
                bind.putInt("shizuku:attach-reply-uid", 2000);
                bind.putInt("shizuku:attach-reply-version", version);
                bind.putBoolean("shizuku:attach-reply-permission-granted", permitted);
                application.bindApplication(bind);
                break;
            }
            default:
                return false;
        }
        reply.writeNoException();
        reply.writeInt(answer);
        return true;
    }

    @Override
    public void linkToDeath(DeathRecipient recipient, int flags) {
        recipients.add(recipient);
    }

    @Override
    public boolean unlinkToDeath(DeathRecipient recipient, int flags) {
        return recipients.remove(recipient);
    }

    @Override
    public boolean pingBinder() {
        return alive;
    }
}
