/*
 * Defines the audio playback calls and carries them across processes over Binder. Stub is the
 * server base: it turns each incoming transaction code back into a call on the implementing
 * service. Proxy is the client side: it writes the interface token and the arguments into a
 * Parcel, sends the transaction, and reads back any exception and result. Both sides must write
 * and read the arguments of each call in the same order. asInterface chooses between the local
 * object and a new Proxy.
 */
package com.android.dazhihui.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

/**
 * 音频播放服务的接口（跨进程时经Binder传递）
 */
public interface IMediaListenerService extends IInterface {

	void openFile(String path, String title) throws RemoteException;

	void open(List<String> files, int position) throws RemoteException;

	void stop() throws RemoteException;

	void pause() throws RemoteException;

	void play() throws RemoteException;

	void prev(boolean needNotifyPlaying) throws RemoteException;

	void next() throws RemoteException;

	boolean isPlaying() throws RemoteException;

	int duration() throws RemoteException;

	int position() throws RemoteException;

	void seekTo(int position) throws RemoteException;

	String getPath() throws RemoteException;

	int getAudioSessionId() throws RemoteException;

	/** 服务端基类 */
	abstract class Stub extends Binder implements IMediaListenerService {

		/**
		 * Proxy writes this token before every call and onTransact checks it, so both sides must
		 * use the same string.
		 */
		private static final String DESCRIPTOR = "com.android.dazhihui.service.IMediaListenerService";

		/**
		 * The codes are consecutive from FIRST_CALL_TRANSACTION, and the range check in onTransact
		 * treats AUDIO_SESSION as the last one, so a new code must go after it and the bound must
		 * move with it.
		 */
		static final int OPEN_FILE = IBinder.FIRST_CALL_TRANSACTION;
		static final int OPEN = OPEN_FILE + 1;
		static final int STOP = OPEN_FILE + 2;
		static final int PAUSE = OPEN_FILE + 3;
		static final int PLAY = OPEN_FILE + 4;
		static final int PREV = OPEN_FILE + 5;
		static final int NEXT = OPEN_FILE + 6;
		static final int IS_PLAYING = OPEN_FILE + 7;
		static final int DURATION = OPEN_FILE + 8;
		static final int POSITION = OPEN_FILE + 9;
		static final int SEEK_TO = OPEN_FILE + 10;
		static final int GET_PATH = OPEN_FILE + 11;
		static final int AUDIO_SESSION = OPEN_FILE + 12;

		public Stub() {
			// Registering the descriptor lets queryLocalInterface find this object, so callers in
			// the same process get it directly instead of a Proxy.
			attachInterface(this, DESCRIPTOR);
		}

		/** 同进程时返回服务对象本身，跨进程时返回代理 */
		public static IMediaListenerService asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			IInterface local = binder.queryLocalInterface(DESCRIPTOR);
			if (local instanceof IMediaListenerService) {
				return (IMediaListenerService) local;
			}
			return new Proxy(binder);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			// The framework sends INTERFACE_TRANSACTION to ask for the descriptor, and no token
			// comes before it, so it is answered before enforceInterface runs.
			if (code == INTERFACE_TRANSACTION) {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			// Codes outside this interface are left to Binder's default handling.
			if (code < OPEN_FILE || code > AUDIO_SESSION) {
				return super.onTransact(code, data, reply, flags);
			}
			// enforceInterface throws SecurityException when the token written by the caller does
			// not match DESCRIPTOR.
			data.enforceInterface(DESCRIPTOR);
			switch (code) {
				case OPEN_FILE: openFile(data.readString(), data.readString()); break;
				case OPEN: {
					// The list is read before the int because Proxy.open writes them in that
					// order.
					List<String> files = data.createStringArrayList();
					open(files, data.readInt());
					break;
				}
				case STOP: stop(); break;
				case PAUSE: pause(); break;
				case PLAY: play(); break;
				// The boolean travels as an int, and any non-zero value means true.
				case PREV: prev(data.readInt() != 0); break;
				case NEXT: next(); break;
				// Calls that return a value write their own reply and return at once. Calls with
				// no result break out to the shared writeNoException below.
				case IS_PLAYING: reply.writeNoException(); reply.writeInt(isPlaying() ? 1 : 0); return true;
				case DURATION: reply.writeNoException(); reply.writeInt(duration()); return true;
				case POSITION: reply.writeNoException(); reply.writeInt(position()); return true;
				case SEEK_TO: seekTo(data.readInt()); break;
				case GET_PATH: reply.writeNoException(); reply.writeString(getPath()); return true;
				// After the range check, the only code that can reach default is AUDIO_SESSION.
				default: reply.writeNoException(); reply.writeInt(getAudioSessionId()); return true;
			}
			reply.writeNoException();
			return true;
		}

		private static final class Proxy implements IMediaListenerService {
			private final IBinder remote;

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			/**
			 * The request Parcel is always recycled here. The reply is handed to the caller, who
			 * must recycle it. readException rethrows any exception that the server wrote into the
			 * reply.
			 */
			private Parcel call(int code, Parcel data) throws RemoteException {
				Parcel reply = Parcel.obtain();
				try {
					remote.transact(code, data, reply, 0);
					reply.readException();
					return reply;
				} finally {
					data.recycle();
				}
			}

			private Parcel args() {
				Parcel data = Parcel.obtain();
				data.writeInterfaceToken(DESCRIPTOR);
				return data;
			}

			/**
			 * For calls with no result the reply is only checked for an exception, then recycled.
			 */
			private void run(int code, Parcel data) throws RemoteException {
				call(code, data).recycle();
			}

			/**
			 * Sends a call that has no arguments and reads one int from the reply. The reply is
			 * recycled even when reading fails.
			 */
			private int runInt(int code) throws RemoteException {
				Parcel reply = call(code, args());
				try {
					return reply.readInt();
				} finally {
					reply.recycle();
				}
			}

			@Override
			public void openFile(String path, String title) throws RemoteException {
				Parcel d = args();
				d.writeString(path);
				d.writeString(title);
				run(OPEN_FILE, d);
			}

			@Override
			public void open(List<String> files, int position) throws RemoteException {
				Parcel d = args();
				// A null list is sent as an empty list, so the server gets an empty list instead
				// of null.
				d.writeStringList(files == null ? new ArrayList<String>() : files);
				d.writeInt(position);
				run(OPEN, d);
			}

			@Override public void stop() throws RemoteException { run(STOP, args()); }
			@Override public void pause() throws RemoteException { run(PAUSE, args()); }
			@Override public void play() throws RemoteException { run(PLAY, args()); }

			@Override
			public void prev(boolean needNotifyPlaying) throws RemoteException {
				Parcel d = args();
				d.writeInt(needNotifyPlaying ? 1 : 0);
				run(PREV, d);
			}

			@Override public void next() throws RemoteException { run(NEXT, args()); }
			@Override public boolean isPlaying() throws RemoteException { return runInt(IS_PLAYING) != 0; }
			@Override public int duration() throws RemoteException { return runInt(DURATION); }
			@Override public int position() throws RemoteException { return runInt(POSITION); }

			@Override
			public void seekTo(int position) throws RemoteException {
				Parcel d = args();
				d.writeInt(position);
				run(SEEK_TO, d);
			}

			@Override
			public String getPath() throws RemoteException {
				Parcel reply = call(GET_PATH, args());
				try {
					return reply.readString();
				} finally {
					reply.recycle();
				}
			}

			@Override public int getAudioSessionId() throws RemoteException { return runInt(AUDIO_SESSION); }
		}
	}
}
