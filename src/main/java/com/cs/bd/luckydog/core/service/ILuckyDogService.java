/*
 * Defines the cross-process calls of the lucky dog service together with the binder plumbing both
 * ends need. A caller turns an IBinder into an ILuckyDogService with ServiceStub.asInterface;
 * across processes that yields a Proxy, which writes the interface token and arguments into a
 * Parcel, sends it under a TRANSACTION code and reads the reply. The service side extends
 * ServiceStub, whose onTransact checks the token, unpacks arguments in the same order, calls the
 * implementation and writes a no-exception header before the result. Proxy and stub must agree on
 * codes, argument order and the null flag for parcelable arguments.
 */
package com.cs.bd.luckydog.core.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The binder interface of LuckyDogService, in the form AIDL generates. Every call that returns a
 * String returns the JSON of its result, or null.
 */
public interface ILuckyDogService extends IInterface {
    boolean isReady() throws RemoteException;

    boolean isSetup() throws RemoteException;

    String getCredits() throws RemoteException;

    /**
     * The id goes over as the only int argument; queryEvent, launchEvent and launchEventWithRaffle
     * send theirs the same way.
     */
    String getSlotPossibility(int id) throws RemoteException;

    String queryEvent(int id) throws RemoteException;

    String launchEvent(int id) throws RemoteException;

    String launchEventWithRaffle(int id) throws RemoteException;

    String getCurrency() throws RemoteException;

    /**
     * level is sent as a single int, like the ids above.
     */
    String getGoods(int level) throws RemoteException;

    /**
     * params may be null: a leading int flag of 0 or 1 tells the stub whether a RedeemParamsParcel
     * follows.
     */
    String redeem(RedeemParamsParcel params) throws RemoteException;

    String getRedeemRecords() throws RemoteException;

    String getGoodsRecovery() throws RemoteException;

    /**
     * Like redeem, params may be null and travels behind a 0 or 1 flag.
     */
    String consume(ConsumeParamsParcel params) throws RemoteException;

    /**
     * Base class for the service's binder; subclasses implement the interface methods, and this
     * class dispatches incoming transactions to them.
     */
    abstract class ServiceStub extends Binder implements ILuckyDogService {
        /**
         * Token that every proxy call writes first and enforceInterface checks; if the two
         * processes disagree on this exact string, every call throws on the service side.
         */
        private static final String DESCRIPTOR = "com.cs.bd.luckydog.core.service.ILuckyDogService";
        /**
         * Codes run consecutively from FIRST_CALL_TRANSACTION and are shared by stub and proxy;
         * the range check in onTransact assumes isReady is first and consume last, so a new method
         * needs the next code after consume and an updated bound.
         */
        static final int TRANSACTION_isReady = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_isSetup = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getCredits = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getSlotPossibility = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_queryEvent = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_launchEvent = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_launchEventWithRaffle = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_getCurrency = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_getGoods = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_redeem = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_getRedeemRecords = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_getGoodsRecovery = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_consume = IBinder.FIRST_CALL_TRANSACTION + 12;

