/*
 * Defines a binder interface for calls across processes. A client gets an IBoxAidlService from
 * asInterface, and each Proxy method packs its arguments into a Parcel, sends it with a numbered
 * transaction code and unpacks the reply. On the service side, Stub.onTransact unpacks the same
 * arguments in the same order, calls the abstract method the service implements, and writes back
 * the result. Both sides must agree on the descriptor, the codes and the order of fields, or calls
 * fail or read wrong values.
 */
package com.ralviro.sdk.aidl;

/**
 * The interface of the box service, as the aidl tool writes it: Stub is the service side, Proxy the
 * client side of the binder.
 */
public interface IBoxAidlService extends android.os.IInterface {

    abstract class Stub extends android.os.Binder implements IBoxAidlService {
        /**
         * Interface token written first in every request and checked by enforceInterface on
         * arrival; it is also the key that queryLocalInterface looks up.
         */
        private static final String DESCRIPTOR = "com.ralviro.sdk.aidl.IBoxAidlService";

        /**
         * Codes count up from FIRST_CALL_TRANSACTION (1), so basicTypes is 1 and callback is 9.
         * The Stub and Proxy share these constants, and a client compiled with different numbers
         * would reach the wrong method.
         */
        static final int TRANSACTION_basicTypes = android.os.IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_addPackage = android.os.IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getPackages = android.os.IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_transMathodNameAndParams = android.os.IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_get = android.os.IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_post = android.os.IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_download = android.os.IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_console = android.os.IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_callback = android.os.IBinder.FIRST_CALL_TRANSACTION + 8;

        /**
         * Registers this object under the descriptor, so a caller in the same process gets it back
         * directly from asInterface.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IBoxAidlService asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A null binder gives null. In the service's own process the binder is this Stub
            // itself, so calls go straight to the Java methods without parceling.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IBoxAidlService) {
                return (IBoxAidlService) iin;
            }
            // A binder with no local interface is wrapped in a Proxy that parcels each call.
            return new Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            // The Stub is its own binder, whereas a Proxy returns the remote one.
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            // Each case reads exactly what the matching Proxy method wrote and replies in the same
            // order. Returning true tells the binder that the code was handled.
            switch (code) {
                // Answers the framework's descriptor query, which getInterfaceDescriptor uses, for
                // example.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_basicTypes: {
                    // Rejects a request whose first token is not this descriptor with a
                    // SecurityException, before reading any argument.
                    data.enforceInterface(DESCRIPTOR);
                    int _arg_anInt = data.readInt();
                    long _arg_aLong = data.readLong();
                    // A boolean travels as an int, and any non-zero value reads as true, matching
                    // the 1 or 0 the Proxy writes.
                    boolean _arg_aBoolean = (0 != data.readInt());
                    float _arg_aFloat = data.readFloat();
                    double _arg_aDouble = data.readDouble();
                    String _arg_aString = data.readString();
                    // When the call crosses processes, this runs on a binder thread of the service
                    // process, not on the caller's thread.
                    this.basicTypes(_arg_anInt, _arg_aLong, _arg_aBoolean, _arg_aFloat, _arg_aDouble, _arg_aString);
                    // Reached only if the method returned. The header comes before any result, so
                    // the client's readException consumes it first.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_addPackage: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg_packageName = data.readString();
                    this.addPackage(_arg_packageName);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getPackages: {
                    data.enforceInterface(DESCRIPTOR);
                    String[] _result = this.getPackages();
                    reply.writeNoException();
                    // A null array is written with a length marker of -1 and comes back as null on
                    // the client.
                    reply.writeStringArray(_result);
                    return true;
                }
                case TRANSACTION_transMathodNameAndParams: {
                    data.enforceInterface(DESCRIPTOR);
                    // Read order must mirror the Proxy: one int, then five strings in parameter
                    // order. Swapping two reads would silently swap the values.
                    int _arg_resultMode = data.readInt();
                    String _arg_methodName = data.readString();
                    String _arg_groupName = data.readString();
                    String _arg_className = data.readString();
                    String _arg_paramsStr = data.readString();
                    String _arg_id = data.readString();
                    this.transMathodNameAndParams(_arg_resultMode, _arg_methodName, _arg_groupName, _arg_className, _arg_paramsStr, _arg_id);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_get: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg_url = data.readString();
                    // The result goes after the header, and the Proxy reads it only once
                    // readException has passed.
                    String _result = this.get(_arg_url);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_post: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg_url = data.readString();
                    String _arg_params = data.readString();
                    String _result = this.post(_arg_url, _arg_params);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_download: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg_url = data.readString();
                    String _arg_savePath = data.readString();
                    String _result = this.download(_arg_url, _arg_savePath);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_console: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg_json = data.readString();
                    String _result = this.console(_arg_json);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_callback: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg_json = data.readString();
                    this.callback(_arg_json);
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes go to Binder.onTransact, which handles the framework's own codes and
            // otherwise returns false.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Holds the remote binder and turns each method into one blocking transaction.
         */
        private static class Proxy implements IBoxAidlService {
            private final android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString) throws android.os.RemoteException {
                // Parcels come from a pool, and both are recycled in finally, even when transact
                // or readException throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    // Must be written first, since the service checks it before anything else.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(anInt);
                    _data.writeLong(aLong);
                    // Mirrors the Stub, which reads the boolean back as an int.
                    _data.writeInt(aBoolean ? 1 : 0);
                    _data.writeFloat(aFloat);
                    _data.writeDouble(aDouble);
                    _data.writeString(aString);
                    // Flags 0 make the call synchronous, so it waits until the service has written
                    // its reply.
                    mRemote.transact(Stub.TRANSACTION_basicTypes, _data, _reply, 0);
                    // Rethrows an exception that the service side reported in the reply header,
                    // before any result is read.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void addPackage(String packageName) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    mRemote.transact(Stub.TRANSACTION_addPackage, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String[] getPackages() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String[] _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getPackages, _data, _reply, 0);
                    _reply.readException();
                    // Read after the header, in the same order the Stub wrote it.
                    _result = _reply.createStringArray();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                // Returned after finally: the reply parcel is recycled by then, but the array was
                // already built from it.
                return _result;
            }

