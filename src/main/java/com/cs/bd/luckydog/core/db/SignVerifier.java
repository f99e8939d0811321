/*
 * Reads ConfigBundle rows from a cursor and stamps each with the given signer. It signs the row's
 * toString output again and compares the result with the stored signature. Rows that match hand
 * their data to the holder through ConfigApplier. Rows that do not match are logged and counted,
 * and that count is returned. The iterator is closed in every case, and a RuntimeException
 * wrapping a DbException is rethrown as the DbException itself.
 */
package com.cs.bd.luckydog.core.db;

import android.text.TextUtils;

import com.cs.bd.luckydog.core.util.LuckyDogLogger;

import core.xmate.db.DbException;
import core.xmate.db.sqlite.CursorIterator;

import flow.frame.util.CloseUtils;
import flow.frame.util.callback.ConfigApplier;
import flow.frame.util.callback.ConfigHolder;

public final class SignVerifier {

    public static int verifyAll(ConfigBundle.ConfigBundleOptions signer, CursorIterator iter, final ConfigHolder<ConfigBundle> holder) throws DbException {
        int discard = 0;
        try {
            ConfigBundle obj;
            // moveToNext returning null marks the end of the cursor, so an empty cursor returns 0
            // without touching the signer.
            while ((obj = (ConfigBundle) iter.moveToNext()) != null) {
                // The signer is assigned before the check, so a null signer argument throws on the
                // first row.
                obj.signer = signer;
                if (obj.signer == null)
                    throw new IllegalStateException("verify method must be called after setSigner");

                // A row with an empty signature aborts the whole scan with an exception instead of
                // being counted as discarded.
                if (TextUtils.isEmpty(obj.signature))
                    throw new IllegalStateException("getSignature method must be called after set");

                // 比较签名
                String toVerify = obj.signature;
                String sign;

                if (obj.signer == null)
                    throw new IllegalStateException("verify method must be called after setSigner");

                sign = obj.signer.sign(obj.toString());
                // Example: savedSign "abc" and curSign "abd" fail this test, so the row is skipped
                // and discard goes from 0 to 1.
                boolean passVerified = toVerify.equals(sign);
                if(!passVerified) {
                    LuckyDogLogger.warn("VerifibleTable", "verify: 验证签名不通过: ", obj.toString(), " savedSign:", toVerify, " curSign:", sign);
                }

                if (passVerified) {
                    ConfigApplier.apply(holder, obj.getData());
                } else {
                    ++discard;
                }
            }
        } catch (RuntimeException e) {
            // The unwrapping lets callers handle cursor failures as the declared DbException.
            if (e.getCause() instanceof DbException)
                throw (DbException) e.getCause();

            else
                throw e;
        } finally {
            CloseUtils.close(iter);
        }
        return discard;
    }

}
