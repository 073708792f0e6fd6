/*
 * Puts a bound MusicService behind static helpers. bind starts and binds the service for a caller
 * context, keeps each ServiceBinder in a weakly keyed map and returns a ServiceHandle that unbind
 * later needs. When the connection arrives, ServiceBinder stores the AIDL proxy in the static
 * service field, which every playback helper reads. While that field is null, the helpers return
 * defaults or do nothing, except play, pause and openFile, which ask FmPlayManager to bind. The
 * unbind that empties the map stops the service and clears the proxy.
 */
package com.pelnotra;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.dazhihui.service.IMediaListenerService;

import java.util.WeakHashMap;

public class MusicPlayer {
    /**
     * Keys are the wrappers created by bind and held by their ServiceHandle, so an entry lives
     * only as long as its wrapper stays reachable.
     */
    private static final WeakHashMap<Context, ServiceBinder> binders = new WeakHashMap<Context, ServiceBinder>();// 弱引用
    /**
     * Set by the connection callback and cleared on disconnect or when the last handle is unbound;
     * null means not connected.
     */
    public static IMediaListenerService service;
    private static ContentValues[] values;

    public static MusicPlayer.ServiceHandle bind(
            Context context, final ServiceConnection callback) {
        // A fresh wrapper on every call, so each bind gets its own map key even for the same
        // context.
        ContextWrapper contextWrapper = new ContextWrapper(context);
        Intent cache = new Intent(contextWrapper, MusicService.class);
        // 启动Service
        contextWrapper.startService(cache);

        MusicPlayer.ServiceBinder binder = new MusicPlayer.ServiceBinder(
                callback, contextWrapper.getApplicationContext());
        Intent service = new Intent().setClass(contextWrapper,
                MusicService.class);
        // Flags 0 means the bind does not create the service by itself and relies on the start
        // above. On failure nothing is recorded and null is returned.
        if (contextWrapper.bindService(service, binder, 0)) {// 绑定Service
            binders.put(contextWrapper, binder);
            return new MusicPlayer.ServiceHandle(contextWrapper);
        }
        return null;
    }

    // 解除Service绑定
    public static void unbind(MusicPlayer.ServiceHandle token) {
        if (token == null)
            return;

        ContextWrapper context = token.context;
        // Removing the entry first makes a repeated unbind with the same handle return early.
        MusicPlayer.ServiceBinder binder = binders.remove(context);
        if (binder == null) {
            return;
        }
        context.unbindService(binder);
        Intent cache = new Intent().setClass(context, MusicService.class);
        // This stops the service only once no other handles are still bound.
        if (binders.isEmpty())
            context.stopService(cache);// 这边停止Service
        // Clearing the proxy makes the helpers fall back to their unbound behaviour.
        if (binders.isEmpty()) {
            service = null;// 静态强引用置空
        }
    }

    public static final class ServiceBinder implements ServiceConnection {
        private final ServiceConnection mCallback;
        private final Context mContext;

        public ServiceBinder(ServiceConnection paramServiceConnection,
                             Context paramContext) {
            this.mCallback = paramServiceConnection;
            this.mContext = paramContext;
        }

        public void onServiceConnected(ComponentName paramComponentName,
                                       IBinder paramIBinder) {
            // The proxy is stored before the callback runs, so the callback can already use the
            // static helpers.
            MusicPlayer.service = IMediaListenerService.Stub
                    .asInterface(paramIBinder);
            if (this.mCallback != null)
                this.mCallback.onServiceConnected(paramComponentName,
                        paramIBinder);
        }

        public void onServiceDisconnected(ComponentName paramComponentName) {
            // The callback is told before the proxy is cleared.
            if (this.mCallback != null)
                this.mCallback.onServiceDisconnected(paramComponentName);
            MusicPlayer.service = null;// 静态强引用置空
        }
    }

    public static final class ServiceHandle {
        public ContextWrapper context;

        public ServiceHandle(ContextWrapper context2) {
            this.context = context2;
        }
    }

    /**
     * With no proxy, this only requests a bind through FmPlayManager; the play request itself is
     * not carried out by this call.
     */
    public static void play() {
        try {
            if (service != null) {
                service.play();
            } else {
                FmPlayManager.getInstance().bindMusicService();
            }
        } catch (Exception localException) {
        }
    }

    /**
     * Returns 0 when unbound or when the remote call throws.
     */
    public static int getPosition() {
        try {
            if (service != null)
                return service.position();
        } catch (Exception localException) {
        }
        return 0;
    }

    public static void seekTo(int position) {
        try {
            if (service != null)
                service.seekTo(position);

        } catch (Exception localException) {
        }
    }

    public static void pause() {
        try {
            if (service != null) {
                service.pause();
            } else {
                FmPlayManager.getInstance().bindMusicService();
            }
        } catch (Exception localException) {
        }
    }

    /**
     * Returns false when unbound or on RemoteException or IllegalStateException; any other
     * exception propagates to the caller.
     */
    public static boolean isPlaying() {
        try {
            if (service != null)
                return service.isPlaying();
            return false;
        } catch (RemoteException localRemoteException) {
        } catch (IllegalStateException localIllegalStateException) {
        }
        return false;
    }

    public static int getDuration() {
        try {
            if (service != null)
                return service.duration();
            return 0;
        } catch (RemoteException localRemoteException) {
        } catch (IllegalStateException localIllegalStateException) {
        }
        return 0;
    }

    /**
     * Only RemoteException is caught here; with no proxy, the file is not opened and only a bind
     * is requested.
     */
    public static void openFile(String filePath, String opentAt) {
        try {
            if (service != null) {
                service.openFile(filePath, opentAt);
            } else {
                FmPlayManager.getInstance().bindMusicService();
            }
        } catch (RemoteException localRemoteException) {
        }
    }

    /**
     * Returns null when unbound or on RemoteException.
     */
    public static String getPath() {
        try {
            if (service != null) {
                String str = service.getPath();
                return str;
            }
            return null;
        } catch (RemoteException localRemoteException) {
        }
        return null;
    }

    /**
     * Does nothing when unbound.
     */
    public static void stop() {
        try {
            if (service != null)
                service.stop();
        } catch (RemoteException localRemoteException) {
        }
    }
}