            @Override
            public void transMathodNameAndParams(int resultMode, String methodName, String groupName, String className, String paramsStr, String id) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(resultMode);
                    _data.writeString(methodName);
                    _data.writeString(groupName);
                    _data.writeString(className);
                    _data.writeString(paramsStr);
                    _data.writeString(id);
                    // A call with no result still waits for the reply, so the service method has
                    // finished when this returns.
                    mRemote.transact(Stub.TRANSACTION_transMathodNameAndParams, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String get(String url) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(url);
                    mRemote.transact(Stub.TRANSACTION_get, _data, _reply, 0);
                    _reply.readException();
                    // A null string written by the service reads back as null.
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String post(String url, String params) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(url);
                    _data.writeString(params);
                    mRemote.transact(Stub.TRANSACTION_post, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String download(String url, String savePath) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(url);
                    // Two strings in parameter order, which the Stub reads back in the same order.
                    _data.writeString(savePath);
                    mRemote.transact(Stub.TRANSACTION_download, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String console(String json) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(json);
                    mRemote.transact(Stub.TRANSACTION_console, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void callback(String json) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(json);
                    // callback returns nothing, yet as a two-way call it still blocks and can
                    // receive the service's exception.
                    mRemote.transact(Stub.TRANSACTION_callback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * Every declared method can throw RemoteException, for example when the service process has
     * died.
     */
    void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString) throws android.os.RemoteException;

    void addPackage(String packageName) throws android.os.RemoteException;

    String[] getPackages() throws android.os.RemoteException;

    /**
     * Carries a result mode, method, group and class names, a parameter string and an id in one
     * request, and the reply carries nothing back.
     */
    void transMathodNameAndParams(int resultMode, String methodName, String groupName, String className, String paramsStr, String id) throws android.os.RemoteException;

    /**
     * get, post, download and console each send strings and wait for one string back. What the
     * service does with them depends on its implementation.
     */
    String get(String url) throws android.os.RemoteException;

    String post(String url, String params) throws android.os.RemoteException;

    String download(String url, String savePath) throws android.os.RemoteException;

    String console(String json) throws android.os.RemoteException;

    void callback(String json) throws android.os.RemoteException;
}