        public ServiceStub() {
            // Registers this object under DESCRIPTOR so queryLocalInterface finds it and
            // asInterface returns it directly within the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local object when the binder lives in this process, so calls are direct; a proxy
         * otherwise; null for a null binder.
         */
        public static ILuckyDogService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ILuckyDogService) {
                return (ILuckyDogService) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Answers the framework's interface-name query with DESCRIPTOR; this comes before the
            // token check.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside this interface go to Binder's default handling without reading the
            // token.
            if (code < TRANSACTION_isReady || code > TRANSACTION_consume) {
                return super.onTransact(code, data, reply, flags);
            }
            // Consumes the token the proxy wrote first, throwing SecurityException if it is not
            // DESCRIPTOR, and leaves data positioned at the first argument.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_isReady: {
                    boolean result = isReady();
                    // Every case writes the no-exception header before the result, because
                    // Proxy.transact calls readException first and would otherwise misread the
                    // reply.
                    reply.writeNoException();
                    // Booleans travel as an int, 1 for true and 0 for false; readBoolean treats
                    // any non-zero value as true.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isSetup: {
                    boolean result = isSetup();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getCredits: {
                    String result = getCredits();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getSlotPossibility: {
                    // Example: getSlotPossibility(7) from a proxy arrives as the token then 7;
                    // readInt yields 7, and the returned JSON, possibly null, is written back as a
                    // string.
                    String result = getSlotPossibility(data.readInt());
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_queryEvent: {
                    String result = queryEvent(data.readInt());
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_launchEvent: {
                    String result = launchEvent(data.readInt());
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_launchEventWithRaffle: {
                    String result = launchEventWithRaffle(data.readInt());
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getCurrency: {
                    String result = getCurrency();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getGoods: {
                    String result = getGoods(data.readInt());
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_redeem: {
                    // The flag written by withParcelable decides: 0 calls redeem(null); otherwise
                    // RedeemParamsParcel's Parcel constructor reads the remaining bytes.
                    String result = redeem(data.readInt() != 0 ? RedeemParamsParcel.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getRedeemRecords: {
                    String result = getRedeemRecords();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getGoodsRecovery: {
                    String result = getGoodsRecovery();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_consume: {
                    // Same null flag as redeem, here for ConsumeParamsParcel.
                    String result = consume(data.readInt() != 0 ? ConsumeParamsParcel.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ILuckyDogService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Sends one call and returns the reply, which the caller reads and recycles.
             */
            private Parcel transact(int code, Parcel data) throws RemoteException {
                // data is recycled in every case, so callers must not touch it afterwards; the
                // reply is recycled here only when an exception leaves this method.
                Parcel reply = Parcel.obtain();
                try {
                    // Flags of 0 make this a blocking call that waits for the stub's reply.
                    remote.transact(code, data, reply, 0);
                    // Rethrows an exception the stub side wrote into the reply; otherwise it skips
                    // the no-exception header so the result can be read next.
                    reply.readException();
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
                return reply;
            }

            private Parcel obtain() {
                Parcel data = Parcel.obtain();
                // The token must precede any argument because the stub's enforceInterface reads it
                // first.
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            private boolean readBoolean(Parcel reply) {
                try {
                    return reply.readInt() != 0;
                } finally {
                    // Recycling in finally returns the reply to the pool even when reading fails.
                    reply.recycle();
                }
            }

            private String readString(Parcel reply) {
                try {
                    return reply.readString();
                } finally {
                    reply.recycle();
                }
            }

            /**
             * Writes 1 followed by the object's fields, or just 0 for null, matching the flag
             * check in onTransact.
             */
            private Parcel withParcelable(android.os.Parcelable value) {
                Parcel data = obtain();
                if (value != null) {
                    data.writeInt(1);
                    value.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                return data;
            }

            private Parcel withInt(int value) {
                Parcel data = obtain();
                data.writeInt(value);
                return data;
            }

            @Override
            public boolean isReady() throws RemoteException {
                // Each method pairs its own TRANSACTION code with a matching read; isReady and
                // isSetup read an int, the others a string.
                return readBoolean(transact(TRANSACTION_isReady, obtain()));
            }

            @Override
            public boolean isSetup() throws RemoteException {
                return readBoolean(transact(TRANSACTION_isSetup, obtain()));
            }

            @Override
            public String getCredits() throws RemoteException {
                return readString(transact(TRANSACTION_getCredits, obtain()));
            }

            @Override
            public String getSlotPossibility(int id) throws RemoteException {
                return readString(transact(TRANSACTION_getSlotPossibility, withInt(id)));
            }

            @Override
            public String queryEvent(int id) throws RemoteException {
                return readString(transact(TRANSACTION_queryEvent, withInt(id)));
            }

            @Override
            public String launchEvent(int id) throws RemoteException {
                return readString(transact(TRANSACTION_launchEvent, withInt(id)));
            }

            @Override
            public String launchEventWithRaffle(int id) throws RemoteException {
                return readString(transact(TRANSACTION_launchEventWithRaffle, withInt(id)));
            }

            @Override
            public String getCurrency() throws RemoteException {
                return readString(transact(TRANSACTION_getCurrency, obtain()));
            }

            @Override
            public String getGoods(int level) throws RemoteException {
                // Example: getGoods(3) sends the token then 3 under FIRST_CALL_TRANSACTION + 8;
                // the stub calls getGoods(3), and this returns its string reply.
                return readString(transact(TRANSACTION_getGoods, withInt(level)));
            }

            @Override
            public String redeem(RedeemParamsParcel params) throws RemoteException {
                // A null params sends only the 0 flag, and the stub passes null on to redeem.
                return readString(transact(TRANSACTION_redeem, withParcelable(params)));
            }

            @Override
            public String getRedeemRecords() throws RemoteException {
                return readString(transact(TRANSACTION_getRedeemRecords, obtain()));
            }

            @Override
            public String getGoodsRecovery() throws RemoteException {
                return readString(transact(TRANSACTION_getGoodsRecovery, obtain()));
            }

            @Override
            public String consume(ConsumeParamsParcel params) throws RemoteException {
                return readString(transact(TRANSACTION_consume, withParcelable(params)));
            }
        }
    }
}
